/*
 * Turns a sync shortcut launch into a launch of the main screen, and otherwise hosts a two-page
 * pager for contact and message sync with a warning bar for missing contact-read rights. onResume
 * sends users who are not logged in to the login screen, picking a request code from the launch
 * action. onActivityResult maps that code back to a tab switch. The warning bar is shown from a
 * stored preference or a broadcast, and hides itself after ten seconds; hiding it clears the
 * preference. Leaving through a click or the back key can return result 35 carrying
 * pointsTaskCompletion.
 */
package com.chinamobile.contacts.im.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.setting.SettingSyncActivity;
import com.chinamobile.contacts.im.sync.view.SyncMmsFragment;
import com.chinamobile.contacts.im.sync.view.SyncTabController;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.YellowTabView;

public class SyncActivity extends ICloudActivity implements
        View.OnClickListener {

    private int tabCount = 2;
    private int selectedTab = 0;
    private int lastTab = 0;

    /**
     * Sized from tabCount, which is declared above, so field initialization gives it two slots.
     */
    private Fragment[] fragments =new Fragment[tabCount];
    private ViewPager2 viewPager;
    private View contentView;
    private FrameLayout container;
    /**
     * Passed back as an extra on exit; reset to -1 once the controller reports the task as
     * completed.
     */
    public int pointsTaskCompletion = -1;

    // 无权限提示
    private YellowTabView rightsTipView;// 权限提示条
    private int retryCount = 0;
    /**
     * Carries the delayed hideTipRunnable, so the cancel button can remove it from this same
     * queue.
     */
    private Handler handler = new Handler(); // 隐藏提示框的handler

    private SyncTabController syncController=new SyncTabController();
    private SyncMmsFragment tabHelper=new SyncMmsFragment();

    private class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * Checks contact access only; when it is denied, the bar is shown and a hide is scheduled.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 权限控制
            if (!AppUtils.isContactAvailable(App.getAppContext())) {
                showNoRightTip(true);
                scheduleTipHide();
            }
        }

    }

    private ConnectivityReceiver receiver;
    private SyncPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Marks the forwarded intent with type "sync_shortcut" and copies this launch's action so
        // the main screen can tell which sync entry was used.
        Intent intent = new Intent(this, Main.class);
        intent.setType("sync_shortcut");
        try {
            intent.setAction(getIntent().getAction());
            // Any exception from building or starting the intent is swallowed, so finish() below
            // still runs.
            startActivity(intent);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // The default branch is written first, but Java still matches the three ids below before
        // it, so only other views close the screen.
        switch (v.getId()) {
            default:
                // The result is only set for a logged-in user with the points task enabled;
                // otherwise the screen just closes.
                if (AccountUtils.isLoggedIn(this) && PermissionUtils.isPointsTaskEnabled(this)) {
                    if (syncController.hasCompletedTask()) {
                        pointsTaskCompletion = -1;
                    }
                    setResult(35,
                            new Intent().putExtra(
                                    "pointsTaskCompletion",
                                    pointsTaskCompletion));
                }
                finish();
                break;

            case R.id.iab_ib_more:
                startActivity(new Intent(this, SettingSyncActivity.class));
                break;

            case R.id.contact:
                viewPager.setCurrentItem(0,true);
                break;

            case R.id.msg:
                viewPager.setCurrentItem(1,true);
                break;
        }
    }

    // 退出按钮返回结果调整
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same result rule as the close click, then still passes the key on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AccountUtils.isLoggedIn(this) && PermissionUtils.isPointsTaskEnabled(this)) {
                if (syncController.hasCompletedTask()) {
                    pointsTaskCompletion = -1;
                }
                setResult(35,
                        new Intent().putExtra(
                                "pointsTaskCompletion",
                                pointsTaskCompletion));
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        contentView.setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        // The adapter reads the fragments array for its count, so it must be set before the pager
        // asks for items.
        pagerAdapter.setFragments(fragments);

        // if not login begin login
        if (!isLoggedIn()) {
            Intent i = new Intent(SyncActivity.this,
                    SettingNewLoginMainActivity.class);

            // Action to request code: UPLOAD gives 4, DOWNLOAD gives 5, SYNC gives 3, and a
            // missing or other action gives 0.
            int reqCode = 0;
            Intent startIntent = getIntent();
            if (startIntent != null) {
                String action = startIntent.getAction();
                if ("com.chinamobile.contacts.im.contact.UPLOAD".equals(action)) {
                    reqCode = 4;
                } else if ("com.chinamobile.contacts.im.contact.DOWNLOAD"
                        .equals(action)) {
                    reqCode = 5;
                } else if ("com.chinamobile.contacts.im.contact.SYNC".equals(action)) {
                    reqCode = 3;
                }
            }
            startActivityForResult(i, reqCode);
        }
        // The stored flag is cleared whenever the bar is dismissed or auto-hidden, so it is not
        // shown again on the next resume.
        showNoRightTip(SyncPreferences.getBoolean(this,
                "NO_RIGHT_RWD_CONTACT"));
        scheduleTipHide();
    }

    private boolean isLoggedIn() {
        return AccountUtils.isLoggedIn(this);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent dt) {
        super.onActivityResult(reqCode, resCode, dt);
        LogUtils2.debug("SyncActivity", "req:" + reqCode + "   res:" + resCode);

        // A login that ended without an account closes this screen rather than leaving an empty
        // sync page.
        if (!isLoggedIn()) {
            finish();
            return;
        }

        // Only 4 and 5 switch tabs; codes 3 and 0 leave the current tab as it is.
        switch (reqCode) {
            case 4:
                refreshSyncTab(4);
                break;

            case 5:
                refreshSyncTab(5);
                break;

            default:
                break;
        }
    }

    /**
     * The request code is passed straight through as the tab value, for example 5 becomes
     * switchTab(5) after a 500 ms delay.
     */
    public void refreshSyncTab(final int tab) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                syncController.switchTab(tab);
            }
        }, 500);
    }

    // 设置权限提示状态条显示
    private void showNoRightTip(boolean needShowTip) {
        if (needShowTip) {
            // Returning early keeps a visible bar from having its text and listener bound again.
            if (rightsTipView.getVisibility() == View.VISIBLE) {
                return;
            }
            rightsTipView.setVisibility(View.VISIBLE);
            rightsTipView.setContent("读取联系人受限，联系人备份不可用！");
            rightsTipView.setBtnContent("取消");
            rightsTipView.setRightBtnListener(new YellowTabView.RightBtnListener() {
                @Override
                public void callBack(View v) {
                    rightsTipView.setVisibility(View.GONE);
                    SyncPreferences
                            .setBoolean(SyncActivity.this,
                                    "NO_RIGHT_RWD_CONTACT", false);
                    // Drops the pending auto-hide, since the user has already closed the bar.
                    handler.removeCallbacks(hideTipRunnable);
                }
            });
        } else {
            rightsTipView.setVisibility(View.GONE);
        }
    }

    // 10s自动隐藏权限提示条
    private void scheduleTipHide() {
        // The hide is only scheduled while contacts are still unreadable and the bar is on screen.
        if (AppUtils.isContactAvailable(App
                .getAppContext())) {
            return;
        }
        if (rightsTipView != null && rightsTipView.getVisibility() == View.VISIBLE) {
            // Uses uptime plus 10000 ms, so a call at uptime 50000 hides the bar at 60000.
            handler.postAtTime(hideTipRunnable,
                    SystemClock.uptimeMillis() + 10000);
        }
    }

    Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            // Repeated scheduling can queue more than one copy, and this removes the rest once one
            // copy runs.
            handler.removeCallbacks(hideTipRunnable);
            hideNoRightTip();
        }
    };

    private void hideNoRightTip() {
        if (rightsTipView != null) {
            // Posted to the UI thread so the view change is safe wherever the runnable is called
            // from.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rightsTipView.setVisibility(View.GONE);
                    SyncPreferences.setBoolean(SyncActivity.this,
                            "NO_RIGHT_RWD_CONTACT", false);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was set, which avoids an error for a receiver that was
        // never registered.
        if (receiver!=null) {
            unregisterReceiver(receiver);
        }
    }

    public class SyncPagerAdapter extends FragmentStateAdapter{

        private Fragment[] fragments;

        public SyncPagerAdapter setFragments(Fragment[] fragments) {
            this.fragments = fragments;
            // Makes the pager ask again for its count and pages after the array is replaced.
            notifyDataSetChanged();
            // Returns itself so calls can be chained.
            return SyncPagerAdapter.this;
        }

        @Override
        public int getItemCount() {
            return fragments.length;
        }

        @Override
        public Fragment createFragment(int position) {
            // Hands back the instance stored at that slot rather than creating a new one.
            return fragments[position];
        }

        protected SyncPagerAdapter() {
            super(SyncActivity.this);
        }
    }

}
