/*
 * Android service that tracks whether the screen is on, keeps a 1x1 overlay window at the top-left
 * corner, and serves both facts over the ICheckScreenService binder. onCreate registers the screen
 * broadcast receiver and adds the overlay. The receiver keeps screenOn current, and isViewAtOrigin
 * measures where the overlay actually sits. Start intents can release the call info display or
 * start a precall lookup, and the binder can also clear the ringing call view. onDestroy
 * unregisters the receiver and removes the overlay.
 */
package com.chinamobile.callview.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.chinamobile.callinfo.model.PrecallData;
import com.chinamobile.callview.RCallInfoShowManager;
import com.chinamobile.callview.cache.RingingCallView;
import com.chinamobile.callview.data.ResultListener;

public class ScreenCheckService extends Service {
    private WindowManager windowManager;

    private View overlayView = null;

    /**
     * Starts as true until a screen broadcast arrives; the receiver writes it and the binder's
     * isScreenOn reads it.
     */
    private boolean screenOn = true;

    private ScreenStateReceiver screenReceiver = new ScreenStateReceiver();

    private class ScreenStateReceiver extends BroadcastReceiver {

        /**
         * Holds only the most recent action, since onReceive overwrites it on every broadcast.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {

            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                screenOn = true;
                Log.e("CheckScreenService", "isSeenON:" + Intent.ACTION_SCREEN_ON);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                screenOn = false;
                Log.e("CheckScreenService", "isSeenON:" + Intent.ACTION_SCREEN_OFF);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                screenOn = true;
                Log.e("CheckScreenService", "isSeenON:" + Intent.ACTION_USER_PRESENT);
            }
        }
    }

    /**
     * Each remote call delegates to this service; dismissCallView calls removeAllViews on the
     * RingingCallView instance for the application context.
     */
    private final ICheckScreenService.ServiceStub binder = new ICheckScreenService.ServiceStub() {
        @Override
        public boolean isViewAtOrigin() {
            return ScreenCheckService.this.isViewAtOrigin();
        }

        @Override
        public boolean isScreenOn() {
            return screenOn;
        }

        @Override
        public void dismissCallView() throws RemoteException {
            RingingCallView ringingCallView = RingingCallView.getInstance(
                    ScreenCheckService.this.getApplicationContext());
            ringingCallView.removeAllViews();
        }
    };

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Log.e("CheckScreenService", "-->onCreate()");
            registerScreenReceiver();
            // 在服务中只是用了初始化了一个红色的视图，最终该视图会添加到系统窗口上。
            overlayView = new View(getApplicationContext());
            overlayView.setBackgroundColor(Color.RED);

            windowManager = (WindowManager) getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The overlay takes neither focus nor touches, so input goes to the windows beneath
            // it.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // Top-left gravity and a 1x1 size request a single pixel at the screen origin, and
            // isViewAtOrigin reports where it actually lands.
            params.gravity = Gravity.START | Gravity.TOP;
            params.height = 1;
            params.width = 1;
            // System alert windows need the overlay permission; without it addView throws after
            // the receiver has already been registered.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            windowManager.addView(overlayView, params);
        } catch (Exception e) {
            Log.e("CheckScreenService", "-->onCreate()===" + e.getMessage());
        }
        Log.e("CheckScreenService", "-->onCreate()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Both extras may arrive in one intent, in which case the release runs first and then the
        // lookup.
        if (intent.getBooleanExtra("dismiss", false)) {
            RCallInfoShowManager.getInstance(getApplicationContext()).release();
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("phone"))) {
            String localNumber = intent.getStringExtra("localPhone");
            String comingNumber = intent.getStringExtra("phone");

            // The listener ignores both outcomes, so this call only triggers the lookup and
            // whatever prepareCallInfo itself does with the result.
            RCallInfoShowManager.getInstance(getApplicationContext())
                    .prepareCallInfo(comingNumber, localNumber, new ResultListener() {
                @Override
                public void onResult(PrecallData pd) {

                }

                @Override
                public void onError(String msg) {

                }
            });
        }
        // If the system kills the service after this returns, it is not recreated until another
        // explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returns true only when both screen coordinates are zero: (0, 0) gives true, (0, 75) gives
     * false, and with no overlay it returns false.
     */
    private boolean isViewAtOrigin() {
        if (overlayView == null) {
            return false;
        }
        int[] location = new int[2];
        overlayView.getLocationOnScreen(location);
        Log.e("CheckScreenService", "location[0]-->" + location[0] + "   location[1]--->"
                + location[1]);
        return location[0] == 0 && location[1] == 0;
    }

    @Override
    public void onDestroy() {
        // If removeView or unregisterReceiver throws, for example because the overlay was never
        // added, super.onDestroy is skipped.
        try {
            unregisterReceiver(screenReceiver);
            // The null checks skip removal when the window manager or overlay was never set.
            if (windowManager != null && overlayView != null) {
                windowManager.removeView(overlayView);
            }
            Log.e("CheckScreenService", "-->onDestroy()");
            super.onDestroy();
        } catch (Exception e) {
            Log.e("CheckScreenService", "-->onDestroy()===" + e.getMessage());
        }
    }
}
