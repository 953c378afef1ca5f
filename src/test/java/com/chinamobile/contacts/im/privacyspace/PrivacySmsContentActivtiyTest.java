package com.chinamobile.contacts.im.privacyspace;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A private conversation opens for its number, with no messages yet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class PrivacySmsContentActivtiyTest {

    @Test
    public void anEmptyPrivateConversationOpens() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        PrivacySmsContentActivtiy page = Robolectric.buildActivity(PrivacySmsContentActivtiy.class,
                PrivacySmsContentActivtiy.createIntent(ctx, "13000000004", -1)).setup().get();

        ListView history = (ListView) page.findViewById(R.id.history);
        assertEquals(0, history.getAdapter() == null ? 0 : history.getAdapter().getCount());
    }
}
