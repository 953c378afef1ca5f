/*
 * Adds an on/off switch to TouchToChangeLayout's touch handling and swaps a sync option's icon
 * between its normal and disabled images. disable and enable set one shared flag whatever layout
 * id they get, so enabling any layout turns touches back on for all of them. Ids not listed only
 * change the flag.
 */
package com.chinamobile.contacts.im.sync.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.view.TouchToChangeLayout;

public class SyncSettingScreenTouchLayout extends TouchToChangeLayout {

	private boolean disable_flag = false;
	public SyncSettingScreenTouchLayout(Context context) {
		super(context);
	}

	public SyncSettingScreenTouchLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	public void disable(int layoutID) {
		disable_flag = true;
		switch (layoutID) {
		case R.id.sync_upload_layout:
			((ImageView) findViewById(R.id.upload_contact_icon))
					.setBackgroundResource(R.drawable.sync_upload_disable);
			break;
		case R.id.sync_download_layout:
			((ImageView) findViewById(R.id.download_contact_icon))
					.setBackgroundResource(R.drawable.sync_download_disable);
			break;
		// Both merge layouts share one icon view, so either id changes the same image.
		case R.id.sync_merge_layout:
		case R.id.fast_sync_merge_layout:
			((ImageView) findViewById(R.id.sync_contact_icon))
					.setBackgroundResource(R.drawable.sync_merge_disable);
			break;
		}
	}

	public void enable(int layoutID) {
		disable_flag = false;
		switch (layoutID) {
		case R.id.sync_upload_layout:
			((ImageView) findViewById(R.id.upload_contact_icon))
					.setBackgroundResource(R.drawable.sync_upload);
			break;
		case R.id.sync_download_layout:
			((ImageView) findViewById(R.id.download_contact_icon))
					.setBackgroundResource(R.drawable.sync_download);
			break;
		case R.id.sync_merge_layout:
		case R.id.fast_sync_merge_layout:
			((ImageView) findViewById(R.id.sync_contact_icon))
					.setBackgroundResource(R.drawable.sync_merge);
			break;
		}
	}

	/**
	 * While disabled, it returns false without calling the superclass. The superclass touch
	 * handling is skipped and the event is reported as not consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (disable_flag) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	public boolean isDisable_flag() {
		return disable_flag;
	}

	public void setDisable_flag(boolean disable_flag) {
		this.disable_flag = disable_flag;
	}
}
