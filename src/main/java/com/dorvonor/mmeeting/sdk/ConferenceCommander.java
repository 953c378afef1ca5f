/*
 * Keeps a local, sorted set of attendees for one ongoing conference and sends control commands
 * (invite, invite all, hang up, mute, shut, close) through ConferenceCommandRequest, updating each
 * attendee's state from the response code. A java.util.Timer polls the conference display, and
 * checkConferenceState merges the returned subscribers into the set, marking in-conference
 * attendees missing from the reply as not in conference and clearing the looping flag once the
 * conference is destroyed. A broadcast receiver registered at construction tracks connectivity
 * into networkAvailable, which the poll task checks before each request. The boardroom shut flag
 * is persisted in SharedPreferences under a key built from the conference ID. destroyCommander
 * unregisters the receiver and cancels polling, so it has to follow construction.
 */
package com.dorvonor.mmeeting.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.dorvonor.mmeeting.sdk.dao.ConferenceDao;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.AttendeeState;
import com.dorvonor.mmeeting.sdk.entity.ConferenceAttendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.ConferenceState;
import com.dorvonor.mmeeting.sdk.entity.Subscriber;
import com.dorvonor.mmeeting.sdk.request.ConferenceCommandRequest;
import com.dorvonor.mmeeting.sdk.soap.GenericResponse;
import com.dorvonor.mmeeting.sdk.soap.Response;
import com.dorvonor.mmeeting.sdk.soap.ResponseListener;
import com.dorvonor.mmeeting.sdk.util.LogUtils;
import com.dorvonor.mmeeting.sdk.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Built only inside the package; every public command looks attendees up by phone in the attendees
 * set filled at construction and writes results back into those same objects.
 */
public final class ConferenceCommander {
	/**
	 * Receives each connectivity broadcast, recomputes networkAvailable and forwards the new value
	 * with the intent to the listener, if any.
	 */
	final class NetWorkChangeReceiver extends BroadcastReceiver {
		
		NetWorkChangeReceiver(){}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Written here and read by the timer thread in refreshConferenceState, which is why
			// the field is volatile.
			networkAvailable = NetworkUtil.isConnectingInternet(activity);
			
			if(netWorkListener != null){
				netWorkListener.onNetworkChange(networkAvailable, intent);
			}
		}

	}
	
	/**
	 * 45 seconds in milliseconds; inviteAllAttendees waits this long when the caller passes zero
	 * or a negative timeout.
	 */
	public static final int INVITE_ALL_PROMPT_TIME = 45 * 1000;
	
	/**
	 * 默认轮询时长，5秒。
	 */
	public static final long DEFAULT_LOOPING_TIME = 5000;

	public static interface ConferenceCommandListener {
		/**
		 * 请求成功回调方法。
		 */
		void onRequestSucceeded();

		/**
		 * 请求失败回调方法。
		 * 
		 * @param response -返回错误码描述的响应对象。
		 */
		void onRequestFailed(Response response);
	}
	
	public static interface OnNetworkStateChangeListener {
		/**
		 * 网络状态变化回调
		 */
		void onNetworkChange(boolean isAvailable, Intent intent);
	}
	
	/**
	 * On success onInviteAllSucceeded runs at once and onInviteAllFinished after the timeout on
	 * the UI thread; on failure finished is posted to the UI thread while failed is called
	 * directly, so their order depends on which thread the response arrives on.
	 */
	public static interface InviteAllAttendeesListener{ 
		
		/**
		 * 邀请完所有人之后方法。
		 */
		void onInviteAllFinished();
		
		/**
		 * 正常发包成功调用此方法。
		 */
		void onInviteAllSucceeded();
		
		/**
		 * 发包异常失败调用此方法。
		 * 
		 * @param response -返回错误码描述的响应对象。
		 */
		void onInviteAllFailed(Response response);
	}
	
	/**
	 * Called from the poll task's response callback on each tick, not once per start.
	 */
	public static interface OnRefreshConferenceListener {

		/**
		 * 查询会议信息成功回调方法。
		 * 
		 * @param info -代表与会人信息的会议对象。
		 */
		void onRefreshSucceeded(ConferenceInfo info);

		/**
		 * 查询会议信息失败回调方法。
		 * 
		 * @param response -返回错误码描述的响应对象。
		 */
		void onRefreshFailed(Response response);
	}

	static final String TAG = ConferenceCommander.class.getSimpleName();
	/**
	 * Used for requests, preferences, receiver registration and posting to the UI thread.
	 */
	Activity activity;

	private SharedPreferences preference;
	/**
	 * Created once in initData and reused by setBoardroomShut.
	 */
	SharedPreferences.Editor editor;
	private NetWorkChangeReceiver receiver;
	/**
	 * Loaded from preferences in initData and changed only after a 200 reply to setBoardroomShut.
	 */
	boolean isBoardRoomShut = false;
	
	/**
	 * Starts true so polling is not skipped before the first connectivity broadcast arrives.
	 */
	volatile boolean networkAvailable = true;
	
	/**
	 * Replaced by the value ConferenceControl returns whenever an attendee is added or removed.
	 */
	ConferenceInfo conferenceInfo;
	/**
	 * Ordered by ConferenceAttendee's natural ordering; add, remove and the binary search in
	 * updateAttendeeFromSubscriber all depend on that ordering.
	 */
	TreeSet<ConferenceAttendee> attendees;
	
	OnNetworkStateChangeListener netWorkListener;

	/**
	 * queryTimer and queryTask are both null when no looping query is scheduled;
	 * refreshConferenceState uses that pair as its guard.
	 */
	private Timer queryTimer;

	private TimerTask queryTask;

	private volatile boolean isLoopingRefresh;

	/**
	 * Zero until startRefreshConferenceState or setRefreshLoopingTime sets it;
	 * stopRefreshConferenceState resets it to the default.
	 */
	private volatile long loopingTime;

	/**
	 * initData registers a broadcast receiver, so each instance needs a matching destroyCommander
	 * call.
	 */
	ConferenceCommander(Activity activity, ConferenceInfo conferenceInfo, OnNetworkStateChangeListener netWorkListener) {
		this.activity = activity;
		this.conferenceInfo = conferenceInfo;
		this.netWorkListener = netWorkListener;
		
		initData();
	}

	/**
	 * 根据会议状态更新本地状态：会议已销毁时停止轮询；会议进行中时更新与会者的状态，当应邀者已经存在列表的时候，只更新已有的与会者状态，新的应邀者，按照应邀者状态入列表。
	 * 
	 * @param info 当前会议对象。
	 */
	final void checkConferenceState(ConferenceInfo info) {
		// A missing conference node leaves every local state untouched.
		if (info == null) {
			LogUtils.d(TAG, "update info in diaplay respone is null");
			return;
		}

		ConferenceState state = info.getConferenceState();
		if (state == ConferenceState.Destroyed) {
			// A non-negative id is taken as the conference having a stored row, whose state is
			// then marked Destroyed.
			if (conferenceInfo.getId() >= 0) {
				ConferenceDao.updateConferenceState(activity, conferenceInfo.getConferenceKey().getConferenceID(),
						ConferenceState.Destroyed);
			}

			// Only the flag is cleared here; isLoopingRefresh() then reports false.
			isLoopingRefresh = false;
		} else if (state == ConferenceState.Created) {

			// 获取响应消息主体中与会人状态信息，并更新与会者集合状态信息
			Collection<Subscriber> tempSubscribers = info.getSubscribers();
			LogUtils.d(TAG, "update conference info subscribers size=" + tempSubscribers.size());
			// Collects the attendee objects this reply mentions, whether found in the set or newly
			// added to it.
			Set<ConferenceAttendee> temp = new TreeSet<ConferenceAttendee>();
			for (Subscriber subscriber : tempSubscribers) {
				temp.add(updateAttendeeFromSubscriber(subscriber));
			}

			// Attendees not mentioned in the reply, tested through temp's ordering. Example: local
			// {A, B, C}, reply lists A and B, so differ is {C}; C drops to NotInConference only if
			// it was InConference, other states stay.
			List<ConferenceAttendee> differ = new ArrayList<ConferenceAttendee>(attendees);
			differ.removeAll(temp);
			for (ConferenceAttendee conferenceAttendee : differ) {
				if (conferenceAttendee.state == AttendeeState.InConference) {
					LogUtils.d(TAG, "update attendee from inConference to notInConference");
					conferenceAttendee.state = AttendeeState.NotInConference;
				}
			}
		}
	}
	
	/**
	 * Posted to the UI thread from the invite timer or the failed response; listener is called
	 * without a null check, so it must be non-null.
	 */
	final void checkIsInvitintAllAndNotifyFinish(final Set<ConferenceAttendee> set,
			final InviteAllAttendeesListener listener){
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//设置set中还在被邀请状态的与会者为未入会状态
				if(set != null){
					LogUtils.d(TAG, "update attendee state to notInConference after inviteAll");
					for (ConferenceAttendee conferenceAttendee : set) {
						// Reads the state from the stored object equal to the passed one, since
						// the caller's set may hold other instances.
						if(getAttendeeState(conferenceAttendee) == AttendeeState.Calling){
							setAttendeeState(conferenceAttendee, AttendeeState.NotInConference);
						}
					}
				}
				
				listener.onInviteAllFinished();
			}
		});
	}

	/**
	 * Linear scan by equals; returns null, with an error log, for null input or when no stored
	 * attendee matches.
	 */
	final AttendeeState getAttendeeState(ConferenceAttendee attendee){
		if(attendee != null){
			for (ConferenceAttendee conferenceAttendee : attendees) {
				if(attendee.equals(conferenceAttendee)){
					return conferenceAttendee.state;
				}
			}
		}
		
		LogUtils.e(TAG, "attendee is invalid for getAttendeeState");
		return null;
	}
	
	private void initData() {
		// One preference file serves all conferences; keys carry the conference ID to keep them
		// apart.
		preference = activity.getSharedPreferences("com.dorvonor.mmeeting.sdk.pref", Context.MODE_PRIVATE);
		editor = preference.edit();
		isLoopingRefresh = false;

		attendees = new TreeSet<ConferenceAttendee>();

		// 初始化与会者对象
		for (Attendee attendee : conferenceInfo.getAttendees()) {
			// Every invitee starts NotInConference; entries that compare equal are stored once
			// because TreeSet.add ignores them.
			ConferenceAttendee tempFitst = new ConferenceAttendee(attendee.getAttendeeName(), attendee
					.getAddressEntry().getAddress(), AttendeeState.NotInConference);
			tempFitst.role = attendee.getConferenceRole();
			attendees.add(tempFitst);
		}

		// Key format "<conferenceID>_conference_is_boardroom_shut" must match the one in
		// setBoardroomShut, or the saved flag is not found.
		String isShut = String.format("%s_conference_is_boardroom_shut", conferenceInfo.getConferenceKey()
				.getConferenceID());
		// Defaults to false when this conference never stored the flag.
		isBoardRoomShut = preference.getBoolean(isShut, false);
		
		receiver = new NetWorkChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the activity; destroyCommander unregisters it.
		activity.registerReceiver(receiver, intentFilter);
		
	}

	/**
	 * 更新与会者状态
	 * 
	 * @param attendee 与会者对象。
	 * @param state 更新后的状态
	 * @return 找到并更新了与会者时为true。
	 */
	final boolean setAttendeeState(ConferenceAttendee attendee, AttendeeState state) {
		// Changes the stored object in place and stops at the first match found by equals.
		if (attendee != null) {
			for (ConferenceAttendee conferenceAttendee : attendees) {
				if (conferenceAttendee.equals(attendee)) {
					conferenceAttendee.state = state;
					return true;
				}
			}
		}
		
		// Also reached when no stored attendee equals the argument, not only for null.
		LogUtils.e(TAG, "attendee is null in updateAttendeeState");
		return false;
	}

	/**
	 * 根据subscriber对象获取或者更新本地与会者集合中符合条件的与会者对象
	 * 
	 * @param subscriber 当前遍历的subscriber对象
	 * @param attendee 将要被更新的与会者对象
	 */
	private void updateAttendee(ConferenceAttendee attendee, Subscriber subscriber) {
		// Maps the subscriber's numeric state onto AttendeeState; every code except 0 also clears
		// callID.
		LogUtils.d(TAG, "attendee phone=" + attendee.phone + " " + "subscriber state=" + subscriber.getState());
		switch (subscriber.getState()) {
		case 0:
			attendee.state = AttendeeState.InConference;
			attendee.callID = subscriber.getCallID();
			// Filled crosswise: isMute from isCanListen and isShut from isMute; keep that pairing
			// when editing.
			attendee.isMute = subscriber.isCanListen();
			attendee.isShut = subscriber.isMute();
			break;
		// Codes 1 and 2 both map to Calling.
		case 1:
			attendee.state = AttendeeState.Calling;
			attendee.callID = null;
			break;
		case 2:
			attendee.state = AttendeeState.Calling;
			attendee.callID = null;
			break;
		case 3:
			attendee.state = AttendeeState.NotInConference;
			attendee.callID = null;
			break;
		case 4:
			attendee.state = AttendeeState.Unreachable;
			attendee.callID = null;
			break;
		// Codes 5, 6 and 7 all map to NoAnswer.
		case 5:
		case 6:
		case 7:
			attendee.state = AttendeeState.NoAnswer;
			attendee.callID = null;
			break;
		// Any other code, including negatives, becomes Unknown.
		default:
			attendee.state = AttendeeState.Unknown;
			attendee.callID = null;
			break;
		}
	}

	/**
	 * 通过响应消息主体中会议与会人信息，转化成本地对象，并更新会议集合。
	 * 
	 * @param subscriber -与会人对象。
	 * @return 与会者对象。
	 */
	private ConferenceAttendee updateAttendeeFromSubscriber(Subscriber subscriber) {
		// Returns null for a null subscriber or an empty subscriber ID.
		ConferenceAttendee attendee = null;
		if (subscriber != null && !TextUtils.isEmpty(subscriber.getSubscriberID())) {

			LogUtils.d(TAG, "subscriber--->" + subscriber.toString());
			// Probe built from name and ID so it compares with stored attendees by the set's
			// ordering.
			ConferenceAttendee c = new ConferenceAttendee(subscriber.getSubscribeName(), subscriber.getSubscriberID());
			// Copying the TreeSet yields ascending order, which binarySearch needs to give a
			// correct index.
			List<ConferenceAttendee> list = new ArrayList<ConferenceAttendee>(attendees);
			// A negative result means no stored attendee compares equal to the probe.
			int index = Collections.binarySearch(list, c);

			if (index >= 0 && index < list.size()) {
				attendee = list.get(index); 	
				updateAttendee(attendee, subscriber);
			} else {
				// A subscriber not yet in the set is added, so it shows up in later
				// getAttendeelist calls.
				updateAttendee(c, subscriber);
				attendee = c; 
				attendees.add(attendee);
			}
		}

		return attendee;
	}
	
	/**
	 * Rejects a null attendee or empty phone, a set already holding 30, or one that compares equal
	 * to a stored attendee. Example: with 29 stored, a new one is added making 30; the next add
	 * fails with a log.
	 */
	public boolean addAttendee(ConferenceAttendee c) {
		boolean isSuccess = false;

		if (c != null && !TextUtils.isEmpty(c.phone)) {
			if (attendees.size() >= 30) {
				LogUtils.e(TAG, "fail to add attendee ," + "there will be more than 30 attendees");
			} else {
				// Assignment in the condition: isSuccess takes add's result, and conferenceInfo is
				// updated only when the set changed.
				if (isSuccess = attendees.add(c)) {
					conferenceInfo = ConferenceControl.getInstance().addAttendeeInOnGoingConference(conferenceInfo, c);
				} else {
					LogUtils.e(TAG, "fail to add attendee ,the same attendee in list");
				}
			}
		} else {
			LogUtils.e(TAG, "fail to add attendee ," + "invalid attendee for addAttendee");
		}

		return isSuccess;
	}

	/**
	 * Only code 200 counts as success; listener may be null. Local attendee states are not
	 * changed.
	 */
	public void closeConference(final ConferenceCommandListener listener) {
		ConferenceCommandRequest.closeConferenceReq(activity, conferenceInfo, new ResponseListener() {
			@Override
			public void onResponse(Response response) {
				if (response.getCode() == 200) {
					// Same stored-row rule as in checkConferenceState.
					if (conferenceInfo.getId() >= 0) {
						LogUtils.d(TAG, "conference id in db is positive");
						ConferenceDao.updateConferenceState(activity, conferenceInfo.getConferenceKey()
								.getConferenceID(), ConferenceState.Destroyed);
					}

					if (listener != null) {
						listener.onRequestSucceeded();
					}
				} else {
					if (listener != null) {
						listener.onRequestFailed(response);
					}
				}
			}
		});
	}

	/**
	 * receiver is not cleared after unregistering, so call this once; Android rejects
	 * unregistering the same receiver twice.
	 */
	public void destroyCommander() {
		if(receiver != null){
			activity.unregisterReceiver(receiver);
		}
		
		stopRefreshConferenceState();
	}

	/**
	 * Absent means any state other than Calling and InConference; the returned TreeSet holds the
	 * live attendee objects and can be passed to inviteAllAttendees.
	 */
	public Set<ConferenceAttendee> getAbsentAttendeeSet() {
		Set<ConferenceAttendee> set = new TreeSet<ConferenceAttendee>();

		for (ConferenceAttendee attendee : attendees) {
			if (attendee.state != AttendeeState.Calling
					&& attendee.state != AttendeeState.InConference) {
				set.add(attendee);
			}
		}

		return set;
	}

	/**
	 * 根据手机号获取当前会议中指定的应邀者对象。
	 * 
	 * @param phone -手机号，对于固话则传PSTN号。
	 * @return 返回指定的应邀者对象。
	 */
	public ConferenceAttendee getAttendeeByPhone(String phone) {

		// Exact string match on phone; the first match wins, and null is returned for an empty
		// phone or no match.
		if (!TextUtils.isEmpty(phone)) {
			for (ConferenceAttendee attendee : attendees) {
				if (phone.equals(attendee.phone)) {
					return attendee;
				}
			}
		}

		return null;
	}

	/**
	 * A new list of the live attendee objects, so later state updates show through its elements.
	 */
	public List<ConferenceAttendee> getAttendeelist() {
		List<ConferenceAttendee> list = new ArrayList<ConferenceAttendee>(attendees);
		Collections.sort(list);

		return list;
	}

	/**
	 * Only attendees currently InConference can be hung up; once the request is sent, listener is
	 * called without a null check.
	 */
	public void hangupAttendee(String phone, final ConferenceCommandListener listener) {
		final ConferenceAttendee attendeeByPhone = getAttendeeByPhone(phone);
		if (attendeeByPhone != null && attendeeByPhone.state == AttendeeState.InConference) {
			ConferenceCommandRequest.hangupReq(activity, conferenceInfo, attendeeByPhone, new ResponseListener() {
				@Override
				public void onResponse(Response response) {
					if (response.getCode() == 200) {
						attendeeByPhone.state = AttendeeState.NotInConference;
						listener.onRequestSucceeded();
					} else {
						listener.onRequestFailed(response);
					}
				}
			});
		} else {
			LogUtils.e(TAG, "fail to invite attendee ," + "invalid phone ,can`t find attendee or not in conference");
			if (listener != null) {
				listener.onRequestFailed(ConferenceCommandRequest.createInvalidParamsResponse());
			}
		}
	}
	
	/**
	 * 在调用此方法后，SDK会先将指定的与会者状态设置为正在被邀请中，等待指定时长（未指定则45秒），如果还在此状态的与会者，设置为未入会状态。
	 * 
	 * @param set -要邀请的与会者集合。
	 * @param timeOutLength -等待时长，毫秒。
	 * @param listener
	 */
	public void inviteAllAttendees(final Set<ConferenceAttendee> set, final int timeOutLength,
			final InviteAllAttendeesListener listener) {
		// A null or empty set sends no request and reports finished straight away.
		if (set != null && !set.isEmpty()) {
			//正在被邀请的与会者状态更新
			for (ConferenceAttendee attendee : set) {
				// Marked Calling before the request goes out; entries not found in the stored set
				// are skipped with a log.
				setAttendeeState(attendee, AttendeeState.Calling);
			}
			
			ConferenceCommandRequest.inviteAllAttendeeReq(activity, conferenceInfo, set,
					new ResponseListener() {

						@Override
						public void onResponse(Response response) {
							if(response.getCode() == 200){
								listener.onInviteAllSucceeded();
								
								TimerTask promptTask = new TimerTask(){
									@Override
									public void run() {
										checkIsInvitintAllAndNotifyFinish(set, listener);
									}
								};
								
								Timer timer = new Timer();
								// Example: timeOutLength 0 waits 45000 ms, 10000 waits 10000 ms.
								// This Timer is not kept in a field, so stopRefreshConferenceState
								// does not cancel it.
								timer.schedule(promptTask, timeOutLength > 0 ? timeOutLength : INVITE_ALL_PROMPT_TIME);
							} else {
								// On a failed reply, attendees still Calling are reset at once
								// rather than after the timeout.
								checkIsInvitintAllAndNotifyFinish(set, listener);
								listener.onInviteAllFailed(response);
							}
						}
					});
		} else {
			LogUtils.e(TAG, "the list  inviting all is empty,then invoke onInviteAllFinished");
			if(listener != null){
				listener.onInviteAllFinished();
			}
		}
	}

	public void inviteAttendee(String phone, final ConferenceCommandListener listener) {
		final ConferenceAttendee attendeeByPhone = getAttendeeByPhone(phone);
		// Attendees already InConference or Calling are refused as invalid parameters.
		if (attendeeByPhone != null && attendeeByPhone.state != AttendeeState.InConference
				&& attendeeByPhone.state != AttendeeState.Calling) {
			
			//发送请求前先设置为正在被邀请状态
			attendeeByPhone.state = AttendeeState.Calling;
			
			ConferenceCommandRequest.inviteAttendeeReq(activity, conferenceInfo, attendeeByPhone,
					new ResponseListener() {
						@Override
						public void onResponse(Response response) {
							int code = response.getCode();
							// Codes 200, 480 and 408 all report success, with states InConference,
							// Unreachable and NoAnswer; example: 408 sets NoAnswer and calls
							// onRequestSucceeded. Any other code reverts to NotInConference and
							// reports failure.
							if (code == 200) {
								attendeeByPhone.state = AttendeeState.InConference;
								listener.onRequestSucceeded();
							} else if (code == 480) {
								attendeeByPhone.state = AttendeeState.Unreachable;
								listener.onRequestSucceeded();
							} else if (code == 408) {
								attendeeByPhone.state = AttendeeState.NoAnswer;
								listener.onRequestSucceeded();
							} else {
								attendeeByPhone.state = AttendeeState.NotInConference;
								listener.onRequestFailed(response);
							}
						}
					});
		} else {
			LogUtils.e(TAG, "fail to invite attendee ," + "invalid phone ,can`t find attendee");
			if (listener != null) {
				listener.onRequestFailed(ConferenceCommandRequest.createInvalidParamsResponse());
			}
		}
	}

	/**
	 * 当前会议是否已关会。
	 * 
	 * @return true代表关会。
	 */
	public boolean isBoardroomShut() {
		return isBoardRoomShut;
	}

	/**
	 * Reports false during a network outage even while the timer keeps firing and its ticks return
	 * early.
	 */
	public boolean isLoopingRefresh() {
		return isLoopingRefresh && networkAvailable;
	}

	public void refreshConferenceState(final OnRefreshConferenceListener listener) {
		// Blocks a second looping query; a one-shot query clears both fields right after
		// scheduling, so it never blocks later calls.
		if (queryTimer == null && queryTask == null) {
			queryTimer = new Timer();
			queryTask = new TimerTask() {
				@Override
				public void run() {

					// An offline tick sends nothing and is not retried; the next period tries
					// again.
					if(!networkAvailable){
						LogUtils.d(TAG, "net work is down ,return in query runnable.");
						return;
					} else {
						ConferenceCommandRequest.displayConferenceReq(activity, conferenceInfo,
								new ResponseListener() {
									@Override
									public void onResponse(Response response) {
										if (response.getCode() == 200) {
											// Assumes a 200 reply here carries a "conferenceInfo"
											// node; a missing node reaches checkConferenceState as
											// null.
											GenericResponse gResponse = (GenericResponse) response;
											ConferenceInfo info = (ConferenceInfo) gResponse.getNode("conferenceInfo");
											// Merged before the listener runs, so the listener
											// sees the updated attendee set.
											checkConferenceState(info);

											if (listener != null) {
												listener.onRefreshSucceeded(info);
											}
										} else {
											if (listener != null) {
												listener.onRefreshFailed(response);
											}
										}
									}
								});
					}
				}
			};

			if (isLoopingRefresh) {
				// First run immediately, then every loopingTime milliseconds until cancelled.
				queryTimer.schedule(queryTask, 0, loopingTime);
			} else {
				queryTimer.schedule(queryTask, 0);
				// Fields cleared at once so a later call may schedule again.
				queryTimer = null;
				queryTask = null;
			}
		} else {
			LogUtils.e(TAG, "has already started query conference");
		}
	}

	/**
	 * Removal uses the set's ordering; on success conferenceInfo is replaced by the
	 * ConferenceControl result.
	 */
	public boolean removeAttendee(ConferenceAttendee attendee) {
		boolean isSuccess = false;
		
		if(attendee != null && !TextUtils.isEmpty(attendee.phone)){
			if(isSuccess = attendees.remove(attendee)){
				conferenceInfo = ConferenceControl.getInstance().removeAttendeeInOnGoingConference(conferenceInfo, attendee);
			} else {
				LogUtils.e(TAG, "fail to remove attendee ,"
						+ "doesn`t have attendee in list");
			}
		} else {
			LogUtils.e(TAG, "fail to add attendee ,"
					+ "invalid attendee for addAttendee");
		}
		return isSuccess;
	}

	public void setBoardroomShut(final boolean shut, final ConferenceCommandListener listener) {
		ConferenceCommandRequest.setBoardRoomShutReq(activity, conferenceInfo, shut, new ResponseListener() {
			@Override
			public void onResponse(Response response) {
				if (response.getCode() == 200) {
					// Updates memory, preferences and every local attendee's isShut only after a
					// 200 reply.
					isBoardRoomShut = shut;
					String isShut = String.format("%s_conference_is_boardroom_shut", conferenceInfo.getConferenceKey()
							.getConferenceID());
					// commit writes synchronously on whatever thread delivers the response.
					editor.putBoolean(isShut, shut).commit();

					for (ConferenceAttendee attendee : attendees) {
						attendee.isShut = isBoardRoomShut;
					}

					listener.onRequestSucceeded();
				} else {
					listener.onRequestFailed(response);
				}
			}
		});
	}

	public void setMuteAttendee(String phone, final boolean mute, final ConferenceCommandListener listener) {

		final ConferenceAttendee attendeeByPhone = getAttendeeByPhone(phone);
		// Only InConference attendees can be muted; isMute changes only after a 200 reply.
		if (attendeeByPhone != null && attendeeByPhone.state == AttendeeState.InConference) {
			
			ConferenceCommandRequest.setMuteAttendeeReq(activity, conferenceInfo, mute,
					attendeeByPhone, new ResponseListener() {
						@Override
						public void onResponse(Response response) {
							if (response.getCode() == 200) {
								attendeeByPhone.isMute = mute;
								listener.onRequestSucceeded();
							} else {
								listener.onRequestFailed(response);
							}
						}
					});

		} else {
			LogUtils.e(TAG, "fail to shut attendee ," + "invalid phone ,can`t find attendee or not in conference");
			if (listener != null) {
				listener.onRequestFailed(ConferenceCommandRequest.createInvalidParamsResponse());
			}
		}
	}

	/**
	 * 指定轮询的时长，默认为5秒。
	 * 
	 * @param loopingTime
	 */
	public void setRefreshLoopingTime(long loopingTime) {
		// Example: -1 or 0 becomes 5000. A timer already running keeps the period it was started
		// with.
		if (loopingTime <= 0) {
			this.loopingTime = DEFAULT_LOOPING_TIME;
		} else {
			this.loopingTime = loopingTime;
		}
	}

	public void setShutAttendee(String phone, final boolean shut, final ConferenceCommandListener listener) {

		final ConferenceAttendee attendeeByPhone = getAttendeeByPhone(phone);
		// Same rules as setMuteAttendee, applied to isShut.
		if (attendeeByPhone != null && attendeeByPhone.state == AttendeeState.InConference) {
			ConferenceCommandRequest.setShutAttendeeReq(activity, conferenceInfo, shut,
					attendeeByPhone, new ResponseListener() {
						@Override
						public void onResponse(Response response) {
							if (response.getCode() == 200) {
								attendeeByPhone.isShut = shut;
								listener.onRequestSucceeded();
							} else {
								listener.onRequestFailed(response);
							}
						}
					});

		} else {
			LogUtils.e(TAG, "fail to shut attendee ," + "invalid phone ,can`t find attendee or not in conference");
			if (listener != null) {
				listener.onRequestFailed(ConferenceCommandRequest.createInvalidParamsResponse());
			}
		}
	}

	/**
	 * 开启轮询查询会议信息。 loopingTime 为 0 或 小于0则默认5秒。
	 * 
	 * @param listener
	 * @param loopTime
	 */
	public void startRefreshConferenceState(OnRefreshConferenceListener listener, long loopTime) {
		// While looping, a repeated call is ignored even if it passes a different loopTime.
		if (isLoopingRefresh) {
			LogUtils.e(TAG, "has already started looping query conference");
		} else {
			isLoopingRefresh = true;

			// 0 或 小于0则默认5秒。
			if (loopTime <= 0) {
				this.loopingTime = DEFAULT_LOOPING_TIME;
			} else {
				this.loopingTime = loopTime;
			}
			// Sees isLoopingRefresh already true, so it schedules the repeating task.
			refreshConferenceState(listener);
		}
	}

	/**
	 * 停止轮询查询会议信息。
	 */
	public void stopRefreshConferenceState() {
		// Resets flag and period, then cancels and clears task and timer so a later start can pass
		// refreshConferenceState's guard; with nothing scheduled only the fields are reset.
		isLoopingRefresh = false;
		loopingTime = DEFAULT_LOOPING_TIME;

		if (queryTask != null) {
			queryTask.cancel();
			queryTask = null;
		}

		if (queryTimer != null) {
			queryTimer.cancel();
			queryTimer = null;
		}
	}
}
