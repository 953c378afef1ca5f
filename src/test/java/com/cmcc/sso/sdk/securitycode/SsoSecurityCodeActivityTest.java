package com.cmcc.sso.sdk.securitycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcc.sso.sdk.R;
import com.cmcc.sso.sdk.auth.TokenListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * On the security-code screen six digits typed on its keypad go to the sign-in SDK, and
 * the flow ends with the result the caller carried in; closing the screen reports a cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsoSecurityCodeActivityTest {
    private final JSONObject[] result = new JSONObject[1];

    private ActivityController<SsoSecurityCodeActivity> open() {
        SsoSecurityCodeActivity.tokenListener = new TokenListener() {
            public void onGetTokenComplete(JSONObject json) {
                result[0] = json;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SsoSecurityCodeActivity.class)
                .putExtra("appid", "300011").putExtra("appkey", "key").putExtra("username", "13812345678")
                .putExtra("CARRYINFO", "{\"resultCode\":102000,\"token\":\"t1\"}");
        return Robolectric.buildActivity(SsoSecurityCodeActivity.class, intent).setup();
    }

    @Test
    public void sixDigitsEndTheFlowWithTheCarriedResult() {
        SsoSecurityCodeActivity activity = open().get();
        assertEquals("138****5678",
                ((TextView) activity.findViewById(R.id.sso_tv_safecode_login_user)).getText().toString());
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sso_nums_keyboard)).getChildAt(0);
        for (int i = 0; i < 6; i++) {
            firstRow.getChildAt(i % 3).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals("t1", result[0].optString("token"));
    }

    @Test
    public void closingTheScreenReportsCancel() {
        ActivityController<SsoSecurityCodeActivity> controller = open();
        controller.get().findViewById(R.id.sso_iv_seccode_close_icon).performClick();
        controller.destroy();

        assertEquals(102301, result[0].optInt("resultCode"));
    }
}
