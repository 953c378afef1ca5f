/*
 * Scans the SMS and MMS providers on a background executor and sorts eligible messages into six
 * ordered buckets: verification codes, operator numbers, numbers starting with 9, strangers, 106
 * notices and messages older than 180 days. The buckets are then shown in a list for bulk
 * deletion. groupInfos and groupedMessages are parallel lists that must stay index-aligned;
 * removeEmptyGroups drops entries from both at the same index. Background work reports back
 * through ClearHandler: 3000 for scan progress, 4000 for scan complete, and 2000 to animate the
 * count after a deletion or a return from the detail screen. Static flags record per-group
 * selection toggles and are turned into analytics events after each deletion.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.contacts.model.CachedContact;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cache.BitmapLoader;
import com.chinamobile.contacts.im.cloudserver.ICloudContactManager;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.prefs.MsgClearPrefs;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.mms2.adapter.ClearGroupAdapter;
import com.chinamobile.contacts.im.mms2.clear.GroupInfo;
import com.chinamobile.contacts.im.mms2.clear.MessageDeleter;
import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.data.MsgClearEnvent;
import com.chinamobile.contacts.im.mms2.data.SimpleSmsData;
import android.provider.Telephony;
import com.chinamobile.contacts.im.mms2.utils.AddressUtils;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.mms2.view.SettingDefaultAppView;
import com.chinamobile.contacts.im.points.PointsMallUtils;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.sync.RecycleActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.ProgressDialogHelper;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.textcounter.CounterView;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduPersister;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 实现显示短信箱的最近保护信息、运营商、银行、陌生人、验证码等分类的清理界面
 */
public class SmsMmsClearActivity extends ICloudActivity implements View.OnClickListener, ClearGroupAdapter.GroupSelectListener {
	private final String tag = "SmsMmsClearActivity";
	private ListView listView;// 声明ListView对象
	/**
	 * Element i describes the bucket stored at groupedMessages.get(i). Both lists are rebuilt as
	 * synchronized lists by initGroups because the executor thread fills them while the UI thread
	 * reads them.
	 */
	private List<GroupInfo> groupInfos;// 组元素名称列表
	/**
	 * Each inner list is one bucket of classified messages. A message's isSelected marks it for
	 * deletion.
	 */
	public List<List<SimpleSmsData>> groupedMessages;
	private ClearGroupAdapter adapter;// 适配器
	private Button clearButton;
	private Context context;
	private RelativeLayout relativeLayout; // 扫描结果界面
	private LinearLayout totalLayout; // 结果界面外部layout，用于点击监听
	private TextView protectText; // 显示受保护，点击后有受保护的意义提示
	private TextView describeText; // 描述文字
	private CounterView countView;
	private TextView adviceText; // 建议文字
	private LinearLayout topLayout; // 顶部布局，清理信息栏
	private LinearLayout contentLayout; // 正文，分组ListView外部
	private TextView scanCompleteText; // 扫描完成提示文字
	private ImageView animImage; // 显示扫描中动画
	private TextView animText; // 显示扫瞄中
	private CounterView clearCountView; // 显示扫描几个可以删除的短信数
	private TextView countDescribeText; // 可清理数量描述
	private LinearLayout animLayout;
	private boolean hasDeleted = false;
	private AnimationDrawable animDrawable;
	private ImageView backImage, settingImage; // 返回键、设置键
	private TextView titleText; // 标题
	/**
	 * These flags are static, so they survive across instances of this screen. Their defaults
	 * match the initial selection set in classifyMessage: verification code and operator messages
	 * start selected, the rest unselected. toggleGroupFlag flips a flag on each selection change,
	 * and deleteSelected sends an event for each flag that differs from its default, then resets
	 * it.
	 */
	private static boolean verifyCodeFlag = true, operatorFlag = true, bankFlag = false, strangerFlag = false,
			adFlag = false, historyFlag = false; // 分类对应的flag，用于统计取消和删除
	/**
	 * totalCount counts classified messages during a scan and is decremented for each deleted
	 * item. Both counters are written on the executor thread.
	 */
	private int deletedCount, totalCount = 0;
	/**
	 * Holds only the return value of the most recent MessageDeleter call; each later call
	 * overwrites it.
	 */
	private int lastResult;
	/**
	 * Created in a field initializer while the activity is constructed, so it handles messages on
	 * the main thread. That lets background code update views through it.
	 */
	private final Handler handler = new ClearHandler(this);
	private IcloudActionBar actionBar;
	/**
	 * Static, so the one-second click debounce is shared by every instance.
	 */
	private static long lastClickTime;
	private SettingDefaultAppView defaultAppView;

	private static int groupCount = 6;

	/**
	 * Carries the count as Message.obj for all three handler codes.
	 */
	private static class CountMessage {
		int count;
	}

	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep it
	 * reachable. onDestroy also purges the queue.
	 */
	private static class ClearHandler extends Handler {
		private WeakReference<SmsMmsClearActivity> activityRef;

		public ClearHandler(SmsMmsClearActivity activity) {
			activityRef = new WeakReference<SmsMmsClearActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final SmsMmsClearActivity activity = activityRef.get();
			// Every code this handler receives is sent with a CountMessage as obj.
			final CountMessage countMsg = (CountMessage) msg.obj;
			switch (msg.what) {
				// Counts countView down from the number it currently shows to the new count, with
				// an increment of -321 every 70. This requires countView's text to be a plain
				// integer, which codes 3000 and 4000 always write.
				case 2000:
					final int currentCount = Integer.parseInt(activity.countView.getText().toString());
					activity.countView.setAutoStart(false);
					activity.countView.setStartValue(currentCount);
					activity.countView.setEndValue(countMsg.count);
					activity.countView.setIncrement(-321f);
					activity.countView.setTimeInterval(70);
					activity.countView.start();
					activity.updateClearButton();
					break;
				// Scan progress: both counters show the running number of classified messages.
				case 3000:
					activity.clearCountView.setText("" + countMsg.count);
					activity.countView.setText("" + countMsg.count);
					break;
				// Scan complete re-enables the clear button, which a rescan from settings
				// disables.
				case 4000:
					activity.clearButton.setEnabled(true);
					activity.clearCountView.setText("" + countMsg.count);
					// With nothing to clean while the scanning layout is still visible, the
					// "scanning" text is swapped for the completion text. After a rescan from
					// settings animLayout is already gone, so even a zero count takes the else
					// branch.
					if (countMsg.count == 0 && activity.animLayout.getVisibility() == View.VISIBLE) {
						activity.animText.setVisibility(View.GONE);
						activity.scanCompleteText.setVisibility(View.VISIBLE);
					} else {
						activity.animLayout.setVisibility(View.GONE);
						activity.relativeLayout.setVisibility(View.VISIBLE);
						activity.countView.setText("" + countMsg.count);
						// Posted so the hint runs after the result layout is laid out;
						// showProtectHint returns early while protectText has a zero-sized visible
						// rect.
						activity.protectText.post(new Runnable() {
							@Override
							public void run() {
								activity.showProtectHint();
							}
						});
						activity.updateClearButton();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView. initViews must also run before
		// loadMessages, because the handler touches those views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.sms_mms_clear);
		context = this;

		initActionBar();
		initViews(); // 初始化控件
		initListView();
		loadMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the protect text reflects a change made on the settings screen.
		// The default-app prompt likewise reappears on each resume until this app becomes the
		// default.
		refreshProtectText();
		if (!CommonTools.getInstance().isDefaultApp(context)) {
			HintsDialog hintsDialog = new HintsDialog(context, "提示", "请将和通讯录设为默认应用，才能正常使用短信功能");
			hintsDialog.setButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String entry) {
					CommonTools.getInstance().setDefaultApp(context);
				}
			}, R.string.setting, 0);
			hintsDialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		adapter.setListener(null);
		super.onDestroy();
		// Removing all callbacks also cancels the delayed scan-complete runnable that loadMessages
		// posts through this handler.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 设置ListView属性的方法
	 */
	private void initListView() {
		// ============设置listview===================
		listView = (ListView) findViewById(R.id.expandableListView);
		// The adapter receives data only after a scan finishes, through setData.
		adapter = new ClearGroupAdapter(this);// 实例化适配器
		listView.setAdapter(adapter);// 设置适配器
		adapter.setListener(this);

		/**
		 * 消息会话监听事件
		 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Ignores a second tap within one second so the detail screen is not opened twice.
				if (isFastClick()) {
					return;
				}

				// position indexes groupedMessages directly, so the list must already be pruned
				// the same way the adapter shows it. The cast holds because initGroups creates
				// every bucket as an ArrayList.
				ArrayList<SimpleSmsData> group = (ArrayList<SimpleSmsData>) groupedMessages.get(position);

				if (group != null && group.size() > 0) {
					openDetail(groupInfos.get(position).text, group, position);
				}
			}
		});
	}

	/**
	 * Matches the group by its display text, not its index, because removeEmptyGroups shifts
	 * indices. The case strings must equal the entries of R.array.msg_clear_group_name exactly;
	 * any other text changes nothing. An out-of-range position ends in the catch.
	 */
	private void toggleGroupFlag(int position) {
		try {
			switch (groupInfos.get(position).text) {
				case "验证码":
					verifyCodeFlag = !verifyCodeFlag;
					break;
				case "运营商":
					operatorFlag = !operatorFlag;
					break;
				case "银行":
					bankFlag = !bankFlag;
					break;
				case "陌生人信息":
					strangerFlag = !strangerFlag;
					break;
				case "其他通知":
					adFlag = !adFlag;
					break;
				case "历史联系人信息":
					historyFlag = !historyFlag;
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void deleteSelected() {
		// Shows a progress dialog here; it is dismissed later in the UI-thread runnable posted at
		// the end of the background pass.
		EventTracker.onEvent(SmsMmsClearActivity.this, "msgClean_cleanBtn");
		ProgressDialogHelper.getInstance().showProgress(SmsMmsClearActivity.this, "删除中...");

		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread. It deletes the selected items from the provider in
				// batches; the in-memory groups are updated afterwards on the UI thread.
				StringBuffer smsIds = new StringBuffer();
				StringBuffer mmsIds = new StringBuffer();
				List<Uri> smsUris = new ArrayList<>();
				List<Uri> mmsUris = new ArrayList<>();
				// Reset on every run, so it counts only this deletion.
				deletedCount = 0;
				int currentCount = 0;
				// 先计算一下一共有多少条信息被选中了
				for (List<SimpleSmsData> group : groupedMessages) {

					for (int i = group.size() - 1; i >= 0; i--) {
						if (group.get(i).isSelected) {
							currentCount++;
						}
					}
				}

				// Starting at -1 makes the first selected item always count as a new thread.
				// threadId is not reset between groups, so a group whose last item shares the
				// previous item's thread continues that thread's id batch.
				long threadId = -1;
				int idCount = 0;
				SimpleSmsData current;
				for (List<SimpleSmsData> group : groupedMessages) {

					// Walks backwards over the group; the selected items are removed from it later
					// on the UI thread.
					for (int i = group.size() - 1; i >= 0; i--) {
						current = group.get(i);
						// Within each run of consecutive selected items from one thread, the first
						// goes to a Uri list and the rest go to the comma-separated id buffers.
						// Example: threads 5, 5, 5, 7 in walk order gives Uris for the first 5 and
						// for 7, and ids for the other two.
						if (current.isSelected) {

							totalCount--;
							deletedCount++;
							// Drops any cached bitmap keyed by this thread and message id.
							BitmapLoader.removeCache(current.mThreadID, current.mID);
							// 会话切换时按Uri删除，同一会话内的其余信息按id批量删除
							if (threadId != current.mThreadID) {
								threadId = current.mThreadID;
								// mType is 1 for MMS and 0 for SMS, as set in classifyMessage.
								if (current.mType == 1) {
									mmsUris.add(ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, current.mID));
								} else {
									smsUris.add(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, current.mID));
								}
							} else {
								idCount++;
								if (current.mType == 1) {
									mmsIds.append(current.mID + ",");
								} else {
									smsIds.append(current.mID + ",");
								}
								// idCount counts SMS and MMS ids together. Example: 61 batched ids
								// are flushed once at 60, and the remaining one goes to the final
								// flush below.
								if (idCount >= 60) {
									lastResult = MessageDeleter.getInstance().deleteByIds(smsIds, mmsIds);
									smsIds.setLength(0);
									mmsIds.setLength(0);
									idCount = 0;
								}
							}
						}
					}
				}

				// Flushes whatever the last partial batch left in the buffers.
				if (smsIds.length() > 0 || mmsIds.length() > 0) {
					lastResult = MessageDeleter.getInstance().deleteByIds(smsIds, mmsIds);
					smsIds.setLength(0);
					mmsIds.setLength(0);
				}

				int size = smsUris.size();
				// Uri deletions run after all id batches, SMS first and then MMS. lastResult keeps
				// only the MMS call's result.
				lastResult = MessageDeleter.getInstance().deleteByUris(smsUris);
				lastResult = MessageDeleter.getInstance().deleteByUris(mmsUris);

				{
					CountMessage countMsg = new CountMessage();
					// The new total is the shown number minus the selected count. Example: the
					// counter shows 500 with 120 selected, so code 2000 animates down to 380.
					countMsg.count = Integer.parseInt(countView.getText().toString()) - currentCount;

					Message msg = handler.obtainMessage(2000, countMsg);
					handler.sendMessage(msg);
				}

				// The removals run on the UI thread, so that groups emptied by the delete disappear
				// before the adapter refreshes.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						for (List<SimpleSmsData> group : groupedMessages) {
							for (int i = group.size() - 1; i >= 0; i--) {
								if (group.get(i).isSelected) {
									group.remove(i);
								}
							}
						}
						// Drops buckets emptied by the deletion from both parallel lists before
						// the adapter refreshes.
						removeEmptyGroups();
						ProgressDialogHelper.getInstance().dismissProgress();
						adapter.notifyDataSetChanged();

						// 提示用户
						BaseToast.makeText(context, "删除成功！建议定期进行清理。", Toast.LENGTH_LONG).show();
						if (deletedCount > 0) {
							hasDeleted = true;
						}
					}
				});

				if (AccountUtils.isLoggedIn(context) && PermissionUtils.hasPointsPermission(context)) {
					// 0 marks the cleaning task as done; this value is returned with result code
					// 34 when the user leaves.
					pointsTaskResult = 0; // 已完成短信清理
					PointsMallUtils.showPointsDialog(context, "7", null);
				}
				// Each flag that differs from its default sends one event and is reset, so the
				// next deletion starts from the defaults.
				try {
					if (!verifyCodeFlag) {
						EventTracker.onEvent(context, "msgClean_code_cancel");
						verifyCodeFlag = true;
					}
					if (!operatorFlag) {
						EventTracker.onEvent(context, "msgClean_operator_cancel");
						operatorFlag = true;
					}
					if (bankFlag) {
						EventTracker.onEvent(context, "msgClean_bank");
						bankFlag = false;
					}
					if (historyFlag) {
						EventTracker.onEvent(context, "msgClean_history_clean_checkBox");
						historyFlag = false;
					}
					if (adFlag) {
						EventTracker.onEvent(context, "msgClean_ad_clean_checkBox");
						adFlag = false;
					}
					if (strangerFlag) {
						EventTracker.onEvent(context, "msgClean_stranger_clean_checkBox");
						strangerFlag = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/** 初始化ActionBar */
	private void initActionBar() {
		actionBar = getIcloudActionBar();
		// The action bar is hidden; the layout's own back, title and title_setting views take its
		// place and are handled in onClick.
		actionBar.setVisibility(View.GONE, false);
	}

	/**
	 * 读取短信箱里的短信，并分类保存处理
	 */
	private void loadMessages() {
		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				Cursor cursor = null, cursor2 = null;
				// 分组条目
				initGroups();

				try {
					totalCount = 0;
					// 查询未删除的短信
					try {
						// If this filtered query throws, cursor is set to null and the query below
						// repeats with no selection. A null result takes the same path.
						cursor = getContentResolver().query(Telephony.Sms.CONTENT_URI, null, "deleted=0", null,
								"thread_id DESC");
					} catch (Exception e) {
						e.printStackTrace();
						cursor = null;
					}
					// 若上述语句没有查询到短信，用另外一种的方法
					if (cursor == null) {
						cursor = getContentResolver().query(Telephony.Sms.CONTENT_URI, null, null, null,
								"thread_id DESC");
					}

					// 查询未删除的彩信
					try {
						cursor2 = getContentResolver().query(Telephony.Mms.CONTENT_URI, null, "deleted=0", null,
								"thread_id DESC");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (cursor2 == null) {
						cursor2 = getContentResolver().query(Telephony.Mms.CONTENT_URI, null, null, null,
								"thread_id DESC");
					}
					// Shared by both cursors. Progress is reported only when totalCount passes the
					// last reported value plus 321. Example: reports happen at 322, then at 644,
					// then at 966.
					int sendSmsPogress = 0;
					if (cursor != null && cursor.moveToFirst()) {
						do {
							boolean result = classifyMessage(context, cursor, false);

							if (result) {
								totalCount++;
								if (totalCount > (sendSmsPogress + 321)) {
									sendSmsPogress = totalCount;
									// The pause gives each reported progress value time to show.
									// An InterruptedException goes to the outer catch, which ends
									// the scan but keeps what was already classified.
									Thread.sleep(43);
									sendScanProgress(totalCount);
								}
							}

						} while (cursor.moveToNext());
					}

					if (cursor2 != null && cursor2.moveToFirst()) {
						do {
							boolean result = classifyMessage(context, cursor2, true);

							if (result) {
								totalCount++;
								if (totalCount > (sendSmsPogress + 321)) {
									sendSmsPogress = totalCount;
									Thread.sleep(43);
									sendScanProgress(totalCount);
								}
							}

						} while (cursor2.moveToNext());
					}

				} catch (Exception e) {
					// Any exception stops the rest of the scan; the buckets filled so far are
					// still shown.
					LogUtils2.log(tag, e.toString());
				} finally {
					AppUtils.closeCursor(cursor);
					AppUtils.closeCursor(cursor2);
				}

				// Pruning runs here, before the lists reach the adapter, so the adapter never sees
				// an empty bucket.
				removeEmptyGroups();

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.setData(groupInfos, groupedMessages);
						clearCountView.setText(totalCount + "");
						// Scan complete is delayed by 500 and posted through the handler, so
						// onDestroy cancels it.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								sendScanComplete(totalCount);
							}
						}, 500);
					}
				});
			}
		});
	}

	/**
	 * 将指定的短信进行分类提取
	 * 
	 * @param context 上下文
	 * @param cursor 文本数据
	 * @param isMms 是否为彩信
	 * @return 是否已归入某个分类
	 */
	private boolean classifyMessage(Context context, Cursor cursor, boolean isMms) {
		// The rules are checked in order, and the first match adds the message to one bucket and
		// returns true. Locked messages, a threadId of 0 or less, a missing contact and any
		// exception all return false, and the caller does not count the message.
		try {
			String subject = "";
			// 锁定短信，不作处理
			if (cursor.getInt(cursor.getColumnIndex("locked")) != 0) {
				return false;
			}
			// 取得是否已读
			boolean isRead = cursor.getInt(cursor.getColumnIndex("read")) != 0;

			// 获得该短信ID
			long id = cursor.getLong(cursor.getColumnIndex("_id"));
			long threadId, date;
			// 消息箱类型
			int type;
			if (isMms) { // 彩信
				threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
				date = cursor.getLong(cursor.getColumnIndex("date"));
				// The MMS date column holds seconds; multiplying by 1000 gives milliseconds so it
				// can be compared with currentTimeMillis and the SMS dates.
				date *= 1000l;
				type = cursor.getInt(cursor.getColumnIndex("msg_box"));
				String sub = cursor.getString(cursor.getColumnIndex("sub"));
				if (!TextUtils.isEmpty(sub)) {
					int charset = cursor.getInt(cursor.getColumnIndex("sub_cs"));
					// Decodes the subject with the charset from sub_cs; if the result looks
					// garbled, it falls back to AppUtils.decodeString.
					EncodedStringValue v = new EncodedStringValue(charset, PduPersister.getBytes(sub));
					if (AppUtils.isGarbled(v.getString())) {
						subject = AppUtils.decodeString(sub, 6);
					} else {
						subject = v.getString();
					}
				}
			} else { // 短信
				threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
				date = cursor.getLong(cursor.getColumnIndex("date"));
				subject = cursor.getString(cursor.getColumnIndex("body"));
				type = cursor.getInt(cursor.getColumnIndex("type"));
			}
			// 包含 "兑换码"，"密码"，"激活码"，"预约"，"券号"
			if (subject != null && (subject.contains("兑换码") || subject.contains("密码")
					|| subject.contains("激活码") || subject.contains("预约") || subject.contains("券号"))) {
				return false;
			}
			// 由threadId获取会话及其联系人
			if (threadId > 0) {
				// Looks up the conversation by the thread id after mapping it through
				// MultiSimCardAccessor.
				Conversation conversation = Conversation.get(context,
						MultiSimCardAccessor.getInstance().getRealThreadID(threadId), true);
				ContactList contactList = conversation.getRecipients();
				CachedContact contact;
				// 彩信地址特殊处理
				if (contactList.size() > 1 && isMms) {
					String address = AddressUtils.getFrom(context,
							Telephony.Mms.CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build());
					if (TextUtils.isEmpty(address) || address.equals(context.getString(R.string.hidden_sender_address))) {
						contact = null;
					} else {
						contact = CachedContact.getContact(address);
					}
				} else {
					// 只有一个联系人时直接取用
					if (contactList.size() == 1) {
						contact = contactList.get(0);
					} else {
						if (!isMms) {
							contact = CachedContact.getContact(cursor.getString(cursor.getColumnIndex("address")));
						} else {
							String address = AddressUtils.getFrom(context,
									Telephony.Mms.CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build());
							if (TextUtils.isEmpty(address) || address.equals(context.getString(R.string.hidden_sender_address))) {
								contact = null;
							} else {
								contact = CachedContact.getContact(address);
							}
						}
					}
				}
				if (contact != null) {
					// Read for every message. When protect is on, recent messages are skipped by
					// each rule's own window: 1 day for codes, 7 days for operators, 30 days for
					// bank, stranger and 106 numbers. The 180-day history rule ignores protect.
					// Example: a code received two days ago is 172800000 ms old, which is over
					// 86400000, so it is still eligible.
					boolean protect = MsgClearPrefs.getBoolean2(App.getAppContext(), "protect");
					long dateCompare = conversation.getDate(), currentTime = System.currentTimeMillis();
					String numberFilter = MessageUtils.numberFilter(contact.getNumber());
					// 1.验证码类短信（开启保护时一天内的除外）
					if (!(protect && ((currentTime - date) <= 86400000)) && numberFilter != null
							&& subject != null && (subject.contains("短信验证码") || subject.contains("动态密码")
							|| subject.contains("验证码") || subject.contains("随机密码")
							|| subject.contains("短信口令") || subject.contains("校验码"))) {
						SimpleSmsData smsData = new SimpleSmsData();
						smsData.mAddress = contact.getNumber();
						smsData.mName = contact.getNameOrDefault(null);
						smsData.mID = id;
						smsData.mThreadID = threadId;
						smsData.mDate = MessageUtils.getFormatClearDate(date);
						smsData.mSubject = subject;
						// Only the verification-code and operator buckets start pre-selected; all
						// other buckets start unselected.
						smsData.isSelected = true;
						smsData.mType = isMms ? 1 : 0;
						smsData.mBoxType = type;
						smsData.isRead = isRead;
						smsData.time = date;
						if (groupedMessages != null) {
							groupedMessages.get(0).add(smsData);
						}
						return true;
					}
					// 2.运营商号码（开启保护时七天内的除外）

					String noNumberFilter = MessageUtils.numberFilterForNotification(contact.getNumber());
					if (!(protect && ((currentTime - date) <= 604800000)) && noNumberFilter != null
							&& (noNumberFilter.startsWith("10086") || noNumberFilter.startsWith("10000") || noNumberFilter.startsWith("10010"))) {
						SimpleSmsData smsData = new SimpleSmsData();
						smsData.mAddress = contact.getNumber();
						smsData.mName = contact.getNameOrDefault(null);
						smsData.mID = id;
						smsData.mThreadID = threadId;
						smsData.mDate = MessageUtils.getFormatClearDate(date);
						smsData.mSubject = subject;
						smsData.isSelected = true;
						smsData.mType = isMms ? 1 : 0;
						smsData.mBoxType = type;
						smsData.isRead = isRead;
						smsData.time = date;
						if (groupedMessages != null) {
							groupedMessages.get(1).add(smsData);
						}
						return true;
					}
					// 3.9开头的银行号码（开启保护时三十天内的除外）
					if (!(protect && ((currentTime - date) <= (86400000L * 30))) && noNumberFilter != null && noNumberFilter.startsWith("9")) {
						SimpleSmsData smsData = new SimpleSmsData();
						smsData.mAddress = contact.getNumber();
						smsData.mName = contact.getNameOrDefault(null);
						smsData.mID = id;
						smsData.mThreadID = threadId;
						smsData.mDate = MessageUtils.getFormatClearDate(date);
						smsData.mSubject = subject;
						smsData.isSelected = false;
						smsData.mType = isMms ? 1 : 0;
						smsData.mBoxType = type;
						smsData.isRead = isRead;
						smsData.time = date;
						if (groupedMessages != null) {
							groupedMessages.get(2).add(smsData);
						}
						return true;
					}
					// 查找企业联系人
					EnterpriseContact eInfo = findEnterpriseContact(noNumberFilter);
					// 4.陌生号码：不是联系人、不是106号码、不是企业号码
					if (!contact.hasContactId() && !(protect && ((currentTime - date) <= (86400000L * 30))) && noNumberFilter != null
							&& !noNumberFilter.startsWith("106")
							&& !ICloudContactManager.isCachedAccount(noNumberFilter)
							&& eInfo == null) {
						SimpleSmsData smsData = new SimpleSmsData();
						smsData.mAddress = contact.getNumber();
						smsData.mName = contact.getNameOrDefault(null);
						smsData.mID = id;
						smsData.mDate = MessageUtils.getFormatClearDate(date);
						smsData.mSubject = subject;
						smsData.isSelected = false;
						smsData.mThreadID = threadId;
						smsData.mType = isMms ? 1 : 0;
						smsData.isRead = isRead;
						smsData.time = date;
						smsData.mBoxType = type;
						if (groupedMessages != null) {
							groupedMessages.get(3).add(smsData);
						}
						return true;
					}
					// 5.106开头的通知类号码
					if (!(protect && ((currentTime - date) <= (86400000L * 30))) && noNumberFilter != null && noNumberFilter.startsWith("106")) {
						SimpleSmsData smsData = new SimpleSmsData();
						smsData.mAddress = contact.getNumber();
						smsData.mName = contact.getNameOrDefault(null);
						smsData.mID = id;
						smsData.mThreadID = threadId;
						smsData.mDate = MessageUtils.getFormatClearDate(date);
						smsData.mSubject = subject;
						smsData.isSelected = false;
						smsData.mType = isMms ? 1 : 0;
						smsData.mBoxType = type;
						smsData.isRead = isRead;
						smsData.time = date;
						if (groupedMessages != null) {
							groupedMessages.get(4).add(smsData);
						}
						return true;
					}
					// 6.超过180天的历史信息
					if ((currentTime - date) >= ((long) 86400000 * 180) && eInfo == null
							&& !ICloudContactManager.isCachedAccount(noNumberFilter)) {
						SimpleSmsData smsData = new SimpleSmsData();
						smsData.mAddress = contact.getNumber();
						smsData.mName = contact.getNameOrDefault(null);
						smsData.mID = id;
						smsData.mDate = MessageUtils.getFormatClearDate(date);
						smsData.mSubject = subject;
						smsData.mThreadID = threadId;
						smsData.isSelected = false;
						smsData.mType = isMms ? 1 : 0;
						smsData.isRead = isRead;
						smsData.time = date;
						smsData.mBoxType = type;
						if (groupedMessages != null) {
							groupedMessages.get(5).add(smsData);
						}
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 查找企业联系人
	 *
	 * @param number 号码
	 * @return 企业联系人，未找到时为null
	 */
	private EnterpriseContact findEnterpriseContact(final String number) {
		// Any exception is swallowed and null is returned, so a failed lookup counts as "not an
		// enterprise number" and the number can still land in the stranger or history bucket.
		EnterpriseContact eInfo = null;
		try {
			eInfo = EnterpriseContactUtils.getEnterpriseItem(this, MessageUtils.numberFilterForNotification(number));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return eInfo;
	}

	/**
	 * 控件实例化
	 */
	private void initViews() {
		defaultAppView = (SettingDefaultAppView) findViewById(R.id.setting_default);
		relativeLayout = (RelativeLayout) findViewById(R.id.msg_clear_relativelayout);
		countView = (CounterView) findViewById(R.id.tv_msg_count);
		describeText = (TextView) findViewById(R.id.tv_msg_text_describe);
		adviceText = (TextView) findViewById(R.id.tv_msg_advice);
		protectText = (TextView) findViewById(R.id.tv_msg_protect);
		protectText.setOnClickListener(this);
		topLayout = (LinearLayout) findViewById(R.id.clear_top_ll);
		clearButton = (Button) findViewById(R.id.msg_clear_button);
		clearButton.setOnClickListener(this);
		contentLayout = (LinearLayout) findViewById(R.id.msg_clear_linearlayout);
		scanCompleteText = (TextView) findViewById(R.id.msg_clear_scan_compelete_tv);
		animImage = (ImageView) findViewById(R.id.msg_clear_anim_imageview);
		animDrawable = (AnimationDrawable) animImage.getBackground();
		// The scanning animation starts as soon as the views exist and keeps running until its
		// layout is hidden.
		animDrawable.start();
		animImage.setOnClickListener(this);
		animText = (TextView) findViewById(R.id.msg_clear_anim_tv);
		clearCountView = (CounterView) findViewById(R.id.msg_clear_count_tv);
		countDescribeText = (TextView) findViewById(R.id.msg_clear_count_decrible_tv);
		countDescribeText.setOnClickListener(this);
		animLayout = (LinearLayout) findViewById(R.id.msg_clear_anim_linearlayout);
		animLayout.setOnClickListener(this);
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setOnClickListener(this);
		settingImage = (ImageView) findViewById(R.id.title_setting);
		settingImage.setOnClickListener(this);
		totalLayout = (LinearLayout) findViewById(R.id.msg_clear_totle_linearlayout);
		// Views registered here whose id has no case in onClick fall to default and do nothing.
		totalLayout.setOnClickListener(this);
	}

	private void refreshProtectText() {
		// 受保护信息说明
		if (MsgClearPrefs.getBoolean2(SmsMmsClearActivity.this, "protect")) {
			protectText.setText("已开启最近保护信息");
		} else {
			protectText.setText("未开启最近保护信息");
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.title_setting:// 设置
				Intent intent = new Intent(this, MsgClearSettingClassActivity.class);
				// Request code 4386 is handled in onActivityResult, which rescans when the protect
				// setting changed.
				startActivityForResult(intent, 4386);
				break;
			case R.id.tv_msg_protect:
				LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = mLayoutInflater.inflate(R.layout.popwindow_msg_clear_hint, null, true);
				final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				// The literal 00000000 is octal zero, so the popup background is a fully
				// transparent color.
				pop.setBackgroundDrawable(new ColorDrawable(00000000));
				pop.setOutsideTouchable(false);
				pop.showAsDropDown(protectText, 30, 0);
				break;
			case R.id.back:
			case R.id.title:
				// Result code 34 with pointsTaskResult is set only for a logged-in user with
				// points permission; otherwise the screen finishes without setting a result.
				if (AccountUtils.isLoggedIn(this) && PermissionUtils.hasPointsPermission(this)) {
					Intent intentBack = new Intent();
					intentBack.putExtra("pointsTaskCompletion", pointsTaskResult);
					setResult(34, intentBack);
				}
				finish();
				break;
			case R.id.msg_clear_button:// 删除所选信息
				int currentCount = countSelected();
				if (currentCount != 0) {

					final HintsDialog confirmDialog = new HintsDialog(this, "提示",
							"是否确认删除所选(" + currentCount + ")条信息");

					confirmDialog.setButton(new BaseDialog.ButtonListener() {

						@Override
						public void OnPositiveButtonClickListener(String entry) {
							confirmDialog.dismiss();
							// Checks the default-app status again at confirm time, because the
							// user may have declined the prompt shown in onResume.
							if (!CommonTools.getInstance().isDefaultApp(SmsMmsClearActivity.this)) {
								BaseToast.makeText(SmsMmsClearActivity.this, "请将和通讯录设为默认应用，才能正常使用短信功能", 3000).show();
								return;
							}
							deleteSelected();
						}
					}, new BaseDialog.ButtonListener() {

						@Override
						public void OnPositiveButtonClickListener(String entry) {
							confirmDialog.dismiss();
						}
					}, R.string.ok, R.string.cancel);

					confirmDialog.show();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// 19 opens the recycle bin, 10000 returns from the detail screen opened by openDetail, and
		// 4386 returns from settings.
		if (requestCode == 19) {
			if (AccountUtils.isLoggedIn(this)) {// 跳转到回收站界面
				RecycleActivity.start(this, 1);
			}
		} else if (requestCode == 10000) {
			// type is the list position that openDetail passed, so it indexes the current, already
			// pruned lists. With no intent it falls back to 0.
			int type = 0;
			if (mIntent != null) {
				type = mIntent.getIntExtra("type", 0);
			}

			if (mIntent != null && AccountUtils.isLoggedIn(this) && PermissionUtils.hasPointsPermission(this)) {
				pointsTaskResult = mIntent.getIntExtra("pointsTaskCompletion", -1);
			}

			List<SimpleSmsData> item = groupedMessages.get(type);
			groupedMessages.set(type, item);
			// item is the same list object sent to the detail screen in the sticky event. If it is
			// now empty, its entries are removed from both parallel lists so they stay aligned.
			if (null != item && item.size() == 0) {
				groupInfos.remove(type);
				groupedMessages.remove(type);
			}

			adapter.notifyDataSetChanged();
			CountMessage countMsg = new CountMessage();
			// countMessages counts every remaining message, selected or not, and code 2000
			// animates the counter to that total.
			countMsg.count = countMessages();

			Message msg = handler.obtainMessage(2000, countMsg);
			handler.sendMessage(msg);
			// 切换会话中选中按钮状态

			toggleGroupFlag(type);
		} else if (requestCode == 4386) {// 设置结果页面
			// The lists are cleared and the button disabled before rescanning; scan-complete code
			// 4000 enables the button again.
			if (mIntent != null && mIntent.getBooleanExtra("isOpenProtectChange", false)) {
				clearCountView.stop();
				clearCountView.setText("0");
				groupInfos.clear();
				groupedMessages.clear();
				adapter.setData(groupInfos, groupedMessages);
				updateClearButton();
				clearButton.setEnabled(false);
				loadMessages();
			}
		}

	}

	@Override
	public void onGroupSelected(int position) {
		updateClearButton();
		toggleGroupFlag(position);
	}

	/**
	 * 组元素列表生成
	 */
	private void initGroups() {
		// classifyMessage writes to indices 0 to 5, and images has six entries. The string array
		// is therefore expected to hold exactly six names, in that category order. GroupInfo.index
		// keeps the original position even after pruning shifts list positions.
		groupInfos = Collections.synchronizedList(new ArrayList<GroupInfo>());
		groupedMessages = Collections.synchronizedList(new ArrayList<List<SimpleSmsData>>());
		groupInfos.clear();
		groupedMessages.clear();
		String[] groups = App.getAppContext().getResources().getStringArray(R.array.msg_clear_group_name);
		int[] images = new int[]{R.drawable.msg_clear_verifi_code, R.drawable.msg_clear_operater,
				R.drawable.msg_clear_bank, R.drawable.msg_clear_stranger, R.drawable.msg_clear_notice,
				R.drawable.msg_clear_history_contact};
		GroupInfo groupInfo;
		for (int i = 0; i < groups.length; i++) {
			groupInfo = new GroupInfo();
			groupInfo.text = groups[i];
			groupInfo.index = i;
			groupInfo.type = images[i];
			groupInfos.add(groupInfo);
		}
		for (int i = 0; i < groupInfos.size(); i++) {
			groupedMessages.add(new ArrayList<SimpleSmsData>());
		}

	}

	private int countSelected() {
		int result = 0;
		// Returns 0 before the first scan has created the lists.
		if (groupedMessages != null) {
			for (List<SimpleSmsData> group : groupedMessages) {
				for (int i = 0; i < group.size(); i++) {
					if (group.get(i).isSelected) {
						result++;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 更新清理按钮显示
	 */
	private void updateClearButton() {
		int currentCount = countSelected();

		if (currentCount == 0) {
			clearButton.setText("清理");
		} else {
			// Example: with 12 selected items the button reads "清理( 12 )条".
			clearButton.setText("清理" + "( " + currentCount + " )" + "条");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			// Leaving with the back key also marks the first-run hint as seen. super.onKeyDown
			// still runs after finish.
			MsgClearPrefs.setMsgClearFirst(this, false);
			if (AccountUtils.isLoggedIn(this) && PermissionUtils.hasPointsPermission(this)) {
				Intent intentBack = new Intent();
				intentBack.putExtra("pointsTaskCompletion", pointsTaskResult);
				setResult(34, intentBack);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void openDetail(String groupName, ArrayList<SimpleSmsData> group, int type) {
		// The event is sticky so the detail activity can receive the group after it starts. type
		// is the current position, which onActivityResult uses to find the same bucket.
		EventBus.getDefault().postSticky(new MsgClearEnvent(group));
		Intent intent = new Intent(context, MsgClearDetailActivity.class);
		intent.putExtra("title", groupName);
		intent.putExtra("type", type);
		startActivityForResult(intent, 10000);
	}

	private int countMessages() {
		int result = 0;
		if (groupedMessages != null) {
			for (int i = 0; i < groupedMessages.size(); i++) {
				result += groupedMessages.get(i).size();
			}
		}
		return result;
	}

	/**
	 * 发送扫描进度
	 *
	 * @param i 已扫描到的可清理信息数
	 */
	private void sendScanProgress(int i) {
		CountMessage msgCount = new CountMessage();
		msgCount.count = i;
		Message msg = handler.obtainMessage(3000, msgCount);
		handler.sendMessage(msg);
	}

	/**
	 * 发送扫描完成，通知界面进行布局改变
	 *
	 * @param i 可清理信息总数
	 */
	private void sendScanComplete(int i) {
		CountMessage msgCount = new CountMessage();
		msgCount.count = i;
		Message msg = handler.obtainMessage(4000, msgCount);
		handler.sendMessage(msg);

	}

	/** 快速点击判断 */
	public static boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		// A tap less than 1000 ms after the last accepted tap is rejected, and only accepted taps
		// update lastClickTime. Example: taps at 0, 600 and 1200 are accepted, rejected and
		// accepted, since 1200 − 0 ≥ 1000. A zero or negative gap is accepted.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = currentTime;
		return false;
	}

	/**
	 * -1 by default, 0 after a deletion, or the value returned by the detail screen.
	 */
	private int pointsTaskResult = -1; // 积分任务结果，-1为默认

	/**
	 * 受保护提示显示，只显示一次
	 */
	public void showProtectHint() {
		if (MsgClearPrefs.isMsgClearFirst(SmsMmsClearActivity.this)) {

			final FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
			if (content == null) {
				return;
			}

			Rect r = new Rect();
			Point p = new Point();
			// p receives the offset of protectText's visible rect in global coordinates and is
			// used below to place the overlay images.
			protectText.getGlobalVisibleRect(r, p);
			if (r.width() == 0 || r.height() == 0) { // 控件尚未可见时不显示
				return;
			}

			final LinearLayout lin = new LinearLayout(SmsMmsClearActivity.this);
			lin.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			lin.setOrientation(LinearLayout.VERTICAL); // 这个组建里面的元素竖放
			lin.setBackgroundResource(R.color.half_transparent); // 半透明背景
			lin.setGravity(Gravity.RIGHT); // 靠右
			// Tapping anywhere on the overlay removes it from the content frame.
			lin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					content.removeView(lin);
					MsgClearPrefs.setMsgClearFirst(SmsMmsClearActivity.this, false);
				}
			});

			// 提示图片
			ImageView im = new ImageView(SmsMmsClearActivity.this);
			LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(r.width(),
					r.height());
			lllp.rightMargin = AppUtils.dip2px(this, 20);
			im.setLayoutParams(lllp);
			im.setBackgroundResource(R.drawable.msg_clear_protect_bg);

			Rect rect = new Rect();
			SmsMmsClearActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			// Subtracting the visible frame's top moves the overlay image from screen coordinates
			// into the content frame's coordinates, level with protectText.
			im.setY(p.y - rect.top); // 与受保护文字位置对齐

			// 显示的提示箭头
			ImageView im_c = new ImageView(SmsMmsClearActivity.this);
			LinearLayout.LayoutParams lllp_c = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lllp_c.rightMargin = AppUtils.dip2px(this, 28);
			im_c.setLayoutParams(lllp_c);
			im_c.setBackgroundResource(R.drawable.msg_clear_pop_hint);
			im_c.setY(p.y + im.getHeight() - 30); // 位于提示图片下方

			lin.addView(im);
			lin.addView(im_c);
			content.addView(lin);

			// The first-run flag is cleared as soon as the overlay appears, so the hint shows once
			// even if it is never tapped.
			MsgClearPrefs.setMsgClearFirst(SmsMmsClearActivity.this, false);
		}
	}

	/**
	 * Keeps non-empty buckets in their original order and refills the existing list objects
	 * instead of replacing them. Example: bucket sizes [3, 0, 5, 0, 0, 2] leave buckets 0, 2 and 5
	 * at positions 0, 1 and 2. groupInfos must be at least as long as groupedMessages.
	 */
	private void removeEmptyGroups() {
		List<GroupInfo> infoNew = new ArrayList<GroupInfo>();
		List<List<SimpleSmsData>> smsDataNew = new ArrayList<List<SimpleSmsData>>();
		if (groupedMessages != null) {
			for (int i = 0; i < groupedMessages.size(); i++) {
				if (groupedMessages.get(i).size() == 0) {
					continue;
				}
				infoNew.add(groupInfos.get(i));
				smsDataNew.add(groupedMessages.get(i));
			}
			groupInfos.clear();
			groupInfos.addAll(infoNew);
			groupedMessages.clear();
			groupedMessages.addAll(smsDataNew);
		}
	}
}
