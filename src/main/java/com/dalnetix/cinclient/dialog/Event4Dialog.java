package com.dalnetix.cinclient.dialog;

/**
 * Events of a dialog.
 */
public interface Event4Dialog {
	void onCardMessageReceived(ClientMessage clientMsg, long mobile, String uid, String corp);

	void onEmoticonReceived(ClientMessage clientMsg, byte[] data);

	void onFileReceived(ClientFile clientFile);

	void onImageReceived(ClientImage clientImage);

	void onKissMessageReceived(ClientMessage clientMsg);

	void onLoactionMessageReceived(ClientMessage clientMsg, long lat, long lon);

	void onMessageReceived(ClientMessage clientMsg);

	void onMultipleMessageReceived(ClientMessage message, ClientVoice voice);

	void onMultipleMessageReceived(ClientMessage message, ClientFile file);

	void onMultipleMessageReceived(ClientMessage message, ClientImage image, boolean flag);

	void onMultipleMessageVideoReceived(ClientMessage message, ClientFile file);

	void onRichTextMessageReceived(ClientMessage clientMsg, String text);

	void onScratchCardImageReceived(ClientImage clientImage);

	void onVideoFileReceived(ClientFile clientFile);

	void onVoiceReceived(ClientVoice clientVoice);
}
