package com.dalnetix.cinclient.dialog;

import java.util.ArrayList;

/**
 * Events of a dialog.
 */
public interface Event4Group {
	void OnGroupCreateFailed(CinGroup group);

	void OnGroupCreated(CinGroup group);

	void OnGroupDestroyed(CinGroup group);

	void OnGroupMaxMemberUpdated(CinGroup group);

	void OnGroupMemberLeaved(CinGroup group, ArrayList<Long> memberIds, long value);

	void OnGroupMemberUpdated(CinGroup group, ArrayList<Long> memberIds, long value);

	void OnGroupMembersReset(CinGroup group, ArrayList<Long> memberIds);

	void OnGroupNameUpdated(CinGroup group);

	void OnGroupPortraitUpdateFailed(CinGroup group);

	void OnGroupPortraitUpdateOK(CinGroup group);

	void OnGroupPortraitUpdated(CinGroup group);

	void OnGroupTopicUpdateFailed(CinGroup group);

	void OnGroupTopicUpdateOK(CinGroup group);

	void OnInitializeFailed(CinGroup group);

	void OnInitializeOK(CinGroup group);

	void OnInviteBuddyFailed(CinGroup group);

	void OnInviteBuddyOK(CinGroup group, ArrayList<Long> memberIds);

	void OnKickBuddyOutFailed(CinGroup group);

	void OnKickBuddyOutOK(CinGroup group);

	void OnQuitGroupFailed(CinGroup group);

	void OnQuitGroupOK(CinGroup group);

	void OnTakeGroupPortraitFailed(CinGroup group);

	void OnTakeGroupPortraitOK(CinGroup group, byte[] data);

	void OnUploadGroupPortraitFailed(CinGroup group);

	void OnUploadGroupPortraitOK(CinGroup group);

	void onCardMessageReceived(ClientMessage clientMsg, long mobile, String uid, String corp);

	void onEmoticonReceived(ClientMessage clientMsg, byte[] data);

	void onFileReceived(ClientFile clientFile);

	void onImageReceived(ClientImage clientImage);

	void onKissMessageReceived(ClientMessage clientMsg);

	void onLoactionMessageReceived(ClientMessage clientMsg, long lat, long lon);

	void onMessageReceived(ClientMessage clientMsg);

	void onRichTextMessageReceived(ClientMessage clientMsg, String text);

	void onScratchCardImageReceived(ClientImage clientImage);

	void onVideoFileReceived(ClientFile clientFile);

	void onVoiceReceived(ClientVoice clientVoice);
}
