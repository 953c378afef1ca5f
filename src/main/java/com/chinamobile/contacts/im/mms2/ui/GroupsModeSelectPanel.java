/*
 * A two-row bottom panel that switches a message between normal sending and group sending. The
 * radio buttons only show the state: taps land on their enclosing rows, and onClick ignores a tap
 * on the row that is already checked. setGroupsMode checks exactly one button and then reports the
 * new mode to the listener. Only the constructor that takes attributes inflates the layout and
 * finds the views that onClick and setGroupsMode use.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.chinamobile.contacts.im.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 群发短信模式选择界面
 *
 */
public class GroupsModeSelectPanel extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private LinearLayout mNormalLayout;
	private LinearLayout mGroupsLayout;
	private RadioButton mNormalRadioBtn;
	private RadioButton mGroupsRadioBtn;
	/**
	 * Holds the mode last passed to setGroupsMode and starts as normal mode (false).
	 */
	private boolean isGroupsMode = false;
	private GroupsModeChangeListener mListener;
	
	public interface GroupsModeChangeListener {
		public void onGroupsModeChange(boolean isGroupsMode);
	}
	
	public GroupsModeSelectPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initResoure(context);
	}
	
	public GroupsModeSelectPanel(Context context) {
		super(context);
		mContext = context;
	}
	
	private void initResoure(Context context) {
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayoutInflater.inflate(R.layout.groups_mode_select_bottom, this);
		mNormalLayout = (LinearLayout)findViewById(R.id.normal_mode_layout);
		mGroupsLayout = (LinearLayout)findViewById(R.id.groups_mode_layout);
		mNormalRadioBtn = (RadioButton)findViewById(R.id.normal_mode);
		mGroupsRadioBtn = (RadioButton)findViewById(R.id.groups_mode);
		
		// With the buttons not clickable, taps reach the row layouts, so the checked state changes
		// only through setGroupsMode.
		mNormalRadioBtn.setClickable(false);
		mGroupsRadioBtn.setClickable(false);
		
		mNormalLayout.setOnClickListener(this);
		mGroupsLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == mNormalLayout) {
			// A tap on the row that is already selected does nothing, so the listener is not told
			// about a mode that did not change.
			if (!mNormalRadioBtn.isChecked())
				setGroupsMode(false);
			
		} else if (view == mGroupsLayout) {
			if (!mGroupsRadioBtn.isChecked()) {
				// The analytics event is recorded only on an actual switch into group mode, not on
				// repeated taps.
				MobclickAgent.onEvent(mContext, "newSms_secondMode");
				setGroupsMode(true);
			}
				
		}
	}
	
	/**
	 * This can also be called from code, and then it notifies the listener even when the mode is
	 * unchanged.
	 */
	public void setGroupsMode(boolean isGroups) {
		isGroupsMode = isGroups;
		
		mNormalRadioBtn.setChecked(!isGroupsMode);
		mGroupsRadioBtn.setChecked(isGroupsMode);
		// The listener is called without a null check, so setGroupsModeChangeListener must be
		// called before any mode change.
		mListener.onGroupsModeChange(isGroupsMode);
	}
	
	public void setGroupsModeChangeListener(GroupsModeChangeListener listener) {
		mListener = listener;
	}
	
}
