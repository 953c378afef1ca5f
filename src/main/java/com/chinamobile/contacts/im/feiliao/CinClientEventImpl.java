/*
 * Receives client-wide events from the CIN library. Only four callbacks do more than log.
 * onLogonOK calls onLoginOk, onLogonFailed calls onLoginFailed(false) and needToRegister calls
 * onLoginFailed(true), all on the listener given to the constructor. sendMessageOtherOffline turns
 * the message id bytes into a string uuid and passes it, with the peer id, to
 * CinIMSender.processPeerOfflineMsg. Every other callback only writes its own name through
 * LogUtilsFile and ignores its arguments, so none of those events changes any state here.
 */
package com.chinamobile.contacts.im.feiliao;

import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cinclient.service.contact.FeiliaoBuddy;
import com.dalnetix.cinclient.service.contact.FetionBuddy;
import com.dalnetix.cinclient.service.discoveryplatform.CinRobotInfo;

import java.util.List;

public class CinClientEventImpl extends CinClientEvent {

    private String TAG = "CinClientEventImpl";
    /**
     * Set once in the constructor and never null-checked. A null listener makes each login
     * callback throw.
     */
    LoginListener listener;

    public CinClientEventImpl(LoginListener listener) {
        this.listener = listener;
    }

    //登陆成功
    @Override
    public void onLogonOK() {
        LogUtilsFile.d(TAG, "onLogonOK");
        // The only path that reports success to the listener.
        listener.onLoginOk();
    }

    @Override
    public void onLogonFailed() {
        LogUtilsFile.d(TAG, "onLogonFailed");
        // needRegister is false here, which separates an ordinary failure from the registration
        // case below.
        listener.onLoginFailed(false);
    }

    @Override
    public void needToRegister() {
        LogUtilsFile.d(TAG, "needToRegister");
        // Reported as a login failure with needRegister set to true.
        listener.onLoginFailed(true);
    }

    @Override
    public void onReplyReceived(long son_id, byte[] data, long reply_time) {
        LogUtilsFile.d(TAG, "onReplyReceived");

    }

    @Override
    public void onReadReplyReceived(long son_id, byte[] data) {
        LogUtilsFile.d(TAG, "onReadReplyReceived");
    }

    @Override
    public void onTypingReceived(long son_id) {
        LogUtilsFile.d(TAG, "onTypingReceived");

    }

    @Override
    public void onGroupJoinned(long gid, String gname, long ownerid, long type, long flag) {
        LogUtilsFile.d(TAG, "onGroupJoinned");
    }

    @Override
    public void setDoNotDisturbOK() {
        LogUtilsFile.d(TAG, "setDoNotDisturbOK");
    }

    @Override
    public void setFetionLogonOK() {
        LogUtilsFile.d(TAG, "setFetionLogonOK");
    }

    @Override
    public void setReceiveFetionMessageOK() {
        LogUtilsFile.d(TAG, "setReceiveFetionMessageOK");
    }

    @Override
    public void setDoNotDisturbFailed() {
        LogUtilsFile.d(TAG, "setDoNotDisturbFailed");
    }

    @Override
    public void setFetionLogonFailed() {
        LogUtilsFile.d(TAG, "setFetionLogonFailed");
    }

    @Override
    public void setReceiveFetionMessageFailed() {
        LogUtilsFile.d(TAG, "setReceiveFetionMessageFailed");
    }

    @Override
    public void receiveNewFeilioaUser(List<FeiliaoBuddy> list) {
        LogUtilsFile.d(TAG, "receiveNewFeilioaUser");
    }

    @Override
    public void notifyAddFetionBuddy(long no, String retCode, String reasonPhrase, boolean needConfirm) {
        LogUtilsFile.d(TAG, "notifyAddFetionBuddy");
    }

    @Override
    public void notifyAddFetionBuddyAgree(FetionBuddy fetionBuddy) {
        LogUtilsFile.d(TAG, "notifyAddFetionBuddyAgree");
    }

    @Override
    public void notifyAddFetionBuddyRefuse(long no) {
        LogUtilsFile.d(TAG, "notifyAddFetionBuddyRefuse");
    }

    @Override
    public void notifyMakeMobileNoPublic(long no) {
        LogUtilsFile.d(TAG, "notifyMakeMobileNoPublic");
    }

    @Override
    public void notifyMakeMobileNoPublicAgree(long no, long no2) {
        LogUtilsFile.d(TAG, "notifyMakeMobileNoPublicAgree");
    }

    @Override
    public void notifyLocationSayHi(long no, long cellId, String cellName, String reasonPhrase, String requestId) {
        LogUtilsFile.d(TAG, "notifyLocationSayHi");
    }

    @Override
    public void notifyShakeSayHi(long no, long coord, String retCode, String reasonPhrase) {
        LogUtilsFile.d(TAG, "notifyShakeSayHi");
    }

    @Override
    public void notifyNewShakeSayHi(long no, long coord, String retCode, String reasonPhrase) {
        LogUtilsFile.d(TAG, "notifyNewShakeSayHi");
    }

    @Override
    public void notifySearchSayHi(long no, long id, String retCode, String reasonPhrase) {
        LogUtilsFile.d(TAG, "notifySearchSayHi");
    }

    @Override
    public void notifyNoteSayHi(long no, long id, String retCode, String reasonPhrase, String content, long noteId, String title) {
        LogUtilsFile.d(TAG, "notifyNoteSayHi");
    }

    @Override
    public void notifyNewNoteSayHi(long no, long id, String retCode, String reasonPhrase) {
        LogUtilsFile.d(TAG, "notifyNewNoteSayHi");
    }

    @Override
    public void notifyDeleteFetionBuddy(long no) {
        LogUtilsFile.d(TAG, "notifyDeleteFetionBuddy");
    }

    @Override
    public void onSMSQuotaChanged(long quota) {
        LogUtilsFile.d(TAG, "onSMSQuotaChanged");
    }

    @Override
    public void dpNotifyRobotInfos(List<CinRobotInfo> list) {
        LogUtilsFile.d(TAG, "dpNotifyRobotInfos");
    }

    @Override
    public void dpNotifyRobotListVersion(long version) {
        LogUtilsFile.d(TAG, "dpNotifyRobotListVersion");
    }

    @Override
    public void dpNotifyUnSubscribe(List<Long> ids) {
        LogUtilsFile.d(TAG, "dpNotifyUnSubscribe");
    }

    @Override
    public void dpNotifyRobotInfoForSub(long type, List<CinRobotInfo> list, String retCode) {
        LogUtilsFile.d(TAG, "dpNotifyRobotInfoForSub");
    }

    @Override
    public void dpNotifyRobotInfoForUnSub(long id, List<CinRobotInfo> list, String retCode) {
        LogUtilsFile.d(TAG, "dpNotifyRobotInfoForUnSub");
    }

    @Override
    public void dpNotifyIdRemoveForUnSub(long id, long id2, long id3, String retCode) {
        LogUtilsFile.d(TAG, "dpNotifyIdRemoveForUnSub");
    }

    @Override
    public void systemNotify(long id, String retCode, byte[] data) {
        LogUtilsFile.d(TAG, "systemNotify");
    }

    @Override
    public void blocked(String reason) {
        LogUtilsFile.d(TAG, "blocked");
    }

    @Override
    public void fetionVersionChanged(long version) {
        LogUtilsFile.d(TAG, "fetionVersionChanged");
    }

    @Override
    public void setFetionVisibleOK() {
        LogUtilsFile.d(TAG, "setFetionVisibleOK");
    }

    @Override
    public void setFetionVisibleFailed() {
        LogUtilsFile.d(TAG, "setFetionVisibleFailed");
    }

    @Override
    public void roamClientSettingOk(byte setting) {
        LogUtilsFile.d(TAG, "roamClientSettingOk");
    }

    @Override
    public void roamClientSettingFailed(byte setting) {
        LogUtilsFile.d(TAG, "roamClientSettingFailed");
    }

    @Override
    public void forceMatching() {
        LogUtilsFile.d(TAG, "forceMatching");
    }

    @Override
    public void notifyLikePortrait(long id, long coord, String retCode, long time) {
        LogUtilsFile.d(TAG, "notifyLikePortrait");
    }

    @Override
    public void notifyKissPortrait(long id, long coord, String retCode, long time) {
        LogUtilsFile.d(TAG, "notifyKissPortrait");
    }

    @Override
    public void notifyRemarkPortrait(long id, long coord, String retCode, long time) {
        LogUtilsFile.d(TAG, "notifyRemarkPortrait");
    }

    //收到对方不在线通知
    @Override
    public void sendMessageOtherOffline(final long id, final byte[] id2) {
        // The uuid stays empty when the library passes null, and the peer id is still forwarded.
        String uuid = "";
        if (id2 != null) {
            // Decoded with the platform default charset. This matches how
            // MessageVoice.onSendStartOk builds the uuid from the message id bytes.
            uuid = new String(id2);
        }
        LogUtilsFile.d(TAG, "sendMessageOtherOffline: peerid " + id + "; msgid: " + uuid);
        CinIMSender.processPeerOfflineMsg(uuid, id);
    }

    /**
     * Login outcome callback. Exactly one method is called per login result event.
     */
    public interface LoginListener {
        public void onLoginOk();

        /**
         * true only when the library asked for registration.
         */
        public void onLoginFailed(boolean needRegister);
    }
}
