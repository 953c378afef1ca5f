/*
 * Lets the user choose which message categories automatic clearing covers and how often it runs,
 * storing each choice in MsgClearPrefs. A category counts as enabled when its stored string is
 * non-empty. Ticking a row stores the row's hint text under a fixed key, unticking stores an empty
 * string, and restoreCheckStates reads the same keys back at start-up. The cycle is picked from a
 * popup list built from a string array, and the chosen position is stored as a period in
 * milliseconds that showCycleLabel turns back into a label. Each cycle choice also stores the
 * current time as the last clearing time.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.MsgClearPrefs;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.AspPopupWindowAdapter;
import com.chinamobile.contacts.im.view.AspPopupWindowBuilder;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MsgClearSettingActivity extends ICloudActivity implements View.OnClickListener {

	private IcloudActionBar actionBar;
	
	private TextView autoDrownView;
	private CheckBox verifyCodeCheckBox,strangerCheckBox,operatorCheckBox,bankCheckBox,noticeCheckBox;
	
	private RelativeLayout verifyCodeLayout,operatorLayout,bankLayout,strangerLayout,noticeLayout,historyLayout;
	/**
	 * Popup entries, filled in restoreCheckStates from the msg_clear_cicle array. Their positions
	 * must line up with the cases in saveCycleChoice.
	 */
	private List<String> cycleOptions = new ArrayList<String>();
	private TextView autoHintView,contentClassificationView,verifyCodeHintView,operatorHintView,bankHintView,strangerHintView,noticeHintView,historyHintView;
	private CheckBox  historyCheckBox;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_clear_setting);
        
        initActionBar();        
        findViews();
        
        // Must follow findViews, which assigns every view this call touches.
        restoreCheckStates();
        
    }
    
    private void initActionBar() {
    	actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("自动短信清理");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		case R.id.tv_msg_clear_setting_auto_drown:
			showCyclePopup(autoDrownView);
			break;
		case R.id.relativeLayout_msg_clear_setting_verify_code:
			// Each row flips its checkbox and then saves the new state, so the checkbox and the
			// stored rule stay in step.
			verifyCodeCheckBox.setChecked(!verifyCodeCheckBox.isChecked());
            saveRule(verifyCodeCheckBox.isChecked(), "verify_code",verifyCodeHintView.getText().toString());
            break;
		case R.id.relativeLayout_msg_clear_setting_operator:
			operatorCheckBox.setChecked(!operatorCheckBox.isChecked());
            saveRule(operatorCheckBox.isChecked(), "operator",operatorHintView.getText().toString());
            break;
		case R.id.relativeLayout_msg_clear_setting_bank:
			bankCheckBox.setChecked(!bankCheckBox.isChecked());
            saveRule(bankCheckBox.isChecked(), "bank",bankHintView.getText().toString());
            break;
		case R.id.relativeLayout_msg_clear_setting_stranger:
			strangerCheckBox.setChecked(!strangerCheckBox.isChecked());
            saveRule(strangerCheckBox.isChecked(), "stranger",strangerHintView.getText().toString());
            break;
		case R.id.relativeLayout_msg_clear_setting_oter_notice:
			noticeCheckBox.setChecked(!noticeCheckBox.isChecked());
            saveRule(noticeCheckBox.isChecked(), "oter_notice",noticeHintView.getText().toString());
            break;
		case R.id.relativeLayout_msg_clear_setting_history:
			historyCheckBox.setChecked(!historyCheckBox.isChecked());
			saveRule(historyCheckBox.isChecked(), "history",historyHintView.getText().toString());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stores the rule text when enabled and an empty string when disabled. The empty string is
	 * what restoreCheckStates reads as off.
	 */
	private void saveRule(boolean isAdd,String category,String rule) {
		if (isAdd) {
			MsgClearPrefs.putString2(this,category,rule);
		} else {
			MsgClearPrefs.putString2(this,category,"");
		}
		
	}
    
	private void findViews() {
		autoDrownView = (TextView) findViewById(R.id.tv_msg_clear_setting_auto_drown);
		verifyCodeCheckBox = (CheckBox) findViewById(R.id.checkbox_msg_clear_setting_verify_code);
		operatorCheckBox = (CheckBox) findViewById(R.id.checkbox_msg_clear_setting_operator);
		bankCheckBox = (CheckBox) findViewById(R.id.checkbox_msg_clear_setting_bank);
		strangerCheckBox = (CheckBox) findViewById(R.id.checkbox_msg_clear_setting_stranger);
		noticeCheckBox = (CheckBox) findViewById(R.id.checkbox_msg_clear_setting_notice);
		
		autoDrownView.setOnClickListener(this);
		
		verifyCodeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_msg_clear_setting_verify_code);
		verifyCodeLayout.setOnClickListener(this);
		
		operatorLayout = (RelativeLayout) findViewById(R.id.relativeLayout_msg_clear_setting_operator);
		operatorLayout.setOnClickListener(this);
		
		bankLayout = (RelativeLayout) findViewById(R.id.relativeLayout_msg_clear_setting_bank);
		bankLayout.setOnClickListener(this);
		
		strangerLayout = (RelativeLayout) findViewById(R.id.relativeLayout_msg_clear_setting_stranger);
		strangerLayout.setOnClickListener(this);
		
		noticeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_msg_clear_setting_oter_notice);
		noticeLayout.setOnClickListener(this);
		
		autoHintView = (TextView) findViewById(R.id.tv_msg_clear_setting_auto_hint);
		// These two views get this listener, but onClick has no case for their IDs, so their taps
		// fall to the default branch.
		autoHintView.setOnClickListener(this);
		
		contentClassificationView = (TextView) findViewById(R.id.tv_msg_clear_setting_content_classification);
		contentClassificationView.setOnClickListener(this);
		
		verifyCodeHintView = (TextView) findViewById(R.id.tv_msg_clear_setting_verify_code);
		operatorHintView = (TextView) findViewById(R.id.tv_msg_clear_setting_operator);
		bankHintView = (TextView) findViewById(R.id.tv_msg_clear_setting_bank);
		strangerHintView = (TextView) findViewById(R.id.tv_msg_clear_setting_stranger);
		noticeHintView = (TextView) findViewById(R.id.tv_msg_clear_setting_oter_notice);
		
		historyCheckBox = (CheckBox) findViewById(R.id.checkbox_msg_clear_setting_history);
		historyLayout = (RelativeLayout) findViewById(R.id.relativeLayout_msg_clear_setting_history);
		historyLayout.setOnClickListener(this);
		historyHintView = (TextView) findViewById(R.id.tv_msg_clear_setting_oter_history);
		
	}
	
	private void restoreCheckStates() {
		// Each box is ticked exactly when its key holds a non-empty string.
		verifyCodeCheckBox.setChecked(!TextUtils.isEmpty(MsgClearPrefs.getString2(this, "verify_code"))); 
		operatorCheckBox.setChecked(!TextUtils.isEmpty(MsgClearPrefs.getString2(this, "operator"))); 
		bankCheckBox.setChecked(!TextUtils.isEmpty(MsgClearPrefs.getString2(this, "bank"))); 
		strangerCheckBox.setChecked(!TextUtils.isEmpty(MsgClearPrefs.getString2(this, "stranger"))); 
		noticeCheckBox.setChecked(!TextUtils.isEmpty(MsgClearPrefs.getString2(this, "oter_notice")));

		historyCheckBox.setChecked(!TextUtils.isEmpty(MsgClearPrefs.getString2(this, "history")));
		
		// The label is set from the stored period before the popup options are loaded.
		showCycleLabel(MsgClearPrefs.getCycleTime(this));
		
		String[] array = getResources().getStringArray(R.array.msg_clear_cicle);
		// Appended rather than replaced, so this must run only once per activity, as onCreate
		// ensures.
		cycleOptions.addAll(Arrays.asList(array));
		
	}
	
	private void showCyclePopup(View view) {
        final ListView listView = new ListView(this);
        listView.setAdapter(new AspPopupWindowAdapter(this, cycleOptions));
        final AspPopupWindowBuilder.PopupWindowBuilder builder = new AspPopupWindowBuilder.PopupWindowBuilder(this);
        // The popup is 130 dp wide, converted to pixels, and its height wraps its rows.
        int width = AppUtils.dp2px(this, 130.0F);
        builder.size(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setView(listView);
        final AspPopupWindowBuilder popup = builder
                .create();
        popup.showAsDropDown(view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
				// The clicked row is cast to TextView and its text copied to the dropdown label,
				// so the adapter's rows must be TextViews.
				TextView textView = (TextView) view;
                autoDrownView.setText(textView.getText().toString());
				saveCycleChoice(position);
                // Position 0 turns clearing off, so the clean-on event is logged only for other
                // positions.
                if (position != 0) {
                    EventTracker.instance.logEvent(MsgClearSettingActivity.this, "msgClean_clean_on");
                }

			}
        });
	}
	
	private void saveCycleChoice(int position) {
		switch (position) {
		// Position 0 stores -1 to turn the cycle off. Positions 1 to 4 store the millisecond
		// values that showCycleLabel maps to the 7, 15, 30 and 60 day labels. Any other position
		// stores no period, yet the last time below is still updated.
		case 0:
			MsgClearPrefs.setCycleTime(this, -1L);
			break;
		case 1:
			MsgClearPrefs.setCycleTime(this, 604800000L);
			break;
		case 2:
			MsgClearPrefs.setCycleTime(this, 1296000000L);
			break;
		case 3:
			MsgClearPrefs.setCycleTime(this, 2592000000L);
			break;
		case 4:
			MsgClearPrefs.setCycleTime(this, 5184000000L);
			break;

		default:
			break;
		}
		// Resets the last clearing time on every choice, even when the same period is picked
		// again.
		MsgClearPrefs.setLastTime(this, System.currentTimeMillis());
	}
	
	private void showCycleLabel(long time) {
		// Only the four exact periods get their own label; -1 and any other stored value show the
		// off label.
		if (time == 604800000L) {
			autoDrownView.setText("7天");
		} else if (time == 1296000000L) {
			autoDrownView.setText("15天");
		} else if (time == 2592000000L) {
			autoDrownView.setText("30天");
		} else if (time == 5184000000L) {
			autoDrownView.setText("60天");
		} else {
			autoDrownView.setText("关闭");
		}
		
	}
}
