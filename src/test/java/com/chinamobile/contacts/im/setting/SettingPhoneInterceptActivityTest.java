package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;
import com.chinamobile.contacts.im.observer.CallLogObserver;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Intercepted calls (settings): a call the call log refuses to take back stays listed, and call-log changes are heard again. */
@RunWith(RobolectricTestRunner.class)
public class SettingPhoneInterceptActivityTest {

    /** The phone's call log, refusing the app's writes. */
    public static class RefusingCallLog extends CallLogTestProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new SecurityException("write denied");
        }
    }

    @Test
    public void aRefusedRestoreKeepsTheCallLogHeard() {
        Context ctx = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(RefusingCallLog.class, CallLog.AUTHORITY);
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        PhoneInterceptEntity call = new PhoneInterceptEntity();
        call.setNumber("13100000006");
        call.setDate(System.currentTimeMillis());
        PhoneInterceptDBManager.insertPhoneIntercept(call);

        SettingPhoneInterceptActivity page = Robolectric.buildActivity(SettingPhoneInterceptActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.phone_intercept_list);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menulist);
        shadowOf(menu).populateItems();
        menu.performItemClick(menu.getChildAt(1), 1, 1); // 恢复至系统记录
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(1, PhoneInterceptDBManager.getPhoneInterceptList().size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        final int[] heard = { 0 };
        CallLogObserver.getInstance().addListener(value -> heard[0]++);
        CallLogObserver.getInstance().onChange(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard[0]);
    }
}
