package com.dalnetix.cinclient.dialog;

/**
 * Events of a dialog.
 */
public interface Event4SendVoice {
	void onSendClipFailed();

	void onSendClipOk();

	void onSendEndFailed();

	void onSendEndOk();

	void onSendStartFailed();

	void onSendStartOk();

	void onSendVoiceFailedNeedPicVerify(ClientVoice voice);

	void onSendVoiceFailedOverQuota(ClientVoice voice);
}
