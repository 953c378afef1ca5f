/*
 * Settings screen for the message recycle bin with two switches, recycling and timed recycling.
 * Each switch is a row whose click flips its checkbox and writes the new state to ContactsFlags.
 * Timed recycling depends on recycling: turning recycling off also turns timing off, and the
 * timing row ignores clicks while recycling is off. Turning timing on opens a list dialog of three
 * periods, and the chosen period stores a day count and a new start time.
 */
package com.chinamobile.contacts.im.sync;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.DetailItem;
import com.chinamobile.contacts.im.utils.DetailListAdapter;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;

public class SmsRecycleBinSettingActivity extends ICloudActivity implements
        View.OnClickListener {
    private IcloudActionBar actionBar;
    private RelativeLayout recycleSmsLayout;
    private CheckBox recycleSmsCheckBox;
    /**
     * Mirror of the recycle flag, loaded in initViews and kept in step with the checkbox by
     * onClick. The timing row reads it instead of the checkbox.
     */
    private boolean recycleEnabled = false;
    private RelativeLayout timingLayout;
    private CheckBox timingCheckBox;
    private TextView timingTimeText;
    private Context context;
    private ArrayList<DetailItem> timing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.sync_smsrecycle_setting_activity);
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("信息回收站设置");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    private void initViews() {
        recycleSmsLayout = (RelativeLayout) findViewById(R.id.setting_recycle_sms);
        recycleSmsLayout.setOnClickListener(this);
        recycleSmsCheckBox = (CheckBox) findViewById(R.id.setting_recycle_sms_cb);
        recycleEnabled = ContactsFlags.isSmsRecycleEnabled(context);
        recycleSmsCheckBox.setChecked(recycleEnabled);

        timingLayout = (RelativeLayout) findViewById(R.id.setting_recycle_sms_timing);
        timingLayout.setOnClickListener(this);
        timingCheckBox = (CheckBox) findViewById(R.id.setting_recycle_sms_timing_cb);
        timingCheckBox.setChecked(ContactsFlags.isSmsRecycleTimingEnabled(context));
        timingTimeText = (TextView) findViewById(R.id.sms_recycle_timing_time_tv);
        // Only 7, 30 and 90 days have labels. Any other stored value leaves the text as the layout
        // set it.
        long days = ContactsFlags.getSmsRecycleTimingDays(context);
        if (days == 7) {
            timingTimeText.setText(getResources().getString(R.string.sms_recycle_timing_one_week));
        } else if (days == 30) {
            timingTimeText.setText(getResources().getString(R.string.sms_recycle_timing_one_month));
        } else if (days == 90) {
            timingTimeText.setText(getResources().getString(R.string.sms_recycle_timing_three_month));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.setting_recycle_sms:
                // The row click uses the checkbox's current state to decide, then writes the
                // opposite state to both ContactsFlags and the view.
                if (recycleSmsCheckBox.isChecked()) {
                    EventTracker.onEvent(context, "settingMms_close_recycleSms");
                    EventTracker.onEvent(context, "msgRecycle_more_msgRecycle_off");
                    ContactsFlags.setSmsRecycleEnabled(context, false);
                    recycleSmsCheckBox.setChecked(false);
                    recycleEnabled = false;
                    // Switching recycling off also clears timing, so this screen never leaves
                    // timing on while recycling is off. Switching recycling back on does not
                    // restore timing.
                    ContactsFlags.setSmsRecycleTimingEnabled(context, false);
                    timingCheckBox.setChecked(false);
                } else {
                    ContactsFlags.setSmsRecycleEnabled(context, true);
                    recycleSmsCheckBox.setChecked(true);
                    recycleEnabled = true;
                }
                break;
            case R.id.setting_recycle_sms_timing:
                if (!recycleEnabled) {
                    break;
                }
                // Turning timing off only clears the enabled flag. The stored day count and start
                // time stay for the next time timing is turned on.
                if (timingCheckBox.isChecked()) {
                    ContactsFlags.setSmsRecycleTimingEnabled(context, false);
                    timingCheckBox.setChecked(false);
                } else {
                    EventTracker.onEvent(context, "SmsRecycleBinSettingActivity_openTiming");
                    // Timing is stored as enabled before the dialog appears. Dismissing the dialog
                    // without a choice therefore keeps the earlier day count and start time.
                    ContactsFlags.setSmsRecycleTimingEnabled(context, true);
                    timingCheckBox.setChecked(true);
                    Resources res = getResources();

                    // The list is rebuilt on every opening. Its order must match the positions 0,
                    // 1 and 2 handled in timingItemListener.
                    timing = new ArrayList<DetailItem>();
                    DetailItem item1 = new DetailItem();
                    item1.setTitle("每周一次");
                    timing.add(item1);
                    DetailItem item2 = new DetailItem();
                    item2.setTitle("每一个月一次");
                    timing.add(item2);
                    DetailItem item3 = new DetailItem();
                    item3.setTitle("每三个月一次");
                    timing.add(item3);
                    DetailListAdapter detailDialogAdapter = new DetailListAdapter(
                            context, timing);
                    detailDialogAdapter.setCheckable(true);
                    ListDialog dialog = new ListDialog(
                            context, detailDialogAdapter,
                            timingItemListener,
                            res.getString(R.string.sms_recycle_timing_popup_title));
                    dialog.show();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Initialized as a field during construction, so it is already set when onClick hands it to
     * ListDialog. Each choice stores a day count and resets the start time to now; for example,
     * position 1 stores 30 days starting at the current millisecond.
     */
    private AdapterView.OnItemClickListener timingItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            switch (position) {
                case 0:
                    ContactsFlags.setSmsRecycleTimingDays(context, 7L);
                    ContactsFlags.setSmsRecycleTimingStartTime(context, System.currentTimeMillis());
                    timingTimeText.setText(getResources().getString(R.string.sms_recycle_timing_one_week));
                    break;
                case 1:
                    ContactsFlags.setSmsRecycleTimingDays(context, 30L);
                    ContactsFlags.setSmsRecycleTimingStartTime(context, System.currentTimeMillis());
                    timingTimeText.setText(getResources().getString(R.string.sms_recycle_timing_one_month));
                    break;
                case 2:
                    ContactsFlags.setSmsRecycleTimingDays(context, 90L);
                    ContactsFlags.setSmsRecycleTimingStartTime(context, System.currentTimeMillis());
                    timingTimeText.setText(getResources().getString(R.string.sms_recycle_timing_three_month));
                    break;

                default:
                    break;
            }

        }
    };
}
