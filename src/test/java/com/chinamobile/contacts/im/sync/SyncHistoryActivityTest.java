package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.sync.util.SyncHistoryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Sync history: a finished sync's report is listed; clearing the history empties the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncHistoryActivityTest {

    @Test
    public void aSyncReportIsListedUntilTheHistoryIsCleared() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        SyncHistoryUtil.saveHistoryInfo(SyncHistoryUtil.CreateMap("add:2\nsync_id:77\nserverSuccess:5", 4), ctx);
        assertEquals("77", SyncHistoryUtil.parsedate(ctx).get(0).getSyncId());

        SyncHistoryActivity page = Robolectric.buildActivity(SyncHistoryActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.lv_history);
        assertEquals(1, list.getAdapter().getCount());

        page.onBarButtonClick(5);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        list = (ListView) page.findViewById(R.id.lv_history);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, SyncHistoryUtil.parsedate(ctx).size());
    }
}
