package com.cmcc.sso.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A token request without app id or key is refused by the SDK itself (102203) on the
 * caller's listener, before any SSO service is looked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthnHelperInputTest {

    @Test
    public void tokenRequestWithoutAppKeyIsRefused() {
        final JSONObject[] result = new JSONObject[1];
        new AuthnHelper(RuntimeEnvironment.getApplication()).getAccessToken("300011", " ", null, "wap",
                new TokenListener() {
                    public void onGetTokenComplete(JSONObject json) {
                        result[0] = json;
                    }
                });
        assertNotNull(result[0]);
        assertEquals(102203, result[0].optInt("resultCode"));
    }
}
