package com.huawei.mcs.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.huawei.mcs.base.McsRuntime;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK's encrypted config store: what is saved (server addresses, account) comes back on the
 * next start, and the file holds no plain text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class McsConfigStoreTest {

    @Test
    public void savedValuesComeBackEncryptedOnNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        McsRuntime.init(app);
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_account", "13800000000");
        map.put("addr_rif", "http://127.0.0.1:8080/a?b=1&c=<2>");
        McsConfig.save(map);

        McsConfig.remove("user_account");
        McsConfig.remove("addr_rif");
        McsRuntime.init(app);

        assertEquals("13800000000", McsConfig.get("user_account"));
        assertEquals("http://127.0.0.1:8080/a?b=1&c=<2>", McsConfig.get("addr_rif"));
        byte[] file = ConfigUtil.readFromFile(McsConfig.CONFIG_EX_XML_NAME);
        assertFalse(new String(file, "ISO-8859-1").contains("13800000000"));
    }
}
