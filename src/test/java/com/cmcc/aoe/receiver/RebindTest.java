package com.cmcc.aoe.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cmcc.aoe.BindAoeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * When the push service asks the app to bind again (it holds a push for an app it cannot
 * reach), the broadcast reaches the app's RebindReceiver, which starts BindAoeService to register
 * the app again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RebindTest {

    @Test
    public void rebindBroadcastStartsTheRebinding() {
        Application app = RuntimeEnvironment.getApplication();
        Intent wake = new Intent("com.torvozo.action.WAKEUP_APP_REBIND");
        wake.putExtra("REBIND", "FORCE_APP_REBIND");
        wake.setPackage(app.getPackageName());
        app.sendBroadcast(wake);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(BindAoeService.class.getName(), started.getComponent().getClassName());
    }
}
