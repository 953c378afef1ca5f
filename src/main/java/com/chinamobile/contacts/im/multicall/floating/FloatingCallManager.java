/*
 * Shows a draggable overlay window standing for an ongoing multi-party call. A single lazily
 * created instance keeps its first caller's context and at most one view, and show replaces any
 * view already attached. Tapping the view opens MultCallMainActivity and removes the overlay.
 * Dragging moves the window, and releasing snaps it to the left or right edge. layoutParams is
 * created once and reused, so the window keeps its last position across show calls.
 */
package com.chinamobile.contacts.im.multicall.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.multicall.api.DensityUtil;
import com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity;
import com.chinamobile.contacts.im.utils.OverlayPermissionUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 多方通话悬浮窗口
 */
public class FloatingCallManager {

    public static FloatingCallManager instance;

    /**
     * The first call fixes the stored context; later calls ignore their argument.
     */
    public static FloatingCallManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatingCallManager(context);
        }
        return instance;
    }

    FloatingCallView view;
    WindowManager windowManager;
    private LayoutParams layoutParams;
    Context context;

    private FloatingCallManager(Context context) {
    	this.context=context;
    }

    /**
     * Detaches the view when attached and clears it so isShowing reports false. Exceptions from
     * removeView are swallowed, and in that case view keeps its value.
     */
    public void remove() {
        try {
            if (view != null && windowManager != null) {
                windowManager.removeView(view);
            }
            view = null;
        } catch (Exception e) {
        }
    }
    public boolean isShowing() {
    	return view!=null;
    }
    /**
     * Adds a new FloatingCallView for name and number, first removing any attached view. On first
     * use only, the window is sized 180 dp square and placed at the right edge, vertically
     * centered. It never takes focus, and touches outside it pass to windows behind.
     */
    public void show(String name, String number) {
        if(view !=null && windowManager !=null){
            windowManager.removeView(view);
            view = null;
        }
        float showWidth = 180;
        showWidth = DensityUtil.dpToPx(context, showWidth);
        view = new FloatingCallView(context, name, number);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (layoutParams == null) {
            layoutParams = new LayoutParams();
            layoutParams.width = (int) showWidth;
            layoutParams.height = (int) showWidth;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

            int screenWidth = DensityUtil.getScreenWidth(context);
            int screenHeight = DensityUtil.getScreenHeight(context);
            // Example: a 1080 by 1920 px screen with 180 dp = 540 px gives x = 540 and y = 960 -
            // 270 = 690.
            layoutParams.x = screenWidth - (int) showWidth;
            layoutParams.y = screenHeight / 2 - (int) showWidth / 2;
            layoutParams.type = OverlayPermissionUtils.getWindowType(context);
            layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.format = PixelFormat.RGBA_8888;
        }
        windowManager.addView(view, layoutParams);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	NBSEventTraceEngine.onClickEventEnter(v, this);
            	MultCallMainActivity.start(App.getInstance(), null);
            	// Removing after starting the activity hides the overlay while the call screen is
            	// shown.
            	remove();
            	NBSEventTraceEngine.onClickEventExit();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {

            // Per-listener touch state: last* holds the previous point for move deltas, and down*
            // holds the press point for telling a drag from a tap.
            float lastX;
            float lastY;
            float downX;
            float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - lastX;
                    float dy = event.getRawY() - lastY;
                    // Raw screen deltas are added to the window position; the compound assignment
                    // truncates the float sums to int.
                    layoutParams.x += dx;
                    layoutParams.y += dy;
                    if (view != null) {
                        windowManager.updateViewLayout(view, layoutParams);// 刷新显示
                    }
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    float endX = event.getRawX();
                    float endY = event.getRawY();

                    // 松手后贴靠到屏幕左边或右边
                    float targetX = endX;

                    // A release left of the screen midpoint snaps x to 0, otherwise to the screen
                    // width minus the view width; y keeps its dragged value.
                    if (endX < getScreenWidth() / 2) {
                        targetX = 0;
                    } else if (view != null) {
                        targetX = getScreenWidth() - view.getWidth();
                    }

                    layoutParams.x = (int) targetX;
                    if (view != null) {
                        windowManager.updateViewLayout(view, layoutParams);// 刷新显示
                    }
                    // Consumes the UP event when either the horizontal or vertical distance
                    // exceeds 6 px. Otherwise it returns false so the click listener can fire.
                    if (Math.abs(endX - downX) > 6 || Math.abs(endY - downY) > 6) {
                        return true;
                    }
                    break;
                
                }
                return false;
            }
        });
    }

    /**
     * Reads the window manager set in show, so this must not run before the first show.
     */
    public int getScreenWidth() {
        return windowManager.getDefaultDisplay().getWidth();
    }
}
