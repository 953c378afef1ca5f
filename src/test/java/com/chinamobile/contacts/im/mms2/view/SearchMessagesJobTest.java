package com.chinamobile.contacts.im.mms2.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.FakeTelephonyProvider;
import com.chinamobile.contacts.im.mms2.ui.ComposeMessageActivity;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

/** The search bar of the messages tab finds messages by their text and opens the thread at the hit. */
@RunWith(RobolectricTestRunner.class)
public class SearchMessagesJobTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void insert(String address, String body) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, address);
        v.put(Telephony.Sms.BODY, body);
        v.put(Telephony.Sms.READ, 1); // already read: no new-message notice or popup
        context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, v);
    }

    @Test
    public void typedWordListsTheMatchingMessageAndOpensItsThread() throws Exception {
        FakeTelephonyProvider.install();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(context.getPackageName());
        SettingsPrefs.setFirstAgree(context, true);
        insert("13800138000", "周末一起去爬山");
        insert("13900139000", "明天开会");

        Main main = Robolectric.buildActivity(Main.class,
                new Intent(context, Main.class).putExtra("tagId", "sms_shortcut")).setup().get();
        ((EditText) main.findViewById(R.id.contact_search_bar)).setText("爬山");
        ListView results = (ListView) main.findViewById(R.id.sms_search_result);
        for (int i = 0; i < 100 && results.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.conversation_list).getVisibility());

        shadowOf(results).populateItems();
        results.performItemClick(results.getChildAt(0), 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ComposeMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("thread_id", 0));
    }
}
