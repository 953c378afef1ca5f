/*
 * Turns a list of call records into rows for a recent-calls list, and adds a multi-select action
 * mode for group SMS, IP dialing, deleting and blacklisting. Lists arrive through one of three
 * setters and can be narrowed by CallLogFilter. Each row keeps a CallLogViewHolder as its view
 * tag, and that holder binds either an ordinary record or a multi-party call. Binding an ordinary
 * row checks the contact cache, the logo cache, the strange-call SDK cache and the enterprise
 * cache, and stores per-number answers in adapter maps that notifyDataSetChanged clears. The shown
 * list and the filter snapshot are swapped under one lock because the filter and the delete task
 * both read them.
 */
package com.chinamobile.contacts.im.call.calllog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.call.calllog2.CallLogHelper;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader2;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.log.ChoiceItem;
import com.chinamobile.contacts.im.call.log.ExtendedCallRecord;
import com.chinamobile.contacts.im.call.view.CallLogsListFragment;
import com.chinamobile.contacts.im.call.view.RingingCallView;
import com.chinamobile.contacts.im.call.view.StrangeCallsDetailActivity;
import com.chinamobile.contacts.im.call.view.VoipPrefixDialog;
import com.chinamobile.contacts.im.cloudserver.FamilyMemberManager;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.MarkNumberDialogActivity;
import com.chinamobile.contacts.im.donotdisturbe.database.InterceptedPhoneDao;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseContactDetailActivity;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactParcel;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.multicall.api.MultiCallApi;
import com.chinamobile.contacts.im.multicall.db.CallDao;
import com.chinamobile.contacts.im.multicall.model.CallInfo;
import com.chinamobile.contacts.im.multicall.model.MemberInfo;
import com.chinamobile.contacts.im.multicall.ui.MultiCallLogDetailActivity;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceBaseAdapter;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.HintDialogHelper;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.LogoCache;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.OneCardUtils;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.utils.SpamTagHelper;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 最近通话记录的数据适配器
 */
public class RecentCallsAdapter2 extends MultiChoiceBaseAdapter {
	
	/** 黑名单模式标志 当为true时表示选中项都已在黑名单中(按钮为取消黑名单), 为false时表示选中项中存在未加入黑名单的项 */
	private boolean blackListMode = false;

	// 记录显示过的陌生号码
	private List<String> strangeNumbers = new ArrayList<String>();
	/**
	 * Numbers for which the strange-call SDK gave a non-null result. isMarkedNumber checks this
	 * list before it queries again, and notifyDataSetChanged empties it so each refresh asks
	 * again.
	 */
	private List<String> spamNumbers = new ArrayList<String>();
	/**
	 * Numbers for which the SDK returned null. notifyDataSetChanged does not clear this list, so a
	 * negative answer is kept for as long as the adapter lives.
	 */
	private List<String> nonSpamNumbers = new ArrayList<String>();

	/**
	 * Count of call-log entries per number, filled lazily by isRepeatedCall (0 when the loader
	 * returns null) and cleared on every notifyDataSetChanged so counts are reloaded after a data
	 * change.
	 */
	private Map<String, Integer> callCountCache = new HashMap<String, Integer>();
	/**
	 * Person id per number from ContactAccessor. updateStrangeMark reads -1 as "no saved contact".
	 * The containsKey check means a looked-up answer is reused until notifyDataSetChanged clears
	 * the map.
	 */
	private Map<String, Long> personIdCache = new HashMap<String, Long>();

	static final String[] PROJECTION = new String[] { 
		"_id", 
		"display_name", 
		"type", 
		"label", 
		"number" 
	};

	/**
	 * onRefreshActionMode fires at the end of each onPrepareActionMode. onActionModeEnded fires
	 * from onDestroyActionMode and from finishMode.
	 */
	public interface ActionModeListener {
		public void onRefreshActionMode();

		public void onActionModeEnded();
	}

	/** Told when the multi-select mode starts and ends, so that the host can let touches through. */
	public interface IgnoreViewListener {
		void onEditModeEntered();

		void onEditModeExited();
	}

	/**
	 * Called from publishResults with the new shown list, and only when the filter kept at least
	 * one record.
	 */
	public static interface FilterCallback {
		public void onResultsReady(List<?> results);
	}
	private String TAG = RecentCallsAdapter2.class.getSimpleName();
	/**
	 * Held weakly so the adapter does not pin the activity. Every contextRef.get() here can
	 * therefore return null once the context has been collected.
	 */
	private WeakReference<Context> contextRef;

	private Handler handler = new Handler();
	private ActionModeListener actionModeListener;
	private IgnoreViewListener ignoreViewListener;
	/**
	 * The rows being shown. publishResults swaps in the filtered list, so positions from
	 * getCheckedItems index into whatever is currently filtered and not into the full data.
	 */
	private ArrayList<?> items;
	/**
	 * Snapshot of the full, unfiltered list. It is taken on the first filter pass after a setter
	 * runs, and later passes start from it, so switching from one call type to another does not
	 * narrow an already narrowed list. Each setter resets it to null.
	 */
	private ArrayList<?> filteredItems;
	/**
	 * Guards the swaps of items and filteredItems against the filter pass and the delete task
	 * reading them at the same time.
	 */
	private final Object lock = new Object();

	/**
	 * Each setter resets this to -1. getViewImpl treats -1 as "no single selection" and then
	 * reports every row as unchecked.
	 */
	private int selectedPosition;

	/**
	 * One flag per row, sized to the list length when a setter installs a list.
	 */
	private boolean[] itemChecked;

	private FilterCallback filterCallback;

	private AsyncFilter filter;

	/**
	 * True only after a non-null list is set. While it is false, getCount returns 0, getItem
	 * returns null and getViewImpl throws.
	 */
	private boolean dataValid;
	private ListView listView;
	/**
	 * The checked positions, captured when the delete dialog opens and handed to
	 * DeleteCallLogsTask once the user confirms.
	 */
	private Set<Long> checkedIds;
	/**
	 * Rows compute the strange-number mark only while this is false. setItems sets it false,
	 * setItemsAnimated takes the caller's value and setItemsSilently leaves it unchanged.
	 */
	private boolean autoNotify = true;
	/**
	 * Passes the saved state up to MultiChoiceBaseAdapter and keeps only a weak reference to the
	 * context.
	 */
	public RecentCallsAdapter2(Bundle savedInstanceState, Context context) {
		super(savedInstanceState);
		contextRef = new WeakReference<Context>(context);
	}

	public void setFilterCallback(FilterCallback filterCallback) {
		this.filterCallback = filterCallback;
	}

	/**
	 * Reports 0 rows until a non-null list has been installed, so the list draws empty in the
	 * meantime.
	 */
	public int getCount() {
		if (dataValid && items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		if (dataValid && items != null) {
			return items.get(position);
		} else {
			return null;
		}
	}

	/**
	 * An item's id is its position. That is why the checked-item sets throughout this class are
	 * cast straight to int and used as indexes into items.
	 */
	@Override
	public long getItemId(int position) {
		if (dataValid && items != null) {
			return position;
		} else {
			return 0;
		}
	}

	/**
	 * Inflates a row through newView when no recycled view is given. If a single selection exists,
	 * it clears the checked flag of every other row it draws. The size guard skips binding when
	 * items has shrunk since the list asked for this position, and the recycled view is returned
	 * unchanged.
	 */
	@Override
	public View getViewImpl(int position, View view, ViewGroup parent) {
		if (!dataValid) {
		    throw new IllegalStateException("this should only be called when the cursor is valid");
		}
		if (view == null) {
		    view = newView(contextRef.get(), parent);
		}
		if (selectedPosition != -1 && selectedPosition != position && itemChecked != null) {
            itemChecked[position] = false;
		}
		
		// A row counts as checked only when a single selection exists and the flag array is there;
		// otherwise it is false.
		boolean checked = ((selectedPosition != -1 && itemChecked != null) ? itemChecked[position] : false);
		if(items != null && items.size() > position){
			bindView(contextRef.get(), view, parent, (CallRecord) items.get(position), checked);
		}
		return view;
	}

	/**
	 * Inflates the row without attaching it to the parent, attaches a fresh CallLogViewHolder as
	 * its tag, and gives it full width (-1 is MATCH_PARENT) and a fixed 68dp height.
	 */
	public View newView(Context context, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.recent_calls_list_item, null, false);
		initViewHolder(context, v);
		// dpToPx converts 68dp for the screen density; at density 3.0 the row is 204 pixels high.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(-1, ApplicationUtils2.dpToPx(context, 68f));
		v.setLayoutParams(param);
		return v;
	}

	/**
	 * Reads the holder that initViewHolder stored in the view's tag and records which call the row
	 * now shows. Multi-party calls go to bindMultiCall and every other record to bindCallLog. Any
	 * exception is printed, and the row keeps whatever it showed before.
	 */
	public void bindView(Context context, View view, ViewGroup parent, CallRecord callLog, boolean checked) {
		try {
			CallLogViewHolder callLogViewHolder = (CallLogViewHolder) view.getTag();
			callLogViewHolder.callLog = callLog;

			if (callLog != null && callLog.isMultiCall()) {
				callLogViewHolder.bindMultiCall(context);
			} else {
				callLogViewHolder.bindCallLog(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Clears the old references under the lock, installs the new list, resets selection and check
	 * flags, and sets autoNotify false so rows work out the strange mark. A null list invalidates
	 * the adapter.
	 */
	public void setItems(ArrayList<?> items) {
		autoNotify = false;
		synchronized (lock) {
			if (this.items != null) {
				this.items = null;
			}
			if (this.filteredItems != null) {
				this.filteredItems = null;
			}
		}
		this.items = items;
		dataValid = this.items != null;
		if (dataValid) {
			selectedPosition = -1;
			itemChecked = new boolean[this.items.size()];
			// The list is told to refresh at once only when CallLogsListFragment.currentSimSlot is
			// 0. For any other slot the new data sits in place until something else calls notify.
			if (CallLogsListFragment.currentSimSlot == 0) {
				notifyDataSetChanged();
			}
		} else {
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Same steps as setItems, but the caller chooses autoNotify. Passing true skips
	 * updateStrangeMark in bindCallLog, so each row keeps the mark visibility it had before.
	 */
	public void setItemsAnimated(ArrayList<?> items, boolean autoNotify) {
		this.autoNotify = autoNotify;
		synchronized (lock) {
			if (this.items != null) {
				this.items = null;
			}
			if (this.filteredItems != null) {
				this.filteredItems = null;
			}
		}
		this.items = items;
		dataValid = this.items != null;
		if (dataValid) {
			selectedPosition = -1;
			itemChecked = new boolean[this.items.size()];
			if (CallLogsListFragment.currentSimSlot == 0) {
				notifyDataSetChanged();
			}
		} else {
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Installs the list without any notify and without touching autoNotify. With a null list,
	 * dataValid turns false and getCount falls to 0 at the next layout pass, but no invalidation
	 * is sent.
	 */
	public void setItemsSilently(ArrayList<?> items) {
		synchronized (lock) {
			if (this.items != null) {
				this.items = null;
			}
			if (this.filteredItems != null) {
				this.filteredItems = null;
			}
		}
		this.items = items;
		dataValid = this.items != null;
		if (dataValid) {
			selectedPosition = -1;
			itemChecked = new boolean[this.items.size()];
		}

	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty();
	}

	/**
	 * Creates the single CallLogFilter on first use. Every later call returns the same instance,
	 * so the snapshot it works from is shared.
	 */
	public AsyncFilter getFilter() {
		if (filter == null) {
			filter = new CallLogFilter();
		}
		return filter;
	}

	/** The filter by call type: null shows all calls, a type or 101-104 (by SIM) only those. */
	public CallLogFilter getCallTypeFilter() {
		return (CallLogFilter) getFilter();
	}

	/**
	 * Narrows the shown rows by call type or by number order. The full list stays in
	 * filteredItems, and the result replaces items.
	 */
	public class CallLogFilter extends AsyncFilter {

		/**
		 * The call type travels as the filter constraint. null restores the full snapshot;
		 * anything else must be a decimal integer, because performFiltering2 parses it.
		 */
		public void setCallType(String callType) {
			filter(callType);
		}

		@Override
		protected FilterResults performFiltering2(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// Takes the snapshot on the first pass after a setter ran. Later passes reuse it until
			// a setter resets it to null.
			if (filteredItems == null) {
				synchronized (lock) {
					filteredItems = new ArrayList<Object>(items);
				}
			}

			if (prefix == null) {
				results.values = filteredItems;
				results.count = filteredItems.size();
			} else {
				// 101, 102 and 103 keep records whose getOrder() is 1, 2 or 3. 104 keeps orders 1
				// to 3. Any other value is compared with getCallType(); "3", for example, keeps
				// records whose type equals CallLog.Calls.MISSED_TYPE (3).
				int filterNum = Integer.parseInt(prefix.toString());
				ArrayList<Object> newValues;
				 // Copies the snapshot under the lock so the loops below iterate over a stable
				 // list.
				 synchronized (lock) {
					 newValues = new ArrayList<Object>(filteredItems);
				 }
				
				int count = newValues.size();

				ArrayList<Object> filteredValues = new ArrayList<Object>();
				// Order 0 or below, and order 4 or above, is left out of the 104 view.
				if (filterNum == 104) {
					for (int i = 0; i < count; i++) {
						CallRecord item = (CallRecord) newValues.get(i);
						int order = item.getOrder();
						if ((order > 0) && (order < 4)) {
							filteredValues.add(item);
						}
					}
				} else if (filterNum == 101) {
					for (int i = 0; i < count; i++) {
						CallRecord item = (CallRecord) newValues.get(i);
						int order = item.getOrder();
						if (order == 1) {
							filteredValues.add(item);
						}
					}
				} else if (filterNum == 102) {
					for (int i = 0; i < count; i++) {
						CallRecord item = (CallRecord) newValues.get(i);
						int order = item.getOrder();
						if (order == 2) {
							filteredValues.add(item);
						}
					}
				} else if (filterNum == 103) {
					for (int i = 0; i < count; i++) {
						CallRecord item = (CallRecord) newValues.get(i);
						int order = item.getOrder();
						if (order == 3) {
							filteredValues.add(item);
						}
					}
				} 
				else {
					// The call-type branch: the constraint "1" keeps records whose type is
					// Calls.INCOMING_TYPE.
					for (int i = 0; i < count; i++) {
						CallRecord item = (CallRecord) newValues.get(i);
						if (item.getCallType() == filterNum) {
							filteredValues.add(item);
						}
					}
				}

				results.values = filteredValues;
				results.count = filteredValues.size();
			}

			return results;
		}

		/**
		 * Replaces items with the result and leaves the snapshot alone. An empty result leaves
		 * items as an empty list and invalidates the adapter, and the callback is not told.
		 */
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			synchronized (lock) {
				items = (ArrayList<?>) results.values;
			}
			if (results.count > 0) {
				notifyDataSetChanged();
				if (filterCallback != null) {
					filterCallback.onResultsReady(items);
				}
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	/**
	 * 绑定view
	 */
	private void initViewHolder(Context context, View view) {
		// Each holder keeps its own weak context. It listens for clicks on the detail button, the
		// checkbox and the strange-mark strip; onClick tells them apart by view id.
		CallLogViewHolder callLogViewHolder = new CallLogViewHolder();
		callLogViewHolder.contextRef = new WeakReference<Context>(context);
		callLogViewHolder.nameText = (TextView) view.findViewById(R.id.line1);
		callLogViewHolder.countText = (TextView) view.findViewById(R.id.count);
		callLogViewHolder.operatorText = (TextView) view.findViewById(R.id.operator);
		callLogViewHolder.locationText = (TextView) view.findViewById(R.id.loc);
		callLogViewHolder.numberText = (TextView) view.findViewById(R.id.number);
		callLogViewHolder.dateText = (TextView) view.findViewById(R.id.date);
		callLogViewHolder.durationText = (TextView) view.findViewById(R.id.duration);
		callLogViewHolder.callTypeIcon = (ImageView) view.findViewById(R.id.call_type_icon);
		callLogViewHolder.callDetailView = view.findViewById(R.id.call_detail);
		callLogViewHolder.callDetailView.setOnClickListener(callLogViewHolder);

		callLogViewHolder.dividerView = view.findViewById(R.id.divider);
		callLogViewHolder.listItemLayout = (RelativeLayout) view.findViewById(R.id.listview_rl);
		callLogViewHolder.checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
		callLogViewHolder.checkBox.setOnClickListener(callLogViewHolder);
		callLogViewHolder.simTypeText = (TextView) view.findViewById(R.id.sim_type);
		// 陌生标记
		callLogViewHolder.strangeMarkLayout = (LinearLayout) view.findViewById(R.id.tvStrangeMark);
		callLogViewHolder.strangeMarkLayout.setOnClickListener(callLogViewHolder);
		callLogViewHolder.viceNumberText = (TextView) view.findViewById(R.id.vice_number_name);
		callLogViewHolder.multiCallTagsText = (TextView) view.findViewById(R.id.multi_call_tags);
		// bindView reads this tag back and casts it, so every row the adapter binds has to come
		// from newView.
		view.setTag(callLogViewHolder);
	}

	/**
	 * 最近通话详情
	 */
	private void openCallDetail(Context ctx, CallRecord callLog) {

		// The number is first filtered with numberFilterForNotification; an empty result stops
		// here. A saved contact opens ContactDetailActivity. If the user is logged out or the
		// enterprise cache has no entry for the number, StrangeCallsDetailActivity opens. An
		// enterprise number opens the strange detail only when the SDK says the user marked it;
		// otherwise it opens the enterprise detail.
		String number = MessageUtils.numberFilterForNotification(callLog.getNumber());
		if (TextUtils.isEmpty(number)) {
			return;
		}
		ContactRecord2 contactRecord = ContactCache.getInstance().findContact(number);
		if (contactRecord != null) {
			// The order derived from the number goes to the contact detail screen as CURRENT_MOOD.
			int order = OneCardUtils.getOrderFromNumber(number);
			Intent intent = new Intent(ctx, ContactDetailActivity.class);
			intent.putExtra("_id", (int) contactRecord.getContactId());
			intent.putExtra("intent_callernum", number);
			intent.putExtra("CURRENT_MOOD", order);
			
			Bundle bundle = new Bundle();
			bundle.putStringArray("data", new String[] {number, callLog.getContact().getDisplayName()});
			try {
				// Row ids are passed only when this row merges more than one log entry. Three
				// calls from one number give a set of three, sent as "ids"; a single call sends no
				// "ids" at all.
				HashSet<Integer> ids = callLog.getIds();
				if (null != ids && ids.size() >1) {
					bundle.putIntegerArrayList("ids", new ArrayList<Integer>(callLog.getIds()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtras(bundle);
			ctx.startActivity(intent);
		} else if (!LoginPrefs.isLoggedIn(contextRef.get())
		        || EnterpriseContactUtils.enterpriseCache == null
		        || EnterpriseContactUtils.enterpriseCache.get(number) == null) {
			// 去打开陌生号码详情
			Intent intent = new Intent(ctx, StrangeCallsDetailActivity.class);
			Bundle bundle = new Bundle();
			// Unlike the contact branch, this screen receives the number as stored in the record,
			// not the filtered one.
			bundle.putStringArray("data", new String[] {callLog.getNumber(), callLog.getContact().getDisplayName()});
			try {
			HashSet<Integer> ids = callLog.getIds();
			if (null != ids && ids.size() >1) {
				bundle.putIntegerArrayList("ids", new ArrayList<Integer>(callLog.getIds()));
			}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			intent.putExtras(bundle);
			ctx.startActivity(intent);
		} else {
		    // Only an SDK result whose labelType equals LABEL_SELF_MARKED sends an enterprise
		    // number to the strange-call screen.
		    StrangeCallResult info = CallInfoCache.getInstance().querySdk(number, false);
		    if (info != null && StrangeCallResult.LABEL_SELF_MARKED.equals(info.labelType)) {
		        Intent intent = new Intent(ctx, StrangeCallsDetailActivity.class);
		        Bundle bundle = new Bundle();
		        bundle.putStringArray("data", new String[] {callLog.getNumber(), callLog.getContact().getDisplayName()});
		        try {
		            HashSet<Integer> ids = callLog.getIds();
		            if (null != ids && ids.size() >1) {
		                bundle.putIntegerArrayList("ids", new ArrayList<Integer>(callLog.getIds()));
		            }
		        } catch (Exception e) {

		            e.printStackTrace();
		        }
		        intent.putExtras(bundle);
		        ctx.startActivity(intent);
		    }else{
		        openEnterpriseDetail(callLog);
		    }
		}
	}
	
	private void openMultiCallDetail(Context ctx, CallRecord callLog) {
		// Passes the main call model and the member list. The member list must really be an
		// ArrayList, or the cast to ArrayList fails.
		Intent intent = new Intent(ctx, MultiCallLogDetailActivity.class);
		intent.putExtra("multi_call_main_data", callLog.getMultiCallMainModel());
		intent.putExtra("multi_call_sub_data", (ArrayList<MemberInfo>) callLog.getMultiCallSubModelList());
		ctx.startActivity(intent);
	}

	private void openEnterpriseDetail(CallRecord callLog) {
		// Looks the filtered number up in the enterprise cache and packs its name and data into a
		// ContactParcel. The "type" extra is 1 when getType is "A" and 3 for any other value. The
		// only caller in this class reaches it after openCallDetail has found the number in the
		// cache.
		EnterpriseContact enterpriseContact = new EnterpriseContact();
		if (EnterpriseContactUtils.enterpriseCache != null) {
			enterpriseContact = EnterpriseContactUtils.enterpriseCache.get(MessageUtils.numberFilterForNotification(callLog.getNumber()));
		}
		Intent intent = new Intent().setClass(contextRef.get(), EnterpriseContactDetailActivity.class);
		ContactParcel cp = new ContactParcel();
		ContactEntry contactEntry = new ContactEntry();
		cp.setGroupName(enterpriseContact.name);
		// The record's JSON carries its numbers, company and department for the detail screen.
		cp.setTag(enterpriseContact.data);
		if (enterpriseContact.getType.equals("A")) {
			intent.putExtra("type", 1);
		} else {
			intent.putExtra("type", 3);
		}
		intent.putExtra("enterprise_contact_details", cp);
		intent.putExtra("from", "calllog_fragment");
		contextRef.get().startActivity(intent);
	}

	/**
	 * Tells the ignore-view listener first, then sets isMultiChoice, so rows bound from now on
	 * hide the detail button. Then it installs the top select bar and the bottom action bar.
	 */
	@Override
	public boolean onCreateActionMode(IcloudActionMode actionMode, IcloudActionMenu menu) {
		if (ignoreViewListener != null) {
			ignoreViewListener.onEditModeEntered();
		}
		isMultiChoice = true;
		menu.setTopMenu(R.layout.mca_custom_top_select);
		menu.setBottomMenu(R.layout.mca_bottom_action_calllogs);
		return false;
	}

	/**
	 * Runs when the mode is prepared again. It turns off the action-bar preference that
	 * mca_ex_area later turns back on, titles the bar with the count (two checked rows give
	 * "已选（2）"), then refreshes the buttons and tells the listener.
	 */
	@Override
	public boolean onPrepareActionMode(IcloudActionMode actionMode, IcloudActionMenu menu) {
		if (actionMode == null) {
			return false;
		}
		SettingsPrefs.setActionBar2(getContext(), false);
		actionMode.setTitle("已选（" + getCheckedItemCount() + "）");
		updateActionButtons(actionMode);
		if (actionModeListener != null) {
			actionModeListener.onRefreshActionMode();
		}
		return true;
	}

	/**
	 * Dispatches by view id. Each action needs at least one checked row and shows a toast when
	 * there is none. The call button sends a group SMS for more than one row, and for exactly one
	 * row it checks phone permission and then offers IP dialing.
	 */
	@Override
	public boolean onActionItemClicked(IcloudActionMode actionMode, View item) {
		switch (item.getId()) {
		case R.id.mca_ib_select:
			toggleSelectAll(actionMode, item);
			return true;
		case R.id.mca_call_layout:
		case R.id.mca_call_icon:
			if (getCheckedItemCount() == 0) {
				BaseToast.makeText(contextRef.get(), "请至少选择一条通话记录", 1000).show();
				return true;
			} else if (getCheckedItemCount() > 1) {
				sendSmsToSelected();
			} else {
				ClickStatistics.onEvent(contextRef.get(), "recentCall_longClick_voip");
				if (!PermissionUtils.hasPermissions((Activity)contextRef.get(), PermissionUtils.callPermissions)) {
					PermissionUtils.showPermissionTip("电话", "IP电话");
					return false;
				}
				startVoipCall();
			}
			return false;
		case R.id.mca_delete_layout:
		case R.id.mca_delete_icon:
			if (getCheckedItemCount() == 0) {
				BaseToast.makeText(contextRef.get(), "请至少选择一条通话记录", 1000).show();
				return true;
			} else {
				ClickStatistics.onEvent(contextRef.get(), "recentCall_longClick_delete");
				deleteSelectedLogs();
			}
			// Runs after the delete dialog has only been shown. The actual reload happens when
			// DeleteCallLogsTask finishes.
			notifyDataSetChanged();
			return true;

		case R.id.mca_add_black_layout:
		case R.id.mca_add_black_icon:
			if (getCheckedItemCount() == 0) {
				BaseToast.makeText(contextRef.get(), "请至少选择一条通话记录", 1000).show();
				return true;
			}
			// blackListMode was set by updateBlacklistButton during the last prepare. It is true
			// only when every checked number was already blacklisted, which turns this button into
			// "remove from blacklist".
			if (blackListMode) {// 取消黑名单
				removeSelectedFromBlacklist();
			} else {
				ClickStatistics.onEvent(contextRef.get(), "recentCall_longClick_addBlack");
				addSelectedToBlacklist();// 黑名单

			}
			
			return false;

		// Ends the mode and restores the action-bar preference that onPrepareActionMode switched
		// off.
		case R.id.mca_ex_area:
			finishMode();
			SettingsPrefs.setActionBar2(getContext(), true);
			return true;
		default:
			break;
		}
		return false;
	}

	private void sendSmsToSelected() {
		// Joins the filtered numbers with ";", so two checked rows give "A;B;". Positions past the
		// end of items are skipped. A multi-party record among the checked rows stops the whole
		// send with a toast, and no SMS screen opens.
		StringBuilder numbers = new StringBuilder();
		for (long position : getCheckedItems()) {
			if (items.size() > position) {
				CallRecord callLog = (CallRecord) items.get((int) position);
				if (callLog.isMultiCall()) {
					BaseToast.makeText(contextRef.get(), "多方电话不可选，请重新选择", Toast.LENGTH_SHORT).show();
					return;
				}
				numbers.append(MessageUtils.numberFilterForNotification(callLog.getNumber()));
				numbers.append(";");
			}
		}
		CommonTools.sendSms(contextRef.get(), numbers.toString());
	}

	private void startVoipCall() {
		// Works only with exactly one checked row and a non-empty list. It opens VoipPrefixDialog
		// for that contact's number, unless the row is a multi-party call.
		if (getCheckedItemCount() > 1 || items.size() < 1) {
			return;

		}
		for (long position : getCheckedItems()) {
			CallRecord callLog = (CallRecord) items.get((int) position);
			if (callLog.isMultiCall()) {
				BaseToast.makeText(contextRef.get(), "多方电话不可选，请重新选择", Toast.LENGTH_SHORT).show();
				return;
			}
			VoipListAdapter vAdapter = new VoipListAdapter(getContext());
			new VoipPrefixDialog(getContext(), vAdapter, callLog.getContact().getNumber()).show();
		}
	}

	/**
	 * Clears the multi-choice flag before the base class tears the mode down, so rows bound
	 * afterwards show the detail button again. Both listeners are told.
	 */
	@Override
	public void onDestroyActionMode(IcloudActionMode actionMode) {
		isMultiChoice = false;
		if (ignoreViewListener != null) {
			ignoreViewListener.onEditModeExited();
		}
		if (actionModeListener != null) {
			actionModeListener.onActionModeEnded();
		}
		super.onDestroyActionMode(actionMode);
	}

	public boolean isMultiChoiceMode() {
		return isMultiChoice;
	}

	private void deleteSelectedLogs() {
		// Captures the checked positions and asks for confirmation. On confirm it checks phone
		// permission again, starts DeleteCallLogsTask and ends the mode. An exception while
		// starting the task is swallowed.
		if (getCheckedItemCount() < 1 || items.size() < 1) {
			return;
		}
		checkedIds = getCheckedItems();
		HintsDialog dialog = new HintsDialog(getContext(), "删除通话记录", "删除选中的通话记录吗？");
		dialog.setButton(new BaseDialog.ButtonListener() {
			
			@Override
			public void OnPositiveButtonClickListener(String content) {
				if (!PermissionUtils.hasPermissions((Activity)contextRef.get(), PermissionUtils.callPermissions)) {
					PermissionUtils.showPermissionTip("电话", "删除通话记录");
					return;
				}
				try {
					DeleteCallLogsTask deleteTask = new DeleteCallLogsTask(contextRef.get(), checkedIds);
					deleteTask.executeOnMainExecutor();
					finishMode();
				} catch (Exception e) {
					
				}
			}
		}, R.string.remove, R.string.cancel);
		dialog.show();
	}

	/**
	 * Deletes the chosen records. onPreExecute shows a progress dialog that cannot be cancelled,
	 * doInBackground removes the rows, and onPostExecute reloads the loaders and reports the
	 * result.
	 */
	class DeleteCallLogsTask extends MainExecutorTask<Void, Void, String> {
		private Context context;
		/**
		 * Sum of the rows removed by all three deletion paths. If it stays 0, the finish step
		 * shows the failure hint instead of the success toast.
		 */
		private int deletedCount;
		private ProgressDialog progressDialog;
		private Set<Long> selectedIds;

		public DeleteCallLogsTask(Context context, Set<Long> selectedIds) {
			this.context = context;
			this.selectedIds = selectedIds;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(contextRef.get(), "正在删除");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			List<String> calls = new ArrayList<String>();
			List<Integer> callIds = new ArrayList<Integer>();
			ArrayList<String> multiCalls = new ArrayList<String>();

			// Positions are turned into records under the lock. When ContactAccessor.isSony is
			// set, a record with row ids is deleted by those ids, and one without ids is deleted
			// by number. Otherwise multi-party calls are removed by call id through CallDao and
			// every other record by number.
			synchronized (lock) {
				for (long arg : selectedIds) {
					CallRecord callLog = (CallRecord) items.get((int) arg);
					if (ContactAccessor.isSony) {
						HashSet<Integer> ids = callLog.getIds();
						if (null != ids) {
							callIds.addAll(ids);
						}else{
							calls.add(callLog.getNumber());
						}
					} else {
						if (callLog.isMultiCall()) {//多方电话.
							multiCalls.add(callLog.getMultiCallMainModel().callId);
						} else {
							calls.add(callLog.getNumber());
						}
					}
				}

			}

			for (String callNumber : calls) {
				String number = callNumber;
				// Numbers starting with 12583 are passed on as stored. All others are first
				// normalized by CallLogQueryUtil.
				if (!callNumber.startsWith("12583")) {
					number = CallLogQueryUtil.normalizeNumber(callNumber);
				}
				deletedCount += CallLogQueryUtil.delete(getContext().getContentResolver(),
						CallLog.Calls.CONTENT_URI, "number,?)", new String[] { number }, "number", callNumber);
			}

			for (Integer id : callIds) {
				// Each id is an Integer, so the selection string is "_id=" followed by a plain
				// number.
				deletedCount += getContext().getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id=" + id, null);
			}

			deletedCount += CallDao.getInstance(getContext()).deleteCalls(multiCalls);
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			onDeleteFinished(result);
		}

		/**
		 * Clears the cached logs and reloads both loaders so the list gets fresh data, then
		 * unchecks the current selection. If nothing was deleted, it shows the permission failure
		 * hint; otherwise it dismisses the ringing-call view and shows a toast. Exceptions here
		 * are swallowed.
		 */
		protected void onDeleteFinished(String result) {
			super.onPostExecute(result);
			CallLogLoader.getInstance().clearCachedCallLogs();
			CallLogLoader.getInstance().reload();
			CallLogLoader2.getInstance().reload();
            uncheckItem(getCheckedItems());
			//could not make sure wheather progressDialog is showing
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				
				if (deletedCount == 0) {
					String title = context.getResources().getString(R.string.permission_call_del_fail_title);
					String content = context.getResources().getString(R.string.permission_call_del_fail_content);
					HintDialogHelper.showHintDialog(context, title,content, 9);
				} else {
					RingingCallView.getInstance(context).dismiss();
					BaseToast.makeText(context, context.getString(R.string.delete_call_log_tips), 500).show();
				}
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Ends the action mode and tells the listener directly, as well as through
	 * onDestroyActionMode.
	 */
	private void finishMode() {
		finishActionMode();
		if (actionModeListener != null) {
			actionModeListener.onActionModeEnded();
		}
	}

	private void removeSelectedFromBlacklist() {
		// Collects the contact number of each checked row and stops with a toast if any row is a
		// multi-party call. It then removes them all in one batch; a result of 0 means nothing was
		// removed and shows the failure toast.
		if (getCheckedItemCount() < 1 || items.size() < 1) {
			return;
		}
		List<String> numbers = new ArrayList<String>();
		
		for (long position : getCheckedItems()) {
			CallRecord callLog = (CallRecord) items.get((int) position);
			if (callLog.isMultiCall()) {
				BaseToast.makeText(contextRef.get(), "多方电话不可选，请重新选择", Toast.LENGTH_SHORT).show();
				return;
			}
			numbers.add(callLog.getContact().getNumber());
		}
		if (BlackWhiteListDBManager.batchcancleBlackWhiteList(numbers, 0) == 0) {
			BaseToast.makeText(getContext(), "取消黑名单失败", Toast.LENGTH_SHORT).show();
		} else {
			BaseToast.makeText(getContext(), getContext().getString(R.string.cancel_black_name_tips), Toast.LENGTH_SHORT).show();
		}
	}

	private void addSelectedToBlacklist() {
		// Collects the checked numbers the same way as removeSelectedFromBlacklist and saves them
		// in one batch. A result of 0 is reported as "number already exists". After that, a task
		// on Main.executor deletes the intercepted-call records of every number whose intercept
		// state is not 1.
		if (getCheckedItemCount() < 1 || items.size() < 1) {
			return;
		}
		final List<String> numbers = new ArrayList<String>();
		for (long position : getCheckedItems()) {
			CallRecord callLog = (CallRecord) items.get((int) position);
			if (callLog.isMultiCall()) {
				BaseToast.makeText(contextRef.get(), "多方电话不可选，请重新选择", Toast.LENGTH_SHORT).show();
				return;
			}
			numbers.add(callLog.getContact().getNumber());
		}
		// 添加黑名单
		if (BlackWhiteListDBManager.batchSaveBlackWhiteList(numbers, "", 0) == 0) {
			BaseToast.makeText(getContext(), getContext().getString(R.string.setting_number_existed), Toast.LENGTH_SHORT).show();
		} else {
			BaseToast.makeText(getContext(), getContext().getString(R.string.setting_add_black_succeed), Toast.LENGTH_SHORT).show();
		}

		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				for (String num : numbers) {
					// 拦截状态不为1时删除该号码的拦截记录
					if (1 != InterceptedPhoneDao.getInstance(getContext()).getInterceptState(num))
						InterceptedPhoneDao.getInstance(getContext()).deleteIntercepted(num);
				}
			}
		});
	}

	/**
	 * Marks positions 0 to size-1 (five rows give {0,1,2,3,4}). If the header checkbox reads
	 * checked, all of them are unchecked; otherwise all are checked.
	 */
	private void toggleSelectAll(IcloudActionMode actionMode, View item) {
		CheckBox cb = (CheckBox) actionMode.getViewById(R.id.mca_ib_select);
		boolean isChecked = cb.isChecked();
		
		Set<Long> temp = new HashSet<Long>();
		for (long position = 0; position < items.size(); position++) {
			temp.add(position);
		}
		
		if (isChecked) {
			setMultiItemChecked(temp, false);
		} else {
			setMultiItemChecked(temp, true);
		}
	}

	 /**
	  * Enables or disables the group itself and its first two children only. A group with fewer
	  * than two children changes only its own state.
	  */
	 protected void setGroupEnabled(ViewGroup vg, boolean enabled) {
		 if (vg == null) {
			 return;
		 }
		 vg.setEnabled(enabled);
	        if (vg.getChildCount() < 2) {
	        	return;
	        }
	        vg.getChildAt(0).setEnabled(enabled);
	        vg.getChildAt(1).setEnabled(enabled);
	 }
	 
	/**
	 * Sets up the long-press helper on the list, then sets the blacklist label from the checked
	 * rows. The call button reads "群发短信" for more than one row and "IP拨号" for one. With no rows
	 * checked, the labels stay as they were, blackListMode resets, and all three layouts are
	 * disabled.
	 */
	private void updateActionButtons(IcloudActionMode mode) {
		Button textMsgLayout = (Button) mode.getViewById(R.id.doublebutton_2);
		
		DoubleClickHelper.getInstance().setupLongPress(listView, textMsgLayout, 10);
		ImageView callIcon = (ImageView) mode.getViewById(R.id.mca_call_icon);
		TextView txt_call = (TextView) mode.getViewById(R.id.mca_call_txt);

		ImageView addBlackIcon = (ImageView) mode.getViewById(R.id.mca_add_black_icon);
		TextView txt_msg = (TextView) mode.getViewById(R.id.mca_msg_txt);
		
		if (getCheckedItemCount() >= 1) {
			updateBlacklistButton(addBlackIcon, txt_msg);
		} else {// 当无选中项时
			addBlackIcon.setImageResource(R.drawable.bottom_add_black_icon_state);
			txt_msg.setText("加入黑名单");
			blackListMode = false;
		}
		if (getCheckedItemCount() > 1) {
			callIcon.setImageResource(R.drawable.bottom_msg_icon_state);
			txt_call.setText("群发短信");
		}else if(getCheckedItemCount() == 1){
			callIcon.setImageResource(R.drawable.bottom_call_icon_state);
			txt_call.setText("IP拨号");
		}
		if (getCheckedItemCount() == 0) {
			setGroupEnabled((ViewGroup) mode.getViewById(R.id.mca_add_black_layout), false);
			setGroupEnabled((ViewGroup) mode.getViewById(R.id.mca_call_layout), false);
			setGroupEnabled((ViewGroup) mode.getViewById(R.id.mca_delete_layout), false);
		} else {
			setGroupEnabled((ViewGroup) mode.getViewById(R.id.mca_add_black_layout), true);
			setGroupEnabled((ViewGroup) mode.getViewById(R.id.mca_call_layout), true);
			setGroupEnabled((ViewGroup) mode.getViewById(R.id.mca_delete_layout), true);
		}
	}
	
	private void updateBlacklistButton(ImageView icon, TextView txt_msg) {
		// Add mode wins as soon as one checked number returns 0 from checkBlackOrWhiteByNumber.
		// Only when every checked number is already listed does the button switch to "取消黑名单". Both
		// branches use the same icon.
		boolean addMode = false;
		for (long position : getCheckedItems()) {
		    if(items.size() > position){
		        CallRecord record = (CallRecord) items.get((int) position);
		        if(BlackWhiteListDBManager.checkBlackOrWhiteByNumber(record.getNumber(), 0) == 0) {
		            addMode = true;
		            break;
		        }
		    }
		}
		if (addMode) {
			icon.setImageResource(R.drawable.bottom_add_black_icon_state);
			txt_msg.setText("加入黑名单");
			blackListMode = false;
		} else {
			icon.setImageResource(R.drawable.bottom_add_black_icon_state);
			txt_msg.setText("取消黑名单");
			blackListMode = true;
		}
	}

	/**
	 * Clears the per-number caches before the list rebinds, so counts, person ids, SDK marks and
	 * the strange-mark choice are all worked out again. nonSpamNumbers is not cleared.
	 */
	@Override
	public void notifyDataSetChanged() {
		strangeNumbers.clear();
		spamNumbers.clear();
		callCountCache.clear();
		personIdCache.clear();
		super.notifyDataSetChanged();
	}

	/**
	 * One holder per row view, reused as the row is recycled. It holds the record currently shown
	 * and acts as the click listener for the row's buttons.
	 */
	@NBSInstrumented
	public final class CallLogViewHolder implements View.OnClickListener {
		private TextView nameText;
		private TextView locationText;
		public TextView operatorText;
		public TextView countText;
		private TextView numberText;
		private TextView dateText;
		private TextView durationText;
		private ImageView callTypeIcon;
		private View callDetailView;
		private View dividerView;
		public CheckBox checkBox;
		private RelativeLayout listItemLayout;
		public LinearLayout strangeMarkLayout;

		private WeakReference<Context> contextRef;
		private CallRecord callLog;
		/**
		 * These formatters use the default locale and time zone. yearDateFormat ends with a space,
		 * so year dates are shown with a trailing blank.
		 */
		private SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
		private SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy-MM-dd ");
		private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		public TextView simTypeText;
		public TextView viceNumberText;
		public TextView multiCallTagsText;
		private Context context;
		/**
		 * Minimum gap between two detail-button clicks; onClick ignores a second click that comes
		 * sooner.
		 */
		private final long clickIntervalMs = 2000;

		/**
		 * Chooses the name line first. A saved contact with a display name, whose number does not
		 * start with "-", shows name and number. A number with no logo-cache entry shows the
		 * number alone, with -1, -2 and -3 replaced by string resources. Otherwise the logo-cache
		 * name is shown over the number.
		 */
		public void bindCallLog(Context context) {
			this.context = context;
			if (this.context == null) {
				return;
			}
			String strDisplayName = null;
			String entryName = null;
			String number = callLog.getNumber();
			int callType = callLog.getCallType();
			strDisplayName = callLog.getContact().getDisplayName();

			LogoCache logoCache = LogoCache.getInstance();
			Map<String, LogoCache.EntryBean2> entries = logoCache.getEntries();
			LogoCache.EntryBean2 entry = entries.get(MessageUtils.numberFilterForNotification(number));
			ContactRecord2 contactRecord = ContactCache.getInstance().findContact(MessageUtils.numberFilterForNotification(number));
			entryName = null == entry ? null : entry.name;
			if (contactRecord != null && !TextUtils.isEmpty(strDisplayName) && !callLog.getContact().getNumber().startsWith("-")) {
				nameText.setText(strDisplayName);
				numberText.setText(callLog.getContact().getNumber());
			} else if (null == entryName) {

				if ("-1".equals(number)) {
					number = context.getString(R.string.unknown);
					callDetailView.setVisibility(View.INVISIBLE);

				} else if ("-2".equals(number)) {
					number = context.getString(R.string.private_num);
					callDetailView.setVisibility(View.INVISIBLE);
				} else if ("-3".equals(number)) {
					number = context.getString(R.string.payphone);
				}
				nameText.setText(number);
				numberText.setText(null);
			} else {
				nameText.setText(entryName);
				numberText.setText(number);
			}
			bindNameAndLocation();

			// Same day shows HH:mm. A different year shows yyyy-MM-dd. Same year and month with
			// the day one lower shows "昨天" plus the time, so day 14 seen on day 15 counts.
			// Anything else shows MM-dd.
			Date currDate = new Date(System.currentTimeMillis());
			String currDateStr = fullDateFormat.format(currDate);
			String[] currDateStrArr = currDateStr.split("-");
			String logDateStr = fullDateFormat.format(new Date(callLog.getDate()));
			String[] logDateStrArr = logDateStr.split("-");
			if (currDateStr.equals(logDateStr)) {
				dateText.setText(timeFormat.format(new Date(callLog.getDate())));
			} else if (!currDateStrArr[0].equals(logDateStrArr[0])) {
				dateText.setText(yearDateFormat.format(new Date(callLog.getDate())));
			} else if (currDateStrArr[0].equals(logDateStrArr[0]) && currDateStrArr[1].equals(logDateStrArr[1])
			        && Integer.parseInt(currDateStrArr[2]) == Integer.parseInt(logDateStrArr[2]) + 1) {
				dateText.setText("昨天  " + timeFormat.format(new Date(callLog.getDate())));
			} else {
				dateText.setText(dayFormat.format(new Date(callLog.getDate())));
			}

			
			// An incoming call with zero duration is drawn as rejected, which shows "呼入 未接通"
			// instead of a length.
			if (callLog.getDuration() == 0 && callType == Calls.INCOMING_TYPE) {
				callType = Calls.REJECTED_TYPE;
			}
			// Each type sets the icon, the name and count colour, and the duration text. Missed
			// calls turn red. A type not listed here changes none of them, so the row keeps what
			// the recycled view last showed.
			switch (callType) {
			case Calls.INCOMING_TYPE: // 呼入
			case Calls.VOICEMAIL_TYPE: // 语音信箱
				callTypeIcon.setImageResource(R.drawable.ic_call_log_list_outgoing_call);
				nameText.setTextColor((context.getResources().getColor(R.color.repeat_contact_name_black)));
				countText.setTextColor((context.getResources().getColor(R.color.repeat_contact_name_black)));
				if (callLog.getDuration() >= 0) {
					durationText.setText("呼入 " + RecentCallsAdapter2.this.formatDuration(callLog.getDuration()));
				}
				durationText.setVisibility(View.VISIBLE);
				break;
			case Calls.OUTGOING_TYPE: // 呼出
				callTypeIcon.setImageResource(R.drawable.ic_call_log_list_default_call);
				nameText.setTextColor((context.getResources().getColor(R.color.repeat_contact_name_black)));
				countText.setTextColor((context.getResources().getColor(R.color.repeat_contact_name_black)));
				if (callLog.getDuration() > 0) {
					durationText.setText("呼出 " + RecentCallsAdapter2.this.formatDuration(callLog.getDuration()));
				} else {
					durationText.setText("呼出 " + "未接通");
				}
				durationText.setVisibility(View.VISIBLE);
				break;
			case Calls.MISSED_TYPE: // 未接
				callTypeIcon.setImageResource(R.drawable.ic_call_log_list_missed_call);
				nameText.setTextColor((context.getResources().getColor(R.color.red_missing_call)));
				countText.setTextColor((context.getResources().getColor(R.color.red_missing_call)));
				durationText.setText("呼入 " + "未接通");
				durationText.setVisibility(View.VISIBLE);
				break;
			case 105: // 拦截
				callTypeIcon.setImageResource(R.drawable.ic_call_log_list_incoming_call);
				nameText.setTextColor((context.getResources().getColor(R.color.callog_missing_call)));
				countText.setTextColor((context.getResources().getColor(R.color.callog_missing_call)));
				durationText.setText("已拦截");
				durationText.setVisibility(View.VISIBLE);
				break;
			case Calls.REJECTED_TYPE:
			case 10:
				callTypeIcon.setImageResource(R.drawable.ic_call_log_list_outgoing_call);
				nameText.setTextColor((context.getResources().getColor(R.color.repeat_contact_name_black)));
				countText.setTextColor((context.getResources().getColor(R.color.repeat_contact_name_black)));
				durationText.setText("呼入 " + "未接通");
				durationText.setVisibility(View.VISIBLE);
				break;
			default:

				break;
			}

			// Resets parts a multi-party bind may have changed on this recycled view, such as the
			// "多方电话" tag.
			dividerView.setVisibility(View.INVISIBLE);
			callDetailView.setVisibility(View.VISIBLE);
			multiCallTagsText.setVisibility(View.GONE);
			bindMissedCount();
			updateCheckboxVisibility();

			// The SIM label is updated only on dual-mode phones. On other phones simTypeText keeps
			// its previous state.
			if (MultiSimCardAccessor.getInstance().isDualModePhone()) {
				bindSimType();
			}
			
			// Runs after bindSimType so that a bound vice-number label can hide the SIM label.
			updateOrderTag();
			// The strange mark is worked out only when the list was installed with autoNotify
			// false.
			if (!autoNotify) {
				updateStrangeMark();
			}
		}
		
		
		public void bindMultiCall(Context context) {
			// Shows a fixed "会议电话" title and counts the caller in: three members give " (4人)". The
			// call length goes on the location line. Widgets used only by single calls, such as
			// the duration, SIM, vice-number and strange-mark views, are hidden.
			this.context = context;
			if (this.context == null) {
				return;
			}
			
			CallInfo callInfo = callLog.getMultiCallMainModel();
			List<MemberInfo> memberList = callLog.getMultiCallSubModelList();

			//主叫名称
			nameText.setText("会议电话");
			//参会人数
			int peopleCount = memberList.size() + 1;
			countText.setText(" (" + peopleCount + "人)");
			//通话时长
			locationText.setText("时长: " + MultiCallApi.formatDuration(callInfo.callDuration));
			locationText.setTextColor(getContext().getResources().getColor(R.color.common_gray));
			locationText.setVisibility(View.VISIBLE);
			operatorText.setVisibility(View.GONE);

			Date currDate = new Date(System.currentTimeMillis());
			String currDateStr = fullDateFormat.format(currDate);
			String[] currDateStrArr = currDateStr.split("-");
			String logDateStr = fullDateFormat.format(new Date(callLog.getDate()));
			String[] logDateStrArr = logDateStr.split("-");
			if (currDateStr.equals(logDateStr)) {
				dateText.setText(timeFormat.format(new Date(callLog.getDate())));
			} else if (!currDateStrArr[0].equals(logDateStrArr[0])) {
				dateText.setText(yearDateFormat.format(new Date(callLog.getDate())));
			} else if (currDateStrArr[0].equals(logDateStrArr[0]) && currDateStrArr[1].equals(logDateStrArr[1])
			        && Integer.parseInt(currDateStrArr[2]) == Integer.parseInt(logDateStrArr[2]) + 1) {
				dateText.setText("昨天  " + timeFormat.format(new Date(callLog.getDate())));
			} else {
				dateText.setText(dayFormat.format(new Date(callLog.getDate())));
			}

			callTypeIcon.setImageResource(R.drawable.ic_call_log_list_default_call);
			nameText.setTextColor((context.getResources().getColor(R.color.repeat_contact_name_black)));
			countText.setTextColor((context.getResources().getColor(R.color.repeat_contact_name_black)));
			
			durationText.setVisibility(View.GONE);
			dividerView.setVisibility(View.INVISIBLE);
			callDetailView.setVisibility(View.VISIBLE);
			multiCallTagsText.setText("多方电话");
			multiCallTagsText.setVisibility(View.VISIBLE);
			multiCallTagsText.setTextColor(this.context.getResources().getColor(R.color.common_gray));
			viceNumberText.setVisibility(View.GONE);
			simTypeText.setVisibility(View.GONE);
			updateCheckboxVisibility();
			
			if (strangeMarkLayout != null) {
				strangeMarkLayout.setVisibility(View.GONE);
			}
		}

		private void updateOrderTag() {
			// The vice-number label shows only when the record has an order above 0, the user has
			// a sub phone, and OneCardUtils reports that order as bound. It is coloured by that
			// order's default colour and hides a visible SIM label.
			if (callLog.getOrder() > 0) {
				if (LoginPrefs.hasSubPhone(context)) {
					if (OneCardUtils.isOrderBound(callLog.getOrder() + "")) {
						viceNumberText.setText(OneCardUtils.getOrderLabel(callLog.getOrder()+ ""));
						viceNumberText.setTextColor(Color.parseColor(OneCardUtils.getDefaultColorHex(callLog.getOrder())));
						viceNumberText.setVisibility(View.VISIBLE);
						if (simTypeText.getVisibility() == View.VISIBLE) {
							simTypeText.setVisibility(View.GONE);
						}
					} else {
						viceNumberText.setVisibility(View.GONE);
					}
				} else {
					viceNumberText.setVisibility(View.GONE);
				}
			} else {
				viceNumberText.setVisibility(View.GONE);
			}
		}

		private boolean isMarkedNumber() {
			// Any non-null SDK result counts as marked. Each number's answer is cached in
			// spamNumbers or nonSpamNumbers, so the SDK is asked once per number.
			String number = callLog.getNumber();

			boolean ret = false;
			if (spamNumbers.contains(number)) {
				ret = true;
			} else if (nonSpamNumbers.contains(number)) {
				ret = false;
			} else {
				StrangeCallResult info = CallInfoCache.getInstance().querySdk(number, false);
				if (info == null) {
					nonSpamNumbers.add(number);
					ret = false;
				} else {
					spamNumbers.add(number);
					ret = true;
				}
			}
			return ret;
		}

		private boolean isRepeatedCall() {
			// Loads this number's call-log entries the first time it is seen and caches the count.
			// The result is true only when there is exactly one entry and the record is incoming
			// or missed; a missed call with a count of 2 gives false.
			Object cachedCount = callCountCache.get(callLog.getNumber());
			if (cachedCount == null) {
				List<?> callList = ContactAccessor.getInstance().loadCallLogs(context, callLog.getNumber());
				if (callList == null) {
					callCountCache.put(callLog.getNumber(), 0);
				} else {
					callCountCache.put(callLog.getNumber(), callList.size());
				}
			}

			// The value put just above means this lookup returns a count and not null.
			return callCountCache.get(callLog.getNumber()) == 1
			        && (callLog.getCallType() == Calls.INCOMING_TYPE || callLog.getCallType() == Calls.MISSED_TYPE);
		}

		private boolean isMissedOrShort() {
			// A missed call counts. So does an incoming call with a duration under 8, the same
			// unit bindCallLog formats as seconds: 5 gives true, 8 gives false.
			boolean ret = false;
			switch (callLog.getCallType()) {
			case Calls.INCOMING_TYPE:
				if (callLog.getDuration() < 8) {
					ret = true;
				}
				break;
			case Calls.MISSED_TYPE:
				ret = true;
				break;
			}
			return ret;
		}

		private Long loadPersonId() {

			// Calls ContactAccessor once per number and keeps the answer until the next
			// notifyDataSetChanged.
			if (!personIdCache.containsKey(callLog.getNumber())) {
				personIdCache.put(callLog.getNumber(), ContactAccessor.getInstance().getPersonId(callLog.getNumber()));
			}
			return personIdCache.get(callLog.getNumber());
		}

		private boolean isEnterpriseContact() {
			// Checks enterprise membership only while the user is logged in and the enterprise
			// switch is on; otherwise the result is false.
			boolean enterpriseSwitch = LoginPrefs.isLoggedIn(context) && SideBarPrefs.getEnterpriseSwitch(context);
			if (!enterpriseSwitch) {
				return false;
			}

			return EnterpriseContactUtils.isEnterpriseNumber(context, callLog.getNumber());
		}

		private void updateStrangeMark() {
			// The mark is a candidate only when all of these hold: the record is still shown, it
			// has no saved contact (-1), CallPrefs has not flagged it, it is not an enterprise
			// number, it is missed or short, it is the number's only log entry, and the SDK has no
			// mark for it.
			boolean showMarkLayout = false;
			String number = normalizeNumber(callLog.getNumber());

			if (items.contains(callLog) && (number != null) && (loadPersonId() == -1) && 
			        !CallPrefs.isStrangeNumber(context, number)
					&& !isEnterpriseContact()) {
				if (isMissedOrShort() && isRepeatedCall() && !isMarkedNumber()) {
					showMarkLayout = true;
				}
			}

			if (showMarkLayout) {
				// The first qualifying number with no cached label is added to strangeNumbers.
				// From then on the list holds one entry and only that number shows the mark. So
				// after each notifyDataSetChanged at most one number shows the mark, on every row
				// where it qualifies.
				if (strangeNumbers.size() == 1) {
					if (strangeNumbers.contains(number)) {
						strangeMarkLayout.setVisibility(View.VISIBLE);
					} else {
						strangeMarkLayout.setVisibility(View.GONE);
					}
				} else {
					ChoiceItem result = CallInfoCache.getInstance().getCachedInfo(
					        normalizeNumber(callLog.getNumber()));
					if (result == null || TextUtils.isEmpty(result.getLabel())) {
						strangeMarkLayout.setVisibility(View.VISIBLE);
						strangeNumbers.add(number);
					} else {
						strangeMarkLayout.setVisibility(View.GONE);
					}
				}
			} else {
				strangeMarkLayout.setVisibility(View.GONE);

			}
		}

		private void bindNameAndLocation() {
			//default
			locationText.setTextColor((RecentCallsAdapter2.this.getContext().getResources().getColor(R.color.common_gray)));
			
			if (callLog.getContact().getContactId() != 0) {
				bindLocation();
				bindTagText();
				return;
			} else if (FamilyMemberManager.getInstance().isFamilyMember(
			        context, normalizeNumber(callLog.getNumber()))) {
				locationText.setText("亲情短号");
				locationText.setTextColor(RecentCallsAdapter2.this.getContext().getResources().getColor(R.color.Main_color));
				operatorText.setVisibility(View.GONE);
				return;
			} else if (LoginPrefs.isLoggedIn(context) && SideBarPrefs.getEnterpriseSwitch(context)
					&& CallLogHelper.isMobileNumber(MessageUtils.numberFilterForNotification(
							callLog.getNumber()))) {
				try {
					if (EnterpriseContactUtils.isEnterpriseNumber(context,
							callLog.getNumber())) {
						locationText.setText("同事");
						// On the two listed device models the label is shrunk to 10sp.
						if (Build.MODEL.equals("S55t") || Build.MODEL.equals("G7-TL00") ) {
							locationText.setTextSize(10);
						}
						String enterpriseId = "";
						if (EnterpriseContactUtils.enterpriseCache != null) {
							EnterpriseContact entity = EnterpriseContactUtils.enterpriseCache
									.get(MessageUtils.numberFilterForNotification(callLog
											.getNumber()));
							if (entity != null) {
								enterpriseId = entity.name;
								nameText.setText(enterpriseId);
							}
						}
						locationText.setVisibility(View.VISIBLE);
						operatorText.setVisibility(View.GONE);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			LogoCache logoCache = LogoCache.getInstance();
			Map<String, LogoCache.EntryBean2> entries = logoCache.getEntries();
			LogoCache.EntryBean2 entry = entries.get(normalizeNumber(callLog.getNumber()));
			if (null != entry && !TextUtils.isEmpty(entry.name)) {
				Logger2.info("RecentCalls", "黄页数据" + callLog.getNumber());
				locationText.setText(entry.number);
				locationText.setVisibility(View.VISIBLE);
				operatorText.setVisibility(View.GONE);
			} else {
				StrangeCallResult info = CallInfoCache.getInstance().querySdk(
				        normalizeNumber(callLog.getNumber()), false);
				if (info != null) {
					Logger2.info("RecentCalls", "陌电查询数据" + callLog.getNumber());
					// SDK查询
					String tag = SpamTagHelper.buildTagHtml(info, context);
					// A tag containing "判断为企业" has that phrase removed and becomes the row name,
					// with the number moved to the location line. Otherwise the tag stays on the
					// location line, with "由我标记" for the user's own mark or a count: 12 gives
					// "被12人标记".
					if (tag != null && tag.contains("判断为企业")) {
						String tmpTag = tag.replace("判断为企业", "");
						nameText.setText(Html.fromHtml(tmpTag));
						locationText.setText(callLog.getNumber());
					} else if (tag != null) {
						nameText.setText(callLog.getContact().getDisplayName());
						if(StrangeCallResult.LABEL_SELF_MARKED.equals(info.labelType)) {
							locationText.setText(Html.fromHtml(tag + " 由我标记"));
						} else if (info.count > 0) {
							locationText.setText(Html.fromHtml(tag + "被"
									+ info.count + "人标记"));
						} else {
							locationText.setText(Html.fromHtml(tag));
						}
					}
					locationText.setVisibility(View.VISIBLE);
					operatorText.setVisibility(View.GONE);
				} else {
					bindLocation();
					bindTagText();
				}

			}
		}

		/**
		 * 设置数量
		 */
		private void bindMissedCount() {
			// Clears the count first, because the view is recycled. A count shows only for missed
			// calls or type 105 with more than one consecutive miss: 3 gives "(3)", 1 leaves it
			// blank.
			countText.setText("");
			if ((callLog.getCallType() == Calls.MISSED_TYPE || callLog.getCallType() == 105)
					&& callLog.getLastMissedCount() > 1) {
				countText.setText("(" + callLog.getLastMissedCount() + ")");
			}
		}

		/**
		 * 多选模式下隐藏详情按钮
		 */
		private void updateCheckboxVisibility() {
			// In multi-choice mode the detail button is hidden so a tap on the row selects it. The
			// divider stays invisible either way.
			if (isMultiChoice) {
			    callDetailView.setVisibility(View.INVISIBLE);
			    dividerView.setVisibility(View.INVISIBLE);
			} else {
			    callDetailView.setVisibility(View.VISIBLE);
				dividerView.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * 设置运营商 、tag
		 */
		private void bindTagText() {
			// Shows the operator name for the contact's number, or hides the view when there is
			// none.
			String mTag = ContactsUtils.queryMobileOperators(callLog.getContact().getNumber());
			if (!TextUtils.isEmpty(mTag)) {
				operatorText.setText(mTag);
				operatorText.setVisibility(View.VISIBLE);
			} else {
				operatorText.setText("");
				operatorText.setVisibility(View.GONE);
			}

		}

		/**
		 * 设置位置
		 */

		private void bindLocation() {
			// Shows the number's location when one is known, or empties and hides the view.
			String location = ApplicationUtils2.getNumberLocation(callLog.getContact().getNumber());

			if (!TextUtils.isEmpty(location)) {
				locationText.setText(location);
				locationText.setVisibility(View.VISIBLE);
			} else {
				locationText.setText("");
				locationText.setVisibility(View.GONE);
			}
		}

		private void bindSimType() {

			MultiSimCardAccessor accassor = MultiSimCardAccessor.getInstance();
			// A SIM label is shown only when the SIM status reads 23 and the record is an
			// ExtendedCallRecord. State 1 or 2 selects that card's alias and background; any other
			// state hides the label. The local callLog hides the field of the same name.
			if (accassor.getCurrentSimStatus() == 23
			        && this.callLog instanceof ExtendedCallRecord) {

				ExtendedCallRecord callLog = (ExtendedCallRecord) this.callLog;
				if (callLog.getState() == 1) {
					simTypeText.setBackgroundResource(R.drawable.sim_type_bg1);
					simTypeText.setText(accassor.getAliasName(1));
				} else if (callLog.getState() == 2) {
					simTypeText.setBackgroundResource(R.drawable.sim_type_bg2);
					simTypeText.setText(accassor.getAliasName(2));
				}
				if (null != callLog) {
					if (callLog.getState() == 1) {
						simTypeText.setBackgroundResource(R.drawable.sim_type_bg1);
						simTypeText.setText(accassor.getAliasName(1));
						simTypeText.setVisibility(View.VISIBLE);
					} else if (callLog.getState() == 2) {
						simTypeText.setBackgroundResource(R.drawable.sim_type_bg2);
						simTypeText.setText(accassor.getAliasName(2));
						simTypeText.setVisibility(View.VISIBLE);
					} else {
						simTypeText.setVisibility(View.GONE);
					}
				}
			} else {
				simTypeText.setVisibility(View.GONE);
			}
		}

		/**
		 * The detail button is debounced through its own tag, which holds the time of the last
		 * accepted click. Clicks at 0 ms and 1500 ms open once; a third at 2500 ms opens again and
		 * stores its time. The first click only stores its time before opening. Multi-party
		 * records open the multi-call detail.
		 */
		@Override
		public void onClick(View view) {
			NBSEventTraceEngine.onClickEventEnter(view, this);
			switch (view.getId()) {
			case R.id.listview_rl:
				ApplicationUtils2.callNumber(contextRef.get(), (CharSequence) callLog.getContact().getNumber());
				break;
			case R.id.call_detail:
				try {
					if (view.getTag() == null) {
						view.setTag(System.currentTimeMillis());
					} else {
						// Only the detail button's tag holds a Long. The row view's tag is the
						// holder itself, so this read applies only to call_detail.
						long lastTime = (Long) view.getTag();
						long now = System.currentTimeMillis();
						if (Math.abs(now - lastTime) < clickIntervalMs) {
							NBSEventTraceEngine.onClickEventExit();
							return;
						}
						view.setTag(now);
					}
				} catch (Exception e) {
				}
				if(callLog.isMultiCall()) {
					openMultiCallDetail(contextRef.get(), callLog);
				}else{
					openCallDetail(contextRef.get(), callLog);
				}

				break;

			// After opening the mark dialog, the number is saved in CallPrefs so updateStrangeMark
			// leaves it out. The refresh clears strangeNumbers and lets another number take the
			// mark.
			case R.id.tvStrangeMark:
				openMarkNumberDialog();
				CallPrefs.addStrangeNumber(context, callLog.getNumber());
				
				RecentCallsAdapter2.this.notifyDataSetChanged();
				break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}

		private void openMarkNumberDialog() {
			((Activity)context).startActivity(MarkNumberDialogActivity.createIntent(context, callLog.getNumber(), -1));
		}
	}

	/**
	 * 正常化处理号码,去掉-和空格以及号码前缀
	 */
	public String normalizeNumber(String number) {
		// The number must not be null. Hyphens and spaces are removed, then each listed prefix is
		// stripped at most once, in the fixed order shown. "+86 138-0000-0000" becomes
		// "13800000000", and "1795113800000000" becomes "13800000000".
		number = number.replaceAll("-", "");
		number = number.replaceAll(" ", "");
		if (number.startsWith("+86")) {
			number = number.substring("+86".length());
		}
		if (number.startsWith("0086")) {
			number = number.substring("0086".length());
		}
		if (number.startsWith("17951")) {
			number = number.substring("17951".length());
		}
		if (number.startsWith("17909")) {
			number = number.substring("17909".length());
		}
		if (number.startsWith("17911")) {
			number = number.substring("17911".length());
		}
		if (number.startsWith("12593")) {
			number = number.substring("12593".length());
		}
		// These three prefixes are six digits long, so six characters are removed.
		if (number.startsWith("125831") || number.startsWith("125832") || number.startsWith("125833")) {
			if (number.length() >= 6) {
				number = number.substring("125831".length());
			}
		}

		return number;
	}

	private String formatDuration(long elapsedSeconds) {
		// Splits seconds into minutes and seconds. 125 gives 2 and 5 for
		// callDetailsDurationFormat, and 45 uses the no-minute format with 45. The HR-H3 model
		// always gets an empty string, and three listed models get one for calls under a minute.
		long minutes = 0;
		long seconds = 0;
		if (ApplicationUtils2.getModel().equals("HR-H3")) {
			return "";
		}
		if (elapsedSeconds >= 60) {
			minutes = elapsedSeconds / 60;
			elapsedSeconds -= minutes * 60;
			seconds = elapsedSeconds;
		} else {
			seconds = elapsedSeconds;
		}
		String duration = "";
		if (minutes != 0) {
			duration = App.getAppContext().getString(R.string.callDetailsDurationFormat, minutes, seconds);
		} else {
			if (Build.MODEL.equals("SM-N9108V") || Build.MODEL.equals("SM-G5308W") || Build.MODEL.equals("SM-N9108W")) {
				duration = "";
			} else {
				duration = App.getAppContext().getString(R.string.callDetailsDurationFormat_noMinute, seconds);
			}
		}
		return duration;
	}

	/**
	 * The listener is told when the multi-select mode starts and ends.
	 */
	public void setIgnoreViewListener(IgnoreViewListener ignoreViewListener) {
		this.ignoreViewListener = ignoreViewListener;
	}

	public void setActionModeListener(ActionModeListener actionModeListener) {
		this.actionModeListener = actionModeListener;
	}

	/**
	 * updateActionButtons passes this list to the long-press helper, so it should be set before
	 * the action mode is prepared.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}
}
