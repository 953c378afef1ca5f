/*
 * Shows a recycle bin with two tabs, contacts (index 0) and messages (index 1). Each tab is backed
 * by a fragment placed in one container and toggled by show and hide rather than replaced. A tab
 * click runs animateCursor, switchTab and updateTabColors in that order, and animateCursor reads
 * currentTab as the old tab before overwriting it. The starting tab comes from the position extra,
 * which start supplies, and the selected fragment is also published through the static
 * currentFragment field.
 */
package com.chinamobile.contacts.im.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.utils.AppUtils;

import java.util.ArrayList;

/**
 * 垃圾箱
 * 
 */
public class RecycleActivity extends ICloudActivity implements View.OnClickListener {
    private TextView contactTab;
    private TextView msgTab;
    private ImageView cursorView;
    private int cursorWidth;
    private float cursorOffset = 0.0f;
    /**
     * Tab the cursor currently sits on. It starts at 0, matching the cursor's initial margin, and
     * only animateCursor changes it.
     */
    private int currentTab = 0;
    private Fragment[] fragments = new Fragment[2];
    private boolean animateOnStart = true;
    private ArrayList<String> tabTitles = new ArrayList<String>();
    private FrameLayout container;
    private ContactsRecycleFragment contactFragment;
    private SmsRecycleFragment msgFragment;
    /**
     * Static, so it is shared by every instance of this activity and outlives it. switchTab sets
     * it to the fragment just selected.
     */
    public static ICloudFragment currentFragment;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycle_activity);
        // Defaults to 0, the contacts tab, when the extra is missing.
        position = getIntent().getIntExtra("position", 0);
        initViews();
    }

    private void initViews() {
        // initCursor runs first because it animates the cursor to position, which updates
        // currentTab before any tab click.
        initCursor();
        initTabs();
        container = (FrameLayout) findViewById(R.id.container);
        switchTab(position);
        updateTabColors(position);
    }

    private void switchTab(int index) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction localFragmentTransaction = fragmentManager
                .beginTransaction();
        // After the activity is recreated, the fragment manager may already hold fragments tagged
        // "0" and "1". Reusing them avoids adding duplicates to the container.
        if (contactFragment == null) {
            contactFragment = (ContactsRecycleFragment) fragmentManager.findFragmentByTag("0");
        }
        if (msgFragment == null) {
            msgFragment = (SmsRecycleFragment) fragmentManager.findFragmentByTag("1");
        }
        switch (index) {
            case 0:
                EventTracker.onEvent(RecycleActivity.this, "contact_helper_contact_Recyclebin");
                if (contactFragment == null) {
                    contactFragment = new ContactsRecycleFragment();
                }
                currentFragment = contactFragment;
                contactFragment.refresh();
                break;

            case 1:
                EventTracker.onEvent(RecycleActivity.this, "contact_helper_msgRecycle");
                if (msgFragment == null) {
                    msgFragment = new SmsRecycleFragment();
                }
                currentFragment = msgFragment;
                msgFragment.refresh();
                break;

        }

        // Adds the fragment under its index tag only when no fragment has that tag or the tagged
        // one is not added. An already added fragment is just shown.
        if (fragmentManager.findFragmentByTag(index + "") == null
                || fragmentManager.findFragmentByTag(index + "") != null
                && !fragmentManager.findFragmentByTag(index + "").isAdded()) {
            localFragmentTransaction.add(R.id.container, currentFragment,
                    index + "");
        }
        updateFragmentVisibility(localFragmentTransaction, index);
        localFragmentTransaction.commit();
    }



    /**
     * Update visible fragment by fragment index
     * <p>
     * 通过索引改变显示的fragment
     */
    private void updateFragmentVisibility(
            FragmentTransaction localFragmentTransaction, int index) {
        // Shows the selected fragment and hides the other one if it has been created, so only one
        // is visible after commit.
        switch (index) {
            case 0:
                localFragmentTransaction.show(contactFragment);
                if (msgFragment != null) {
                    localFragmentTransaction.hide(msgFragment);
                }
                break;
            case 1:
                localFragmentTransaction.show(msgFragment);
                if (contactFragment != null) {
                    localFragmentTransaction.hide(contactFragment);
                }
                break;


        }
    }

    private void updateTabColors(int index) {
        if (index == 0) {
            contactTab.setTextColor(getResources().getColor(R.color.light_blue));
            msgTab.setTextColor(getResources().getColor(
                    R.color.contact_detail_remark_normal_text));
        } else {

            contactTab.setTextColor(getResources().getColor(
                    R.color.contact_detail_remark_normal_text));
            msgTab.setTextColor(getResources().getColor(R.color.light_blue));
        }
    }

    private void initTabs() {
        contactTab = (TextView) findViewById(R.id.contact);
        msgTab = (TextView) findViewById(R.id.msg);
        contactTab.setOnClickListener(new TabClickListener(0));
        msgTab.setOnClickListener(new TabClickListener(1));

    }

    /**
     * 动画移动
     */
    private void animateCursor(int index) {

        Animation localAnimation = null;
        // secondCursorOffset is the distance to the second tab slot. For example, a 1080 px screen
        // with a 450 px cursor gives cursorOffset (540 - 450) / 2 = 45 and secondCursorOffset 2 *
        // 45 + 450 = 540, which is half the screen.
        float secondCursorOffset = 2 * cursorOffset + cursorWidth;
        float thirtCursorOffset = 2 * secondCursorOffset;
        switch (index) {
            case 0:
                // Moving to tab 0 from tab 1 slides back from secondCursorOffset to 0. With
                // currentTab already 0, no animation is made.
                if (currentTab == 1) {
                    localAnimation = new TranslateAnimation(secondCursorOffset,
                            0, 0, 0);
                } else if (currentTab == 2) {
                    localAnimation = new TranslateAnimation(thirtCursorOffset, 0,
                            0, 0);

                }
                break;
            case 1:
                if (currentTab == 0) {
                    localAnimation = new TranslateAnimation(cursorOffset,
                            secondCursorOffset, 0, 0);
                } else if (currentTab == 2) {
                    localAnimation = new TranslateAnimation(thirtCursorOffset,
                            secondCursorOffset, 0, 0);

                }
                break;
        }

        currentTab = index;

        if (localAnimation != null) {
            // setFillAfter keeps the cursor at its end position after the 300 ms run, because its
            // layout margin is set only in initCursor.
            localAnimation.setFillAfter(true);
            localAnimation.setDuration(300);
            cursorView.startAnimation(localAnimation);
        }

    }

    private void initCursor() {
        cursorView = (ImageView) findViewById(R.id.cursor);

        // The cursor width is 150 dp converted to pixels, and the offset centres it within the
        // left half of the screen.
        cursorWidth = AppUtils.dip2px(this, 150.0F);
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);

        // The subtraction and halving run in int arithmetic before the float store, so a remainder
        // is truncated: (540 - 451) / 2 = 44.
        cursorOffset = ((localDisplayMetrics.widthPixels / 2) - cursorWidth) / 2;

        // 设置游标在屏幕上的初始位置
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                cursorWidth, 5);
        // The left margin places the cursor under tab 0. The 5 px height is fixed in pixels, not
        // dp.
        layoutParams.setMargins((int) cursorOffset, 0, 0, 0);
        cursorView.setLayoutParams(layoutParams);

        // With currentTab still 0, this animates only when position is 1, sliding from
        // cursorOffset to secondCursorOffset.
        animateCursor(position);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                this.onBackPressed();
                finish();
                break;
            default:
                break;

        }

    }

    /**
     * tab点击切换监听器
     */
    public class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int index) {
            tabIndex = index;
        }

        @Override
        public void onClick(View paramAnonymousView) {
            // Order matters: animateCursor compares against the old currentTab before switchTab
            // changes the visible fragment.
            animateCursor(tabIndex);
            switchTab(tabIndex);
            updateTabColors(tabIndex);
        }

    }

    /**
     * Launch helper that supplies the position extra read in onCreate. A value of 0 opens the
     * contacts tab and 1 opens the messages tab.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, RecycleActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
