package com.chinamobile.contacts.im.call;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Quick-reply texts for rejected calls: listed from the RESPOND_SMS prefs, a new one goes first. */
@RunWith(RobolectricTestRunner.class)
public class RespondSmsActivityTest {

    @Test
    public void storedRepliesAreListedAndANewReplyIsSavedAtTheTop() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences sp = ctx.getSharedPreferences("RESPOND_SMS", Context.MODE_PRIVATE);
        sp.edit().putString("sms_body_0", "我在开会").putString("sms_body_1", "稍后回电").commit();

        RespondSmsActivity page = Robolectric.buildActivity(RespondSmsActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.sms_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("稍后回电", list.getAdapter().getItem(1));

        page.onBarButtonClick(32);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content)).setText("正在开车");
        input.findViewById(R.id.dialog_btn_positive).performClick();

        assertEquals("正在开车", sp.getString("sms_body_0", null));
        assertEquals("我在开会", sp.getString("sms_body_1", null));
        assertEquals("稍后回电", sp.getString("sms_body_2", null));
        assertEquals(3, list.getAdapter().getCount());
    }
}
