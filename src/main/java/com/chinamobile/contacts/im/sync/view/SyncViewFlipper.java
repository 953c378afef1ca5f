/*
 * A two-page notice flipper that shows sync counts on its first page and update and change info on
 * its second. Setters store text in fields, and nothing reaches the screen until updateFirstView
 * or updateSecondView copies it into the pages. resetViews adds both pages as children 0 and 1,
 * and showNotice then runs one timed cycle through handler messages. That cycle shows the first
 * page for 4 s and the second for 6 s, then flips back and clears flipping. stopFlipping cancels
 * the cycle and returns to the first page.
 */
package com.chinamobile.contacts.im.sync.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.utils.Logger2;

public class SyncViewFlipper extends ViewFlipper {
	private static final int FIRST_VIEW = 0;
	private static final int SECOND_VIEW = 1;
	private static final long INTERVAL = 4000L;

	private static final int IN_TOP_OUT_BOTTOM = 0;
	private static final int IN_BOTTOM_OUT_TOP = 1;

	/**
	 * Picks the animation pair for the next flip. It alternates on every flipToNext call.
	 */
	private int animState;
	private View firstView;
	private View secondView;
	private String localContactText = "";
	private String networkStorageText = "";
	private String noticeLeft = "";
	private String noticeRight = "";
	private String updateInfo = "";// 第二条提示更新信息
	private String changeInfo = "";// 第二条提示的变化信息
	/**
	 * Guards against overlapping cycles. It is set by showNotice and cleared when the second-page
	 * message flips back or when stopFlipping runs.
	 */
	private boolean flipping = false;

	public SyncViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showNotice() {
		if (flipping) {
			return;
		}
		flipping = true;
		animState = IN_TOP_OUT_BOTTOM; // 初始状态为动画到第一个view
		updateFirstView();
		updateSecondView();
		postInvalidate();
		// The handler compares getCurrentView with firstView, so resetViews must have added the
		// pages before this message arrives.
		scheduleMessage(FIRST_VIEW, INTERVAL);
	}

	private void scheduleMessage(int viewType, long delay) {
		Message msg = Message.obtain();
		msg.what = viewType;
		handler.sendMessageDelayed(msg, delay);
	}

	private void flipToNext() {
		if (animState == IN_TOP_OUT_BOTTOM) {
			// From the first page the next page enters from the bottom. The state then toggles so
			// the return flip uses the top-to-bottom pair.
			super.setInAnimation(getContext(), R.anim.in_bottomtop);
			super.setOutAnimation(getContext(), R.anim.out_bottomtop);
			animState = IN_BOTTOM_OUT_TOP; // 变动执行动画的view
		} else {
			super.setInAnimation(getContext(), R.anim.in_topbottom);
			super.setOutAnimation(getContext(), R.anim.out_topbottom);
			animState = IN_TOP_OUT_BOTTOM;
		}
		showNext();
	}

	private void updateFirstView() {
		if (firstView == null) {
			firstView = View.inflate(getContext(), R.layout.notice_item, null);
		}

		TextView tv1 = (TextView) firstView.findViewById(R.id.notice1_tv);
		TextView tv2 = (TextView) firstView.findViewById(R.id.notice2_tv);
		tv1.setText(localContactText + networkStorageText);

		// The second line is hidden only when both strings contain the character "0". It still
		// reserves its space because the visibility is INVISIBLE.
		if (noticeLeft.contains("0") && noticeRight.contains("0")) {
			tv2.setVisibility(View.INVISIBLE);
		} else {
			tv2.setVisibility(View.VISIBLE);
			tv2.setText(noticeLeft + noticeRight);
		}
	}

	public void resetViews() {
		// Replacing children mid-cycle would break the handler's page checks, so a running cycle
		// is left alone.
		if (isNoticeFlipping()) {
			return;
		}
		if (secondView != null) {
			removeView(secondView);
		}
		if (firstView != null) {
			removeView(firstView);
		}
		updateFirstView();
		addView(firstView, 0);
		updateSecondView();
		addView(secondView, 1);
	}

	public void refreshView(int viewType) {
		// 0 refreshes the first page, and any other value refreshes the second.
		if (viewType == 0) {
			updateFirstView();
		} else {
			updateSecondView();
		}
		postInvalidate();
	}

	public void ensureFirstShown() {
		// With exactly two children, a single showNext from the second page lands on the first. It
		// uses whichever animations were last set.
		if (getCurrentView() != firstView) {
			showNext();
		}
	}

	private void updateSecondView() {
		if (secondView == null) {
			secondView = View.inflate(getContext(), R.layout.notice_item, null);
		}
		TextView tv1 = (TextView) secondView.findViewById(R.id.notice1_tv);
		TextView tv2 = (TextView) secondView.findViewById(R.id.notice2_tv);
		tv1.setText(updateInfo);
		tv2.setText(changeInfo);
	}

	@Override
	public void stopFlipping() {
		ensureFirstShown();
		animState = IN_TOP_OUT_BOTTOM; // 初始状态为动画到第一个view
		flipping = false;
		handler.removeMessages(FIRST_VIEW);
		handler.removeMessages(SECOND_VIEW);
		super.stopFlipping();
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates this view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FIRST_VIEW:
				// A message that arrives while the other page is showing is dropped, and no
				// follow-up message is scheduled.
				if (getCurrentView() == firstView) {
					flipToNext();
					removeMessages(FIRST_VIEW);
					scheduleMessage(SECOND_VIEW, 6000L);
					Logger2.info("flipperlog", "跑firstview");
				}
				break;
			case SECOND_VIEW:
				if (getCurrentView() == secondView) {
					flipToNext();
					removeMessages(SECOND_VIEW);
					flipping = false;
					Logger2.info("flipperlog", "跑SECOND_VIEW");
				}
				break;
			}
		}
	};

	public void setLocalContact(int cnt) {
		Logger2.info("mergetest", "setLocalContact count=" + cnt);
		// For example, cnt 120 with smart merge on and a cached count of 110 gives
		// "手机共120,智能合并后110 ". Any negative cnt shows "--".
		if (cnt >= 0) {
			if (SettingsPrefs.isSmartMergeOpened(getContext())) {
				int mergeCnt = ContactCache.getInstance().getContactCount();
				Logger2.info("mergetest", "setLocalContact mergeCnt=" + mergeCnt);
				localContactText = "通讯录: 手机共" + cnt + ",智能合并后" + mergeCnt + " ";
			} else {
				localContactText = "通讯录: 手机共" + cnt + " ";
			}
		} else {
			localContactText = "通讯录: 手机共--";
		}
	}

	public void setNetworkStorageContact(int cnt) {
		// -1 shows the "--" placeholder, while other negatives such as -2 show the poor-network
		// text.
		if (cnt == -1) {
			networkStorageText = "/云端共--";
		} else if (cnt < 0) {
			networkStorageText = "/网络不佳";
		} else {
			networkStorageText = "/云端共" + cnt + " ";
		}
	}

	public void setUpdateInfo(String info) {
		updateInfo = info;
	}

	public void setChangeInfo(String info) {
		changeInfo = info;
	}

	public boolean isNoticeFlipping() {
		return flipping;
	}

}
