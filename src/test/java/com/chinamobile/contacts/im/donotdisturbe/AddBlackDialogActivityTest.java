package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Post-call prompt: "add to blacklist" blocks the caller's number and closes the prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddBlackDialogActivityTest {

    @Test
    public void addingBlocksTheCallerAndCloses() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        Intent start = new Intent(ctx, AddBlackDialogActivity.class)
                .putExtra("flag", 1).putExtra("NUMBER_KEY", "13300000009");
        AddBlackDialogActivity page = Robolectric.buildActivity(AddBlackDialogActivity.class, start).setup().get();

        page.findViewById(R.id.btn_add_black).performClick();

        assertEquals(1, BlackWhiteListDBManager.checkBlackByNumber("13300000009"));
        assertTrue(page.isFinishing());
    }
}
