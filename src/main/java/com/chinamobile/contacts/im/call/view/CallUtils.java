package com.chinamobile.contacts.im.call.view;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.chinamobile.contacts.im.utils.LogUtils;

/**
 * The utils used in incall page.
 */
public class CallUtils
{
    public static final String INCALL_LOC_STATE = "incall_loc_state";

    /**
     * Get the instance of <code>TelephonyManager</code>, and use it listen the
     * PhoneState.
     * 
     * @param context
     *            The <code>context<code> object to get the <code>TelephonyManager<code> object.
     */
    public static void registerIncallStateListener(Context context)
    {
        // Each call registers a new listener and keeps no reference to it, so calling this twice
        // makes two listeners that both react to ringing, and none can be unregistered later.
        TelephonyManager telephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyMgr.listen(new CallStateListener(context),
                PhoneStateListener.LISTEN_CALL_STATE);
        LogUtils.i("long", "registerIncallStateListener");
    }

    /**
     * Add the incall widget to the <code>WindowManager</code>.
     * 
     * @param window
     *            The instance of <code>WindowManager</code> the view is added to.
     * @param viewLayout
     *            The view which can bring the special function for some special application.
     */
    public static void showIncallWidget(WindowManager window, View viewLayout)
    {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        // The widget does not take key focus, and touches outside its bounds go to the windows
        // underneath, so the call screen stays usable.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Adding the same view twice makes WindowManager throw, so callers must dismiss before
        // showing again.
        window.addView(viewLayout, windowParams);
    }

    /**
     * Dismiss the incall widget which we have add in the windowManager.
     * 
     * @param window
     *            The instance of <code>WindowManager</code>, used to remove a view
     *            from the system window manager.
     * @param viewLayout
     *            The view which can bring the special function for some special application.
     */
    public static void dismissIncallWidget(WindowManager window, View viewLayout)
    {
        // A null window is ignored, but removing a view that was never added still throws.
        if (window != null)
        {
            window.removeView(viewLayout);
        }
    }
}
