package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowLooper;

/** Black/white/keyword hub: it counts each list and its rows open the list screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlackWhiteListActivityTest {

    @Test
    public void theHubCountsTheListsAndOpensThem() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        int blacks = BlackWhiteListDBManager.queryBlackWhiteList(0).size();
        BlackWhiteListDBManager.insertBlackWhiteList("13400000001", null, 0);

        BlackWhiteListActivity page = Robolectric.buildActivity(BlackWhiteListActivity.class).setup().get();
        TextView blackCount = (TextView) page.findViewById(R.id.black_count_txt);
        for (int i = 0; i < 100 && !("(" + (blacks + 1) + ")").contentEquals(blackCount.getText()); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("(" + (blacks + 1) + ")", blackCount.getText().toString());

        page.findViewById(R.id.white_list_ly).performClick();
        assertEquals(ManageWhiteListActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
