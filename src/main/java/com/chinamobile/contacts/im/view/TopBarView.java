package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.util.AttributeSet;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.util.AppThemeUtils;

/**
 * The title bar at the top of a screen: the bar of {@link MotionBarView} (back button on the left,
 * title and subtitle, a button on the right) in the top bar's colours of the chosen theme.
 */
public class TopBarView extends MotionBarView {

	public TopBarView(Context context) {
		super(context);
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initView() {
		super.initView();
		findViewById(R.id.motion_bar_layout).setBackgroundDrawable(AppThemeUtils.getTopBarBg(getContext()));
		getButtonLeft().setBackgroundDrawable(AppThemeUtils.getTopBarLeftBtnBg(getContext()));
		getButtonRight().setBackgroundDrawable(AppThemeUtils.getTopBarRightBtnBg(getContext()));
	}
}
