/*
 * Two-choice selector between normal and groups mode. Taps on each row layout go to onClick, which
 * switches mode through setGroupsMode; setGroupsMode checks the matching radio button and notifies
 * the listener. A logged-in user needs a bound phone number to switch to groups mode, otherwise a
 * toast is shown and the mode stays. The layout is inflated only in the attribute constructor, and
 * the panel starts GONE, so a caller must make it visible.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.umeng.analytics.MobclickAgent;

public class GroupsModeSelectPanel extends LinearLayout implements View.OnClickListener {
	
	private Context mContext;
	private LinearLayout mNormalLayout;
	private LinearLayout mGroupsLayout;
	private RadioButton mNormalRadioBtn;
	private RadioButton mGroupsRadioBtn;
	private LayoutInflater mLayoutInflater;
	/**
	 * Current mode; false means normal mode.
	 */
	private boolean isGroupsMode = false;
	private GroupsModeChangeListener mListener;
	
	public GroupsModeSelectPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initResoure(context);
	}
	
	public GroupsModeSelectPanel(Context context){
		super(context);
		this.mContext = context;
	}
	
	public void setGroupsModeChangeListener(GroupsModeChangeListener listener) {
		this.mListener = listener;
	}
	
	private void initResoure(Context context){
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.groups_mode_select_bottom, this);
		mNormalLayout = (LinearLayout) findViewById(R.id.normal_mode_layout);
		mGroupsLayout = (LinearLayout) findViewById(R.id.groups_mode_layout);
		mNormalRadioBtn = (RadioButton) findViewById(R.id.normal_mode);
		mGroupsRadioBtn = (RadioButton) findViewById(R.id.groups_mode);
		// The radio buttons ignore taps, so only the row layouts change the mode.
		mNormalRadioBtn.setClickable(false);
		mGroupsRadioBtn.setClickable(false);
		mNormalLayout.setOnClickListener(this);
		mGroupsLayout.setOnClickListener(this);
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == mNormalLayout) {
			// Tapping the row that is already checked does nothing, so the listener is not called
			// for it.
			if (!mNormalRadioBtn.isChecked()) {
				setGroupsMode(false);
			}
		} else if (v == mGroupsLayout) {
			if (!mGroupsRadioBtn.isChecked()) {
				// A user who is not logged in switches straight to groups mode. A logged-in user
				// must also have a bound phone, or a 2000 ms toast appears instead.
				if (LoginInfoSP.isLogin(mContext)) {
					if (ApplicationUtils.isUserPhoneBunded(mContext)) {
						MobclickAgent.onEvent(mContext, "newSms_secondMode");
						setGroupsMode(true);
					} else {
						BaseToast.makeText(mContext,
								R.string.not_bind_phone_warning, 2000).show();
					}
				} else {
					setGroupsMode(true);
				}
				
			}
		}
	}
	
	public void setGroupsMode(boolean flag) {
		// When called directly, this notifies any set listener even if the mode is unchanged.
		this.isGroupsMode = flag;
		this.mNormalRadioBtn.setChecked(!isGroupsMode);
		this.mGroupsRadioBtn.setChecked(isGroupsMode);
		if (mListener != null) {
			mListener.onGroupsModeChange(isGroupsMode);
		}
	}
	
	public static interface GroupsModeChangeListener {
		public void onGroupsModeChange(boolean isGroupsMode);
	}
}
