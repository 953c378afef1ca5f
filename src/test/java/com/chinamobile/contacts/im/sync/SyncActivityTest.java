package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.chinamobile.contacts.im.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The contact backup shortcuts: SyncActivity hands its action on to Main's backup tab and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncActivityTest {

    @Test
    public void anUploadShortcutOpensMainsBackupTab() {
        Intent shortcut = new Intent("com.chinamobile.contacts.im.contact.UPLOAD")
                .setClass(RuntimeEnvironment.getApplication(), SyncActivity.class);
        SyncActivity page = Robolectric.buildActivity(SyncActivity.class, shortcut).create().get();

        assertTrue(page.isFinishing());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals("sync_shortcut", next.getType());
        assertEquals("com.chinamobile.contacts.im.contact.UPLOAD", next.getAction());
    }
}
