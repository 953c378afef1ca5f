/*
 * Shows, hides or reopens the floating call window depending on the integer "cmd" extra of each
 * start intent. Command 0 shows the window only when overlay permission is granted. It then resets
 * three stored float-close times and posts a ValueHolder with first set to 105 on the default
 * EventBus. Command 1 removes the window, command 2 opens MultCallMainActivity, and destroying the
 * service also removes the window.
 */
package com.chinamobile.contacts.im.multicall.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.chinamobile.contacts.im.multicall.holder.ValueHolder;
import com.chinamobile.contacts.im.multicall.floating.FloatingCallManager;
import com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.OverlayPermissionUtils;
import com.chinamobile.contacts.im.view.FloatLayout;

import org.greenrobot.eventbus.EventBus;

public class MultCallFloatingService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info("gyptest", "floating startcmd");
        if (intent != null) {
            // A missing extra yields -1, which matches no branch, so that start is only logged.
            int cmd = intent.getIntExtra("cmd", -1);
            if (cmd == 0) {
                try {
                    // Without overlay permission nothing is shown and no event is posted; the
                    // refusal is only logged.
                    if (!OverlayPermissionUtils.canDrawOverlays(getApplicationContext())) {
                        Logger2.info("gyptest", "canDrawOverlays not right");
                    } else {
                        FloatingCallManager.getInstance(getApplicationContext()).show("多方电话", "通话中...");
                        FloatLayout.saveCloseFloatTime(getApplicationContext(), 0);
                        FloatLayout.saveCloseFloatTime(getApplicationContext(), 1);
                        FloatLayout.saveCloseFloatTime(getApplicationContext(), 2);
                        ValueHolder vhp = new ValueHolder();
                        vhp.first = 105;
                        EventBus.getDefault().post(vhp);

                        Logger2.info("gyptest", "floating open ok");
                    }
                } catch (Exception e) {
                    Logger2.info("gyptest", "floating open e:" + e.getMessage());
                }
            } else if (cmd == 1) {
                FloatingCallManager.getInstance(getApplicationContext()).remove();
                Logger2.info("gyptest","floating close");
            } else if (cmd == 2) {
                Logger2.info("gyptest","floating cmd=2");
                // Started with the application as context and a null second argument.
                MultCallMainActivity.start(this.getApplication(), null);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Uses the same getInstance call as commands 0 and 1, so the window shown by command 0
        // does not outlive the service.
        FloatingCallManager.getInstance(getApplicationContext()).remove();
        super.onDestroy();
    }
}
