package com.chinamobile.contacts.im.specialcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.specialcontact.util.SpecialContactTelephonyListener;
import com.chinamobile.contacts.im.specialcontact.util.SpecialContactUtil;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ListDialog;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mute whitelist: the add button offers the contact picker or a typed number; contacts ticked in
 * the picker are listed by name, one already listed is reported as such; a tapped row's options remove it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialContactActivityTest {

    @Test
    public void pickedContactsAreListedAndAPickedAgainOneIsReportedAsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsTestProvider.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactsTestProvider.addContact(app, "李四", "13900139000");
        ContactCache.getInstance().reload();

        SpecialContactActivity screen = Robolectric.buildActivity(SpecialContactActivity.class).setup().get();
        pick(screen, "张三", "李四");
        ListView list = (ListView) screen.findViewById(R.id.specila_contact_listview);
        waitForRows(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("[李四, 张三]", names(list).toString());
        assertTrue(SpecialContactUtil.isSpecialContactNumber("13800138000"));
        assertEquals("成功添加到静音白名单", ShadowToast.getTextOfLatestToast());

        pick(screen, "张三");
        for (int i = 0; i < 250 && !"已存在该静音白名单联系人".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("已存在该静音白名单联系人", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aTypedNumberIsListedAndATappedRowIsRemoved() throws Exception {
        ContactsTestProvider.install();
        SpecialContactActivity screen = Robolectric.buildActivity(SpecialContactActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.specila_contact_listview);
        for (String number : new String[] {"10086", "10010"}) {
            chooseAdd(screen, 1);
            InputDialog input = (InputDialog) ShadowDialog.getLatestDialog();
            input.getInputEditText().setText(number);
            input.findViewById(R.id.dialog_btn_positive).performClick();
        }
        waitForRows(list, 2);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(SpecialContactUtil.isSpecialContactNumber("10086"));

        // Row 0's options: the last one removes it from the list after the confirmation.
        String first = names(list).get(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ListDialog options = (ListDialog) ShadowDialog.getLatestDialog();
        assertEquals(first, ((TextView) options.findViewById(R.id.title)).getText().toString());
        assertEquals("移除", options.getListView().getAdapter().getItem(3).toString());
        options.getListView().performItemClick(null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        waitForRows(list, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(names(list).contains(first));
    }

    @Test
    public void aListedCallerRejectedAtOnceLeavesTheRingerAsItWas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpecialContactUtil.saveSpecialContact(0, "10086");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        SpecialContactUtil.registerTelephonyListener(app);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "10086");
        // Waits until the listener's thread has handled both states.
        java.lang.reflect.Field states = SpecialContactTelephonyListener.class.getDeclaredField("stateExecutor");
        states.setAccessible(true);
        ((java.util.concurrent.ExecutorService) states.get(null)).submit(() -> { }).get();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    /** The add button, then the add chooser's item (0 the contact list, 1 by hand). */
    private static void chooseAdd(SpecialContactActivity screen, int item) {
        screen.findViewById(R.id.contact_bottom_bar).findViewById(R.id.button_right).performClick();
        ListDialog chooser = (ListDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        chooser.getListView().performItemClick(null, item, item);
    }

    /** 从联系人列表添加 opens the contact picker: the named contacts ticked, 确定, and its answer back to the list. */
    private static void pick(SpecialContactActivity screen, String... names) throws Exception {
        chooseAdd(screen, 0);
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(ContactSelectionActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ContactSelectionActivity.class, asked.intent).setup().get();
        SignInSteps.waitFor(() -> picker.findViewById(R.id.contact_list_view) != null
                && ((ContactListView) picker.findViewById(R.id.contact_list_view)).getContactList().size() == 2);
        ContactListView view = (ContactListView) picker.findViewById(R.id.contact_list_view);
        ListView list = view.getListView();
        for (String name : names) {
            for (int i = 0; i < view.getContactList().size(); i++) {
                if (name.equals(view.getContactList().get(i).getDisplayName())) {
                    int row = list.getHeaderViewsCount() + i;
                    list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.selection_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        shadow.receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void waitForRows(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 250 && (list.getAdapter().getCount() != count || list.getVisibility() != ListView.VISIBLE); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ArrayList<String> names(ListView list) {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.special_contact_name_or_number);
            names.add(name.getText().toString());
        }
        return names;
    }
}
