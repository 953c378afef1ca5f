package com.chinamobile.contacts.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.mms2.view.ConversationListFragment;
import com.chinamobile.contacts.im.permission.PermissionRequestActivity;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.view.CreateShortcutsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app starts and its main screen opens the tab that the launch asks for (the messages shortcut). */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void theMessagesShortcutOpensTheMessagesTab() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);

        Intent launch = new Intent(ctx, Main.class).putExtra("tagId", "sms_shortcut");
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("2");
        assertTrue(tab instanceof ConversationListFragment);
        assertEquals(tab, main.getCurrentFragment());
        assertTrue(main.findViewById(R.id.tab_mms_container).isSelected());
    }

    @Test
    public void beforeTheAgreementTheMainScreenSendsToIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The preference stores cache their files in statics, so an earlier test's consent is
        // withdrawn explicitly.
        AppPrefs2.setAgreementAccepted(ctx, false);
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();

        assertTrue(main.isFinishing());
        assertEquals(AgreementForFirst.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheTabsShowsTheContactsAndCloudScreens() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.tab_contacts_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment contacts = main.getSupportFragmentManager().findFragmentByTag("1");
        assertTrue(contacts instanceof com.chinamobile.contacts.im.contacts.view.ContactListFragment);
        assertEquals(contacts, main.getCurrentFragment());
        assertTrue(main.findViewById(R.id.tab_contacts_container).isSelected());

        main.findViewById(R.id.tab_cloud_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof com.chinamobile.contacts.im.cloudserver.CloudServerFragment);
        assertTrue(main.findViewById(R.id.tab_cloud_container).isSelected());

        // The cloud tab's settings button opens the settings home.
        main.findViewById(R.id.iab_ib_more).performClick();
        assertEquals(com.chinamobile.contacts.im.setting.MainSettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabShowsItsOwnBarAfterTheMessagesTabAndTheDialUpBarTakesItsSlot() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Main main = start(new Intent(ctx, Main.class).putExtra("tagId", "contact_shortcut"));
        assertContactsBar(main);
        main.findViewById(R.id.tab_dialer_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertDialerBar(main);

        main.findViewById(R.id.tab_mms_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("信息", ((TextView) main.findViewById(R.id.iab_title)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.iab_back_area).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iab_ib_more).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iab_ib_multi_call).getVisibility());

        // Back from 信息, the contacts tab and then the dialer show their own bars again.
        main.findViewById(R.id.tab_contacts_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertContactsBar(main);
        main.findViewById(R.id.tab_dialer_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertDialerBar(main);

        // Digits on the dial pad put the dial-up bar in the messages tab's place, and back.
        EditText digits = (EditText) main.findViewById(R.id.digits);
        digits.setText("10086");
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_dial_up).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab_mms_container).getVisibility());
        digits.setText("");
        assertEquals(View.GONE, main.findViewById(R.id.layout_dial_up).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_mms_container).getVisibility());
    }

    /** The contacts tab's bar: its title, scan, add-contact and more, no back arrow. */
    private static void assertContactsBar(Main main) {
        assertEquals("通讯录", ((TextView) main.findViewById(R.id.iab_title)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.iab_back_area).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iab_ib_action).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iab_ib_multi_call).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iab_ib_more).getVisibility());
    }

    /** The dialer's bar: its title, the call filter, the call button and more, no back arrow. */
    private static void assertDialerBar(Main main) {
        assertEquals("通讯录", ((TextView) main.findViewById(R.id.iab_title)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.iab_back_area).getVisibility());
        TextView filter = (TextView) main.findViewById(R.id.iab_drop_down);
        assertEquals(View.VISIBLE, filter.getVisibility());
        assertEquals("全部通话", filter.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iab_btn2).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iab_ib_more).getVisibility());
    }

    @Test
    public void thePermissionScreenOpensOnlyForATabThatLacksItsPermissions() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Main main = start(new Intent(ctx, Main.class).putExtra("tagId", "contact_shortcut"));
        assertFalse(opened(main, PermissionRequestActivity.class));

        main.findViewById(R.id.tab_dialer_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(opened(main, PermissionRequestActivity.class));

        main.findViewById(R.id.tab_contacts_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(opened(main, PermissionRequestActivity.class));
    }

    @Test
    public void backOnTheMainScreenOffersTheShortcutsWithWordedButtons() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        Main main = start(new Intent(ctx, Main.class).putExtra("tagId", "contact_shortcut"));

        main.onBackPressed();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof CreateShortcutsDialog);
        assertEquals("确定", ((Button) offer.findViewById(R.id.dialog_btn_positive)).getText().toString());
        Button cancel = (Button) offer.findViewById(R.id.dialog_btn_negative);
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();
        assertFalse(offer.isShowing());
        assertTrue(SettingsPrefs.isShortcutCreated(main));
    }

    private static Main start(Intent intent) {
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Whether the screens started since the last look include one of the class. */
    private static boolean opened(Main main, Class<?> screen) {
        boolean found = false;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            found |= next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName());
        }
        return found;
    }

    @Test
    public void theSideMenuHeaderSendsALoggedOutUserToTheLogin() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();

        main.toggleSlidingMenu();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ViewFlipper card = main.findViewById(R.id.info_layout);
        assertEquals(main.findViewById(R.id.no_login), card.getCurrentView());

        main.findViewById(R.id.user_info_layout).performClick();
        assertEquals(com.chinamobile.contacts.im.login.SettingNewLoginMainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterTheScreenTurnsTheNextTabTappedIsShownAlone() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        org.robolectric.android.controller.ActivityController<Main> screen = Robolectric.buildActivity(
                Main.class, new Intent(ctx, Main.class).putExtra("tagId", "sms_shortcut")).setup();
        screen.get().findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();

        // The screen turns: Main is made again, the tabs' fragments restored under their tags.
        Main main = screen.recreate().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_dialer_container).isShown());
        main.findViewById(R.id.tab_dialer_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.getCurrentFragment() instanceof com.chinamobile.contacts.im.call.view.CallLogsListFragment);
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("2").isVisible());
    }

    @Test
    public void theScreenTurnsAfterTheContactsAndDialerTabsWereOpened() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        org.robolectric.android.controller.ActivityController<Main> screen = Robolectric.buildActivity(
                Main.class, new Intent(ctx, Main.class)).setup();
        Main main = screen.get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_contacts_container).isShown());
        main.findViewById(R.id.tab_contacts_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_dialer_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The old Main is destroyed with its tabs' fragments, the new one opens on the dialer.
        main = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof com.chinamobile.contacts.im.call.view.CallLogsListFragment);
    }
}
