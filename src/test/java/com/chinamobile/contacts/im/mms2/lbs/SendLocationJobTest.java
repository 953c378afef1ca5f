package com.chinamobile.contacts.im.mms2.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** 发送位置: the compose box's location button gets the current fix and its address, and sends them as text. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SendLocationJobTest.AddressGeocoder.class)
public class SendLocationJobTest {

    /** The device's geocoder: every point is on 东长安街. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "北京市东城区东长安街");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void currentLocationIsSentToTheThread() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        SettingsPrefs.setFirstAgree(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.75);
        fix.setLongitude(116.5);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        ContentValues v = new ContentValues();
        v.put(Sms.ADDRESS, "13800138000");
        v.put(Sms.BODY, "你在哪");
        v.put(Sms.READ, 1); // already read: no new-message notice or popup
        app.getContentResolver().insert(Sms.Inbox.CONTENT_URI, v);
        Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.THREAD_ID }, null, null, null);
        c.moveToFirst();
        long threadId = c.getLong(0);
        c.close();

        ComposeMessageActivity thread = Robolectric.buildActivity(ComposeMessageActivity.class,
                ComposeMessageActivity.createIntent(app, threadId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(thread.mmsView, "mLocation")).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(thread).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), asked.intent.getComponent().getClassName());

        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, asked.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市东城区东长安街", ((TextView) picker.findViewById(R.id.prg_txt)).getText().toString());
        picker.findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(thread).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String text = "位置信息 我的位置:北京市东城区东长安街(39750000;116500000)";
        Cursor sent = null;
        for (int i = 0; i < 100 && (sent == null || sent.getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            sent = app.getContentResolver().query(Sms.CONTENT_URI, new String[] { Sms.ADDRESS, Sms.THREAD_ID },
                    "body = ?", new String[] { text }, null);
        }
        assertEquals(1, sent.getCount());
        sent.moveToFirst();
        assertEquals("13800138000", sent.getString(0));
        assertEquals(threadId, sent.getLong(1));
        sent.close();
    }

    @Test
    public void aGpsFirstFixKeepsThePickerLocatingUntilANetworkFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(39.75);
        gps.setLongitude(116.5);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);

        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView address = (TextView) picker.findViewById(R.id.prg_txt);
        assertNotEquals("北京市东城区东长安街", address.getText().toString());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(39.75);
        network.setLongitude(116.5);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        picker.locationClient.requestLocation(); // the client's next scan
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京市东城区东长安街", address.getText().toString());
    }
}
