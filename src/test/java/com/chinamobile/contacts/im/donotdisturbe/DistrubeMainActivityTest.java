package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;
import com.chinamobile.contacts.im.permission.PermissionRequestActivity;
import com.chinamobile.contacts.im.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Intercept home: the level picked on the slider is the level the interception uses; the records
 * open from it; the SMS settings ask for the SMS permissions they lack, then open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class DistrubeMainActivityTest {

    @Test
    public void theChosenLevelIsStoredAndTheRecordsOpen() {
        Context ctx = RuntimeEnvironment.getApplication();
        InterceptPrefs.setDonotDisturbSet(ctx, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.contactsAndPhonePermissions);
        DistrubeMainActivity page = Robolectric.buildActivity(DistrubeMainActivity.class).setup().get();

        page.findViewById(R.id.disturbe_set_dotlowtext).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, InterceptPrefs.getDonotDisturbSet(ctx));

        page.findViewById(R.id.disturbe_recordlayout).performClick();
        assertEquals(DonotDistrubeMainActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromTheRecordsClosesThemWithoutACrash() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.contactsAndPhonePermissions);
        DistrubeMainActivity page = Robolectric.buildActivity(DistrubeMainActivity.class).setup().get();
        View records = page.findViewById(R.id.disturbe_recordlayout);
        assertTrue(records.isShown());
        records.performClick();
        ActivityController<DonotDistrubeMainActivity> list = Robolectric.buildActivity(
                DonotDistrubeMainActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();

        View back = list.get().findViewById(R.id.iab_back_area);
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(list.get().isFinishing());
        // The system then destroys the screen with its two record pages.
        list.pause().stop().destroy();
    }

    @Test
    public void theSmsSettingsAskForTheMissingPermissionThenOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.contactsAndPhonePermissions);
        DistrubeMainActivity page = Robolectric.buildActivity(DistrubeMainActivity.class).setup().get();

        page.findViewById(R.id.disturbe_sms_config_layout).performClick();
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(PermissionUtils.smsPermissions, ask.getStringArrayExtra("permissions"));

        PermissionRequestActivity request = Robolectric.buildActivity(PermissionRequestActivity.class, ask).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.smsPermissions);
        int granted = PackageManager.PERMISSION_GRANTED;
        request.onRequestPermissionsResult(1, PermissionUtils.smsPermissions, new int[] { granted, granted, granted, granted });
        assertEquals(SmsDistrubeSettingActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
