package com.chinamobile.contacts.im.mms2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionData;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** 快速群发: one send's detail lists each recipient with its result; "删除" removes the send. */
@RunWith(RobolectricTestRunner.class)
public class QuickSendHistoryDetailJobTest {

    @Test
    public void detailListsRecipientsWithTheirResultAndDeletes() {
        ArrayList<String> numbers = new ArrayList<String>(Arrays.asList("13800138000", "13900139000"));
        QuickSendSessionData session = QuickSendSessionData.createFromNumbers(numbers);
        session.content = "周六上午九点开会";
        session.addSession();
        QuickSendSessionRowData ok = new QuickSendSessionRowData(session.sid, session.id, "13800138000", null, session.content);
        ok.state = QuickSendSessionData.STATE_SUCCESS;
        ok.addRowData();
        QuickSendSessionRowData failed = new QuickSendSessionRowData(session.sid, session.id, "13900139000", null, session.content);
        failed.state = QuickSendSessionData.STATE_FAILUE;
        failed.addRowData();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickSendHistoryDetailActivity.class)
                .putExtra("id", session.id).putExtra("sid", session.sid);
        QuickSendHistoryDetailActivity detail = Robolectric.buildActivity(QuickSendHistoryDetailActivity.class, intent)
                .setup().get();
        ListView list = (ListView) detail.findViewById(R.id.quick_detail_list);
        assertEquals(2, list.getAdapter().getCount());
        // Rows come highest state first: the failed one, then the sent one.
        assertTrue(((String) list.getAdapter().getItem(0)).contains("13900139000"));
        assertTrue(((String) list.getAdapter().getItem(0)).endsWith("发送失败"));
        assertTrue(((String) list.getAdapter().getItem(1)).endsWith("已发送"));

        detail.findViewById(R.id.quick_detail_delete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("delete", false));
        assertEquals(session.id, shadowOf(detail).getResultIntent().getIntExtra("id", 0));
        assertNull(QuickSendSessionData.getSessionFromId(session.id));
    }
}
