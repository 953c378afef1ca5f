package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.MessagePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Message settings from the settings home: each row does what it reads, its
 * check box in the row; deleted messages go to the recycle bin only while that switch is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingMessageActivityTest {

    /** The row whose label reads word. */
    private static View row(View root, String word) {
        if (root instanceof TextView && word.equals(((TextView) root).getText().toString())) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theRowsDoWhatTheyRead() {
        Context ctx = RuntimeEnvironment.getApplication();
        com.chinamobile.contacts.im.data.ContactAccessor.init(ctx);
        MainSettingActivity home = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        home.findViewById(R.id.setting_item_message).performClick();
        SettingMessageActivity page = Robolectric.buildActivity(SettingMessageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();

        View recycle = row(root, "短信回收站");
        CheckBox box = (CheckBox) recycle.findViewById(R.id.setting_recycle_sms_cb);
        assertTrue(box.isChecked());
        recycle.performClick();
        assertFalse(MessagePrefs.getIsRecycleSms(ctx));
        assertFalse(box.isChecked());
        recycle.performClick();
        assertTrue(MessagePrefs.getIsRecycleSms(ctx));

        View archive = row(root, "端口类短信归档");
        assertTrue(((CheckBox) archive.findViewById(R.id.setting_item_classify_cb)).isChecked());
        row(root, "通知信息归档设置").performClick();
        assertEquals(SettingNotificationActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        archive.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertFalse(((CheckBox) archive.findViewById(R.id.setting_item_classify_cb)).isChecked());
        assertEquals(0, MessagePrefs.getMessageClassify(ctx));
        assertEquals(View.GONE, row(root, "通知信息归档设置").getVisibility());

        row(root, "新信息提醒").performClick();
        assertEquals(SettingMessageRemindActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
