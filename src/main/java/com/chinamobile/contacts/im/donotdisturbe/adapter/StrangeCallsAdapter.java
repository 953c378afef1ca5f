/*
 * Lists recent calls from unknown numbers that the number-identification lookup flags as nuisance
 * calls, with per-row buttons to mark, blacklist or report a number, and a multi-choice action
 * mode for blacklisting several numbers at once. loadStrangeCalls scans the call log, keeps
 * records with no matching contact whose lookup result passes isStrangeCall, fills the static
 * strangeCallList and totalCount, and broadcasts the count. setDataSource copies a list into items
 * and resets selection. getViewImpl then binds each row through a ViewHolder, which also handles
 * the row's clicks. After a mark is cancelled, RefreshTask prunes the static list, rebinds the
 * rows and broadcasts the new count.
 */
package com.chinamobile.contacts.im.donotdisturbe.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.calllog2.CallInfoCache;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.view.MarkNumberDialog;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager;
import com.chinamobile.contacts.im.donotdisturbe.view.EditMarkDialog;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.multicall.model.CallInfo;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceBaseAdapter;
import com.chinamobile.contacts.im.points.PointsMallUtils;
import com.chinamobile.contacts.im.prefs.CallPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.LogoCache;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.TimeUtils;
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
 * Rows are CallRecord objects held in items; the static strangeCallList and totalCount are shared
 * by every instance and by the static loader.
 */
public   class StrangeCallsAdapter extends MultiChoiceBaseAdapter {
	/** 同步刷新Lock */
	private final Object dataLock = new Object();
	/**
	 * Set by setDataSource; while it is false getCount reports 0 rows and getViewImpl throws.
	 */
	private boolean dataValid;
	private Handler uiHandler;
	/**
	 * Static flag that loadStrangeCalls clears once a scan finishes.
	 */
	public static boolean refreshing;
	private ActionModeListener actionModeListener;
	/**当前全选*/
	private boolean allSelected=false;
	/**
	 * Supplied through setListView and passed to DoubleClickHelper when the action menu is
	 * updated.
	 */
	private ListView listView;

	/**
	 * 陌生来电数量
	 */
	public static   int  totalCount;
	/**
	 * 陌生来电记录
	 */
	public static ArrayList<CallRecord> strangeCallList=new ArrayList<CallRecord>();
	static final String[] PROJECTION = new String[] {
		"_id",
		"display_name", // 0
		"type", // 1
		"label", // 2
		"number" // 3
	};

	/**
	 * Static, so loadStrangeCalls calls made through any context or instance run one at a time.
	 */
	private static final Object CALL_LOG_LOCK = new Object();
	/**
	 * setDataSource sets this to -1; any other value makes getViewImpl clear the check state of
	 * every other row it binds.
	 */
	private int selectedPosition;
	/**
	 * Held weakly, so get() can return null once the context is collected; the bind methods return
	 * early in that case.
	 */
	private WeakReference<Context> contextRef;
	/**
	 * One slot per row in items, reallocated with the matching length on each setDataSource call.
	 */
	private boolean[] checkedStates;
	private ArrayList<?> items;
	private ArrayList<?> cachedItems;

	private Handler handler=new Handler();
	/**
	 * Set by updateActionMenu and updateBlackButton; true means no checked row is outside the
	 * blacklist, and the add-black action then only shows a prompt toast.
	 */
	private boolean canAddBlack=false;
	/**
	 * True from onCreateActionMode until onDestroyActionMode; ViewHolder.updateCheckState reads it
	 * to switch the row layout.
	 */
	private boolean isMultiChoice;
	/** refreshData flag: the caller info cache changed, bind the rows again. */
	public static final int REFRESH_FLAG = 1;
	/**
	 * These lists and maps are emptied on every notifyDataSetChanged call.
	 */
	private List<String> checkedNumbers=new ArrayList<String>();
	private List<String> reportedNumbers=new ArrayList<String>();
	private List<String> selectedNumbers=new ArrayList<String>();
	private Map<String, Integer> countMap=new HashMap<String, Integer>();
	private Map<String, Long> timeMap=new HashMap<String, Long>();
	private Map<String, String> labelColors=new HashMap<String, String>();
	private boolean firstLoad=true;
	/**
	 * Recomputed by selectAllItems as the number of rows whose number is already on the blacklist.
	 */
	private int blackCount=0;
	/**
	 * The Handler is bound to the calling thread's looper, so the adapter must be built on a
	 * thread that has one; the dialog callbacks post their button updates through it.
	 */
	public StrangeCallsAdapter(Bundle savedInstanceState, Context context) {
		super(savedInstanceState);
		this.uiHandler = new Handler();
		contextRef = new WeakReference<Context>(context);
		initLabelColors();
	}
	/**
	 * The count comes from the copy in items, not from the static list, so it changes only when
	 * setDataSource runs.
	 */
	@Override
	public int getCount() {
		if (dataValid && items != null) {
			Logger2.error("king", "getCount "+items.size());
			return items.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (dataValid && items != null) {
			return items.get(position);
		} else {
			return null;
		}
	}

	/**
	 * The id is the row position, so the ids returned by getCheckedItems are indices into items,
	 * which addSelectedToBlacklist relies on.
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
	 * Recycled views keep their ViewHolder tag, so only new rows are inflated.
	 */
	@Override
	public View getViewImpl(int position, View convertView, ViewGroup parent) {
		if (!dataValid) {
			throw new IllegalStateException(
					"this should only be called when the cursor is valid");
		}
		View v;
		if (convertView == null) {
			v = createItemView(contextRef.get(), parent);
		} else {
			v = convertView;
		}
		// Example: with selectedPosition 2, binding row 5 sets checkedStates[5] to false, while
		// row 2 keeps its state.
		if(!(selectedPosition == -1 || selectedPosition == position)){
			if(checkedStates != null){
				checkedStates[position] = false;
			}
		}
		boolean  flag = selectedPosition != -1 &&checkedStates!=null? checkedStates[position]:false;
		// The size check stops a position beyond the current items from reaching get().
		if(items != null && items.size() > position){
			bindView(contextRef.get(), v, parent, (CallRecord) items.get(position),flag);
		}
		
		return v;
	}

	/**
	 * initViewHolder attaches the ViewHolder as the view's tag, which bindView reads back on every
	 * bind.
	 */
	public View createItemView(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.strange_calls_item, null, false);
		initViewHolder(context, view);
		return view;
	}

	/**
	 * A multi-party call record is bound with bindMultiCall, and every other record with
	 * bindStrangeCall; the holder's callRecord is replaced first so click handlers act on the
	 * current row.
	 */
	public void bindView(Context context, View view, ViewGroup parent,
			CallRecord callRecord,boolean flag) {
		// 参数绑定
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.callRecord = callRecord;
		if(callRecord != null && callRecord.isMultiCall()){
			holder.bindMultiCall(context);
		}else{
			holder.bindStrangeCall(context);
		}
	}
	
	/**
	 * 绑定陌生来电数据
	 * @param data
	 */
	public void setDataSource(ArrayList<?> data){
		// Copies the contents of data into items under dataLock, so later changes to the caller's
		// list (often the static strangeCallList) show only after another setDataSource call. Any
		// exception is printed and swallowed. Example: a list of 3 records gives a checkedStates
		// array of length 3 and selectedPosition -1 before the list is redrawn.
		try {
				firstLoad = false;
				synchronized (dataLock) {
					if (items == null) {
						items = new ArrayList<>();
					}
					items.clear();
					((ArrayList<Object>) items).addAll(data);
					if (cachedItems != null) {
						cachedItems = null;
					}
				}
				dataValid = items != null;
				if (dataValid) {
					Logger2.info("king", "changeDataSource notifyDataSetChanged "+items.size());
					// Selection is reset before notifying, so rows bound during the redraw see the
					// new checkedStates array rather than one sized for the old data.
					selectedPosition = -1;
					checkedStates = new boolean[items.size()];
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isEmpty() {
		return super.isEmpty();
	}

	/**
	 * 获取陌生来电纪录显示的字符串抽象
	 * @return
	 */
	public String getCountText(){
		// Reads the static totalCount as left by the last scan or refresh and appends the unit
		// character "个".
		return totalCount+"个";
	}
	/**
	 * 检索陌生来电记录
	 */
	public static void loadStrangeCalls(Context context) {
		// Runs on the calling thread and holds CALL_LOG_LOCK for the whole scan, including one
		// lookup per unknown number. The call-log source depends on the SIM status: the value 23
		// reads logs through the multi-SIM accessor with arguments 10 and -1, and any other value
		// through ContactAccessor.
		synchronized (CALL_LOG_LOCK) {
			ArrayList<CallRecord> callRecords = null;
			if(MultiSimCardAccessor.getInstance().getCurrentSimStatus() == 23)
				  callRecords =(ArrayList<CallRecord>)MultiSimCardAccessor.getInstance().loadCallLogs(10, -1);
			else
				 callRecords = ContactAccessor.getInstance().loadCallLogs(context, -1);
			int count = callRecords.size();
			Logger2.info("whj", "upDateStrangeCallsData data:"+count);
			Logger2.info("king", "tt1 ");

			// Only a DonotDistrubeMainActivity context rebuilds the static list; any other context
			// just counts the matches and leaves strangeCallList as it was.
			if(context instanceof DonotDistrubeMainActivity)
				strangeCallList.clear();
			long time=System.currentTimeMillis();
			int mCount=0;
			for (int i = 0; i < count; i++) {
				CallRecord cr = callRecords.get(i);
				// A contact id of 0 means no contact matched the number, so only those records are
				// looked up; a missing lookup result excludes the record.
				if(cr.getContact().getContactId()==0){
					StrangeCallResult mResult=CallInfoCache.getInstance().querySdk(cr.getNumber(), false);
					if(mResult!=null&&isStrangeCall(mResult, cr.getNumber())){
						if(context instanceof DonotDistrubeMainActivity)
							strangeCallList.add(cr);
						else
							mCount++;
					}
				}
			}
			Logger2.info("king", "time "+(time-System.currentTimeMillis()));
			// The static total is the list size for the activity and the plain match count
			// otherwise.
			if(context instanceof DonotDistrubeMainActivity)
				totalCount=strangeCallList.size();
			else
				totalCount=mCount;
			Logger2.info("king", "upDateStrangeCallsData DataCount "+totalCount);
			// The broadcast is sent even when the count is 0, so listeners always get a result
			// with the "datacount" extra.
			refreshing = false;
			Intent intent = new Intent();
			intent.setAction("com.chinamobile.contacts.im.donotdisturbe.calcdatafinish");
			intent.putExtra("datacount", totalCount);
			context.sendBroadcast(intent);
			
			Logger2.info("whj", "StrangeCallsAdapter SendBroadCast,DataCount:"+totalCount);
		}
		Logger2.info("king", "tt2 ");
	}

	/**
	 * 获取陌生来电记录
	 * 
	 * @return
	 */
	public ArrayList<CallRecord> getStrangeCalls(Context context) {
		// Loads only when the list is empty; with a context other than DonotDistrubeMainActivity
		// the load leaves the list empty, so every such call scans again.
		if (strangeCallList == null || strangeCallList.size() == 0) {
			loadStrangeCalls(context);
		}

		return strangeCallList;
	}

	/**
	 * The holder is the click listener for the checkbox and the three row buttons; onClick tells
	 * them apart by view id.
	 */
	private void initViewHolder(Context context, View view) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.contextRef = new WeakReference<Context>(context);
		viewHolder.nameView = (TextView) view.findViewById(R.id.operator);
		viewHolder.locView = (TextView) view.findViewById(R.id.loc);
		viewHolder.numberView = (TextView) view.findViewById(R.id.number);
		viewHolder.dateView = (TextView) view.findViewById(R.id.date);
		viewHolder.divider = view.findViewById(R.id.divider);
		viewHolder.buttonLayout = (LinearLayout) view.findViewById(R.id.btn_layout);
		viewHolder.durationView = (TextView) view.findViewById(R.id.duration);
		viewHolder.listItemLayout=(RelativeLayout) view.findViewById(R.id.listview_rl);
		viewHolder.checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
		viewHolder.blacklistIcon = (ImageView) view.findViewById(R.id.phone_blacklist);
		viewHolder.markButton = (Button) view.findViewById(R.id.btn_mark);
		viewHolder.addBlackButton = (Button) view.findViewById(R.id.btn_add_black);
		viewHolder.errorButton = (Button) view.findViewById(R.id.btn_error);

		viewHolder.checkBox.setOnClickListener(viewHolder);
		// Returning false leaves the long press unconsumed, so it passes on to other handlers.
		viewHolder.buttonLayout.setOnLongClickListener(new View.OnLongClickListener() {
		
			@Override
			public boolean onLongClick(View v)
			{
				return false;
			}
		});
		viewHolder.markButton.setOnClickListener(viewHolder);
		viewHolder.addBlackButton.setOnClickListener(viewHolder);
		viewHolder.errorButton.setOnClickListener(viewHolder);
		view.setTag(viewHolder);
	}

	@NBSInstrumented
	public final class ViewHolder implements View.OnClickListener {
		public TextView nameView;
		private TextView locView;
		private TextView numberView;
		private TextView dateView;
		private TextView durationView;
		private Button markButton;
		private Button addBlackButton;
		private Button errorButton;
		/**
		 * The formats use the default locale; dateFormat splits into year, month and day for the
		 * date comparison below.
		 */
		private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
		private SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd ");
		private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		private View divider;
		private LinearLayout buttonLayout;
		private WeakReference<Context> contextRef;
		private Context context;
		private CallRecord callRecord;
		public CheckBox checkBox;
		private ImageView blacklistIcon;
		private RelativeLayout listItemLayout;

		/**
		 * Shared between a RefreshTask's pre- and post-execute steps for this row.
		 */
		public Dialog progressDialog;

		/**
		 * The number text is set first, then refreshButtons fills the labels and the location
		 * line, then the date and the status line.
		 */
		public void bindStrangeCall(Context context2) {
			this.context = context2;
			if (context == null) {
				return;
			}
			String number = callRecord.getNumber();
					int type = callRecord.getCallType();
					String contactName = callRecord.getContact().getDisplayName();

					// The filtered number is the key for the LogoCache lookup; a cached name
					// replaces the raw number.
					String number_new = MessageUtils
							.numberFilter(number);
					String name = null;
					LogoCache.ContactEntry mContactEntry = (LogoCache.ContactEntry) LogoCache
							.getInstance().getEntries().get(number_new);
					if (mContactEntry != null) {
						name = mContactEntry.name;
					}

					// Shows the contact number only for a named contact whose number is not
					// negative. Otherwise it uses the LogoCache name, and failing that the number
					// or its special display string.
					if (!TextUtils.isEmpty(contactName) && !callRecord.getContact().getNumber().startsWith("-")) {
						numberView.setText(callRecord.getContact().getNumber());
					} else {
						if (name != null) {
							numberView.setText(name);
						} else {
							// Maps the special values "-1", "-2" and "-3" to display strings; any
							// other number is shown as is.
							String numberString = number;
							if ("-1".equals(number)) {
								numberString = context2
										.getString(R.string.unknown);
							} else if ("-2".equals(number)) {
								numberString = context2
										.getString(R.string.private_num);
							} else if ("-3".equals(number)) {
								numberString = context2
										.getString(R.string.payphone);
							}
							numberView.setText(numberString);
						}
					}
					
					refreshButtons();

					// Choice of date text: the same day shows the time only; a different year
					// shows the full date; the same year and month with today's day exactly one
					// larger shows "昨天" (yesterday) and the time; anything else shows month and
					// day. Example: a call on day 14 viewed on day 15 of the same month gets the
					// yesterday form.
					String today=dateFormat
							.format(new Date(System.currentTimeMillis()));
					String[] todays=today.split("-");
					String callday=dateFormat
							.format(new Date(callRecord.getDate()));
					String[] callDays=callday.split("-");
					if(today.equals(callday)){
						dateView.setText(timeFormat.format(new Date(callRecord.getDate())));
					}else if(!todays[0].equals(callDays[0])){
						dateView.setText(fullDateFormat.format(new Date(callRecord.getDate())));
					}else if(todays[0].equals(callDays[0])
							&&todays[1].equals(callDays[1])
							&&Integer.parseInt(todays[2])==Integer.parseInt(callDays[2])+1){
						dateView.setText("昨天  "+timeFormat.format(new Date(callRecord.getDate())));
					}else{
						dateView.setText(monthDayFormat.format(new Date(callRecord.getDate())));
					}
					

					// display duration
					durationView.setVisibility(View.GONE);
					// Call type 105 gets the "已拦截" (intercepted) label; other types keep the
					// duration view hidden here.
					if(type == 105){
						durationView.setText("已拦截");
						durationView.setVisibility(View.VISIBLE);
					}
			// Set before updateCheckState, which then makes the divider visible in normal mode or
			// hides it in multi-choice mode.
			divider.setVisibility(View.INVISIBLE);
			updateCheckState();
		}

		/**
		 * A multi-party row shows the main call's duration in the location line, hides the name
		 * line, and uses the same date rules as bindStrangeCall.
		 */
		public void bindMultiCall(Context context2) {
			context = context2;
			if (context == null) {
				return;
			}
			CallInfo callInfo = callRecord.getMultiCallMainModel();

			callRecord.getMultiCallSubModelList();

			locView.setText("时长: "
					+ TimeUtils.formatDuration(callInfo.callDuration));
			locView.setVisibility(View.VISIBLE);
			nameView.setVisibility(View.GONE);

			String today=dateFormat
					.format(new Date(System.currentTimeMillis()));
			String[] todays=today.split("-");
			String callday=dateFormat
					.format(new Date(callRecord.getDate()));
			String[] callDays=callday.split("-");
			if(today.equals(callday)){
				dateView.setText(timeFormat.format(new Date(callRecord.getDate())));
			}else if(!todays[0].equals(callDays[0])){
				dateView.setText(fullDateFormat.format(new Date(callRecord.getDate())));
			}else if(todays[0].equals(callDays[0])
					&&todays[1].equals(callDays[1])
					&&Integer.parseInt(todays[2])==Integer.parseInt(callDays[2])+1){
				dateView.setText("昨天  "+timeFormat.format(new Date(callRecord.getDate())));
			}else{
				dateView.setText(monthDayFormat.format(new Date(callRecord.getDate())));
			}
			divider.setVisibility(View.INVISIBLE);
			updateCheckState();
		}

		/**
		 * The button texts set here also act as state: onClick compares them with the same literal
		 * strings to choose between add and remove, and between mark and cancel. List type 0 is
		 * used for every blacklist check in this adapter.
		 */
		private void refreshButtons() {
			if (BlackWhiteListDBManager.checkBlackOrWhiteByNumber(callRecord.getNumber(), 0) > 0) {
				addBlackButton.setText("取消黑名单");
				blacklistIcon.setVisibility(View.VISIBLE);
			} else {
				addBlackButton.setText("加入黑名单");
				blacklistIcon.setVisibility(View.INVISIBLE);
			}

			// 是否已对该号码报错
			if (InterceptManager.InterceptPrefs.getGivenNumber(context).contains(callRecord.getNumber())) {
				errorButton.setText("已报错");
			} else {
				errorButton.setText("报错");
			}

			// 没有SDK回复信息的处理
			StrangeCallResult result = CallInfoCache
					.getInstance().querySdk(callRecord.getNumber(), false);
			// With a lookup result the location line shows the category label from
			// getStrangeCallLabel, replaced by a LogoCache name when one exists, rendered with
			// Html.fromHtml. Without a result the name line shows the number's location instead.
			if ( result != null) {
				if (result.markType != StrangeCallResult.LABEL_SELF_MARKED) {
					markButton.setText("标记");
				} else {
					markButton.setText("取消标记");
				}
				String number_new = MessageUtils
						.numberFilter(callRecord.getNumber());
				String name = null;
				LogoCache.ContactEntry mContactEntry = (LogoCache.ContactEntry) LogoCache
						.getInstance().getEntries().get(number_new);
				if (mContactEntry != null) {
					name = mContactEntry.name;
				}
				String str=getStrangeCallLabel(
						result,
						normalizeNumber(callRecord.getNumber()));
				if (name != null)
					str = name;
				if (str != null) {
					locView.setText(Html.fromHtml(str));
				}
				locView.setVisibility(View.VISIBLE);
				nameView.setVisibility(View.GONE);
			} else {
				updateName();
			}

		}

		/**
		 * In multi-choice mode the divider, duration and row buttons are hidden. A blacklisted
		 * number's checkbox is disabled but stays clickable, while other checkboxes are enabled
		 * but not clickable.
		 */
		private void updateCheckState() {
			Logger2.info("whj", "黑名单" + checkedNumbers.size());
			if (isMultiChoice) {
				divider.setVisibility(View.GONE);
				durationView.setVisibility(View.GONE);
				buttonLayout.setVisibility(View.GONE);

				if (BlackWhiteListDBManager.checkBlackOrWhiteByNumber(callRecord.getNumber(), 0) > 0) {
					// 已经在黑名单中，则不可选
					checkBox.setEnabled(false);
					checkBox.setClickable(true);
					checkBox.setFocusable(true);
				} else {
					checkBox.setEnabled(true);
					checkBox.setClickable(false);
					checkBox.setFocusable(false);
				}

			} else {
				divider.setVisibility(View.VISIBLE);
				durationView.setVisibility(View.VISIBLE);
				buttonLayout.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * The name line is hidden and cleared when no location is found for the contact number.
		 */
		private void updateName() {
			String whereabouts = ApplicationUtils2
					.getNumberLocation(callRecord
							.getContact().getNumber());
			if (!TextUtils.isEmpty(whereabouts)) {
				nameView.setText(whereabouts);
				nameView.setVisibility(View.VISIBLE);
			} else {
				nameView.setText("");
				nameView.setVisibility(View.GONE);
			}
		}

		/**
		 * The tracing enter and exit calls bracket the dispatch.
		 */
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			switch (v.getId()) {

			case R.id.listview_rl:
				ApplicationUtils2.callNumber(contextRef.get(), (CharSequence) callRecord.getContact().getNumber());
				break;
			case R.id.btn_add_black:
				// The text comparison depends on refreshButtons having set exactly "加入黑名单" (add to
				// blacklist); any other text leads to removal.
				if ("加入黑名单".equals(addBlackButton.getText())) {// 加入黑名单
					ClickStatistics.onEvent(context, "disturbe_strangercall_record_addblacklist");
					addBlack();
				} else {// 取消黑名单
					ClickStatistics.onEvent(context, "disturbe_strangercall_record_cancleblacklist");
					removeBlack();
				}

				break;
			case R.id.btn_mark:
				if ("标记".equals(markButton.getText())) {// 标记
					ClickStatistics.onEvent(context, "disturbe_strangercall_record_mark");
					showMarkDialog();
				} else {// 取消标记
					cancelMark();
				}
				break;
			case R.id.btn_error:
				// When the button already reads "已报错" (reported), the click does nothing.
				if ("报错".equals(errorButton.getText())) {// 报错
					ClickStatistics.onEvent(context, "disturbe_strangercall_record_submitError");
					reportError();
				}
				break;
			}
			NBSEventTraceEngine.onClickEventExit();
		}

		/**
		 * The row context must be an Activity for the dialog cast. On a successful mark the button
		 * update is posted to uiHandler. The points dialog is shown only when the user is logged
		 * in and the points mall switch is on; the cast to DonotDistrubeMainActivity sits inside
		 * the try, so any other activity just skips it.
		 */
		private void showMarkDialog() {
			MarkNumberDialog mMarkNumberDialog = new MarkNumberDialog(
					(Activity) context, callRecord.getNumber());
			mMarkNumberDialog
					.setResultListener(new MarkNumberDialog.MarkResultListener() {

						@Override
						public void onMarkResult(boolean isSuccess,int mode) {

							
							if (isSuccess) {
								uiHandler.post(new Runnable() {
									@Override
									public void run() {
										markButton.setText("取消标记");
										refreshButtons();
									}
								});
								if (LoginPrefs
										.isLoggedIn(context)
										&& SideBarPrefs
												.getPointMallSwitchOpen(context)) {
									try {
										((DonotDistrubeMainActivity) context).pointsDialogFlag = 0;
										PointsMallUtils.showPointsDialog(
												context, "2", null);
									} catch (Exception e) {

									}

								}
							}
						}
					});
			mMarkNumberDialog.show();
		}

		/**
		 * Only a number the cache reports as marked spam is unmarked. The cache entry and the
		 * stored strange number are removed before RefreshTask runs, so its lookup finds no result
		 * and prunes the number from the list.
		 */
		private void cancelMark() {
			try {
				if (CallInfoCache.getInstance()
						.isMarkedSpam(callRecord.getNumber())) {
					CallInfoCache.getInstance().removeCallInfo(callRecord.getNumber());
					CallPrefs.removeStrangeNumber(context, callRecord.getNumber());
					new RefreshTask().executeOnMainExecutor();
					BaseToast.makeText(getContext(), "取消标记成功", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {

			}
		}

		/**
		 * refreshButtons reads the database again, so the button text and blacklist icon follow
		 * the stored state.
		 */
		private void addBlack() {
			InterceptManager.addToBlackList(context,
					callRecord.getNumber());
			refreshButtons();
		}

		/**
		 * Removes the number from list type 0 with the flag true; a failure is printed and the
		 * buttons keep their old state.
		 */
		private void removeBlack() {
			try {
				BlackWhiteListDBManager.deleteBlackWhiteListByNumber(callRecord.getNumber(), 0, true);
				refreshButtons();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * On success refreshButtons re-reads the reported-number set, which flips the button to
		 * "已报错" (reported) when the number was recorded.
		 */
		private void reportError() {
			try {
				EditMarkDialog mMarkNumberDialog = new EditMarkDialog(
						(Activity) context, callRecord.getNumber());
				mMarkNumberDialog
						.setListener(new EditMarkDialog.ResultListener() {

							@Override
							public void onResult(boolean isSuccess) {
								if(isSuccess) {
									Logger2.info("whj", "----isSuccess----" + isSuccess);
									uiHandler.post(new Runnable() {
										@Override
										public void run() {
											refreshButtons();
										}
									});
								}
							}
						});
				mMarkNumberDialog.show();
			} catch (Exception e) {

			}
		}
	     /**
	      * onPreExecute shows a progress dialog, doInBackground prunes the static list, and
	      * onPostExecute rebinds the adapter, rebroadcasts the count and closes the dialog.
	      */
	     private class RefreshTask extends MainExecutorTask<Void, Void, Integer> {
		      @Override
		      protected void onPreExecute() {
			         try{
		          // Any earlier dialog on this holder is closed first, so only one is showing per
		          // row.
		          if (progressDialog != null) {
	                     progressDialog.dismiss();
	                     progressDialog = null;
	                 }

	                 progressDialog = new ProgressDialog(context,
	                         "正在刷新…");
	                 progressDialog.setCancelable(false);
	                 if (!progressDialog.isShowing()){
	                     progressDialog.show();
			         }
	             }catch(Exception e){

				}
			   super.onPreExecute();
	    }

	@Override
	protected Integer doInBackground(Void... params) {
		// The record is pruned only when the lookup no longer returns a result for its number.
		if (CallInfoCache.getInstance().querySdk(
				callRecord.getNumber(), false) == null) {
			// Walking backwards keeps the indices of the elements not yet visited valid while
			// elements are removed.
			for (int i = strangeCallList.size() - 1; i >= 0; i--) {
				CallRecord r = strangeCallList.get(i);
				if (r.getNumber().equals(callRecord.getNumber()))
					strangeCallList.remove(r);
			}

		}
		return null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The list is copied into items again, then the total and the broadcast follow the pruned
		// size, matching what loadStrangeCalls sends.
		setDataSource(strangeCallList);
		totalCount=strangeCallList.size();
		Intent intent = new Intent();
		intent.setAction("com.chinamobile.contacts.im.donotdisturbe.calcdatafinish");
		intent.putExtra("datacount", totalCount);
		context.sendBroadcast(intent);
		try{
			progressDialog.setCancelable(true);
			progressDialog.dismiss();
		}catch(Exception e){

		}
		super.onPostExecute(result);
	}
}
}
	/**
	 * Entering the action mode sets the flag that switches rows to the checkbox layout and loads
	 * the top and bottom menu layouts.
	 */
	@Override
	public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		isMultiChoice = true;
		menu.setTopMenu(R.layout.mca_custom_top_select);
		menu.setBottomMenu(R.layout.mca_bottom_action_strange_call);
		return false;
	}

	/**
	 * Each prepare pass updates the title and the add-black button from the current selection,
	 * then tells the listener.
	 */
	@Override
	public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		if(mode == null){
			return false;
		}
		SettingsPrefs.setActionBar2(getContext(),false);
		mode.setTitle("拦截与识别记录");
		updateActionMenu(mode);
		if(actionModeListener != null){
			actionModeListener.onCallLogsChanged();
		}
		return true;
	}
	
	@Override
	public boolean onActionItemClicked(IcloudActionMode mode, View view) {
		Logger2.info("whj","---onActionItemClicked1---");
		switch (view.getId()) {
		case R.id.mca_ib_select:
			Logger2.info("whj","---\t全选---");
			selectAllItems(mode, view);
			return true;
		case R.id.mca_add_black_button:
			// canAddBlack true means every checked number is already blacklisted or none is
			// checked, so the user is asked to pick numbers.
			if(canAddBlack){
				BaseToast.makeText(contextRef.get(), "请选择拉黑号码", 1000).show();
			}else{
				ClickStatistics.onEvent(contextRef.get(), "recentCall_longClick_addBlack");
				ClickStatistics.onEvent(contextRef.get(), "disturbe_defriend_sucess");
				addSelectedToBlacklist();
			}
			return true;
		case R.id.mca_ex_area:
			exitActionMode();
			SettingsPrefs.setActionBar2(getContext(),true);
			return true;

		default:
			break;
		}
		return false;
	}
	

	/**
	 * Clearing the flag before the listener and super runs means rows rebound afterwards return to
	 * the normal layout.
	 */
	@Override
	public void onDestroyActionMode(IcloudActionMode mode) {
		isMultiChoice = false;
		if (actionModeListener != null) {
			actionModeListener.onActionModeFinished();
		}
		super.onDestroyActionMode(mode);
	}
	
	/**
	 * Only REFRESH_FLAG rebinds, by copying the static list again; any other flag value is
	 * ignored.
	 */
	public void refreshData(int flag) {
		if (flag == REFRESH_FLAG) {
			setDataSource(strangeCallList);
		}
	}

	public boolean isMultiChoiceMode() {
		return this.isMultiChoice;
	}
	
	public void exitActionMode() {
		finishActionMode();
		if (actionModeListener != null) {
			actionModeListener.onActionModeFinished();
		}
	}
	
	/**
	 * Checked ids are row positions. A single multi-party call among the checked rows aborts the
	 * whole action with a toast. Numbers already on the blacklist are skipped, and the
	 * confirmation dialog counts only the numbers left.
	 */
	private void addSelectedToBlacklist() {
		Logger2.info("whj", "addSelectBlacks");
		if (getCheckedItemCount() < 1 || items.size() < 1) {
			return;
		}
		final List<String> numbers = new ArrayList<String>();
		Set<Long> set = getCheckedItems();
		for(long l : set){
			CallRecord callRecord = (CallRecord) items.get((int) l);
			if (callRecord.isMultiCall()) {
				BaseToast.makeText(contextRef.get(), "多方电话不可选，请重新选择",
						Toast.LENGTH_SHORT).show();
				return;
			}else if(BlackWhiteListDBManager.checkBlackOrWhiteByNumber(callRecord.getContact().getNumber(), 0) == 0){
				numbers.add(callRecord.getContact().getNumber());
			}
		}
		if (numbers.size() <= 0) {
			return;
		}
		HintsDialog hintsDialog = new HintsDialog(
				getContext(),
				"加入黑名单",
				"是否决定拉黑" + numbers.size() + "个号码？");
		hintsDialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String text) {

				int result = BlackWhiteListDBManager
						.batchSaveBlackWhiteList(numbers,
								"", 0);
				// The action mode closes before the toast whatever the result; a batch save result
				// of 0 shows the "number already exists" message.
				exitActionMode();
				if (result == 0) {
					BaseToast.makeText(getContext(),
							getContext().getString(
									R.string.setting_number_existed),
									Toast.LENGTH_SHORT).show();
				} else {
					BaseToast.makeText(getContext(),
							getContext().getString(
									R.string.setting_add_black_succeed),
									Toast.LENGTH_SHORT).show();
				}
			}
		}, R.string.ok, R.string.cancel);
		hintsDialog.show();

	}
	
	/**
	 * The select-all checkbox state decides the branch: checked means clear all, unchecked means
	 * check all. Both branches build the full set of row indices and recount blackCount.
	 */
	private void selectAllItems(IcloudActionMode mode, View view) {
		CheckBox selectAll_cb = (CheckBox)mode.getViewById(R.id.mca_ib_select);
		boolean flag = selectAll_cb.isChecked();
		Set<Long> checkList = new HashSet<Long>();
		blackCount = 0;
		long i = 0;
		if(flag){//取消全选
			while(i < items.size()){
				if(BlackWhiteListDBManager.checkBlackOrWhiteByNumber(
						((CallRecord)items.get((int) i)).getNumber(), 0) > 0){
					blackCount++;
				}
				checkList.add(Long.valueOf(i++));
			}
			allSelected = false;
			setMultiItemChecked(checkList, false);
		}else{
			while(i < items.size()){
				if(BlackWhiteListDBManager.checkBlackOrWhiteByNumber(
						((CallRecord)items.get((int) i)).getNumber(), 0) > 0){
					blackCount++;
				}
				checkList.add(Long.valueOf(i++));
			}
			allSelected = true;
			setMultiItemChecked(checkList, true);
		}
	}
	
	
	/**
	 * Only the group and its first two children change; a group with fewer than two children
	 * changes only itself.
	 */
	protected void setGroupEnabled(ViewGroup group, boolean enabled) {
		if(group == null){
			return;
		}
		group.setEnabled(enabled);
		if(group.getChildCount() < 2){
			return;
		}
		group.getChildAt(0).setEnabled(enabled);
		group.getChildAt(1).setEnabled(enabled);
	}
	
	/**
	 * The add-black layout is disabled when nothing is checked and enabled otherwise.
	 */
	private void updateActionMenu(IcloudActionMode mode) {
		Button exit = (Button)mode.getViewById(R.id.doublebutton_2);
		DoubleClickHelper.getInstance().setupLongPress(listView, exit, 10);
		ImageView callIcon = (ImageView)mode.getViewById(R.id.mca_call_icon);
		TextView callText = (TextView)mode.getViewById(R.id.mca_call_txt);
		Button addBlackButton = (Button)mode.getViewById(R.id.mca_add_black_button);
		addBlackButton.setOnClickListener(mode);
		
		if(getCheckedItemCount() >= 1){
			updateBlackButton(addBlackButton);
		}else{
			addBlackButton.setText("拉黑");
			canAddBlack = false;
		}
		if(getCheckedItemCount() == 0){
			setGroupEnabled((ViewGroup) mode.getViewById(R.id.mca_add_black_layout), false);
		}else{
			setGroupEnabled((ViewGroup) mode.getViewById(R.id.mca_add_black_layout), true);
		}
	}
	
	/**
	 * Example: 5 checked rows with 2 already blacklisted give "拉黑（已选3人）" (blacklist, 3 chosen) and
	 * canAddBlack false; 2 checked rows that are both blacklisted give plain "拉黑" and canAddBlack
	 * true.
	 */
	private void updateBlackButton(Button addBlackButton) {
		int count = 0;
		Set<Long> set = getCheckedItems();
		for(long l : set){
			// Ids beyond the current items are skipped, so a selection kept across a shorter data
			// set is not looked up.
			if(items.size() > l){
				if(BlackWhiteListDBManager.checkBlackOrWhiteByNumber(((CallRecord)items.get((int)l)).getNumber(), 0) > 0){
					count++;
				}
			}
			
		}
		int checkedCount = getCheckedItemCount() - count;
		if(checkedCount > 0){
			addBlackButton.setText("拉黑（已选"+checkedCount+"人）");
			canAddBlack = false;
		}else{
			addBlackButton.setText("拉黑");
			canAddBlack = true;
		}
	}

	/**
	 * Lets the host react when the action mode is prepared and when it ends.
	 */
	public static interface ActionModeListener{
		void onCallLogsChanged();
		void onActionModeFinished();
	}

	/**
	 * The per-number lists and maps are emptied before the base class notifies observers, so binds
	 * that follow start from empty state.
	 */
	@Override
	public void notifyDataSetChanged() {
		try {
			checkedNumbers.clear();
			reportedNumbers.clear();
			countMap.clear();
			timeMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.notifyDataSetChanged();
	}

	public void setActionModeListener(ActionModeListener listener) {
		this.actionModeListener = listener;
	}
	
	public void setListView(ListView listView){
		this.listView = listView;
	}
	
	/**
	 * 获取陌生来电对应的标签
	 * 
	 * @param mResult
	 * @param number
	 * @return
	 */
	public  String getStrangeCallLabel(
			StrangeCallResult mResult, String number) {
		// The first keyword found wins, in the order shown. Example: a label containing both "骚扰"
		// (harassment) and "广告" (advertising) becomes "骚扰电话". Labels with no keyword are kept as
		// they are, and a self-marked result always gets "(由我标记)" (marked by me) appended.
		String str = "";
		if (mResult.label.contains("骚扰")) {
			str = "骚扰电话";
		} else if (mResult.label.contains("诈骗")) {
			str = "诈骗电话";
		} else if (mResult.label.contains("广告")) {
			str = "广告电话";
		} else if (mResult.label.contains("推销")) {
			str = "推销电话";
		} else if (mResult.label.contains("房产中介")) {
			str = "房产中介";
		} else if (mResult.label.contains("快递")) {
			str = "快递电话";
		} else if (mResult.label.contains("高频")) {
			str = "高频呼叫号码";
		} else if (mResult.markType == StrangeCallResult.LABEL_SELF_MARKED) {
			str = mResult.label;
		} else {

			str = mResult.label;
		}
		if (mResult.markType == StrangeCallResult.LABEL_SELF_MARKED) {
			str += ("(由我标记)");
		}
		return str;
	}
	
	/**
	 * 判断是否陌生来电
	 * @param result
	 * @return
	 */
	public static boolean isStrangeCall(StrangeCallResult result,String num){
		// A non-null result counts as strange when its label contains one of five keywords or the
		// user marked it. A label with only "广告" (advertising) or "快递" (courier) is not strange
		// unless self-marked.
		if(result!=null
				){
			if(result.label.contains("骚扰")
					||result.label.contains("诈骗")
					||result.label.contains("推销")
					||result.label.contains("中介")
					||result.label.contains("高频"))
					return true;
			if(result.markType==StrangeCallResult.LABEL_SELF_MARKED)
					return true;
		}
		return false;
	}
	

	public void initLabelColors() {
		this.labelColors.put("骚扰", "000000");
		this.labelColors.put("诈骗", "000000");
		this.labelColors.put("广告推销", "000000");
		this.labelColors.put("广告推销", "000000");
		this.labelColors.put("房产中介", "000000");
		this.labelColors.put("房产中介", "000000");
		this.labelColors.put("快递电话", "000000");
		this.labelColors.put("自定义标签", "000000");
		this.labelColors.put("星级用户", "000000");
	}

	/**
	 * Dashes and spaces go first, then a "+86" and then a "0086" prefix, then each of the listed
	 * five-digit prefixes, each tried once in order. Example: "0086-12593-5550123" becomes
	 * "0086125935550123", then "125935550123", then "5550123".
	 */
	public String normalizeNumber(String number) {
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
		return number;
	}

}
