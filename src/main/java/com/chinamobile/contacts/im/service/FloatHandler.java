package com.chinamobile.contacts.im.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Shows or hides the sprite overlay on the main thread, as {@link RefreshTimerTask} asks. */
class FloatHandler extends Handler {

	private final SpriteFloatService service;

	FloatHandler(SpriteFloatService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case RefreshTimerTask.MSG_SHOW:
			if (!SpriteFloatService.viewShown) {
				service.showView();
			}
			break;
		case RefreshTimerTask.MSG_HIDE:
			if (SpriteFloatService.viewShown && service.windowManager != null && service.floatView != null) {
				service.hideView();
			}
			break;
		default:
			break;
		}
	}
}
