/*
 * Backs a multi-choice list of collected SMS and MMS messages, loading them from
 * CollectionMessageDB on pool threads and swapping them into collectionMessages only on the
 * handler's thread. Two message codes feed that swap: refreshWhat from reloadData, and 900 from
 * loadData and cancelCollection, where 900 also closes the progress dialog and reports success. In
 * action mode the confirm buttons check for default SMS app status and a selection of 1 to 20,
 * then run cancelCollection on a worker thread, which clears the locked flag in the SMS and MMS
 * providers for the checked rows. Checked ids are list positions, because getItemId returns the
 * position.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.mms2.action.BaseMessageActionMode;
import com.chinamobile.contacts.im.mms2.data.CollectionMessageDB;
import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.mms2.utils.CollectionButtomImp;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.multichoiceadapter.MultiChoiceBaseAdapter;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CollectionAdapter extends MultiChoiceBaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private LinearLayout bottomBar = null;
	
	/**
	 * Message code for reloadData results; kept apart from 900 so a plain reload never touches the
	 * progress dialog and always reports cancelSucceeded as false.
	 */
	private final int refreshWhat = 800;//刷新
	/**
	 * Replaced only inside MessageHandler, on the handler's thread; indices here are the checked
	 * ids that cancelCollection maps back to rows.
	 */
	private List<CollectionMessage2> collectionMessages = new ArrayList<CollectionMessage2>();
	
	/**
	 * Built with no Looper argument, so it runs on the Looper of the thread that constructs the
	 * adapter; every view update from worker threads is posted through it.
	 */
	private MessageHandler handler = new MessageHandler();
	/**
	 * Shown before cancelCollection runs; message 900 takes its showing state as the sign that a
	 * cancellation just finished.
	 */
	private ProgressDialog progressDialog;
	private CollectionAdapter.DataChangedListener listener;
	   
	/**
	 * Set on each prepare and cleared on destroy, so runnables posted by cancelCollection check it
	 * for null before updating the counter.
	 */
	private IcloudActionMode actionMode;
	private BaseMessageActionMode bottomButtons;
	
	/**
	 * Private and only ever assigned true, so onPrepareActionMode wires the confirm buttons every
	 * time.
	 */
	private boolean isSimpleMode = true;
	

	
	public void setListener(CollectionAdapter.DataChangedListener l) {
		this.listener = l;
	}


	/**
	 * Starts the asynchronous load at once; the list arrives later through message 900, so
	 * getCount returns 0 until then.
	 */
	public CollectionAdapter(Bundle savedInstanceState, Context context, List<CollectionMessage2> list,
			LinearLayout bottomBar) {
		super(savedInstanceState);
		this.context = context;
		this.bottomBar = bottomBar;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadData();
		bottomButtons = new CollectionButtomImp(this.context, this);
	}

	
	/**
	 * Reuses row views through ViewHolder tags, then binds date, body, attachment icon, photo and
	 * display name from the item at this position.
	 */
	@Override
	protected View getViewImpl(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.collection_item, null);
			holder.dateView = (TextView)convertView.findViewById(R.id.date);
			holder.fromView = (TextView)convertView.findViewById(R.id.from);
			holder.subjectView = (TextView)convertView.findViewById(R.id.subject);
			holder.contactIconView = (ImageView)convertView.findViewById(R.id.contact_icon);
			holder.attachmentView = (ImageView)convertView.findViewById(R.id.attachment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag(); 
		}
		
		// Reapplies a fixed 68 dp row height on every bind, converted to pixels for the screen
		// density.
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ApplicationUtils2.dpToPx(context, 68.0F)));
		
		CollectionMessage2 messageItem = collectionMessages.get(position);
		if (messageItem != null) {
			holder.dateView.setText(MessageUtils.getFormatMmsDate(messageItem.date));

			holder.subjectView.setText(messageItem.body);
			// Any protocol other than "mms" hides the attachment icon, matching the sms/mms split
			// in cancelCollection.
			if ("mms".equals(messageItem.protocol)) {
				holder.attachmentView.setVisibility(View.VISIBLE);
			} else {
				holder.attachmentView.setVisibility(View.GONE);
			}

			// The photo loads only when a contact is attached, but the name below is looked up by
			// address in every case.
			if (messageItem.contact != null)
				messageItem.contact.loadPhotoByType(holder.contactIconView,
						0);
			
			//显示名称
			CachedContact contact = CachedContact.getContact(messageItem.address);
			holder.fromView.setText(contact.getDisplayName());
		}

		return convertView;
	}

	/**
	 * Shows the bottom bar and enters multi-choice before the button set builds its menu.
	 */
	@Override
	public boolean onCreateActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		if (bottomBar != null) {
			bottomBar.setVisibility(View.VISIBLE);
		}
		isMultiChoice = true;
		bottomButtons.onCreateActionMode(isSimpleMode, menu);
		
		return true;
	}

	
	@Override
	public boolean onPrepareActionMode(IcloudActionMode mode, IcloudActionMenu menu) {
		// Stores the mode so later posted runnables can update its counter and select-all
		// checkbox.
		int checkedItemCount = getCheckedItemCount();
		actionMode = mode;
		bottomButtons.onPrepareActionMode(isSimpleMode, checkedItemCount, mode, getCount());
		if(isSimpleMode){
			mode.getViewById(R.id.mca_sure).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Writing to the SMS and MMS providers needs this app to be the default SMS
					// app on recent Android, so this click only asks to become default and stops;
					// the user must tap again.
					if(!CommonTools.getInstance().isDefaultApp(context)){
						CommonTools.getInstance().setDefaultApp(context);
						return;
					}
					// The selection is checked on the worker thread; 0 or more than 20 items only
					// shows a toast, and each toast or dialog is posted back to the handler's
					// thread.
					ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
						
						@Override
						public void run() {
							if (getCheckedItemCount() == 0) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										BaseToast.makeText(context, "请至少选择一条信息", 0)
										.show();
									}
								});
							} else if (getCheckedItemCount() > 20) {
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										BaseToast.makeText(context, "最多只能选择20条", 0)
										.show();
									}
								});
							} else {
								// Posted from the same thread that then runs cancelCollection, so
								// the dialog is queued ahead of message 900 and is showing when
								// 900 dismisses it.
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										progressDialog = new ProgressDialog(context, "正在取消收藏，请稍候..");
										progressDialog.show();
									}
								});
								cancelCollection();
							}
						}
					});
				}
			});
			// Optional second confirm control, relabelled and wired to the same cancel flow as
			// mca_sure.
			if(mode.getViewById(R.id.mca_sure_ly)!=null){
				((TextView)mode.getViewById(R.id.mca_del_txt)).setText("取消收藏");
				mode.getViewById(R.id.mca_sure_ly).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if(!CommonTools.getInstance().isDefaultApp(context)){
							CommonTools.getInstance().setDefaultApp(context);
							return;
						}
						ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
							
							@Override
							public void run() {
								if (getCheckedItemCount() == 0) {
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											BaseToast.makeText(context, "请至少选择一条信息", 0)
											.show();
										}
									});
								} else if (getCheckedItemCount() > 20) {
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											BaseToast.makeText(context, "最多只能选择20条", 0)
											.show();
										}
									});
								} else {
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											progressDialog = new ProgressDialog(context, "正在取消收藏，请稍候..");
											progressDialog.show();
										}
									});
									cancelCollection();
								}
							}
						});
					}
				});
			}
		}
		return false;
	}

	
	@Override
	public boolean onActionItemClicked(IcloudActionMode mode, View view) {
		int id = view.getId();
		Set<Long> checkedItems = getCheckedItems();
		int s = checkedItems == null ? 0 : checkedItems.size();
		if (checkedItems != null && s == 0 && ((id != R.id.mca_ex_area) && id != R.id.mca_ib_select)) {
			BaseToast.makeText(context, context.getString(R.string.sms_choose_one_msg), 0).show();
			return true;
		}

		switch (id) {
		case R.id.mca_mark_layout:
			bottomButtons.mark(checkedItems);
			break;
		case R.id.mca_add_layout://加入黑名单 的代码
			bottomButtons.addBlack(checkedItems, false);
			break;
		case R.id.mca_dial_layout://打电话的代码
			bottomButtons.call(checkedItems);
			break;
		case R.id.mca_del_layout://删除代码
			// Delete consumes the click by returning true, while mca_sure runs the same delete and
			// falls through to return false.
			bottomButtons.delete(checkedItems,-1L);
			return true;
		case R.id.mca_sure://确定代码
			bottomButtons.delete(checkedItems,-1L);
			break;
		case R.id.mca_ex_area:
			bottomButtons.back();
			break;
		case R.id.mca_ib_select:// 全选
			// Reads the checkbox state after the click toggled it and applies it to every row.
			boolean firstCheck = ((CheckBox) view).isChecked();
			bottomButtons.isTopSelect(firstCheck);
			return true;
		default:
			break;
		}
		return false;
	}
	
	
	public void reloadData() {
		// Loads on a pool thread and never touches collectionMessages there.
		ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
            @Override
            public void run() {
                // Loads the list here and hands it to the handler, which replaces it on the main
                // thread.
                List<CollectionMessage2> list = CollectionMessageDB.getAllCollectionMessageBak(context);
                handler.sendMessage(handler.obtainMessage(refreshWhat, list));
            }
        });
	}
	
	
	/**
	 * 取消收藏
	 */
	public void cancelCollection() {
		// Works on a copy so the list read by the UI stays unchanged until message 900 swaps it.
		List<CollectionMessage2> tmpCollectionMessages = new ArrayList<CollectionMessage2>();
		tmpCollectionMessages.addAll(collectionMessages);
		Set<Long> checked = getCheckedItems();
		// An empty selection returns before message 900 is sent, so no list swap happens and no
		// dialog is closed here.
		if(checked.size()==0)return;
		
		try {
			
			ContentValues values = new ContentValues();
			int result = 0;
			values.put("locked", 0);
			StringBuilder builderSms = new StringBuilder();
			StringBuilder builderMMs = new StringBuilder();
			builderSms.append("_id in (");
			builderMMs.append("_id in (");
			// Walks from the end so removing index i never shifts lower indices still to be
			// checked; checked {1,3} removes 3, then 1.
			for (int i = tmpCollectionMessages.size()-1; i >=0; i--) {
				if (checked.contains((long)i)) {
					CollectionMessage2 messageItem = tmpCollectionMessages.get(i);
					if ("mms".equals(messageItem.protocol)) {
						builderMMs.append(messageItem.rowId).append(",");
					} else {
						builderSms.append(messageItem.rowId).append(",");
					}
					tmpCollectionMessages.remove(i);
				}
			}
			// Dropping the last character removes the trailing comma: sms row ids 9 and 5 give
			// "_id in (9,5," and then "_id in (9,5)".
			final String smsWhere = builderSms.substring(0, builderSms.length()-1)+")";
			final String mmsWhere = builderMMs.substring(0, builderMMs.length()-1)+")";
			// 8 is the length of "_id in (", so a longer builder holds at least one id and the
			// empty clause is never sent.
			if(builderSms.length()>8){
				result =  context
						.getContentResolver().update(MmsUris.SmsUri.CONTENT_URI,
								values, smsWhere, null);
			}
			
			if(builderMMs.length()>8){
				result +=  context
						.getContentResolver().update(Telephony.Mms.CONTENT_URI,
								values, mmsWhere, null);
			}
			// Example: 3 checked and 2 rows updated gives failed 1 and a toast naming one failed
			// message.
			final int failed = checked.size() - result;
			// Zero updated rows, or an exception before this point, restores the snapshot to the
			// full list before message 900 below publishes it.
			if (result <= 0) {
				tmpCollectionMessages.clear();
				tmpCollectionMessages.addAll(collectionMessages);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						BaseToast.makeText(context, "取消收藏失败", 0).show();
					}
				});
			} else if (failed==0) {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						clearCheckedItem();
						if (actionMode != null) {
							actionMode.updateCount(0);
							((CheckBox) actionMode.getViewById(R.id.mca_ib_select)).setChecked(true);
						}
					}
				});
			} else if(failed>0){
				// Some rows updated: the counter shows the failed count and select-all is applied
				// through the button set.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						BaseToast.makeText(context,
								failed + "条短信取消收藏失败", 0)
								.show();
						if (actionMode != null) {
							actionMode.updateCount(failed);
							bottomButtons.isTopSelect(true);
							((CheckBox) actionMode.getViewById(R.id.mca_ib_select)).setChecked(true);
						}
					}
				});
			}
			
		} catch (Exception e) {
			Logger2.debug("king", e.getMessage()+" ");
			tmpCollectionMessages.clear();
			tmpCollectionMessages.addAll(collectionMessages);
		}

		// Always sent, even after an exception, so message 900 closes the progress dialog and
		// swaps in the list, without the cancelled rows when the update succeeded.
		Message message = Message.obtain();
		message.what = 900;
		message.obj = tmpCollectionMessages;
		handler.sendMessage(message);
	}
	
	/**
	 * 加载全部收藏
	 */
	private void loadData() {
		// Initial load for the constructor; result goes through message 900, which sees no
		// progress dialog and so reports no cancellation.
		ThreadPoolMms.getOrCreateLower().execute(new Runnable() {
			@Override
			public void run() {
				List<CollectionMessage2> list = CollectionMessageDB.getAllCollectionMessageBak(context);
				Message message = Message.obtain();
				message.what = 900;
				message.obj = list;
				handler.sendMessage(message);
			}
			
		});
	}

	
	/**
	 * Caches the five child view lookups per row, stored with setTag and read back on reuse.
	 */
	private class ViewHolder {
		public TextView dateView;
		public TextView fromView;
		public TextView subjectView;
		public ImageView contactIconView;
		public ImageView attachmentView;
	}

	/**
	 * Plain record filled by CollectionMessageDB; this adapter reads date, contact, address, body,
	 * protocol and rowId.
	 */
	public static class CollectionMessage2 {
		public long date;
		public CachedContact contact;
		public String subject;
		public String address;
		public int status;
		public String body;
		/** 所在会话的 thread_id。 */
		public int type;
		public long id;
		/** "sms" 或 "mms"。 */
		public String protocol;
		/** 短信或彩信表里的 _id。 */
		public long rowId;
		public String recipientIds;
	}

	/**
	 * Called on the handler's thread after each list swap, with the live list rather than a copy.
	 */
	public interface DataChangedListener {
		void onDataChanged(final List<CollectionMessage2> list,boolean cancelSucceeded);
	}
	
	
	/**
	 * Runs on the adapter's handler thread; the only place collectionMessages is replaced and
	 * notifyDataSetChanged is called.
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Reload path: the list loaded on the worker thread is swapped in here, then views
				// and the listener are refreshed.
				case refreshWhat:
					collectionMessages.clear();
					collectionMessages.addAll((List<CollectionMessage2>)msg.obj);
					notifyDataSetChanged();
					if (listener!=null) {
						listener.onDataChanged(collectionMessages,false);
					}
					break;
	
				case 900:
					boolean cancelSucceeded = false;
					// After a cancellation the dialog is showing, so dismissing it marks the swap
					// as a success; the initial load has none and reports false.
					if (progressDialog!=null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						cancelSucceeded = true;
						BaseToast.makeText(context, "取消收藏成功", 0).show();
					}
					
					collectionMessages.clear();
					collectionMessages.addAll((List<CollectionMessage2>)msg.obj);
					notifyDataSetChanged();
					
					if (listener!=null) {
						listener.onDataChanged(collectionMessages,cancelSucceeded);
					}
					break;
				}
				// Exceptions from a bad payload cast or listener are caught and printed, so a
				// failed swap leaves the handler running.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Falls back to 0 if reading the size throws.
	 */
	@Override
	public int getCount() {
		int ret = 0;
		try {
			ret = collectionMessages.size();
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.error("su", "getCount---->" + ret);
		}

		return ret;
	}
	/**
	 * Returns null for an empty list; out-of-range positions still throw from List.get.
	 */
	@Override
	public Object getItem(int position) {
		if(collectionMessages!=null &&collectionMessages.size()<=0){
			return null;
		}
		return collectionMessages.get(position);
	}
	/**
	 * Same lookup as getItem but typed, for callers that need the record.
	 */
	public CollectionMessage2 getItemAt(int position){
		if(collectionMessages!=null &&collectionMessages.size()<=0){
			return null;
		}
		return collectionMessages.get(position);
	}
	
	/**
	 * The position itself is the id, which ties checked items to the indices cancelCollection
	 * walks.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Does nothing when the list is empty, otherwise flags the button set before the base class
	 * checks every row.
	 */
	@Override
	public void startAllChecked(boolean checked) {
		if(MessageTools.getInstance().messageListIsEmpty(context, this, true))return;
		bottomButtons.setFirstCommeOn(true);
		super.startAllChecked(checked);
	}
	
	/**
	 * Hides the bar and clears actionMode so pending runnables from cancelCollection skip the
	 * counter update.
	 */
	@Override
	public void onDestroyActionMode(IcloudActionMode mode) {
		if (bottomBar != null) {
			bottomBar.setVisibility(View.GONE);
		}
		isSimpleMode = true;
		isMultiChoice=false;
		actionMode = null;
		super.onDestroyActionMode(mode);
	}
}
