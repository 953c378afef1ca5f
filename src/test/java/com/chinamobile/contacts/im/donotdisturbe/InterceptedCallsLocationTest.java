package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;
import com.chinamobile.contacts.im.jni.Jni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Side menu → 防打扰 → 拦截记录: each intercepted call shows where its number is from, read by the
 * native lookup (libcmcc's stand-in) from the location data files; a number not in them shows none.
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptedCallsLocationTest {

    @Test
    public void theInterceptedCallsShowWhereTheirNumbersAreFrom() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        // The app reads the location data on a background thread as it starts.
        for (int i = 0; i < 100 && Jni.findLoc("13800138000").isEmpty(); i++) Thread.sleep(50);
        intercepted("13800138000", 3);
        intercepted("02087654321", 2);
        intercepted("19912345678", 1);

        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.toggleSlidingMenu();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.plugin_donot_distrube_view).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        DonotDistrubeMainActivity page = Robolectric.buildActivity(DonotDistrubeMainActivity.class, next).setup().get();
        page.findViewById(R.id.msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = page.findViewById(R.id.intercept_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(3, list.getChildCount());
        // newest first
        assertEquals(null, place(list.getChildAt(0)));
        assertEquals("广东-广州", place(list.getChildAt(1)));
        assertEquals("北京-北京", place(list.getChildAt(2)));
    }

    private static void intercepted(String number, long minutesAgo) {
        PhoneInterceptEntity call = new PhoneInterceptEntity();
        call.setNumber(number);
        call.setDate(System.currentTimeMillis() - minutesAgo * 60000);
        PhoneInterceptDBManager.insertPhoneIntercept(call);
    }

    private static String place(View row) {
        TextView ownerland = row.findViewById(R.id.ownerland);
        return ownerland.getVisibility() == View.VISIBLE ? ownerland.getText().toString() : null;
    }
}
