/*
 * Activity screen for the do-not-disturb settings. It toggles the stored intercept flag and edits
 * the mode currently stored in BlackListHelper.DisturbSettings (indices 0 to 2), including that
 * mode's scope index (0 to 3) and its start and end times, stored as seconds since midnight.
 * refreshSettings copies the current mode's values into the text views and into
 * startSeconds/endSeconds. Tapping a time opens an inline hour and minute wheel pair, whose fling
 * listener updates selectedHour/selectedMinute and previews the time, and btn_ok writes it back
 * for the current mode. Which time is being edited is decided only by the text in
 * timePickerTitleText.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.data.BlackListHelper;
import com.chinamobile.contacts.im.mms2.view.timePickerView.AspTosGallery;
import com.chinamobile.contacts.im.mms2.view.timePickerView.AspWheelView;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 勿扰模式
 */
public class InterceptModeActivity extends ICloudActivity implements View.OnClickListener{
    /**
     * The activity itself, set in onCreate; the anonymous listeners and the settings calls use it
     * as their Context.
     */
    private Context context;
    private RelativeLayout interceptModeLayout;
    /**
     * 拦截开关
     */
    private CheckBox interceptModeCheckBox;
    private TextView modeText, areaText;
    private ListView modeListView,areaListView;
    private PopupWindow modePopup,areaPopup;
    private IcloudActionBar actionBar;
    private List<String> modeItems,areaItems;
    private ArrayAdapter<String> modeAdapter,areaAdapter;
    private TextView startTimeText, endTimeText, timePickerTitleText;
    private LinearLayout timePickerLayout;
    private AspWheelView hourWheel;
    private AspWheelView minuteWheel;
    private Button okButton;
    /**
     * 起始时间，单位秒
     */
    private int startSeconds;
    /**
     * 结束时间，单位秒
     */
    private int endSeconds;
    /**
     * Holds whichever separator was computed last, so it is overwritten each time a start or end
     * time is formatted.
     */
    private String timeSeparator;
    /**
     * Replaced by a freshly built dialog inside startTimeListener whenever a picked start time is
     * rejected; endTimeDialog plays the same role for endTimeListener.
     */
    private SilentTimePickerDialog startTimeDialog;
    private SilentTimePickerDialog endTimeDialog;
    /**
     * 基准时间，单位毫秒
     */
    private long baseTimeMillis;
    /**
     * Shared with the wheel adapters through setItems; onEndFling looks up the item at a wheel's
     * selected position here to turn that position into an hour or minute value.
     */
    private ArrayList<WheelItem> hourItems = new ArrayList<WheelItem>();
    private ArrayList<WheelItem> minuteItems = new ArrayList<WheelItem>();
    /**
     * Wheel selection in progress; it is set before initWheels so the wheels scroll to it, and
     * btn_ok converts it to seconds.
     */
    int selectedHour = 0;
    int selectedMinute = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initViews, since every field there comes from
        // findViewById.
        setContentView(R.layout.donot_disturbe_intetrcept_mode);
        context = this;
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("\u52ff\u6270\u6a21\u5f0f");
        // The activity is passed as the listener, so taps on the back control are routed through
        // onClick.
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }
    
    private void initViews() {
        interceptModeLayout = (RelativeLayout) findViewById(R.id.intercept_mode_layout);
        interceptModeCheckBox = (CheckBox) findViewById(R.id.intercept_mode_checkbox);
        interceptModeLayout.setOnClickListener(this);
        // The checkbox starts from the stored flag; after that, the row click is the only place in
        // this class that changes it.
        interceptModeCheckBox.setChecked(BlackListHelper.DisturbSettings.isInterceptModeEnabled(this));
        
        modeText = (TextView) findViewById(R.id.select_mode_input);
        modeText.setOnClickListener(this);
        areaText = (TextView) findViewById(R.id.select_area_input);
        areaText.setOnClickListener(this);
        startTimeText = (TextView)findViewById(R.id.tvStart);
        endTimeText = (TextView)findViewById(R.id.tvEnd);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        timePickerTitleText = (TextView)findViewById(R.id.time_picker_title);
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        
        timePickerLayout = (LinearLayout)findViewById(R.id.time_picker_layout);
        hourWheel = (AspWheelView) findViewById(R.id.picker_hour);
        minuteWheel = (AspWheelView) findViewById(R.id.picker_minute);
        // Each wheel gets its own adapter, and both share one fling listener that tells them apart
        // by reference.
        hourWheel.setAdapter(new WheelAdapter(this));
        minuteWheel.setAdapter(new WheelAdapter(this));
        hourWheel.setScrollCycle(true);
        minuteWheel.setScrollCycle(true);
        minuteWheel.setScrollCycle(true);
        hourWheel.setOnEndFlingListener(wheelFlingListener);
        minuteWheel.setOnEndFlingListener(wheelFlingListener);
        // Needs the text views and picker views found above, because it writes the former and
        // hides the latter.
        refreshSettings();
        // The wheels start at 8:00 whatever times are stored; stored values are loaded into the
        // wheels only when a time text is tapped.
        selectedHour = 8;
        selectedMinute = 0;
        initWheels();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.select_mode_input://选择模式
                // A new list, adapter and popup are built on each tap, so the popup always has the
                // current width of modeText; it drops 10 pixels below the field.
                showModePopup();
                if (modePopup != null && !modePopup.isShowing()) {
                    modePopup.showAsDropDown(modeText, 0, 10);
                }
                break;
            case R.id.select_area_input://选择作用范围
                showAreaPopup();
                if (areaPopup != null && !areaPopup.isShowing()) {
                    areaPopup.showAsDropDown(areaText, 0, 10);
                }
                break;
            case R.id.intercept_mode_layout:
                interceptModeCheckBox.toggle();
                // The toggled state is saved at once. Turning the flag off leaves the stored
                // intercept type as it was.
                BlackListHelper.DisturbSettings.setInterceptModeEnabled(this, interceptModeCheckBox.isChecked());
                if (interceptModeCheckBox.isChecked()) {
                    EventTracker.onEvent(context,
                            "disturbe_setting_open_intercept_mode");
                    BlackListHelper.DisturbSettings.setInterceptType(this, 3);
                    BlackListHelper.DisturbSettings.setInterceptType(this, 3);
                }
                break;
            case R.id.tvStart:
                // Stored seconds are split into hour = s/3600 and minute = s%3600/60. For example,
                // 30600 gives 8 and 30. A value of -1 means unset, and the wheels then start at
                // 0:00.
                if (startSeconds!=-1) {
                    selectedHour  = startSeconds/3600;
                    selectedMinute = startSeconds%3600/60;
                }else {
                    selectedHour = 0;
                    selectedMinute = 0;
                }
                int endHour=0;
                int endMinute=0;
                if (endSeconds!=-1) {
                    endHour  = endSeconds/3600;
                    endMinute = endSeconds%3600/60;
                }
                initWheels();
                startTimeText.setTextColor(Color.parseColor("#FF02B6FF"));
                // Puts the end text back to the stored end time (0:00 if unset), dropping any
                // preview that updateTimeText wrote there while the end picker was open.
                endTimeText.setText(endHour+timeSeparator(endMinute)+endMinute);
                endTimeText.setTextColor(Color.BLACK);
                // This title string is also the flag tested in btn_ok and updateTimeText, so all
                // three must use the same text.
                timePickerTitleText.setText("\u5f00\u59cb\u65f6\u95f4");
                timePickerTitleText.setVisibility(View.VISIBLE);
                timePickerLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                break;
            case R.id.tvEnd:
                if (endSeconds!=-1) {
                    selectedHour  = endSeconds/3600;
                    selectedMinute = endSeconds%3600/60;
                }else {
                    // When no end time is stored, the wheels start at 7:00. The start text shown
                    // beside them falls back to 0:00 in the same case.
                    selectedHour = 7;
                    selectedMinute = 0;
                }
                int startHours =0;
                int startMinute = 0;
                if (startSeconds!=-1) {
                    startHours  =startSeconds/3600;
                    startMinute =  startSeconds%3600/60;
                }
                initWheels();
                startTimeText.setText(startHours+timeSeparator(startMinute)+startMinute);
                startTimeText.setTextColor(Color.BLACK);
                endTimeText.setTextColor(Color.parseColor("#FF02B6FF"));
                timePickerTitleText.setText("\u7ed3\u675f\u65f6\u95f4");
                timePickerTitleText.setVisibility(View.VISIBLE);
                timePickerLayout.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_ok:
                // The title decides which field is saved. For example, 8 and 5 give 8*3600+5*60 =
                // 29100. If neither string matches, nothing is saved, but the picker is still
                // hidden.
                if (timePickerTitleText.getText().toString().contains("\u5f00\u59cb\u65f6\u95f4")) {
                    startSeconds = selectedHour * 3600 + selectedMinute * 60;
                    saveStartSeconds(startSeconds);
                }else if (timePickerTitleText.getText().toString().contains("\u7ed3\u675f\u65f6\u95f4")) {
                    endSeconds = selectedHour * 3600 + selectedMinute * 60;
                    saveEndSeconds(endSeconds);
                }
                timePickerTitleText.setVisibility(View.GONE);
                timePickerLayout.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                break;
        }
    }
    
    private void showModePopup() {
        modeListView = new ListView(this);
        initModeItems();
        modeAdapter = new ArrayAdapter<String>(this, R.layout.popup_text_item, modeItems);
        modeListView.setAdapter(modeAdapter);
        modeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = modeItems.get(position);
                LogUtils2.d("InterceptMode", "----\u6a21\u5f0f\u9009\u62e9position----"+position);
                if (position==0) {
                    EventTracker.onEvent(context,
                            "disturbe_setting_open_intercept_mode_sleep");
                }
                if (position==1) {
                    EventTracker.onEvent(context,
                            "disturbe_setting_open_intercept_mode_work");
                }
                if (position==2) {
                    EventTracker.onEvent(context,
                            "disturbe_setting_open_intercept_mode_meeting");
                }
                // The list position becomes the stored mode index. refreshSettings then reloads
                // that mode's scope and times, so the time texts switch with the mode.
                BlackListHelper.DisturbSettings.setCurrentMode(context, position);
                refreshSettings();
                modePopup.dismiss();
            }
            
        });
        // The last argument makes the popup focusable, so a tap outside or the back key closes it.
        modePopup = new PopupWindow(modeListView, modeText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        modePopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_bg));
        modePopup.setFocusable(true);
        modePopup.setOutsideTouchable(true);
        modePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                modePopup.dismiss();
            }
        });
    }
    
    /**
     * Works like showModePopup, but choosing an entry stores a scope index for the current mode
     * instead of switching modes.
     */
    private void showAreaPopup() {
        areaListView = new ListView(this);
        initAreaItems();
        areaAdapter = new ArrayAdapter<String>(this, R.layout.popup_text_item, areaItems);
        areaListView.setAdapter(areaAdapter);
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = areaItems.get(position);
                // The scope is saved for the current mode, and the label is set directly instead
                // of through refreshSettings. Hiding the picker drops any unsaved wheel choice.
                saveAreaSetting(position);
                areaText.setText(value);
                timePickerTitleText.setVisibility(View.GONE);
                timePickerLayout.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                areaPopup.dismiss();
            }
            
        });
        areaPopup = new PopupWindow(areaListView, areaText.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        areaPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_bg));
        areaPopup.setFocusable(true);
        areaPopup.setOutsideTouchable(true);
        areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                areaPopup.dismiss();
            }
        });
    }
    
    /**
     * List order must match the mode indices 0 to 2 used by refreshSettings, the save methods and
     * the event positions in showModePopup.
     */
    private void initModeItems() {
        modeItems = new ArrayList<String>();
        modeItems.add("\u7761\u7720\u6a21\u5f0f");
        modeItems.add("\u5de5\u4f5c\u6a21\u5f0f");
        modeItems.add("\u4f1a\u8bae\u6a21\u5f0f");
    }
    
    /**
     * List order must match the scope indices 0 to 3 read back in refreshSettings.
     */
    private void initAreaItems() {
        areaItems = new ArrayList<String>();
        areaItems.add("\u5168\u90e8\u62e6\u622a");
        areaItems.add("\u53ea\u62e6\u622a\u9ed1\u540d\u5355");
        areaItems.add("\u53ea\u63a5\u53d7\u901a\u8baf\u5f55");
        areaItems.add("\u53ea\u63a5\u53d7\u767d\u540d\u5355");
    }
    
    /**
     * Hides the inline picker and reloads the current mode's scope label and times. If the stored
     * mode is outside 0 to 2, the labels keep their old text and both times become 0.
     */
    private void refreshSettings() {
        timePickerTitleText.setVisibility(View.GONE);
        timePickerLayout.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
        int startTime = 0;
        int endTime = 0;
        switch (BlackListHelper.DisturbSettings.getCurrentMode(context)) {
            case 0://睡眠模式
                modeText.setText("\u7761\u7720\u6a21\u5f0f");
                switch (BlackListHelper.DisturbSettings.getSleepArea(context)) {
                    case 0:
                        areaText.setText("\u5168\u90e8\u62e6\u622a");
                        break;
                    case 1:
                        areaText.setText("\u53ea\u62e6\u622a\u9ed1\u540d\u5355");
                        break;
                    case 2:
                        areaText.setText("\u53ea\u63a5\u53d7\u901a\u8baf\u5f55");
                        break;
                    case 3:
                        areaText.setText("\u53ea\u63a5\u53d7\u767d\u540d\u5355");
                        break;
                }
                startTime = BlackListHelper.DisturbSettings.getSleepStartTime(context);
                endTime = BlackListHelper.DisturbSettings.getSleepEndTime(context);
                break;
            case 1://工作模式
                modeText.setText("\u5de5\u4f5c\u6a21\u5f0f");
                switch (BlackListHelper.DisturbSettings.getWorkArea(context)) {
                    case 0:
                        areaText.setText("\u5168\u90e8\u62e6\u622a");
                        break;
                    case 1:
                        areaText.setText("\u53ea\u62e6\u622a\u9ed1\u540d\u5355");
                        break;
                    case 2:
                        areaText.setText("\u53ea\u63a5\u53d7\u901a\u8baf\u5f55");
                        break;
                    case 3:
                        areaText.setText("\u53ea\u63a5\u53d7\u767d\u540d\u5355");
                        break;
                }
                startTime = BlackListHelper.DisturbSettings.getWorkStartTime(context);
                endTime = BlackListHelper.DisturbSettings.getWorkEndTime(context);
                break;
            case 2://会议模式
                modeText.setText("\u4f1a\u8bae\u6a21\u5f0f");
                switch (BlackListHelper.DisturbSettings.getMeetingArea(context)) {
                    case 0:
                        areaText.setText("\u5168\u90e8\u62e6\u622a");
                        break;
                    case 1:
                        areaText.setText("\u53ea\u62e6\u622a\u9ed1\u540d\u5355");
                        break;
                    case 2:
                        areaText.setText("\u53ea\u63a5\u53d7\u901a\u8baf\u5f55");
                        break;
                    case 3:
                        areaText.setText("\u53ea\u63a5\u53d7\u767d\u540d\u5355");
                        break;
                }
                startTime = BlackListHelper.DisturbSettings.getMeetingStartTime(context);
                endTime = BlackListHelper.DisturbSettings.getMeetingEndTime(context);
                break;
        }
        // The raw stored value, including -1 for unset, is kept, so later code has to check for -1
        // before splitting it into hour and minute.
        startSeconds = startTime;
        int startS=0;
        int startM=0;
        if (startTime!=-1) {
            startS  =startTime/3600;
            startM =  startTime%3600/60;
        }
        timeSeparator = timeSeparator(startM);
        startTimeText.setText(startS+timeSeparator+startM);
        endSeconds = endTime;
        // An unset end time is shown as 7:00, the same default the end dialog uses, while an unset
        // start time is shown as 0:00.
        int endS=7;
        int endM=0;
        if (endTime!=-1) {
            endS  =endTime/3600;
            endM =  endTime%3600/60;
        }
        // For example, 79200 splits into 22 and 0, so the separator is ":0" and the text becomes
        // "22:00".
        timeSeparator = timeSeparator(endM);
        endTimeText.setText(endS+timeSeparator+endM);
    }
    
    /**
     * Writes the scope index into the slot of the current mode. If the mode is outside 0 to 2,
     * nothing is stored, although the caller still updates areaText.
     */
    private void saveAreaSetting(int value) {
        switch (BlackListHelper.DisturbSettings.getCurrentMode(context)) {
            case 0:
                BlackListHelper.DisturbSettings.setSleepArea(context, value);
                break;
            case 1:
                BlackListHelper.DisturbSettings.setWorkArea(context, value);
                break;
            case 2:
                BlackListHelper.DisturbSettings.setMeetingArea(context, value);
                break;
        }
    }
    
    
    /**
     * Same dispatch as saveAreaSetting, for the start time in seconds.
     */
    private void saveStartSeconds(int value) {
        switch (BlackListHelper.DisturbSettings.getCurrentMode(context)) {
            case 0:
                BlackListHelper.DisturbSettings.setSleepStartTime(context, value);
                break;
            case 1:
                BlackListHelper.DisturbSettings.setWorkStartTime(context, value);
                break;
            case 2:
                BlackListHelper.DisturbSettings.setMeetingStartTime(context, value);
                break;
        }
    }
    
    private void saveEndSeconds(int value) {
        // The mode is read at save time, so the value goes to whichever mode is current when the
        // save happens.
        int mode = BlackListHelper.DisturbSettings.getCurrentMode(context);
        LogUtils2.d("InterceptMode", "----\u4fdd\u5b58\u76f8\u5173\u65f6\u95f4----"+value+"----"+mode);
        switch (mode) {
            case 0:
                BlackListHelper.DisturbSettings.setSleepEndTime(context, value);
                break;
            case 1:
                BlackListHelper.DisturbSettings.setWorkEndTime(context, value);
                break;
            case 2:
                BlackListHelper.DisturbSettings.setMeetingEndTime(context, value);
                break;
        }
    }
    
    /**
     * One wheel entry, where value is the hour or minute it stands for and label is its text.
     * getView draws only label and textColor; isSelected is set but not read there.
     */
    protected class WheelItem {
        public String label;
        public int value;
        public boolean isSelected = false;
        public int textColor = 0xFF333333;//默认深灰色

        public WheelItem(int v, String s, boolean selected) {
            value = v;
            label = s;
            isSelected = selected;
        }
        /**
         * A null label is shown as an empty string instead of "null".
         */
        public String toString() {
            if (label == null)
                return "";
            else
                return label;
        }
    }
    
    
    /**
     * Appends 24 hour items and 60 minute items to the shared lists, marking the current
     * selection. It then hands the lists to the adapters, which notify their wheels, and scrolls
     * each wheel to its selected index.
     */
    private void initWheels() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(baseTimeMillis);
        for (int i = 0; i <= 23; i++) {
            hourItems.add(new WheelItem(i, String.valueOf(i), (i == selectedHour ? true : false)));
        }
        for (int i = 0; i <= 59; i++) {
            minuteItems.add(new WheelItem(i, String.valueOf(i), (i == selectedMinute ? true : false)));
        }
        ((WheelAdapter) hourWheel.getAdapter()).setItems(hourItems);
        ((WheelAdapter) minuteWheel.getAdapter()).setItems(minuteItems);
        // The value is used as the position, which holds because item i of each first fill has
        // value i.
        hourWheel.setSelection(selectedHour);
        minuteWheel.setSelection(selectedMinute);
    }
    /**
     * Only records the hour; updateTimeText, called afterward by the fling listener, refreshes the
     * text.
     */
    private void setSelectedHour(int value) {
        if (value != selectedHour) {
            selectedHour = value;
        }
    }
    private void setSelectedMinute(int value) {
        if (value != selectedMinute) {
            selectedMinute = value;
        }
    }
    
    /**
     * Adapter for the wheel views that shows each WheelItem as a fixed-height, centred TextView.
     */
    class WheelAdapter extends BaseAdapter {
        ArrayList<WheelItem> items = null;
        int itemWidth = -1;
        int itemHeightDp = 30;
        /**
         * The value 150 is replaced in the constructor by 30dp converted to pixels for the device.
         */
        int itemHeight = 150;
        Context context = null;

        public WheelAdapter(Context context) {
            this.context = context;
            itemHeight = AppUtils.dip2px(this.context, itemHeightDp);
        }

        public void setItems(ArrayList<WheelItem> itemList) {
            items = itemList;
            notifyDataSetChanged();
        }

        public int getCount() {
            // With no items set, the count is 0 and the wheel stays empty.
            return items != null ? items.size() : 0;
        }

        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        /**
         * Every item reports id 0, so ids cannot tell entries apart.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A view is built only when none is recycled. Each bind then resets the text and color
         * from the item, so a reused view never shows stale content.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = null;
            if (convertView == null) {
                convertView = new TextView(context);
                convertView.setLayoutParams(new AspTosGallery.LayoutParams(itemWidth, itemHeight));
                view = (TextView) convertView;
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                view.setTextColor(Color.parseColor("#FF333333"));
            }

            if (view == null) {
                view = (TextView) convertView;
            }

            // The initial color set above is always replaced by the item's own textColor.
            WheelItem item = items.get(position);
            view.setText(item.label);
            view.setTextColor(item.textColor);
            return convertView;
        }
    }
    
    /**
     * Shows the wheel selection in the text being edited, chosen by the picker title. This is a
     * preview only; nothing is stored until btn_ok.
     */
    private void updateTimeText() {
        if (timePickerTitleText.getText().toString().contains("\u5f00\u59cb\u65f6\u95f4")) {
            // An hour of 24 is shown and kept as 0.
            if (selectedHour==24) {
                selectedHour=0;
            }
            startTimeText.setText(selectedHour+timeSeparator(selectedMinute)+selectedMinute);
        }else if (timePickerTitleText.getText().toString().contains("\u7ed3\u675f\u65f6\u95f4")) {
            if (selectedHour==24) {
                selectedHour=0;
            }
            endTimeText.setText(selectedHour+timeSeparator(selectedMinute)+selectedMinute);
        }
    }
    
    /**
     * 时间间隔符
     */
    private String timeSeparator(int minute) {
        // Adds a leading zero to single-digit minutes. For example, minute 5 gives ":0" and
        // "8:05", and minute 30 gives ":" and "8:30".
        if (minute < 10) {
            return ":0";
        } else {
            return ":";
        }
    }
    
    /**
     * Time dialog callback for the start time. It rejects a start equal to the stored end time,
     * which counts as 7:00 when unset, and otherwise shows, records and saves the start.
     */
    TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener() {
        
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            int startHour=0;
            int startMinute=0;
            if (startSeconds!=-1) {
                startHour  =startSeconds/3600;
                startMinute =  startSeconds%3600/60;
            }
            int endhour = 7;
            int endMinute=0;
            if (endSeconds!=-1) {
                endhour  =endSeconds/3600;
                endMinute =  endSeconds%3600/60;
            }
            // For example, with no end stored, picking 7:00 is rejected, a toast is shown and the
            // picker is offered again.
            if (endhour == hourOfDay && endMinute ==minute) {
                BaseToast.makeText(context,
                        context.getString(R.string.setting_time_again),
                        Toast.LENGTH_SHORT).show();
                // The rejected dialog is dismissed, and a new one opens at the stored start time,
                // or 0:00 if unset.
                startTimeDialog.dismiss();
                if (startSeconds!=-1) {
                    startTimeDialog = new SilentTimePickerDialog(context, R.style.AppBaseDialogTheme,
                            startTimeListener, startHour, startMinute, true);
                }else {
                    startTimeDialog = new SilentTimePickerDialog(context, R.style.AppBaseDialogTheme,
                            startTimeListener, 0, 0, true);
                }
                startTimeDialog.show();
            }else {
                // On success, the text, startSeconds and the stored value are all updated
                // together.
                timeSeparator = timeSeparator(minute);
                startTimeText.setText(hourOfDay+timeSeparator+minute);
                startSeconds = hourOfDay*3600+minute*60;
                saveStartSeconds(startSeconds);
            }
        }
        
        
    };
    
    /**
     * Mirror of startTimeListener for the end time. An end equal to the stored start, taken as
     * 0:00 when unset, is rejected, and the new dialog opens at the stored end or 7:00.
     */
    TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener() {
        
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            int startHour=0;
            int startMinute=0;
            if (startSeconds!=-1) {
                startHour  =startSeconds/3600;
                startMinute =  startSeconds%3600/60;
            }
            int endhour = 7;
            int endMinute=0;
            if (endSeconds!=-1) {
                endhour  =endSeconds/3600;
                endMinute =  endSeconds%3600/60;
            }
            if (startHour == hourOfDay && startMinute ==minute) {
                BaseToast.makeText(context,
                        context.getString(R.string.setting_time_again),
                        Toast.LENGTH_SHORT).show();
                endTimeDialog.dismiss();
                if (endSeconds!=-1) {
                    endTimeDialog = new SilentTimePickerDialog(context, R.style.AppBaseDialogTheme,
                            endTimeListener, endhour, endMinute, true);
                }else {
                    endTimeDialog = new SilentTimePickerDialog(context, R.style.AppBaseDialogTheme,
                            endTimeListener, 7, 0, true);
                }
                endTimeDialog.show();
            }else {
                // On success, the text, endSeconds and the stored value for the current mode are
                // all updated together.
                timeSeparator = timeSeparator(minute);
                endTimeText.setText(hourOfDay+timeSeparator+minute);
                endSeconds = hourOfDay*3600+minute*60;
                LogUtils2.d("InterceptMode", "----\u4fdd\u5b58\u76f8\u5173\u65f6\u95f4----");
                saveEndSeconds(endSeconds);
            }
        }
        
        
    };
    
    /**
     * Runs once a wheel stops. It maps the wheel's selected position to a value through the
     * matching item list and then refreshes the preview text.
     */
    private AspTosGallery.OnEndFlingListener wheelFlingListener 
    = new AspTosGallery.OnEndFlingListener() {
        public void onEndFling(AspTosGallery v) {
            int selection = v.getSelectedItemPosition();
            if (v == hourWheel) {
                WheelItem item = hourItems.get(selection);
                setSelectedHour(item.value);
            } else if (v == minuteWheel) {
                WheelItem item = minuteItems.get(selection);
                setSelectedMinute(item.value);
            }
            updateTimeText();
        }
    };
    
    /**
     * TimePickerDialog whose onStop has an empty body, so the base class's onStop does not run
     * when the dialog stops; everything else is inherited unchanged.
     */
    private class SilentTimePickerDialog extends TimePickerDialog {

        public SilentTimePickerDialog(Context context, int theme, TimePickerDialog.OnTimeSetListener listener,
                int hourOfDay, int minute, boolean is24HourView) {
            super(context, theme, listener, hourOfDay, minute, is24HourView);
        }
        
        @Override
        protected void onStop() {
            //空实现，不调用父类的onStop()
        }
    }
}
