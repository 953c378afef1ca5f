package com.chinamobile.contacts.im.service;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;

/**
 * Dragging moves the sprite; on release it snaps to the nearer screen edge and the position is
 * kept for the next time it shows. A tap without a move opens the app.
 */
class FloatTouchListener implements View.OnTouchListener {

	private static final int TOUCH_SLOP = 10;

	private final SpriteFloatService service;
	private float downRawX;
	private float downRawY;
	private int downX;
	private int downY;

	FloatTouchListener(SpriteFloatService service) {
		this.service = service;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (service.layoutParams == null || service.windowManager == null || service.floatView == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			service.pressed = true;
			service.touchMoved = false;
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			downX = service.layoutParams.x;
			downY = service.layoutParams.y;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			if (!service.touchMoved && Math.abs(dx) < TOUCH_SLOP && Math.abs(dy) < TOUCH_SLOP) {
				return true;
			}
			service.touchMoved = true;
			service.dragging = true;
			service.layoutParams.x = (int) (downX + dx);
			service.layoutParams.y = (int) (downY + dy);
			service.windowManager.updateViewLayout(service.floatView, service.layoutParams);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			service.pressed = false;
			service.dragging = false;
			if (service.touchMoved) {
				int screenWidth = service.displayMetrics.widthPixels;
				boolean left = service.layoutParams.x + v.getWidth() / 2 < screenWidth / 2;
				service.layoutParams.x = left ? 0 : screenWidth;
				service.floatView.findViewById(R.id.icons_widget)
						.setBackgroundResource(left ? R.drawable.ic_sprite_left : 0);
				service.windowManager.updateViewLayout(service.floatView, service.layoutParams);
				service.savedX = service.layoutParams.x;
				service.savedY = service.layoutParams.y;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				Intent intent = new Intent(service, Main.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				service.startActivity(intent);
			}
			return true;
		default:
			return false;
		}
	}
}
