/*
 * Keeps a small floating widget on screen, above other apps, for as long as the service lives.
 * onCreate adds the view through showView, creates the handler that other code reaches through the
 * static field, and starts a timer that runs a RefreshTimerTask every 200 ms. onDestroy removes
 * the view and then cancels the task and the timer. The static viewShown flag mirrors whether the
 * view is attached, and touches on the view go to a FloatTouchListener.
 */
package com.chinamobile.contacts.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.Timer;

public class SpriteFloatService extends Service {
    /**
     * Static so that code outside the service can post to it. It is replaced each time onCreate
     * runs.
     */
    public static Handler handler;
    public static boolean viewShown = false;
    public static boolean enabled = false;

    Context context;

    String tag = "SpriteFloatService";
    View floatView;
    WindowManager windowManager = null;
    LayoutParams layoutParams = null;
    /**
     * Filled by showView from the default display and used only to work out the starting position.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    private final int stateShown = 1;
    private final int stateHidden = 2;
    boolean touchMoved = false;
    boolean dragging = false;
    boolean pressed = false;

    private RefreshTimerTask refreshTask = null;
    private Timer timer = null;

    /**
     * Last position of the view, which showView restores after adding it. The pair 0,0 means no
     * position has been saved.
     */
    int savedX = 0;
    int savedY = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        showView();
        handler = new FloatHandler(this);

        timer = new Timer();
        refreshTask = new RefreshTimerTask(this);
        // A delay of 0 runs the first refresh at once. With fixed-rate scheduling, later runs stay
        // on a 200 ms grid measured from the start and catch up if a run falls behind.
        timer.scheduleAtFixedRate(refreshTask, 0, 200);
    }

    @Override
    public void onDestroy() {
        // hideView removes the view and clears windowManager, layoutParams and floatView, so it is
        // called only while both the window manager and the view are set.
        if (windowManager != null && floatView != null) {
            hideView();
        }
        if (refreshTask != null) {
            // The task is cancelled before the timer, and cancelling the timer then lets its
            // background thread end.
            refreshTask.cancel();
            refreshTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Logger2.d(SpriteFloatService.class.getName(), SpriteFloatService.class.getName() + "=end");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger2.d(SpriteFloatService.class.getName(), "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    final void showView() {
        // On a repeat call the view added earlier is removed first, so only one floating view is
        // attached at a time.
        if (windowManager != null) {
            windowManager.removeView(floatView);
        }
        if (floatView != null) {
            floatView = null;
        }
        floatView = LayoutInflater.from(this).inflate(R.layout.sprite_widget, null);
        // The application context's window manager is used, so the view is not tied to any
        // activity window.
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        layoutParams = ((App) getApplication()).getWindowLayoutParams();
        // TYPE_SYSTEM_ALERT draws above other apps. NOT_TOUCH_MODAL passes touches outside the
        // view on to the windows behind it, and NOT_FOCUSABLE keeps key input away from the view.
        layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE;
        // The view starts at the right edge, a quarter of the way down. On a 1080x1920 screen x is
        // 1080 and y is 480, measured from the top-left corner because the gravity is LEFT|TOP.
        layoutParams.x = displayMetrics.widthPixels;
        layoutParams.y = displayMetrics.heightPixels / 4;
        layoutParams.alpha = 1.0f;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = 1;
        windowManager.addView(floatView, layoutParams);

        // A saved position replaces the default through updateViewLayout after the view is added.
        // When savedX is 0 and savedY is above 0, the view sits on the left edge, so the left-side
        // background is set.
        if (savedX > 0 || savedY > 0) {
            layoutParams.x = savedX;
            layoutParams.y = savedY;
            if (savedX == 0) {
                floatView.findViewById(R.id.icons_widget).setBackgroundResource(
                        R.drawable.ic_sprite_left);
            }
            windowManager.updateViewLayout(floatView, layoutParams);
        }

        // A new listener is attached each time because each call inflates a new view.
        floatView.setOnTouchListener(new FloatTouchListener(this));
        viewShown = true;
    }

    final void hideView() {
        // Clearing these fields afterwards lets showView and onDestroy tell that no view is
        // attached.
        if(windowManager!=null){
            windowManager.removeView(floatView);
        }
        if (windowManager != null) {
            windowManager = null;
        }
        if (layoutParams != null) {
            layoutParams = null;
        }
        if (floatView != null) {
            floatView = null;
        }
        viewShown = false;
    }
}
