/*
 * Turns a double tap on a button into scrolling a ListView back to its top, and uses scroll
 * direction to show a guide button a limited number of times. setupClickListener tells single from
 * double clicks by waiting 400 ms on a background executor: a second click in that window fires
 * onDoubleClick, otherwise onSingleClick is posted back through a Handler. init or setupLongPress
 * must run first, because they fill the list, action bar, button and mode fields that the click
 * callbacks and tip logic read. onScrollChanged keeps isScrollingUp current. checkAndShowTip reads
 * that flag before scheduleButtonHide shows only the double-click button and, three seconds later,
 * restores all buttons.
 */
package com.chinamobile.contacts.im.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Timer;
import java.util.TimerTask;

public class DoubleClickHelper {
    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static DoubleClickHelper instance;
    private Button doubleClickButton;
    private Button longPressButton;
    private ListView listView;
    private ValueAnimator scrollAnimator;
    /**
     * Matched by the onDoubleClick switches to choose a statistics event; a value with no case
     * logs nothing, but the scroll still happens.
     */
    private int mode;
    private IcloudActionBar actionBar;
    private Timer hideTimer;
    /**
     * Set by onScrollChanged and true when the list moves back toward its start; checkAndShowTip
     * reads it from the instance that getInstance returns.
     */
    public boolean isScrollingUp;
    /**
     * Baseline from the previous onScrollChanged call; comparing against it gives the direction
     * while the first visible item stays the same.
     */
    private int lastChildTop;
    private int lastFirstItem;
    public static int sdkVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Counts how many times the guide has been shown and is persisted through SettingsPrefs;
     * checkAndShowTip acts only while it is below 3.
     */
    public static int doubleClickCount = 0;
    public static int defaultCount = 0 ;
    
    /**
     * Pixels the first child's top must move within one item before the direction is updated; it
     * is not assigned in this class.
     */
    private int scrollThreshold;
    /**
     * Timer tasks run on their own thread, so scheduleButtonHide sends message 3 here and
     * displayAllButtons runs on the looper of the thread that built this helper.
     */
    private Handler hideHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                displayAllButtons();
            }
        }
    };
    
    /**
     * Lazily creates the instance, so callers of any member share the same list, button and
     * counter state.
     */
    public static DoubleClickHelper getInstance() {
        if (instance == null) {
            instance = new DoubleClickHelper();
        }
        return instance;
    }

    /**
     * Callbacks chosen by setupClickListener: onDoubleClick runs inside the click itself, while
     * onSingleClick arrives later through a Handler once the 400 ms window has passed.
     */
    public static interface ClickCallback {
        public void onSingleClick(View view);
        public void onDoubleClick(View view);
    }

    /**
     * With a null callback the method returns early and the button keeps whatever listener it had.
     */
    private void setupClickListener(Button button, final ClickCallback callback) {
        if (callback == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            // True when no click is pending; the first click clears it, and a second click inside
            // the window sets it back and counts as a double click.
            private boolean ready = true;
            // Created along with the listener, so single clicks are delivered on that thread's
            // looper and not on the executor thread that does the waiting.
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    View view = (View) msg.obj;
                    callback.onSingleClick(view);
                }
            };
            @Override
            public void onClick(final View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                if (ready) {
                    ready = false;
                    Main.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This sleep is the double-click window: a second tap within 400
                                // ms of the first is treated as a double click.
                                Thread.sleep(400);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Example: a tap at 0 ms clears ready, and a tap at 250 ms restores it
                            // and fires onDoubleClick, so at 400 ms this check fails and nothing
                            // is posted; with no second tap, ready is still false here and
                            // onSingleClick is sent.
                            if (!ready) {
                                // 说明400ms内没有第二次点击
                                ready = true;
                                Message msg = handler.obtainMessage();
                                msg.obj = view;
                                handler.sendMessage(msg);
                            }
                        }
                    });
                } else {
                    ready = true;
                    callback.onDoubleClick(view);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }
    
    /**
     * The context is cast to ICloudActivity, so any other context throws ClassCastException; a
     * sourceType of 2 selects the display-all variant, and any other value selects the plain
     * scroll-to-top behaviour.
     */
    public void init(ListView listView, Context context, int sourceType, int mode) {
        this.mode = mode;
        this.actionBar = ((ICloudActivity) context).getIcloudActionBar();
        this.doubleClickButton = actionBar.getDoubleButton();
        this.listView = listView;
        if (sourceType == 2) {
            setupDisplayAllButton();
        } else {
            setupDoubleClick();
        }
    }
    
    /**
     * Writes the same mode and listView fields that init writes, so whichever of the two ran last
     * decides the behaviour of the shared instance.
     */
    public void setupLongPress(ListView listView, Button longPressButton, int anim_mode) {
        this.mode = anim_mode;
        this.longPressButton = longPressButton;
        this.listView = listView;
        setupClickListener(longPressButton, new ClickCallback(){
            @Override
            public void onSingleClick(View view) {
            }

            @Override
            public void onDoubleClick(View view) {
                // Values 10 to 12 pick the long-press statistics event; the scroll below runs
                // whatever the mode.
                switch (mode) {
                    case 10:
                        ClickStatistics.onEvent(App.getAppContext(), "calllogs_long_press_double_click_title");
                        break;
                    case 11:
                        ClickStatistics.onEvent(App.getAppContext(), "contact_long_press_double_click_title");
                        break;
                    case 12:
                        ClickStatistics.onEvent(App.getAppContext(), "msg_long_press_double_title");
                        break;
                }
                // ValueAnimator exists only from API 11, so older devices jump to the top without
                // animation.
                if (sdkVersion >= 11) {
                    scrollToTop();
                } else {
                    scrollToTopInstant();
                }
            }
        });
    }

    public void setupDoubleClick() {
        setupClickListener(doubleClickButton, new ClickCallback() {
            @Override
            public void onSingleClick(View view) {
            }
            @Override
            public void onDoubleClick(View view) {
                switch (mode) {
                case 0:
                    ClickStatistics.onEvent(App.getAppContext(), "calllogs_double_click_title");
                    break;
                case 1:
                    ClickStatistics.onEvent(App.getAppContext(), "contact_double_click_title");
                    break;
                case 2:
                    ClickStatistics.onEvent(App.getAppContext(), "msg_double_click_title");
                    break;
                case 3:
                    ClickStatistics.onEvent(App.getAppContext(), "contact_mygroup_double_click_title");
                    break;
                case 4:
                    ClickStatistics.onEvent(App.getAppContext(), "contact_recycle_double_click_title");
                    break;
                case 5:
                    ClickStatistics.onEvent(App.getAppContext(), "mmsRecyclebin_double_click_title");
                    break;
                // Mode 6 reports two events for a single double click.
                case 6:
                    ClickStatistics.onEvent(App.getAppContext(), "msg_notity_filing_double_click_title");
                    ClickStatistics.onEvent(App.getAppContext(), "sms_notificartion_pigeonhole");
                    break;
                }
                
                if (sdkVersion >= 11) {
                    scrollToTop();
                } else {
                    scrollToTopInstant();
                }
            }
        });
    }
    
    /**
     * The synthetic ACTION_CANCEL ends any touch gesture the list is tracking before the selection
     * changes. Within 10 rows the list jumps straight to row 0; further down, the selection is
     * animated from 10 to 0 over 170 ms. For example, with the first visible row at 50, the first
     * frame jumps to row 10 and later frames step down to 0.
     */
    private void scrollToTop() {
        if(listView != null){
            MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
            listView.dispatchTouchEvent(cancel);
            if(listView.getFirstVisiblePosition() <= 10){
                listView.setSelection(0);
            } else{
                scrollAnimator = ValueAnimator.ofInt(10, 0);
                scrollAnimator.setTarget(listView);
                scrollAnimator.setDuration(170).start();
                scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override 
                    public void onAnimationUpdate(ValueAnimator arg0) {
                        int n = (Integer)arg0.getAnimatedValue();
                        listView.setSelection(n);
                    }
                });
            }
        }
    } 
    
    /**
     * Does the same cancel-then-jump as the short path of scrollToTop, for API levels below 11.
     */
    private void scrollToTopInstant() {
        MotionEvent cancel = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
        listView.dispatchTouchEvent(cancel);
        listView.setSelection(0);
    }
    
    /**
     * Here a double click also shows all action-bar buttons when the button has text. It then sets
     * doubleClickCount to 3 and persists it, so checkAndShowTip stops showing the guide.
     */
    public void setupDisplayAllButton() {
        setupClickListener(doubleClickButton, new ClickCallback() {
            @Override
            public void onSingleClick(View view) {
            }

            @Override
            public void onDoubleClick(View view) {
                if (!doubleClickButton.getText().toString().equals("")) {
                    actionBar.doubleclickDisplayAllButton();
                    doubleClickCount = 3;
                    SettingsPrefs.setDoubleClickGuideTimes(App.getAppContext(), doubleClickCount);
                }
                if (sdkVersion >= 11) {
                    scrollToTop();
                } else {
                    scrollToTopInstant();
                }
            }
        });
    }
    
    /**
     * Idle states are ignored. While the same item stays first, a top that grows by more than
     * scrollThreshold means the content moved down, so the list is scrolling up. For example, a
     * top that goes from -40 to -10 with a threshold of 0 sets isScrollingUp to true. When the
     * first item changes, a smaller index means scrolling up, and both baselines are reset.
     */
    public void onScrollChanged(int first, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        } 
        if (isAnchor(first)) {
            int top = getChildTop();
            if (Math.abs(lastChildTop - top) > scrollThreshold) {
                if (lastChildTop < top) {
                    isScrollingUp = true;
                }
                else {
                    isScrollingUp = false;
                }
            }
            // The baseline is refreshed even when the movement is under the threshold, so small
            // steps are compared with the previous call and do not add up.
            lastChildTop = top;
        } else { 
            if (first < lastFirstItem) {
                isScrollingUp = true;
            } else {
                isScrollingUp = false;
            }
            lastChildTop = getChildTop();
            lastFirstItem = first;
        }
    }
    
    private boolean isAnchor(int position) { 
        return position== lastFirstItem; 
    } 

    /**
     * Returns 0 when there is no list or it has no children, which gives onScrollChanged a neutral
     * baseline.
     */
    private int getChildTop() {
        if(listView != null && listView.getChildAt(0) != null){
            return listView.getChildAt(0).getTop();
        }
        return 0;
    }
    
    /**
     * Acts only once the list is past row 19 and an action bar is set. It shows the double-click
     * button alone, counts and persists the display, then cancels any pending timer so that only
     * the latest three-second countdown restores the buttons.
     */
    private void scheduleButtonHide() {
        if(actionBar !=null && listView.getFirstVisiblePosition() > 19){
            actionBar.doubleclickOnlyDisplayButton();
            doubleClickCount++;
            SettingsPrefs.setDoubleClickGuideTimes(App.getAppContext(), doubleClickCount);
            if (hideTimer != null) {
                hideTimer.cancel();
            }
            hideTimer = new Timer();
            hideTimer.schedule(new TimerTask() {     
                public void run() { 
                    // The value 3 is the only one hideHandler acts on.
                    Message msg = new Message();
                    msg.what = 3;
                    hideHandler.sendMessage(msg);
                }
            },3000);
        } 
    }
    
    public void displayAllButtons() {
        if (actionBar != null) {
            actionBar.doubleclickDisplayAllButton();
        }
    }
    
    /**
     * All four conditions must hold, including empty button text. For example, with the count at 2
     * the guide shows once more and the count becomes 3, which blocks every later call.
     */
    public void checkAndShowTip() {
        if (getInstance().isScrollingUp && doubleClickCount < 3 && doubleClickButton != null && doubleClickButton.getText().toString().equals("")) {
            scheduleButtonHide();
        }
    }
}
