/*
 * Shows a dialog for choosing one of four interception modes and, for the contacts-only and
 * whitelist-only rows, a start and end time. On construction it reads the saved start and end
 * moments (hour*3600 + minute*60, or -1 when unset) into mStartTime and mEndTime and their labels,
 * then checks the row matching the saved mode. Row clicks check a radio button through
 * setInterceptCheckedView and record a row index. Each time label opens a TimeDialog whose
 * listener rejects a time equal to the other endpoint. The positive button maps the index to a
 * stored mode number, saves both moments, notifies the listener and dismisses.
 */
package com.chinamobile.contacts.im.view;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.InterceptSettingActivity;
import com.chinamobile.contacts.im.donotdisturbe.ManageWhiteListActivity;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Description: 模式选择Dialog
 */
@NBSInstrumented
public class InterceptModeDialog extends BaseDialog implements View.OnClickListener,
        View.OnTouchListener {
    private Context mContext;
    private LinearLayout llTime;
    private View llTimeDivider;
    public RelativeLayout standard_model_lly,blacklist_model_lly,contacts_model_lly,whitelist_model_lly;
    private RadioButton standard_model_radioBtn,only_blacklist_model_radioBtn;
    private RadioButton only_contacts_model_radioBtn,only_whitelist_model_radioBtn;
    private ButtonListener mListener;
    /**
     * Request code used when the whitelist editor is started from the whitelist-only row via
     * startActivityForResult on the hosting activity.
     */
    private int requestCodeFromOnlyWhitelist = 8089;
    private int requestCodeFromWhiltelist = 8088;
    private TextView btnNegative;
    private TextView BtnPositive;
    private TextView tvStart;
    private TextView tvEnd;
    /**
     * Working copies of the saved moments, -1 when unset; they reach the preferences only when the
     * positive button is pressed.
     */
    private int mStartTime;
    private int mEndTime;
    private String mDivision;
    /**
     * Both pickers are kept in fields so a listener can dismiss a rejected picker and show a
     * replacement.
     */
    private TimeDialog mTPD1;
    private TimeDialog mTPD2;
    /**
     * Row position (0 standard, 1 blacklist, 2 contacts, 3 whitelist), not the stored mode number;
     * the positive branch converts it.
     */
    private int index = 0;
    private RelativeLayout intercept_phone_lly;

    public InterceptModeDialog(Context context, ButtonListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_intercept_mode, null);
        // The width is fixed at 293.33dp converted to pixels.
        setContentView(contentView, new LinearLayout.LayoutParams(ApplicationUtils2.dpToPx(mContext, 293.33f), LinearLayout.LayoutParams.MATCH_PARENT));

        standard_model_lly = (RelativeLayout) findViewById(R.id.donot_disturbe_setting_standard_model_lly);
        blacklist_model_lly = (RelativeLayout) findViewById(R.id.donot_disturbe_setting_only_blacklist_model_lly);
        contacts_model_lly = (RelativeLayout) findViewById(R.id.donot_disturbe_setting_only_contacts_model_lly);
        whitelist_model_lly = (RelativeLayout) findViewById(R.id.donot_disturbe_setting_only_whitelist_model_lly);
        llTime = (LinearLayout) contentView.findViewById(R.id.llTime);
        tvStart = (TextView) contentView.findViewById(R.id.tvStart);
        tvEnd = (TextView) contentView.findViewById(R.id.tvEnd);
        //Button
        standard_model_radioBtn = (RadioButton) contentView.findViewById(R.id.donot_disturbe_setting_standard_model_checkbox);
        only_blacklist_model_radioBtn = (RadioButton) contentView.findViewById(R.id.donot_disturbe_setting_only_blacklist_model_checkbox);
        only_contacts_model_radioBtn = (RadioButton) contentView.findViewById(R.id.donot_disturbe_setting_only_contacts_model_checkbox);
        only_whitelist_model_radioBtn = (RadioButton) contentView.findViewById(R.id.donot_disturbe_setting_only_whitelist_model_checkbox);
        llTimeDivider = contentView.findViewById(R.id.llTime_divider);
        // onTouch returns false, so the touch is not consumed and the click listener still fires.
        standard_model_lly.setOnTouchListener(this);
        standard_model_lly.setOnClickListener(this);
        blacklist_model_lly.setOnTouchListener(this);
        blacklist_model_lly.setOnClickListener(this);

        contacts_model_lly.setOnTouchListener(this);
        contacts_model_lly.setOnClickListener(this);
        whitelist_model_lly.setOnTouchListener(this);
        whitelist_model_lly.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        contentView.findViewById(R.id.btnPostive).setOnClickListener(this);
        contentView.findViewById(R.id.btnNegative).setOnClickListener(this);
        // Fills the labels and mStartTime/mEndTime before initModel, which may refresh them again
        // when it selects the contacts or whitelist row.
        setButtonText();

        // A saved mode outside 1 to 4 checks no row and leaves index at 0, so confirming would
        // save standard mode.
        initModel();

    }


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
    	switch (v.getId()) {
            case R.id.donot_disturbe_setting_standard_model_lly:
                setInterceptCheckedView(standard_model_lly);
                index = 0;
                break;
            case R.id.donot_disturbe_setting_only_blacklist_model_lly:

                setInterceptCheckedView(blacklist_model_lly);
                index = 1;
                break;
            case R.id.donot_disturbe_setting_only_contacts_model_lly:

                setInterceptCheckedView(contacts_model_lly);
                index = 2;
                break;
            case R.id.donot_disturbe_setting_only_whitelist_model_lly:
                // An empty whitelist opens the whitelist editor instead of checking the row. index
                // is still set to 3 below, but confirming saves whitelist-only mode only once the
                // row is checked.
                // The cast requires the dialog to be created from InterceptSettingActivity.
                if(BlackWhiteListDBManager.getBlackWhiteListSize(1) == 0){
                    Intent itent = new Intent(mContext, ManageWhiteListActivity.class);
                    ((InterceptSettingActivity)mContext).startActivityForResult(itent, requestCodeFromOnlyWhitelist);
                }else{
                    setInterceptCheckedView(whitelist_model_lly);
                }
                index = 3;
                break;
            case R.id.tvStart:
                int savedStart = InterceptManager.InterceptPrefs.getStartMoment(mContext);
                if(savedStart != -1){
                    // Example: a saved 81000 gives hour 81000/3600 = 22 and minute (81000 %
                    // 3600)/60 = 1800/60 = 30.
                    int hour1 = savedStart / 3600;
                    int minute1 = ((savedStart % 3600)) / 60;
                    mTPD1 = new TimeDialog(mContext,R.style.AppBaseDialogTheme,startTimeListener ,hour1,minute1,true);
                    mTPD1.show();
                }else {
                    // With no saved start the picker opens at 0:00, the same default setButtonText
                    // shows.
                    mTPD1 = new TimeDialog(mContext,R.style.AppBaseDialogTheme,startTimeListener ,0,0,true);
                    mTPD1.show();
                }

                break;
            case R.id.tvEnd:
                // The picker starts from the saved preference, not from mEndTime, so a time picked
                // earlier in this dialog but not yet confirmed is not preselected.
                int savedEnd = InterceptManager.InterceptPrefs.getEndMoment(mContext);
                if(savedEnd != -1){
                    int hour1 = savedEnd / 3600;
                    int minute1 = ((savedEnd % 3600)) / 60;
                    mTPD2 = new TimeDialog(mContext,R.style.AppBaseDialogTheme,endTimeListener,hour1, minute1,true);
                    mTPD2.show();
                }else {
                    // With no saved end the picker opens at 7:00, the same default setButtonText
                    // shows.
                    mTPD2 = new TimeDialog(mContext,R.style.AppBaseDialogTheme,endTimeListener,7, 0,true);
                    mTPD2.show();
                }

                break;
            case R.id.btnNegative: {
                this.dismiss();
                break;
            }
            case R.id.btnPostive: {
                // Row to mode mapping: 0 to 1, 1 to 3, 2 to 2, 3 to 4; initModel applies the
                // reverse.
                switch (index) {
                    case 0:
                        InterceptManager.InterceptPrefs.setCurrentModel(mContext,1);
                        break;
                    case 1:
                        InterceptManager.InterceptPrefs.setCurrentModel(mContext,3);
                        break;
                    case 2:
                        InterceptManager.InterceptPrefs.setCurrentModel(mContext,2);
                        break;
                    case 3:
                        // If the whitelist row was never checked, the previously saved mode stays,
                        // though the times below are still written.
                        if (only_whitelist_model_radioBtn.isChecked()) {
                            InterceptManager.InterceptPrefs.setCurrentModel(mContext,4);
                        }
                        break;
                }
                // Both moments are saved whatever the mode, including -1 when a moment was never
                // set.
                InterceptManager.InterceptPrefs.setEndMoment(mContext, mEndTime);
                InterceptManager.InterceptPrefs.setStartMoment(mContext, mStartTime);
                mListener.OnPositiveButtonClickListener("");
                this.dismiss();
                break;
            }

        }
        NBSEventTraceEngine.onClickEventExit();
    }
    
    /**
     * Accepts a start time unless it equals the current end, treated as 7:00 when the end is
     * unset; a rejected pick shows a toast and reopens the picker at the previous start.
     */
    TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        
        @Override
        public void onTimeSet(TimePicker timePicker, int h, int m) {
            int hour = 0;
            int minute = 0;
            if(mStartTime != -1){
                hour = mStartTime / 3600;
                minute = ((mStartTime % 3600)) / 60;
            }

            int hour1 = 0;
            int minute1 = 0;

            if(mEndTime != -1){
                hour1 = mEndTime / 3600;
                minute1 = ((mEndTime % 3600)) / 60;
            }else {
                hour1 = 7;
                minute1 = 0;
            }

            // Example: with the end unset, picking 7:00 matches hour1 7 and minute1 0 and is
            // rejected.
            if(hour1 == h && minute1 == m){
                BaseToast.makeText(mContext,mContext.getString(R.string.setting_time_again), 0).show();
                mTPD1.dismiss();
                if(mStartTime != -1){
                    mTPD1 = new TimeDialog(mContext,R.style.AppBaseDialogTheme,startTimeListener ,hour,minute,true);
                }else {
                    mTPD1 = new TimeDialog(mContext,R.style.AppBaseDialogTheme,startTimeListener ,0,0,true);
                }
                mTPD1.show();
            }else {
                mDivision = getDivision(m);
                // Hours are not padded: h 9 and m 5 give "9:05".
                tvStart.setText(h + mDivision + m);
                mStartTime = h * 3600 + m * 60;
            }
        }
    };

    /**
     * Mirrors startTimeListener: rejects an end equal to the current start; when the start is -1,
     * hour and minute stay 0, so picking 0:00 is rejected.
     */
    TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker timePicker, int h, int m) {
            int hour = 0;
            int minute = 0;
            if(mStartTime != -1){
                hour = mStartTime / 3600;
                minute = ((mStartTime % 3600)) / 60;
            }

            int hour1 = 0;
            int minute1 = 0;

            if(mEndTime != -1){
                hour1 = mEndTime / 3600;
                minute1 = ((mEndTime % 3600)) / 60;
            }else {
                minute1 = 0;
                hour1 = 7;
            }

            // Only the start is compared here; hour1 and minute1 are used only to reopen the
            // picker at the previous end.
            if(hour == h && minute == m){
                BaseToast.makeText(mContext,mContext.getString(R.string.setting_time_again), 0).show();
                mTPD2.dismiss();
                if(mEndTime != -1){
                    mTPD2 = new TimeDialog(mContext,R.style.AppBaseDialogTheme,endTimeListener, hour1,minute1,true);
                }else {
                    mTPD2 = new TimeDialog(mContext,R.style.AppBaseDialogTheme,endTimeListener, 7,0,true);
                }
                mTPD2.show();
            }else {
                mDivision = getDivision(m);
                tvEnd.setText(h + mDivision + m);
                mEndTime = h * 3600 + m * 60;
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Reloads both moments from the preferences into mStartTime and mEndTime and the labels,
     * discarding any unconfirmed picks; since setInterceptCheckedView calls it for the contacts
     * and whitelist rows, selecting one of those rows resets picked times.
     */
    private void setButtonText(){
        int hour = 0;
        int minute = 0;
        int startMoment = InterceptManager.InterceptPrefs.getStartMoment(mContext);
       mStartTime = startMoment;
        if(startMoment != -1){
            hour = startMoment / 3600;
            minute = ((startMoment % 3600)) / 60;
        }

        mDivision = getDivision(minute);
        tvStart.setText(hour + mDivision + minute);

        int hour1 = 0;
        int minute1 = 0;

        int endMoment = InterceptManager.InterceptPrefs.getEndMoment(mContext);
        mEndTime = endMoment;
        if(endMoment != -1){
            hour1 = endMoment / 3600;
            minute1 = ((endMoment % 3600)) / 60;
        }else {
            minute1 = 0;
            hour1 = 7;
        }
        mDivision = getDivision(minute1);
        tvEnd.setText(hour1 + mDivision + minute1);
    }

    /**
     * Checks exactly the radio button of the given row and unchecks the other three; the time
     * section is hidden for the standard and blacklist rows and refreshed and shown for any other
     * view.
     */
    public void setInterceptCheckedView(View view) {
        standard_model_radioBtn.setChecked(view == standard_model_lly);
        only_blacklist_model_radioBtn.setChecked(view == blacklist_model_lly);
        only_contacts_model_radioBtn.setChecked(view == contacts_model_lly);
        only_whitelist_model_radioBtn.setChecked(view == whitelist_model_lly);
        if (view == standard_model_lly || view == blacklist_model_lly){
            llTime.setVisibility(View.GONE);
            llTimeDivider.setVisibility(View.GONE);
        }else {
            setButtonText();
            llTime.setVisibility(View.VISIBLE);
            llTimeDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selects the row for the saved mode number: 1 standard, 2 contacts, 3 blacklist, 4 whitelist.
     */
    private void initModel() {
        int model = InterceptManager.InterceptPrefs.getCurrentModel(mContext);

        if (model == 1) {
            setInterceptCheckedView(standard_model_lly);
            index = 0;
        } else if (model == 2) {
            setInterceptCheckedView(contacts_model_lly);
            index = 2;
        } else if (model == 4) {
            setInterceptCheckedView(whitelist_model_lly);
            index = 3;
        } else if (model == 3){
            setInterceptCheckedView(blacklist_model_lly);
            index = 1;
        }
    }

    /**
     * Pads single-digit minutes: 5 gives ":0", so the label reads "7:05"; 30 gives ":".
     */
    private String getDivision(int minute) {
        if (minute < 10) {
            return ":0";
        } else {
            return ":";
        }
    }

    /**
     * Picker whose onStop is overridden with an empty body, so the superclass stop handling does
     * not run.
     */
    private class TimeDialog extends TimePickerDialog{

        public TimeDialog(Context context, int theme, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView){
            super(context, theme, listener, hourOfDay, minute, is24HourView);
        }

        @Override
        protected void onStop() {
        }
    }
}
