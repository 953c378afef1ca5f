package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.sync.view.SyncContactFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The contact backup shortcuts: SyncActivity hands its action on to Main, which opens on the
 * backup tab; from there the recycle bin opens on its contacts page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SyncActivityTest {

    @Test
    public void anUploadShortcutOpensMainsBackupTab() {
        AppPrefs2.setAgreementAccepted(RuntimeEnvironment.getApplication(), true);
        Intent shortcut = new Intent("com.chinamobile.contacts.im.contact.UPLOAD")
                .setClass(RuntimeEnvironment.getApplication(), SyncActivity.class);
        SyncActivity page = Robolectric.buildActivity(SyncActivity.class, shortcut).create().get();

        assertTrue(page.isFinishing());
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertEquals("sync_shortcut", next.getType());
        assertEquals("com.chinamobile.contacts.im.contact.UPLOAD", next.getAction());

        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SyncContactFragment tab = (SyncContactFragment) main.getCurrentFragment();
        assertEquals("未备份过", ((TextView) tab.getView().findViewById(R.id.sync_text_desc)).getText().toString());

        tab.getView().findViewById(R.id.backup_contactrecycle).performClick();
        Intent recycle = shadowOf(main).getNextStartedActivity();
        assertEquals(RecycleActivity.class.getName(), recycle.getComponent().getClassName());
        assertEquals(0, recycle.getIntExtra("position", -1));
    }
}
