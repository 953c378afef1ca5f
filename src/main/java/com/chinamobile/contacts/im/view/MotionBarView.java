/*
 * Provides a title bar inflated from motion_bar_layout, with left and right buttons, a title and a
 * subtitle. The child views are looked up in onFinishInflate, so the getters and setters need that
 * callback to have run. A vertical drag of more than 10 pixels is taken from the child views, and
 * the bar consumes every touch that reaches it. Each text setter only makes its view visible when
 * the text is non-empty. startAnimation sets the activity transition for the hosting activity and
 * its parent.
 */
package com.chinamobile.contacts.im.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.util.AppThemeUtils;

public class MotionBarView extends LinearLayout {
	private final String TAG = MotionBarView.class.getSimpleName();
	private Button mButtonLeft, mButtonRight;

	private TextView mTitleText;

	private LinearLayout mLayout;

	private TextView mSubTitleText;

	/**
	 * Y position of the last ACTION_DOWN, used as the start point of the drag test.
	 */
	private float y;

	public MotionBarView(Context context) {
		super(context);
		initialize();
	}

	public MotionBarView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initialize();
	}

	private void initialize() {
		// Inflates with this view as the root, so the layout's children become children of this
		// LinearLayout.
		LayoutInflater.from(getContext()).inflate(R.layout.motion_bar_layout, this);
	}

	/**
	 * 获取左边的Button
	 */
	public Button getButtonLeft() {
		return mButtonLeft;
	}

	/**
	 * 获取右边的Button
	 */
	public Button getButtonRight() {
		return mButtonRight;
	}

	public View getCenterView() {
		return this.mTitleText;
	}

	/**
	 * 取得副标题的对象
	 */
	public TextView getSubTitleView() {
		return mSubTitleText;
	}

	/**
	 * 获得主标题的对象
	 */
	public TextView getTitleView() {
		return mTitleText;
	}

	protected void initView() {
		mLayout = (LinearLayout) findViewById(R.id.motion_bar_layout);
		mLayout.setBackgroundDrawable(AppThemeUtils.getBottomBarBg(getContext()));

		mButtonLeft = (Button) findViewById(R.id.btn_motion_bar_left);
		mButtonLeft.setBackgroundDrawable(AppThemeUtils.getBottomBarLeftBtnBg(getContext()));

		mTitleText = (TextView) findViewById(R.id.tx_motion_bar);
		mSubTitleText = (TextView) findViewById(R.id.tx_motion_bar_sub);

		mButtonRight = (Button) findViewById(R.id.btn_motion_bar_right);
		mButtonRight.setBackgroundDrawable(AppThemeUtils.getBottomBarRightBtnBg(getContext()));
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	/**
	 * Example: a press at y=100 followed by a move to y=112 differs by 12, which is more than 10,
	 * so the gesture is intercepted and child buttons stop receiving it; a move to y=105 passes
	 * through.
	 */
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y = paramMotionEvent.getY();
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			float k = paramMotionEvent.getY();
			if (Math.abs(k - y) > 10.0F)
				return true;
			break;
		}
		return super.onInterceptTouchEvent(paramMotionEvent);
	}

	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		default:
			break;
		}
		// Consumes all events, so touches on the bar never fall through to views behind it.
		return true;
	}

	public void setButtonCenter(View.OnClickListener paramOnClickListener) {
		this.mTitleText.setOnClickListener(paramOnClickListener);
	}

	/**
	 * A non-empty value shows the button; empty text leaves its visibility as it was.
	 */
	public void setButtonLeft(String value, View.OnClickListener paramOnClickListener) {
		mButtonLeft.setText(value);
		mButtonLeft.setOnClickListener(paramOnClickListener);
		if (!TextUtils.isEmpty(value))
			mButtonLeft.setVisibility(View.VISIBLE);
	}

	public void setButtonRight(String value, View.OnClickListener paramOnClickListener) {
		mButtonRight.setText(value);
		mButtonRight.setOnClickListener(paramOnClickListener);
		if (!TextUtils.isEmpty(value))
			mButtonRight.setVisibility(View.VISIBLE);
	}

	public void setSubTitle(String paramString) {
		this.mSubTitleText.setText(paramString);
		if (!TextUtils.isEmpty(paramString))
			mSubTitleText.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置主标题的文本内容
	 */
	public void setTitle(String value) {
		this.mTitleText.setText(value);
		if (!TextUtils.isEmpty(value))
			this.mTitleText.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置动画
	 * 
	 * @param inid
	 *            进入的动画
	 * @param outid
	 *            退出的动画
	 */
	public void startAnimation(int inid, int outid) {
		// The context must be an Activity or the cast throws; an embedded activity's parent gets
		// the same transition.
		Activity mActivity = (Activity) getContext();
		Activity parent = mActivity.getParent();
		if (parent != null) {
			parent.overridePendingTransition(inid, outid);
		}
		((Activity) getContext()).overridePendingTransition(inid, outid);
	}

}
