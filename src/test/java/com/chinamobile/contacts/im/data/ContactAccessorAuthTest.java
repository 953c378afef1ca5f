package com.chinamobile.contacts.im.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The session every sync request carries: once logged in it names the user (the message backup
 * compares it with the session it logged in with), logged out it names nobody.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactAccessorAuthTest {

    @Test
    public void theSessionOfALoggedInUserNamesTheUser() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertNull(ContactAccessor.getAuth(ctx).getUserId());

        LoginPrefs.setLoggedIn(ctx, true);
        LoginPrefs.saveUserId(ctx, "10086001");
        LoginPrefs.setSession(ctx, "s-1");
        SyncInfo auth = ContactAccessor.getAuth(ctx);

        assertEquals("10086001", auth.getUserId());
        assertEquals("10086001", auth.getAuthToken());
        assertEquals("s-1", auth.getSession());
    }
}
