package com.chinamobile.contacts.im.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Balance screen: the screen shows the cached balance (integer part large, decimals
 * small), the data-left ring and its message band, before and after the background refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    @Test
    public void theCachedBalanceAndDataAreShown() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        AccountUtils.saveBalance(ctx, "12.34");
        AccountUtils.saveTrafficPercent(ctx, 50);

        BalanceActivity screen = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        // The refresh runs on the app's executor; without a login it only redraws the cache.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("12.", ((TextView) screen.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals("34", ((TextView) screen.findViewById(R.id.tvBalanceDot)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvY).getVisibility());
        assertEquals("流量充足，请放心使用",
                ((TextView) screen.findViewById(R.id.tvFlowDesc)).getText().toString());
    }

    @Test
    public void anUnknownBalanceShowsDashes() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        AccountUtils.saveBalance(ctx, "--");
        AccountUtils.saveTrafficPercent(ctx, 3);

        BalanceActivity screen = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("--", ((TextView) screen.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tvY).getVisibility());
        assertEquals("流量不足，请购买使用", ((TextView) screen.findViewById(R.id.tvFlowDesc)).getText().toString());
    }
}
