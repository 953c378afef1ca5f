package com.dalnetix.cinclient;

import com.dalnetix.cinclient.service.contact.FeiliaoBuddy;
import com.dalnetix.cinclient.service.contact.FetionBuddy;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobotInfo;

import java.util.List;

/**
 * Client-level events of the CIN client: logon, notifications from the server, buddy and
 * discovery-platform changes. The host app extends it and hands it to CinClient.newInstance.
 */
public abstract class CinClientEvent {
	public abstract void onLogonOK();

	public abstract void onLogonFailed();

	public abstract void needToRegister();

	public abstract void onReplyReceived(long son_id, byte[] data, long reply_time);

	public abstract void onReadReplyReceived(long son_id, byte[] data);

	public abstract void onTypingReceived(long son_id);

	public abstract void onGroupJoinned(long gid, String gname, long ownerid, long type, long flag);

	public abstract void setDoNotDisturbOK();

	public abstract void setFetionLogonOK();

	public abstract void setReceiveFetionMessageOK();

	public abstract void setDoNotDisturbFailed();

	public abstract void setFetionLogonFailed();

	public abstract void setReceiveFetionMessageFailed();

	public abstract void receiveNewFeilioaUser(List<FeiliaoBuddy> list);

	public abstract void notifyAddFetionBuddy(long no, String retCode, String reasonPhrase, boolean needConfirm);

	public abstract void notifyAddFetionBuddyAgree(FetionBuddy fetionBuddy);

	public abstract void notifyAddFetionBuddyRefuse(long no);

	public abstract void notifyMakeMobileNoPublic(long no);

	public abstract void notifyMakeMobileNoPublicAgree(long no, long no2);

	public abstract void notifyLocationSayHi(long no, long cellId, String cellName, String reasonPhrase, String requestId);

	public abstract void notifyShakeSayHi(long no, long coord, String retCode, String reasonPhrase);

	public abstract void notifyNewShakeSayHi(long no, long coord, String retCode, String reasonPhrase);

	public abstract void notifySearchSayHi(long no, long id, String retCode, String reasonPhrase);

	public abstract void notifyNoteSayHi(long no, long id, String retCode, String reasonPhrase, String content, long noteId, String title);

	public abstract void notifyNewNoteSayHi(long no, long id, String retCode, String reasonPhrase);

	public abstract void notifyDeleteFetionBuddy(long no);

	public abstract void onSMSQuotaChanged(long quota);

	public abstract void dpNotifyRobotInfos(List<CinRobotInfo> list);

	public abstract void dpNotifyRobotListVersion(long version);

	public abstract void dpNotifyUnSubscribe(List<Long> ids);

	public abstract void dpNotifyRobotInfoForSub(long type, List<CinRobotInfo> list, String retCode);

	public abstract void dpNotifyRobotInfoForUnSub(long id, List<CinRobotInfo> list, String retCode);

	public abstract void dpNotifyIdRemoveForUnSub(long id, long id2, long id3, String retCode);

	public abstract void systemNotify(long id, String retCode, byte[] data);

	public abstract void blocked(String reason);

	public abstract void fetionVersionChanged(long version);

	public abstract void setFetionVisibleOK();

	public abstract void setFetionVisibleFailed();

	public abstract void roamClientSettingOk(byte setting);

	public abstract void roamClientSettingFailed(byte setting);

	public abstract void forceMatching();

	public abstract void notifyLikePortrait(long id, long coord, String retCode, long time);

	public abstract void notifyKissPortrait(long id, long coord, String retCode, long time);

	public abstract void notifyRemarkPortrait(long id, long coord, String retCode, long time);

	public abstract void sendMessageOtherOffline(long id, byte[] id2);

}
