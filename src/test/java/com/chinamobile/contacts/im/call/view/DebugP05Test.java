package com.chinamobile.contacts.im.call.view;

import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader2;
import com.chinamobile.contacts.im.common.AppPrefs2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugP05Test {
    static Object f(Object o, String n) throws Exception { java.lang.reflect.Field fl = o.getClass().getDeclaredField(n); fl.setAccessible(true); return fl.get(o); }
    @Test
    public void dbg() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppPrefs2.setAgreementAccepted(app, true);
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(app, "13912340001", CallLog.Calls.INCOMING_TYPE, 30);
        Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        CallLogLoader2 l = CallLogLoader2.getInstance();
        System.out.println("DBG contacts=" + f(l,"contacts") + " callLogs=" + f(l,"callLogs") + " cached=" + f(l,"cachedResult") + " loading=" + f(l,"loading") + " started=" + l.isStarted() + " listeners=" + l.getClass().getSuperclass().getDeclaredField("listeners"));
        Object frag = main.getSupportFragmentManager().findFragmentByTag("0");
        System.out.println("DBG frag=" + frag);
        Object ad = f(frag, "contactsAdapter");
        System.out.println("DBG allItems=" + f(ad, "allItems"));
    }
}
