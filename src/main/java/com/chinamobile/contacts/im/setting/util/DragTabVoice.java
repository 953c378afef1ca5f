/*
 * Renders a two-position slider switch: the finger's horizontal offset from the press point moves
 * the "between" thumb between a left margin of minLeftSpace (4) and width (always 114 after
 * inflation). While dragging, the selected tab flips at a 60-pixel left edge through
 * setCurrentDrayTab, which also swaps the visible labels and the track background. On release the
 * thumb snaps to the chosen side and the host Context, which must implement CallDragTabVoice, is
 * told 1 or 2. The views are looked up in onFinishInflate, so the class works only when inflated
 * from a layout that holds the four expected ids.
 */
package com.chinamobile.contacts.im.setting.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

/**
 * 设置中心的拖动条视图
 *
 */
public class DragTabVoice extends FrameLayout {

	/**
	 * -1代表未选择
	 */
	private int currentTab = -1;
	/**
	 * Shown only while the right tab (2) is selected; setCurrentDrayTab hides it for tab 1.
	 */
	private TextView tvLeft;
	private TextView tvRight;
	private TextView between;
	private LinearLayout layout;
	private View.OnClickListener leftOnClickListener;
	private View.OnClickListener rightOnClickListener;

	// 按下时的手指坐标
	private int firstX;
	// 拖动的距离
	private int width;
	// between控件的左边距
	private int betweenLeft;
	// between控件的宽度
	private int widgetWidth;
	// 拖动标志
	private boolean right;

	/**
	 * 最小左边距
	 */
	private static int minLeftSpace = 4;
	/**
	 * Travel of the thumb in pixels; onFinishInflate copies it into width, replacing the value
	 * derived from the thumb's layout width.
	 */
	private static int dragDistance = 114;

	private CallDragTabVoice callTabVoice;

	public DragTabVoice(Context context) {
		super(context);
		// A Context that does not implement CallDragTabVoice throws ClassCastException here, so
		// the view must be hosted by such a Context.
		callTabVoice = (CallDragTabVoice) context;
	}

	public DragTabVoice(Context context, AttributeSet attrs) {
		super(context, attrs);
		callTabVoice = (CallDragTabVoice) context;
	}

	/**
	 * 回调接口 供获得数据使用
	 * 
	 */
	public interface CallDragTabVoice {
		/**
		 * Receives 1 or 2 on every finger release while a tab is selected, even when the thumb was
		 * already at that side.
		 */
		public void getDataVoice(int moveType);
	}

	/**
	 * 动画
	 * 
	 */
	private void animationStart(int formXDelta, int leftMargin) {
		// The X target is an integer quotient of the delta and width, and the animation neither
		// fills before nor after, so the thumb's resting place comes only from the margin set at
		// the end of this method.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
				formXDelta / width, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		translateAnimation.setStartOffset(0);
		translateAnimation.setDuration(100);
		translateAnimation.setFillBefore(false);
		between.startAnimation(translateAnimation);
		setLayoutParams(leftMargin);
	}

	/**
	 * 拖动条移动
	 */
	private void move(int offsetX) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) between.getLayoutParams();
		// getLeft reflects the last completed layout, so betweenLeft lags one move behind the
		// margin set below; the tab threshold and the ACTION_UP snap both read this lagged value.
		betweenLeft = between.getLeft();
		// Offsets at or beyond the full travel pin the thumb to the right end, e.g. offsetX 130
		// gives margin 114.
		if (width <= offsetX) { // 右移动
			layoutParams.leftMargin = width; // 拖动条左边距为宽度
		} else if (offsetX <= 0) { // 左移动
			// A leftward drag flips the direction flag only when the thumb rests exactly at an
			// end; in between, right keeps its previous value.
			if (betweenLeft == width) { // 如果位置在最右，就向左移动
				right = true;
			} else if (betweenLeft == minLeftSpace) { // 如果在最左，就向右移动
				right = false;
			}
			if (right) { // 向左移动offsetX为负值
				// Counting back from the right end: betweenLeft 114 and offsetX -30 give margin
				// 84; -120 would give -6 and is clamped to 4.
				layoutParams.leftMargin = width + offsetX;
				// 防止缩回
				if (layoutParams.leftMargin <= minLeftSpace) {
					layoutParams.leftMargin = minLeftSpace;
				}
			} else { // 向右移动，offsetX为负值
				// offsetX is zero or negative here, so this branch always ends at the minimum
				// margin of 4.
				layoutParams.leftMargin = offsetX;
				// 防止缩回
				if (layoutParams.leftMargin <= minLeftSpace) {
					layoutParams.leftMargin = minLeftSpace;
				}
			}
		} else if (offsetX > minLeftSpace && width > offsetX) { // 滑动
			layoutParams.leftMargin = offsetX;
			if (betweenLeft == width) {
				layoutParams.leftMargin = width;
			}
		}
		// 左边距达到60时切换到右侧选项卡
		if (60 <= betweenLeft) {
			// setCurrentDrayTab returns early when the tab is unchanged, so calling it on every
			// move only costs anything at the crossing.
			setCurrentDrayTab(2);
		} else {
			setCurrentDrayTab(1);
		}
		between.setLayoutParams(layoutParams);
	}

	/**
	 * 设置动画的左边距
	 * 
	 * @param leftMargin
	 *            设置拖动条between的左边距
	 */
	private void setLayoutParams(int leftMargin) {
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) between.getLayoutParams();
		layoutParams2.leftMargin = leftMargin;
		between.setLayoutParams(layoutParams2);
	}

	/**
	 * 控件创建完成,初始化view
	 */
	@Override
	protected void onFinishInflate() {
		tvLeft = (TextView) findViewById(R.id.setting_sliding_voice_left);
		tvRight = (TextView) findViewById(R.id.setting_sliding_voice_right);
		between = (TextView) findViewById(R.id.setting_sliding_voice_between);
		layout = (LinearLayout) findViewById(R.id.setting_sliding_voice_layout);
		widgetWidth = ((LinearLayout.LayoutParams) between.getLayoutParams()).width;
		// This result is discarded by the next line; only the raw thumb width stays in
		// widgetWidth.
		width = (int) (widgetWidth / 1.0);
		width = dragDistance;
	}

	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		int x = (int) event.getX();
		// Computed before the switch, so on ACTION_DOWN it uses the previous press point; the
		// value is used only by ACTION_MOVE.
		int offsetX = x - firstX;
		switch (action) {
		case MotionEvent.ACTION_DOWN: // 按下
			firstX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE: // 移动
			move(offsetX);
			break;
		case MotionEvent.ACTION_UP: // 释放
			// Snaps to the left end for tab 1 (margin 4) or the right end for tab 2 (margin 114);
			// with no tab selected yet (-1) a release does nothing.
			if (currentTab == 1) {
				if (betweenLeft != minLeftSpace) {
					animationStart(-betweenLeft, minLeftSpace);
				}
				callTabVoice.getDataVoice(1);
			} else if (currentTab == 2) {
				if (betweenLeft != width) {
					animationStart(betweenLeft, width);
				}
				callTabVoice.getDataVoice(2);
			}
			break;
		default:
			break;
		}
		// Consuming every event, including ACTION_DOWN, is what makes the view receive the
		// following MOVE and UP events.
		return true;
	}

	public void setCurrentDrayTab(int position) {
		setCurrentDrayTab(position, false);
	}

	/**
	 * 设置点击选项卡
	 * 
	 * @param index
	 *            当前滑块对应选项卡
	 * @param setChange
	 *            选项拖动条是否滑动切换
	 * 
	 */
	public void setCurrentDrayTab(int index, boolean setChange) {
		// Only a change of tab does anything; an index other than 1 or 2 still becomes currentTab
		// but changes no view.
		if (currentTab != index) {
			currentTab = index;
			if (index == 1) {
				tvLeft.setVisibility(View.GONE);
				tvRight.setVisibility(View.VISIBLE);
				layout.setBackgroundResource(R.drawable.sliding_blue);
				between.setText("");
				if (setChange) {
					// The programmatic move to tab 1 uses margin 0, while a drag release parks the
					// thumb at minLeftSpace (4).
					setLayoutParams(0);
				}
			} else if (index == 2) {
				tvRight.setVisibility(View.GONE);
				tvLeft.setVisibility(View.VISIBLE);
				layout.setBackgroundResource(R.drawable.sliding_white);
				between.setText("");
				if (setChange) {
					setLayoutParams(width);
				}
			}
		}
	}

	/**
	 * 设置拖动条的左边点击事件
	 */
	public void setLeftClickListener(OnClickListener leftOnClickListener) {
		// A null listener is ignored and the previous one stays; tvLeft is assigned in
		// onFinishInflate, so this must be called after inflation.
		if (null != leftOnClickListener) {
			this.leftOnClickListener = leftOnClickListener;
			tvLeft.setOnClickListener(this.leftOnClickListener);
		}
	}

	/**
	 * 设置拖动条的右边点击事件
	 */
	public void setRightClickListener(OnClickListener onClickListener) {
		if (null != onClickListener) {
			this.rightOnClickListener = onClickListener;
			tvRight.setOnClickListener(this.rightOnClickListener);
		}
	}

}
