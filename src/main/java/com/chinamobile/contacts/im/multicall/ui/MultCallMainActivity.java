/*
 * Runs the multi-party call screen. start and launchWithContacts turn the people to invite into
 * entries of the shared App.callSession.members list, then open this activity. The activity shows
 * that list in a grid and redraws its controls from App.callSession.status2. Clicks, grid taps and
 * popup actions go through CallStateUtils to start or end the call, invite or remove members and
 * change who may speak. Results come back as ValueHolder events over EventBus, which resync the
 * members and redraw the screen. A member of type 1 is a placeholder tile that opens the contact
 * picker, and while a call is active the lifecycle callbacks swap this screen for a floating
 * window.
 */
package com.chinamobile.contacts.im.multicall.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.multicall.MultiCallManager;
import com.chinamobile.contacts.im.multicall.model.Participant;
import com.chinamobile.contacts.im.multicall.event.MultiCallEvent;
import com.chinamobile.contacts.im.multicall.model.BaseResult;
import com.chinamobile.contacts.im.multicall.model.MemberInfo;
import com.chinamobile.contacts.im.multicall.db.CallDao;
import com.chinamobile.contacts.im.multicall.holder.ValueHolder;
import com.chinamobile.contacts.im.multicall.api.MultiCallApi;
import com.chinamobile.contacts.im.multicall.api.DensityUtil;
import com.chinamobile.contacts.im.multicall.model.CallMember;
import com.chinamobile.contacts.im.multicall.model.ConferenceStatus;
import com.chinamobile.contacts.im.multicall.util.CallStateUtils;
import com.chinamobile.contacts.im.multicall.popup.MemberPopup;
import com.chinamobile.contacts.im.multicall.popup.RecallPopup;
import com.chinamobile.contacts.im.multicall.service.MultCallFloatingService;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 
 * 多方电话主界面
 *
 */
public class MultCallMainActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Alias of this, used as the Context inside the anonymous dialog, popup and picker listeners,
	 * where a bare this would be the listener itself.
	 */
	private Activity activity = this;
	// 按钮防重复点击间隔
	private final int clickIntervalMillis = 3500;

	/**
	 * Holds the last accepted click time for each view registered through
	 * buttonDelayClickRegister. It is created lazily there, and isClickAllowed throttles only the
	 * views that are keys in it.
	 */
	private Map<View, Long> buttonClickTimes;

	private int textColor;// 普通的字 蓝色
	private int alertColor;// 提示文字字体颜色 红色

	private View mainLayout;// 主布局
	private View gridLayout;// 九宫格布局
	private GridView callGridView;// 九宫格
	private ImageView headImage;// 头像

	private View switchCloseView;// 切换按钮
	private View leftBackView;// 返回按钮

	private TextView durationText;// 多方电话时长文本

	private TextView statusText;// 状态文本区，通话页面状态信息
	private View statusLayout;// 状态布局
	private TextView statusTextOne;// 状态文本区1
	private TextView statusTextTwo;// 状态文本区2
	private View introduceText;// 多方电话介绍文字
	private View introduceImage;// 多方电话介绍按钮

	private View silenceLayout;// 免打扰布局
	private ImageView silenceImage;// 免打扰按钮
	private View onlyMySpeakLayout;// 禁言布局
	private ImageView onlyMySpeakImage;// 禁言按钮

	private Button callButton;// 呼叫按钮
	private Button stopCallButton;// 停止按钮

	private View wifiNoticeLayout;// 无网络层

	private View friendlyTipsLayout;// 友情提示

	private View moreTimeText;// 获取更多时长文本
	private TextView leftTimeText;// 剩余时长文本

	/**
	 * Shared by every RecallPopup and MemberPopup opened from grid taps. The position it receives
	 * is the grid position, which indexes App.callSession.members directly because the adapter
	 * shows that same list.
	 */
	private RecallPopup.OnActionListener popupListener;

	private MultCallItemAdapter gridAdapter;
	/**
	 * Holds the latest callback passed to the contact picker. A new one replaces it each time the
	 * placeholder tile is tapped.
	 */
	private ContactSelectCallback contactSelectCallback;

	/**
	 * Loaded and given 41dp square bounds in initAppearance.
	 */
	private Drawable noWifiIcon;

	/**
	 * Opens the call screen with the given people added (null: as the call stands).
	 */
	public static void start(Context context, List<Participant> participants) {
		// A null list passes through unchanged, so launchWithContacts only rebuilds the
		// placeholder tile and opens the screen without adding anyone.
		List<CallMember> contacts = null;
		if (participants != null) {
			contacts = new ArrayList<CallMember>();
			for (Participant p : participants) {
				CallMember member = new CallMember();
				member.phoneNumber = p.phone;
				member.name = p.displayName;
				member.avatar = p.avatar;
				// Participant.volume is carried into contactId, which inviteIntoCall later writes
				// as the count of each stored MemberInfo.
				member.contactId = p.volume;
				contacts.add(member);
			}
		}
		launchWithContacts(context, contacts);
	}

	/**
	 * Validates contacts and appends them to the shared session, inviting them at once if a call
	 * is already connected, then brings this screen to the front. Entries are skipped when the
	 * formatted number is empty, shorter than 10 characters or equal to the user's own login
	 * number. Survivors are marked type 0 and given their number as name if they have none.
	 */
	public static void launchWithContacts(Context context,
										  List<CallMember> contacts) {
		// A missing shared state is created and initialised before anything else touches
		// App.callSession. The check below then resets it again whenever no call is active,
		// which drops members left over from an earlier session.
		if (App.callSession == null) {
			App.callSession = new ConferenceStatus();
			CallStateUtils.initState(context);
			App.callSession.members.clear();
		}
		if (!CallStateUtils.isCallActive()) {
			CallStateUtils.initState(context);
			App.callSession.members.clear();
		}
		boolean hasAdd = false;
		if (contacts != null && contacts.size() > 0) {
			// The placeholder is taken out before new members are appended. The loop after this
			// block puts a fresh one back at the end of the list when there is room.
			CallMember hasAddmember = CallStateUtils.findAddMember();
			if (null != hasAddmember) {
				App.callSession.members.remove(hasAddmember);
			}
			String myNum = CallStateUtils.formatNumber(AccountUtils
					.getLoginNumber(context));
			List<CallMember> canAddList = new ArrayList<CallMember>();
			for (int i = 0; i < contacts.size(); i++) {
				String phoneNum = CallStateUtils
						.formatNumber(contacts.get(i).phoneNumber);
				// Example: a number whose formatted form has 9 characters is dropped without any
				// message, as is the user's own number.
				if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 10) {
					continue;
				}
				if (phoneNum.equals(myNum)) {
					continue;
				}
				contacts.get(i).type = 0;
				contacts.get(i).phoneNumber = phoneNum;
				if (TextUtils.isEmpty(contacts.get(i).name)) {
					contacts.get(i).name = phoneNum;
				}

				// Only numbers already in the session are filtered here. The picker path in
				// bindListeners also removes repeats within the selection itself.
				if (!CallStateUtils.containsNumber(contacts.get(i).phoneNumber)) {
					canAddList.add(contacts.get(i));
				}
			}
			if (canAddList.size() > 0) {
				// Adding is all or nothing. With 3 free slots and 5 candidates, the toast reports
				// 3 and no one is added. With 0 free slots, the fixed eight-contact toast is shown
				// instead.
				int capacity = CallStateUtils.getRemainingSlots();
				if (capacity == 0) {
					BaseToast.makeText(context, "最多支持8个联系人参加会议", Toast.LENGTH_SHORT).show();
				} else if (canAddList.size() > capacity) {
					BaseToast.makeText(context,
							"最多还能邀请" + capacity + "个联系人参加会议",
							Toast.LENGTH_SHORT).show();
				} else {
					for (CallMember member : canAddList) {
						App.callSession.members.add(member);
					}
					// Members are already in the list here, and inviteIntoCall only does anything
					// when status2 is 2 or 99, so before a call they simply wait for startCall.
					inviteIntoCall(context, canAddList);
				}
			}
		}
		// Runs over the whole list, including members added earlier. It detects the placeholder,
		// rounds avatars of real members and fills empty names with the number.
		for (CallMember member : App.callSession.members) {
			if (member.type == 1) {
				hasAdd = true;
			} else if (member.type == 0) {
				if (member.avatar != null) {
					try {
						member.avatar = AppUtils.toRoundBitmap(member.avatar);
					} catch (Exception e) {
					}
				}
			}
			if (TextUtils.isEmpty(member.name)) {
				member.name = member.phoneNumber;
			}
		}
		// A new placeholder is added only below 8 entries, so a list of 8 real members has no add
		// tile.
		if (!hasAdd) {
			if (App.callSession.members.size() < 8) {
				CallMember addMember = new CallMember();
				addMember.type = 1;
				App.callSession.members.add(addMember);
			}
		}

		Intent intent = new Intent(context, MultCallMainActivity.class);
		// NEW_TASK lets this start from a non-Activity context. SINGLE_TOP with CLEAR_TOP reuses a
		// running instance, which then gets onNewIntent and redraws from the updated list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		LogUtils2.d("gyptest", "startMultCallActivity");
	}

	/**
	 * <br>功能描述:是否还有多方电话剩余时长
	 */
	private static boolean hasRemainingTime(int times) {
		// A positive remainingTime is compared with times. Otherwise the check falls back to
		// initLeftTime and ignores times. For example, remainingTime 0 and initLeftTime 30 gives
		// true for any times.
		if (App.callSession.remainingTime > 0) {
			return App.callSession.remainingTime > times;
		} else {
			return App.callSession.initLeftTime > 0;
		}
	}

	/**
	 * <br>功能描述:提示获取更多的dialog
	 */
	private void showGetMoreTimeDialog() {
		// Offers a purchase page when no talk time is left. The negative button only logs an
		// event.
		EventTracker.onEvent(this, "callcontrol_getmoretimesDialog");
		final HintsDialog dialog = new HintsDialog(this, "获取时长提示", "您的账户暂无多方电话时长，是否立即获取更多时长？");
		dialog.setnegativeName("下次再说");
		dialog.setNegtiveButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String string) {
				EventTracker.onEvent(MultCallMainActivity.this, "callcontrol_getmoretimesDialog_nexttime");
			}
		});

		dialog.setpositive("立即获取");
		dialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String string) {
				EventTracker.onEvent(MultCallMainActivity.this, "callcontrol_getmoretimesDialog_get");
				// Without a network the page is not opened and only a toast is shown.
				if (!AppUtils.isNetworkAvailable(activity)) {
					BaseToast.makeText(activity, "网络不给力,请检查网络设置",
							1000).show();
					return;
				}
				String token = ContactAccessor.getAuth(activity).getToken();
				String endpointId = AppUtils.getEndpointId(activity);
				// The query string is appended directly after ServerUrls.VIP_URL, so that constant
				// must already end where the token parameter can follow.
				MultCallMainActivity.this.openBrowser(BrowserActivity.class,
						ServerUrls.VIP_URL + "token=" + token + "&endpointId="
								+ endpointId + "&version="
								+ AppUtils.getVersionName(activity) + "&channel="
								+ AppUtils.getChannel(activity),
						getResText(R.string.slidingmenu_item_vip));
			}
		});
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.multcall_main);

		// textColor is the default that updateLayout restores on statusText each time, after the
		// error states have painted it alertColor.
		this.textColor = this.getResources().getColor(
				R.color.multcalldanbluetextcolor);
		alertColor = Color.parseColor("#ff0000");

		// Order matters. initViews fills the fields that initAppearance and bindListeners use. The
		// adapter must exist before updateLayout(true) calls notifyDataSetChanged on it.
		initViews();

		initAppearance();

		// The adapter is handed the shared member list itself, so later changes to
		// App.callSession.members show up after notifyDataSetChanged.
		gridAdapter = new MultCallItemAdapter(this, App.callSession.members);
		callGridView.setAdapter(gridAdapter);

		bindListeners();

		updateLayout(true);

		// Registered after the first layout pass and unregistered in onDestroy. DoEventBusMessage
		// runs on the main thread because of its ThreadMode.
		EventBus.getDefault().register(this);

		// With hasRemainingTime(0), any positive remainingTime counts as time left. Only when both
		// counters are at or below zero does the dialog appear on entry.
		if (!hasRemainingTime(0)) { // 无剩余时长时提示获取
			showGetMoreTimeDialog();
		}

		EventTracker.onEvent(this,
				"privateCall_ControlPage_enter");
	}

	private void initViews() {

		// All ids come from multcall_main. Every field below is used without null checks later, so
		// this must run right after setContentView.
		this.mainLayout = this.findViewById(R.id.multcall_mainlayout);
		this.gridLayout = this.findViewById(R.id.multcall_gridlayout);
		this.callGridView = (GridView) this
				.findViewById(R.id.callmanager_gridview);
		this.headImage = (ImageView) this.findViewById(R.id.myheadimg);

		this.switchCloseView = this.findViewById(R.id.multcallswitchclose);
		this.leftBackView = this.findViewById(R.id.multcallleftback);

		this.durationText = (TextView) this
				.findViewById(R.id.calldurationvalue);

		this.statusText = (TextView) this.findViewById(R.id.operatestatusonetext);
		this.statusLayout = this.findViewById(R.id.operatestatuslayout2);
		this.statusTextOne = (TextView) this
				.findViewById(R.id.operatestatustwotext1);
		this.statusTextTwo = (TextView) this
				.findViewById(R.id.operatestatustwotext2);

		this.introduceImage = this.findViewById(R.id.introduceimg);
		this.introduceText = this.findViewById(R.id.introducetext);

		this.silenceLayout = this.findViewById(R.id.multcall_silencelayout);
		this.silenceImage = (ImageView) this
				.findViewById(R.id.multcall_silence_img);
		this.onlyMySpeakLayout = this
				.findViewById(R.id.multcall_onlymyspeaklayout);
		this.onlyMySpeakImage = (ImageView) this
				.findViewById(R.id.multcall_onlymyspeak_img);

		this.friendlyTipsLayout = this.findViewById(R.id.multcallfrientlytips);

		this.stopCallButton = (Button) this
				.findViewById(R.id.multcall_stopcallbtn_img);
		this.callButton = (Button) this.findViewById(R.id.multcall_callbtn_img);

		this.wifiNoticeLayout = this.findViewById(R.id.multcall_wifinoticelayout);

		this.moreTimeText = this.findViewById(R.id.multcall_main_moretime_text);
		this.leftTimeText = (TextView) this.findViewById(R.id.multcall_main_lefttime_text);

	}

	@SuppressWarnings("deprecation")
	private void initAppearance() {
		// 无网络图标
		noWifiIcon = this.getResources().getDrawable(
				R.drawable.multcall_nowifinoticeicon);
		noWifiIcon.setBounds(0, 0, DensityUtil.dip2px(this, 41.0F),
				DensityUtil.dip2px(this, 41.0F));

		this.mainLayout.setBackgroundResource(R.drawable.multcall_bg_blue);

		this.callGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.wifiNoticeLayout.setVisibility(View.GONE);

		// Tag 0 is the off state. toggleSilence and toggleOnlyMySpeak unbox these tags as Integer,
		// so they must be set before the first click.
		this.silenceImage.setTag(0);
		this.onlyMySpeakImage.setTag(0);

		// 获取自己头像
		Bitmap pbitmap = MultiCallManager.getInstance().loadPhoto(this, AccountUtils.getUserNumber(this));
		if (pbitmap != null) {
			try {
				pbitmap = AppUtils.toRoundBitmap(pbitmap);
				headImage.setImageBitmap(pbitmap);
			} catch (Exception e) {
			}
		}
	}

	private void bindListeners() {

		this.callButton.setOnClickListener(this);
		this.stopCallButton.setOnClickListener(this);
		this.silenceImage.setOnClickListener(this);
		this.onlyMySpeakImage.setOnClickListener(this);

		this.switchCloseView.setOnClickListener(this);
		this.leftBackView.setOnClickListener(this);

		this.introduceText.setOnClickListener(this);
		this.introduceImage.setOnClickListener(this);

		// Only these four views are throttled to one accepted click per 3500 ms. Back, switch,
		// introduction and time views are not registered, so isClickAllowed always lets them
		// through.
		this.buttonDelayClickRegister(callButton);
		this.buttonDelayClickRegister(silenceImage);
		this.buttonDelayClickRegister(onlyMySpeakImage);
		this.buttonDelayClickRegister(stopCallButton);
		this.moreTimeText.setOnClickListener(this);
		this.leftTimeText.setOnClickListener(this);

		popupListener = new RecallPopup.OnActionListener() {

			@Override
			public void onAction(View v, View popup, final int position) {
				// For the recall action, a member with status 102 is ignored. Otherwise the single
				// member is invited again through CallStateUtils.inviteMembers.
				final CallMember member = App.callSession.members.get(position);
				if (v.getId() == R.id.multcall_popup_recallimg) {
					if (member.status == 102) {
						return;
					}
					List<CallMember> callList = new ArrayList<CallMember>();
					callList.add(member);
					CallStateUtils.inviteMembers(activity, callList);
				} else if (v.getId() == R.id.multcall_popup_deleteimg) {
					final HintsDialog dialog = new HintsDialog(activity, "提示",
							"确定移除 " + member.name + " 吗?");
					dialog.setpositive("确定");
					dialog.setButton(new BaseDialog.ButtonListener() {

						@Override
						public void OnPositiveButtonClickListener(String string) {
							// Members with status 102 are removed through
							// CallStateUtils.removeMember by position. Others are dropped only
							// from the local list by removeContact, which also restores the
							// placeholder.
							dialog.dismiss();
							if (member.status == 102) {
								CallStateUtils.removeMember(activity, position);
							} else {
								removeContact(member);
							}
						}
					});
					dialog.setnegativeName("取消");
					dialog.setNegtiveButton(new BaseDialog.ButtonListener() {

						@Override
						public void OnPositiveButtonClickListener(String string) {
							dialog.dismiss();
						}
					});
					dialog.show();
				} else if (v.getId() == R.id.multcall_popup_setsilenceimg) {// 免打扰
					// The tapped popup view's tag chooses the action: 0 starts it and 1 cancels
					// it. Any other value does nothing in applySilence or applyOnlySpeak.
					int tag = (Integer) v.getTag();
					applySilence(position, tag);
				} else if (v.getId() == R.id.multcall_popup_setspeakimg) {// 禁言
					int tag = (Integer) v.getTag();
					applyOnlySpeak(position, tag);
				}
			}
		};

		this.callGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Taps on the grid are ignored while status2 is -3, 1 or 2.
				if (App.callSession.status2 == -3
						|| App.callSession.status2 == 1
						|| App.callSession.status2 == 2) {// 无网络或呼叫中不可操作
					return;
				}
				CallMember member = App.callSession.members.get(arg2);
				RecallPopup popup;
				// For real members, status picks the popup. 101 opens none, 102 opens MemberPopup,
				// 103, -100 and 104 open RecallPopup in mode 0, and any other status opens
				// RecallPopup in mode 1. Each popup is anchored to gridLayout.
				if (member.type == 0) {
					if (member.status == 101) {
						return;
					} else if (member.status == 102) {
						MemberPopup popup2 = new MemberPopup(
								MultCallMainActivity.this, arg1, arg2);
						popup2.setListener(popupListener);
						popup2.showAtAnchor(gridLayout);
					} else if (member.status == 103 || member.status == -100
							|| member.status == 104) {
						popup = new RecallPopup(MultCallMainActivity.this, arg1, arg2, 0);
						popup.setListener(popupListener);
						popup.showAtAnchor(gridLayout);
					} else {
						popup = new RecallPopup(MultCallMainActivity.this, arg1, arg2, 1);
						popup.setListener(popupListener);
						popup.showAtAnchor(gridLayout);
					}
				} else if (member.type == 1) {// 添加图标
					contactSelectCallback = new ContactSelectCallback() {

						@Override
						public void onContactsSelected(List<CallMember> contacts) {
							try {
								List<CallMember> canAddList = new ArrayList<CallMember>();
								String myNum = CallStateUtils
										.formatNumber(AccountUtils.getLoginNumber(activity));
								// Each number is overwritten with its formatted form before the
								// checks, so even skipped entries come back formatted to the
								// caller.
								for (CallMember m : contacts) {
									String phoneNum = CallStateUtils.formatNumber(m.phoneNumber);
									m.phoneNumber = phoneNum;
									if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 10) {
										continue;
									}
									if (phoneNum.equals(myNum)) {
										continue;
									}
									// listContains drops repeats within the picker's own
									// selection. The first entry with a number wins.
									if (CallStateUtils.listContains(canAddList, phoneNum)) {
										continue;
									}
									canAddList.add(m);
								}

								// Nothing usable was picked. The update event still goes out so
								// open picker screens close.
								if (canAddList.size() == 0) {
									postUpdateEvent();
									return;
								}
								// The list is walked backwards so removing by index does not skip
								// the element that shifts into the freed slot. Numbers already in
								// the session are dropped here.
								for (int i = canAddList.size() - 1; i >= 0; i--) {
									if (TextUtils.isEmpty(canAddList.get(i).phoneNumber)) {
										canAddList.remove(i);
									} else {
										if (CallStateUtils.containsNumber(canAddList.get(i).phoneNumber)) {
											canAddList.remove(i);
										}
									}
								}
								// Example: with 5 members and 4 new picks, availableCount is 3, so
								// the toast shows 3, nothing is added and the pickers are closed.
								int availableCount = 8 - CallStateUtils.getContactCount();
								if (canAddList.size() > availableCount) {
									BaseToast.makeText(activity, "最多还能邀请"
											+ availableCount + "个联系人参加会议",
											Toast.LENGTH_SHORT).show();
									postUpdateEvent();
									return;
								}
								// The placeholder is taken out so new members land before it, then
								// it is appended again only if the list is still below 8. For
								// example, 6 members plus 2 picks leaves 8 entries and no add
								// tile.
								CallMember addMember = CallStateUtils
										.findAddMember();
								if (addMember != null) {
									App.callSession.members.remove(addMember);
								}
								for (CallMember m : canAddList) {
									m.type = 0;
									// New members get status 101 when the call is in state 2 or
									// 99. Otherwise they get 0.
									if (App.callSession.status2 == 2
											|| App.callSession.status2 == 99) {
										m.status = 101;
									} else {
										m.status = 0;
									}
									if (m.avatar != null) {
										m.avatar = AppUtils.toRoundBitmap(m.avatar);
									}
									if (TextUtils.isEmpty(m.name)) {
										m.name = m.phoneNumber;
									}
									App.callSession.members.add(m);
								}
								inviteIntoCall(activity, canAddList);
								if (App.callSession.members.size() < 8) {
									App.callSession.members.add(addMember);
								}
								gridAdapter.notifyDataSetChanged();
								postUpdateEvent();

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					};

					// The picker gets the callback directly and calls onContactsSelected with its
					// selection.
					MultCallChooseContactNewActivity.launch(activity, null,
							contactSelectCallback);
				}
			}
		});
	}

	// 通话中时邀请新成员并保存记录
	private static void inviteIntoCall(Context context, List<CallMember> list) {
		// Acts only when status2 is 2 or 99. It invites the list, then stores one MemberInfo per
		// invitee under the current confId: title is confId, subtitle the name, summary the
		// number, detail the lookupKey and count the contactId. Any exception is printed and
		// swallowed, so a failed invite or write does not reach the caller.
		try {
			if (App.callSession.status2 == 2
					|| App.callSession.status2 == 99) {
				CallStateUtils.inviteMembers(context, list);
				List<MemberInfo> entries = new ArrayList<MemberInfo>();

				for (CallMember m : list) {
					MemberInfo entry = new MemberInfo();
					entry.setTitle(App.callSession.confId);
					entry.setSubtitle(m.name);
					entry.setSummary(m.phoneNumber);
					entry.setDetail(m.lookupKey);
					entry.setCount(m.contactId);
					entries.add(entry);
				}
				CallDao.getInstance(context).insertParticipants(App.callSession.confId, entries);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void postUpdateEvent() {
		MultiCallEvent event = new MultiCallEvent();
		// Code 200 tells the contact pickers that are still open to close.
		event.code = 200;
		EventBus.getDefault().post(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		// While a call is active, leaving the screen shows a floating window. From API 26
		// showFloatingWindow is used, and below that the service is driven with code 0. onResume
		// hides it again with the matching call or code 1.
		if (CallStateUtils.isCallActive()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CallStateUtils.showFloatingWindow(this);
			} else {
				CallStateUtils.controlFloatingService(this,
						0,
						MultCallFloatingService.class);
			}
		}

		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reached when launchWithContacts reuses this instance, so the layout and grid are redrawn
		// from the shared session that it just changed.
		updateLayout(true);
		super.onNewIntent(intent);
		EventTracker.onEvent(this,
				"privateCall_ControlPage_enter");
	}

	@Override
	protected void onResume() {
		if (leftTimeText != null) {
			// The remaining-time label is refreshed on every resume, using the same fallback from
			// remainingTime to initLeftTime as getRemainingTimeText.
			this.leftTimeText.setText(getRemainingTimeText());
		}
		if (App.callSession != null) {
			App.callSession.pageVisible = true;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CallStateUtils.hideFloatingWindow(this);
		} else {
			CallStateUtils.controlFloatingService(this,
					1,
					MultCallFloatingService.class);
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		if (App.callSession != null) {
			App.callSession.pageVisible = false;
		}

		// Matches the register call in onCreate, so no events reach a destroyed activity.
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	private void updateLayout(boolean notify) {
		// Every branch sets the same group of views for one status2 value. State -4 leaves the
		// current layout untouched, and unknown values get the waiting layout without changing
		// callButton's enabled flag. statusText is reset to textColor first so the red of states
		// -1 and -2 does not carry over.
		int state = App.callSession.status2;
		statusText.setTextColor(textColor);
		if (state == 100) {
			switchCloseView.setVisibility(View.INVISIBLE);
			leftBackView.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			statusText.setText("通话已结束");
			statusTextOne.setText("通话已结束");
			statusLayout.setVisibility(View.VISIBLE);
			this.introduceText.setVisibility(View.INVISIBLE);
			this.introduceImage.setVisibility(View.INVISIBLE);

			this.silenceLayout.setVisibility(View.INVISIBLE);
			onlyMySpeakLayout.setVisibility(View.INVISIBLE);

			this.stopCallButton.setVisibility(View.GONE);
			this.callButton.setVisibility(View.VISIBLE);
			this.callButton.setEnabled(false);

			this.friendlyTipsLayout.setVisibility(View.VISIBLE);

		} else if (state == -2
				|| state == -1) {
			switchCloseView.setVisibility(View.INVISIBLE);
			leftBackView.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);

			if (state == -1) {
				statusText.setText("请求失败,请稍后重试");
			} else if (state == -2) {
				statusText.setText("请求失败,请检查网络设置");
			}
			statusText.setTextColor(alertColor);
			statusLayout.setVisibility(View.GONE);
			this.introduceText.setVisibility(View.INVISIBLE);
			this.introduceImage.setVisibility(View.INVISIBLE);

			this.silenceLayout.setVisibility(View.INVISIBLE);
			onlyMySpeakLayout.setVisibility(View.INVISIBLE);

			this.stopCallButton.setVisibility(View.INVISIBLE);
			this.callButton.setVisibility(View.VISIBLE);

			this.friendlyTipsLayout.setVisibility(View.INVISIBLE);

		} else if (state == 1) {
			switchCloseView.setVisibility(View.VISIBLE);
			leftBackView.setVisibility(View.INVISIBLE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("正在呼叫中...");
			statusLayout.setVisibility(View.GONE);
			this.introduceText.setVisibility(View.INVISIBLE);
			this.introduceImage.setVisibility(View.INVISIBLE);

			this.silenceLayout.setVisibility(View.INVISIBLE);
			onlyMySpeakLayout.setVisibility(View.INVISIBLE);

			this.stopCallButton.setVisibility(View.VISIBLE);
			this.stopCallButton.setEnabled(false);
			this.callButton.setVisibility(View.GONE);

			this.friendlyTipsLayout.setVisibility(View.VISIBLE);

		} else if (state == 99) {
			// Only the connected state 99 reads the speak state back into the two toggle buttons
			// through updateToggleStates.
			switchCloseView.setVisibility(View.VISIBLE);
			leftBackView.setVisibility(View.INVISIBLE);
			statusText.setVisibility(View.GONE);
			statusTextOne.setText("正在通话中...");
			statusLayout.setVisibility(View.VISIBLE);
			introduceText.setVisibility(View.INVISIBLE);
			introduceImage.setVisibility(View.INVISIBLE);

			this.silenceLayout.setVisibility(View.VISIBLE);
			onlyMySpeakLayout.setVisibility(View.VISIBLE);
			updateToggleStates();

			this.stopCallButton.setVisibility(View.VISIBLE);
			this.stopCallButton.setEnabled(true);
			this.callButton.setVisibility(View.GONE);

			this.friendlyTipsLayout.setVisibility(View.INVISIBLE);

		} else if (state == 2) {
			switchCloseView.setVisibility(View.VISIBLE);
			leftBackView.setVisibility(View.INVISIBLE);
			statusText.setVisibility(View.GONE);
			statusTextOne.setText("请注意接听来电");
			statusTextTwo.setText("返回客户端可查看接听情况哦~");
			statusLayout.setVisibility(View.VISIBLE);

			this.introduceText.setVisibility(View.INVISIBLE);
			this.introduceImage.setVisibility(View.INVISIBLE);

			this.silenceLayout.setVisibility(View.INVISIBLE);
			onlyMySpeakLayout.setVisibility(View.INVISIBLE);

			this.stopCallButton.setVisibility(View.VISIBLE);
			this.stopCallButton.setEnabled(true);
			this.callButton.setVisibility(View.GONE);

			this.friendlyTipsLayout.setVisibility(View.VISIBLE);

		} else if (state == -3) {// 无网络
			switchCloseView.setVisibility(View.VISIBLE);
			leftBackView.setVisibility(View.INVISIBLE);
			statusText.setVisibility(View.INVISIBLE);
			statusLayout.setVisibility(View.GONE);

			this.introduceText.setVisibility(View.INVISIBLE);
			this.introduceImage.setVisibility(View.INVISIBLE);

			this.silenceLayout.setVisibility(View.VISIBLE);
			onlyMySpeakLayout.setVisibility(View.VISIBLE);

			this.stopCallButton.setVisibility(View.VISIBLE);
			this.stopCallButton.setEnabled(false);
			this.callButton.setVisibility(View.GONE);

			this.friendlyTipsLayout.setVisibility(View.INVISIBLE);

		} else if (state == 0) {
			switchCloseView.setVisibility(View.INVISIBLE);
			leftBackView.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("等待发起通话...");
			statusLayout.setVisibility(View.GONE);
			this.introduceText.setVisibility(View.VISIBLE);
			this.introduceImage.setVisibility(View.VISIBLE);

			this.silenceLayout.setVisibility(View.INVISIBLE);
			onlyMySpeakLayout.setVisibility(View.INVISIBLE);

			this.stopCallButton.setVisibility(View.GONE);
			this.callButton.setVisibility(View.VISIBLE);
			this.callButton.setEnabled(true);

			this.friendlyTipsLayout.setVisibility(View.VISIBLE);

		} else if (state == -4) {
			// 保持当前布局不变
		} else {
			switchCloseView.setVisibility(View.INVISIBLE);
			leftBackView.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("等待发起通话...");
			statusLayout.setVisibility(View.GONE);
			this.introduceText.setVisibility(View.VISIBLE);
			this.introduceImage.setVisibility(View.VISIBLE);

			this.silenceLayout.setVisibility(View.INVISIBLE);
			onlyMySpeakLayout.setVisibility(View.INVISIBLE);

			this.stopCallButton.setVisibility(View.GONE);
			this.callButton.setVisibility(View.VISIBLE);

			this.friendlyTipsLayout.setVisibility(View.VISIBLE);
		}
		if (!notify) {
			return;
		}
		gridAdapter.notifyDataSetChanged();// 更新成员列表
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void DoEventBusMessage(ValueHolder event) {
		// Members are resynced before any branch, so layout redraws and index-based removal see
		// the current list. event.first selects the kind of update, and in cases 3 to 6 a third
		// value of -1 marks a failure carrying a BaseResult.
		CallStateUtils.syncMembers();

		switch (event.first) {
			case 0: {
				updateLayout(true);
				// The no-network banner follows status2 on every state event: shown for -3 and
				// hidden otherwise.
				if (App.callSession.status2 == -3) {
					wifiNoticeLayout.setVisibility(View.VISIBLE);
				} else {
					wifiNoticeLayout.setVisibility(View.GONE);
				}
				if (App.callSession.status2 == 100) {
					// State 100 means the call has ended. showLowTimeDialog then closes this
					// screen, either at once or after the user answers the dialog.
					showLowTimeDialog();
				}
			}
			break;
			case 1:
				updateLayout(true);
				if (App.callSession.status2 == -1
						&& event.payload != null) {
					BaseResult error = (BaseResult) event.payload;
					BaseToast.makeText(activity, error.errorMessage, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				// For case 2, event.second is the elapsed duration, formatted by
				// MultiCallApi.formatDuration.
				statusTextTwo.setText("通话时长："
						+ MultiCallApi.formatDuration(event.second));

				break;
			case 3: {
				if (event.third == -1) {
					if (event.payload != null) {
						BaseResult error = (BaseResult) event.payload;
						BaseToast.makeText(activity, error.errorMessage,
								Toast.LENGTH_SHORT).show();
					}
					// After a failure the grid is redrawn so member tiles show their current state
					// again.
					gridAdapter.notifyDataSetChanged();
				}
			}
			break;
			case 4: {
				if (event.third == -1) {
					// Unlike cases 3, 5 and 6, event.payload is not null-checked here, so an error
					// event of type 4 must carry a BaseResult.
					BaseToast.makeText(activity, ((BaseResult) event.payload).errorMessage,
							Toast.LENGTH_SHORT).show();

				} else {
					// event.second is used as the index of the member to remove from the shared
					// list.
					this.removeContactAt(event.second);
				}
			}
			break;
			case 5:
				if (event.third == -1) {
					if (event.payload != null) {
						BaseResult error = (BaseResult) event.payload;
						BaseToast.makeText(activity, error.errorMessage,
								Toast.LENGTH_SHORT).show();
					}

				}
				break;
			case 6:
				if (event.third == -1) {
					if (event.payload != null) {
						BaseResult error = (BaseResult) event.payload;
						BaseToast.makeText(activity, error.errorMessage,
								Toast.LENGTH_SHORT).show();
					}
				}

				break;
		}
	}

	// 获取更多时长提示
	private void showLowTimeDialog() {
		// The dialog appears only when initLeftTime is below 5. m = 0 and m = 3 get different
		// wording. Both buttons finish the activity, and the positive one then opens the time
		// page. At 5 or more the screen simply finishes.
		int m = App.callSession.initLeftTime;
		if (m < 5) {
			String timeStr = m == 0 ? "分钟，电话将会被中断，建议获取更多时长。"
					: "分钟，当下次剩余通话时长为0时，电话将会被中断，建议获取更多时长。";
			final HintsDialog dialog = new HintsDialog(this.activity, "提示",
					"您的剩余通话时长仅剩" + m + timeStr);

			dialog.setpositive("获取更多时长");
			dialog.setButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String string) {
					dialog.dismiss();
					activity.finish();
					openMoreTimeBrowser();
				}
			});
			dialog.setnegativeName("暂不");
			dialog.setNegtiveButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String string) {
					dialog.dismiss();
					activity.finish();
				}
			});
			dialog.show();
		} else {
			activity.finish();
		}
	}

	@Override
	public void onClick(View v) {
		// In state -3 the stop and speak controls return here, before isClickAllowed runs, so a
		// blocked tap does not start the 3500 ms throttle window.
		if (App.callSession.status2 == -3) {
			if (v == this.stopCallButton
					|| v == this.onlyMySpeakImage
					|| v == this.silenceImage) {

				return;
			}
		}
		if (!this.isClickAllowed(v)) {
			return;
		}

		if (v == this.callButton) {
			startCall();
		} else if (v == this.leftBackView) {
			// Back and switch behave the same: both set pageVisible and then finish.
			if (App.callSession != null) {
				App.callSession.pageVisible = true;
			}
			finish();
		} else if (v == this.switchCloseView) {
			if (App.callSession != null) {
				App.callSession.pageVisible = true;
			}
			finish();
		} else if (v == this.stopCallButton) {
			CallStateUtils.hangUp(this);
		} else if (v == this.onlyMySpeakImage) {
			toggleOnlyMySpeak();
		} else if (v == this.silenceImage) {
			toggleSilence();
		} else if (v == this.introduceImage || v == this.introduceText) {
			EventTracker.onEvent(this, "callcontrol_privateCall_introduction");
			String url = MultiCallManager.buildUrl(activity);
			Intent intent = BrowserActivity.createIntent(activity, url, activity.getString(R.string.slidingmenu_item_multi_call));
			activity.startActivity(intent);

		} else if (v == this.moreTimeText) {
			EventTracker.onEvent(this, "callcontrol_getmoretimes");
			MultiCallManager.openAwardPage(this);
		}

	}

	private String getRemainingTimeText() {
		// A positive remainingTime is shown first. Otherwise initLeftTime is shown, even when it
		// is zero.
		if (App.callSession.remainingTime > 0) {
			return "剩余多方电话时长：" + MultiCallApi.formatMinutes(App.callSession.remainingTime);
		} else {
			return "剩余多方电话时长：" + MultiCallApi.formatMinutes(App.callSession.initLeftTime);
		}
	}

	// 发起呼叫
	private void startCall() {
		// A call needs at least one real member. The placeholder tile does not count.
		if (CallStateUtils.getContactCount() <= 0) {
			BaseToast.makeText(this, "请先增加联系人", Toast.LENGTH_SHORT).show();
			return;
		}
		EventTracker.onEvent(this, "privateCall_call");
		final int remainTime = App.callSession.initLeftTime;

		// initLeftTime from 1 to 14 asks first and still lets the user call. 0 blocks the call and
		// offers only the purchase page. 15 or more, or a negative value, calls right away. For
		// example, initLeftTime 10 shows the warning, and "继续拨打" then starts the call.
		if (remainTime > 0 && remainTime < 15) {
			final HintsDialog dialog = new HintsDialog(this.activity, "提示",
					"您的剩余通话时长不足15分钟，当通话时长为0，电话将会被中断。");
			dialog.setpositive("获取时长");
			dialog.setButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String string) {
					dialog.dismiss();
					openMoreTimeBrowser();
				}
			});
			dialog.setnegativeName("继续拨打");
			dialog.setNegtiveButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String string) {
					dialog.dismiss();
					CallStateUtils.startCall(activity);
				}
			});
			dialog.show();
		} else if (remainTime == 0) {
			final HintsDialog dialog = new HintsDialog(this.activity, "提示",
					"您的剩余通话时长为0，无法拨打多方电话,建议获取更多时长后拨打");

			dialog.setpositive("获取时长");
			dialog.setButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String string) {
					dialog.dismiss();

					openMoreTimeBrowser();

				}
			});
			dialog.setnegativeName("暂不拨打");
			dialog.setNegtiveButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String string) {
					dialog.dismiss();
				}
			});
			dialog.show();

		} else {
			CallStateUtils.startCall(activity);
		}
	}

	private void toggleOnlyMySpeak() {

		// Tag 0 puts every real member's number in the first list, which the other callers fill
		// with numbers to mute, and the user's own number in the second. Tag 1 puts everyone,
		// including the user, in the second list. The button image and tag flip right after the
		// request is sent. updateToggleStates later sets them again from the session in state 99.
		int tag = (Integer) onlyMySpeakImage.getTag();
		if (tag == 0) {
			List<String> speakOnlyList = new ArrayList<String>();
			List<String> canSpeakList = new ArrayList<String>();
			for (CallMember member : App.callSession.members) {
				if (member.type == 0) {
					if (!TextUtils.isEmpty(member.phoneNumber)) {
						speakOnlyList.add(member.phoneNumber);
					}
				}
			}
			canSpeakList.add(AccountUtils.getUserNumber(this));
			CallStateUtils.updateSpeakState(this, speakOnlyList, canSpeakList);

			onlyMySpeakImage.setImageResource(R.drawable.multcall_onlymyspeakclick);
			onlyMySpeakImage.setTag(1);
		} else {
			List<String> speakOnlyList = new ArrayList<String>();
			List<String> canSpeakList = new ArrayList<String>();
			for (CallMember member : App.callSession.members) {
				if (member.type == 0) {
					if (!TextUtils.isEmpty(member.phoneNumber)) {
						canSpeakList.add(member.phoneNumber);
					}
				}
			}
			canSpeakList.add(AccountUtils.getUserNumber(this));
			CallStateUtils.updateSpeakState(this, speakOnlyList, canSpeakList);

			onlyMySpeakImage.setImageResource(R.drawable.multcall_onlymyspeak);
			onlyMySpeakImage.setTag(0);
		}
	}

	private void toggleSilence() {
		// Tag 0 puts only the user's own number in the first list, muting them. Tag 1 moves it to
		// the second list. The tag then flips like toggleOnlyMySpeak.
		int tag = (Integer) silenceImage.getTag();
		if (tag == 0) {
			List<String> canSpeakList = new ArrayList<String>();
			List<String> cannotSpeakList = new ArrayList<String>();
			cannotSpeakList.add(AccountUtils.getUserNumber(this));
			CallStateUtils.updateSpeakState(this, cannotSpeakList, canSpeakList);

			silenceImage.setImageResource(R.drawable.multcall_silenceiconclick);
			silenceImage.setTag(1);
		} else {
			List<String> canSpeakList = new ArrayList<String>();
			List<String> cannotSpeakList = new ArrayList<String>();
			canSpeakList.add(AccountUtils.getUserNumber(this));
			CallStateUtils.updateSpeakState(this, cannotSpeakList, canSpeakList);

			silenceImage.setImageResource(R.drawable.multcall_silenceicon);
			silenceImage.setTag(0);
		}
	}

	// 当前免打扰成员
	private void applySilence(int position, int tag) {
		// Applies to the single member at position. Tag 0 puts the number in the first list and
		// tag 1 in the second.
		if (tag == 0) {// 开始
			List<String> canSpeakList = new ArrayList<String>();
			List<String> cannotSpeakList = new ArrayList<String>();
			cannotSpeakList.add(App.callSession.members.get(position).phoneNumber);
			CallStateUtils.updateSpeakState(this, cannotSpeakList, canSpeakList);

		} else if (tag == 1) {// 取消
			List<String> canSpeakList = new ArrayList<String>();
			List<String> cannotSpeakList = new ArrayList<String>();
			canSpeakList.add(App.callSession.members.get(position).phoneNumber);
			CallStateUtils.updateSpeakState(this, cannotSpeakList, canSpeakList);

		}
	}

	// 当前发言成员
	private void applyOnlySpeak(int position, int tag) {
		// Members with no number are ignored. Example: with members A, B and C and B chosen, tag 0
		// sends first [A, C, own number] and second [B]. Tag 1 puts every numbered member and the
		// user in the second list.
		String speakPhoneNum = App.callSession.members.get(position).phoneNumber;
		if (TextUtils.isEmpty(speakPhoneNum)) {
			return;
		}
		if (tag == 0) {// 开启禁言
			List<String> canSpeakList = new ArrayList<String>();
			List<String> cannotSpeakList = new ArrayList<String>();
			for (CallMember member : App.callSession.members) {
				if (member.type == 0) {
					if (!TextUtils.isEmpty(member.phoneNumber)
							&& !speakPhoneNum.equals(member.phoneNumber)) {
						cannotSpeakList.add(member.phoneNumber);
					}
				}
			}
			cannotSpeakList.add(AccountUtils.getUserNumber(this));
			canSpeakList.add(speakPhoneNum);
			CallStateUtils.updateSpeakState(this, cannotSpeakList, canSpeakList);

		} else if (tag == 1) {// 关闭禁言
			List<String> canSpeakList = new ArrayList<String>();
			List<String> cannotSpeakList = new ArrayList<String>();
			for (CallMember member : App.callSession.members) {
				if (member.type == 0) {
					if (!TextUtils.isEmpty(member.phoneNumber)) {
						canSpeakList.add(member.phoneNumber);
					}
				}
			}
			canSpeakList.add(AccountUtils.getUserNumber(this));
			CallStateUtils.updateSpeakState(this, cannotSpeakList, canSpeakList);

		}
	}

	private void updateToggleStates() {
		// Only the exact speakStatus "Speak" counts as the user speaking. In that case
		// only-my-speak shows as on when no member is speaking and at least one is muted.
		// Otherwise silence shows as on and only-my-speak as off.
		if ("Speak".equals(App.callSession.selfParticipant.speakStatus)) {
			silenceImage.setImageResource(R.drawable.multcall_silenceicon);
			silenceImage.setTag(0);

			int num = CallStateUtils.getSpeakingCount();
			if (num == 0 && CallStateUtils.getMutedCount() > 0) {
				onlyMySpeakImage.setImageResource(R.drawable.multcall_onlymyspeakclick);
				onlyMySpeakImage.setTag(1);
			} else {
				onlyMySpeakImage.setImageResource(R.drawable.multcall_onlymyspeak);
				onlyMySpeakImage.setTag(0);
			}
		} else {
			silenceImage.setImageResource(R.drawable.multcall_silenceiconclick);
			silenceImage.setTag(1);

			onlyMySpeakImage.setImageResource(R.drawable.multcall_onlymyspeak);
			onlyMySpeakImage.setTag(0);
		}
	}

	/**
	 * position comes from an event and indexes the list after the resync in DoEventBusMessage.
	 */
	private void removeContactAt(int position) {
		CallMember member = App.callSession.members.get(position);
		removeContact(member);
	}

	private void removeContact(CallMember member) {
		// Removes by List.remove(Object), so the match uses CallMember.equals. A placeholder is
		// appended at the end if none is left, so the add tile returns after any removal.
		App.callSession.members.remove(member);
		CallMember addMember = CallStateUtils.findAddMember();
		if (addMember == null) {
			addMember = new CallMember();
			addMember.type = 1;
			App.callSession.members.add(addMember);
		}
		gridAdapter.notifyDataSetChanged();
	}

	// 获取更多时长
	private void openMoreTimeBrowser() {
		EventTracker.onEvent(this, "callcontrol_getmoretimes");
		this.openBrowser(BrowserActivity.class, MultiCallManager.getVipUrl(activity),
				getResText(R.string.slidingmenu_item_multi_call));
	}

	private void openBrowser(Class<?> activity, String url, String title) {
		// The Class parameter is also named activity and hides the field, which is why the Context
		// is written as this.activity. The page reads its address and title from the url and title
		// extras.
		Intent intent = new Intent(this.activity, activity);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		this.activity.startActivity(intent);
	}

	private String getResText(int resId) {
		return activity.getString(resId);
	}

	public void buttonDelayClickRegister(View v) {

		if (buttonClickTimes == null) {
			buttonClickTimes = new HashMap<View, Long>();
		}
		// A starting time of 0 makes the first click pass, since the gap to the current time is
		// far above 3500 ms.
		buttonClickTimes.put(v, 0l);
	}

	public boolean isClickAllowed(View v) {
		if (buttonClickTimes == null) {
			return true;
		}

		// Unregistered views always pass. A rejected click does not store its time. Example:
		// accepted at 10000 ms, a tap at 12000 is rejected (2000 < 3500) and one at 13600 is
		// accepted. Math.abs also keeps the 3500 ms gap when the clock reads earlier than the
		// stored time.
		if (buttonClickTimes.containsKey(v)) {
			long prevClickTime = buttonClickTimes.get(v);
			long curTime = System.currentTimeMillis();
			long deltaTime = Math.abs(curTime - prevClickTime);
			if (deltaTime < clickIntervalMillis) {
				return false;
			}
			buttonClickTimes.put(v, curTime);
		}
		return true;
	}

	/**
	 * Implemented by the placeholder tile's handler in bindListeners. The picker passes the chosen
	 * contacts, and that handler rewrites each entry's phoneNumber to the formatted form.
	 */
	public interface ContactSelectCallback {

		void onContactsSelected(List<CallMember> contacts);
	}

}
