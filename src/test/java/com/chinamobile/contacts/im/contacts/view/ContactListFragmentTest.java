package com.chinamobile.contacts.im.contacts.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.ContactsCheckActivity;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.setting.SettingContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

/** The contacts tab of Main lists the phone's contacts, sorted by pinyin, acts on a selection and opens its menu's screens. */
@RunWith(RobolectricTestRunner.class)
public class ContactListFragmentTest {

    @Test
    public void theContactsTabShowsTheProvidersContactsInPinyinOrderAndOpensThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactsTestProvider.addContact(app, "李四", "13900139000", "01088886666");
        ContactCache.getInstance().reload();

        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("tagId", "contact_shortcut")).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 250 && listOf(main).size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }

        ContactList2 shown = listOf(main);
        assertEquals(2, shown.size());
        assertEquals("李四", shown.get(0).getDisplayName());
        assertEquals("张三", shown.get(1).getDisplayName());
        assertEquals(2, shown.get(0).getPhoneCount());

        // A tapped row opens the contact's detail screen; "+" opens the editor on a new contact.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the taps open counts
        }
        android.widget.ListView list = ((ContactListView) main.findViewById(R.id.contact_list_view)).getListView();
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(shown.get(0).getId(), detail.getIntExtra("_id", -1));
        main.findViewById(R.id.iab_ib_multi_call).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditContactActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Intent.ACTION_INSERT, editor.getAction());
    }

    @Test
    public void typingPinyinInitialsInTheSearchBoxNarrowsTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactsTestProvider.addContact(app, "李四", "13900139000");
        ContactCache.getInstance().reload();

        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("tagId", "contact_shortcut")).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(main, 2);
        // Shown, the search's cancel button means a search is open (Main's other tabs read it so).
        android.view.View cancel = main.findViewById(R.id.contact_search_cancel_btn);
        assertFalse(cancel.isShown());

        ((android.widget.EditText) main.findViewById(R.id.contact_search_bar)).setText("zs");
        waitFor(main, 1);
        ContactList2 shown = listOf(main);
        assertEquals(1, shown.size());
        assertEquals("张三", shown.get(0).getDisplayName());

        android.widget.EditText box = main.findViewById(R.id.contact_search_bar);
        box.setText("1390");
        waitForOnly(main, "李四");

        // Typed on before the last results are shown, the next search still reads every contact.
        box.setText("13");
        Thread.sleep(300);
        box.setText("138");
        waitForOnly(main, "张三");

        // Cleared, the keyword brings the whole list back; the back key leaves a search.
        box.setText("");
        waitFor(main, 2);
        assertEquals(2, listOf(main).size());
        assertFalse(cancel.isShown());
        box.setText("zs");
        waitForOnly(main, "张三");
        main.onBackPressed();
        waitFor(main, 2);
        assertEquals(2, listOf(main).size());
        assertEquals("", box.getText().toString());
    }

    @Test
    public void aShownSimContactIsFoundByTheInitialsOfItsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        // A dual-SIM phone whose first card holds 王五.
        shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneCount(2);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(1, TelephonyManager.SIM_STATE_READY);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(0).buildSubscriptionInfo());
        ShadowContentResolver.registerProviderInternal("icc", new SimPhonebook());
        // The app's accessor and contacts cache are this test's, made again as App.onCreate makes them.
        ReflectionHelpers.setStaticField(MultiSimCardAccessor.class, "instance", null);
        ReflectionHelpers.setStaticField(ContactsObserver.class, "instance", null);
        ReflectionHelpers.setStaticField(ContactCache.class, "instance", null);
        ContactsObserver.init(app);
        ContactCache.init(app);
        MultiSimCardAccessor.init(app);
        ActivityController<SettingContactActivity> settings = Robolectric.buildActivity(SettingContactActivity.class).setup();
        assertTrue(settings.get().findViewById(R.id.setting_contact_show_sim_layout).isShown());
        settings.get().findViewById(R.id.setting_contact_show_sim_layout).performClick();
        settings.pause();

        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("tagId", "contact_shortcut")).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(main, 2);
        ((android.widget.EditText) main.findViewById(R.id.contact_search_bar)).setText("ww");
        waitForOnly(main, "王五");
    }

    /** The phone's SIM phonebook: one contact on the card. */
    public static class SimPhonebook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"name", "number"});
            cursor.addRow(new Object[] {"王五", "13700137000"});
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void selectAllAfterAPartialSelectionSelectsEveryContact() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactsTestProvider.addContact(app, "李四", "13900139000");
        ContactsTestProvider.addContact(app, "王五", "13700137000");
        ContactCache.getInstance().reload();

        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("tagId", "contact_shortcut")).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(main, 3);

        // a long press on the first contact, a tap on the second, then 全选
        android.widget.ListView list = ((ContactListView) main.findViewById(R.id.contact_list_view)).getListView();
        shadowOf(list).populateItems();
        int row = list.getHeaderViewsCount();
        android.view.View first = list.getChildAt(row - list.getFirstVisiblePosition());
        assertTrue(first.isShown());
        list.getOnItemLongClickListener().onItemLongClick(list, first, row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        android.view.View second = list.getChildAt(row + 1 - list.getFirstVisiblePosition());
        assertTrue(second.isShown());
        list.performItemClick(second, row + 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.mca_ib_select).isShown());
        main.findViewById(R.id.mca_ib_select).performClick();
        assertTrue(main.findViewById(R.id.mca_delete_layout).isShown());
        main.findViewById(R.id.mca_delete_layout).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("删除选中的3个联系人吗？(SIM卡联系人不可删除)",
                ((android.widget.TextView) confirm.findViewById(R.id.hints)).getText().toString());
    }

    @Test
    public void aLongPressedContactIsAddedToTheBlackList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactsTestProvider.addContact(app, "李四", "13900139000");
        ContactCache.getInstance().reload();

        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("tagId", "contact_shortcut")).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(main, 2);

        android.widget.ListView list = ((ContactListView) main.findViewById(R.id.contact_list_view)).getListView();
        int row = list.getHeaderViewsCount() + 1;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, 0);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mca_call_layout).performClick();
        for (int i = 0; i < 250 && BlackWhiteListDBManager.checkBlackByNumber("13800138000") == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, BlackWhiteListDBManager.checkBlackByNumber("13800138000"));
        assertEquals(0, BlackWhiteListDBManager.checkBlackByNumber("13900139000"));
    }

    @Test
    public void theMoreMenuOpensContactOrganisingAndContactSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactCache.getInstance().reload();

        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("tagId", "contact_shortcut")).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(main, 1);

        String[] labels = {"整理联系人", "联系人设置"};
        Class<?>[] opened = {ContactsCheckActivity.class, SettingContactActivity.class};
        for (int i = 0; i < labels.length; i++) {
            while (shadowOf(main).getNextStartedActivity() != null) {
                // only what the menu opens counts
            }
            main.findViewById(R.id.iab_ib_more).performClick();
            android.widget.ListView menu = (android.widget.ListView) shadowOf(app).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.pop_list);
            assertEquals(labels[i], menu.getAdapter().getItem(i));
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void contactsWrittenElsewhereAppearInTheOpenList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(app, true);
        // The app's one observer and cache watch this test's resolver, not an earlier test's.
        ReflectionHelpers.setStaticField(ContactsObserver.class, "instance", null);
        ReflectionHelpers.setStaticField(ContactCache.class, "instance", null);
        ContactsObserver.init(app);
        ContactCache.init(app);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");

        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("tagId", "contact_shortcut")).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(main, 1);
        assertEquals(1, listOf(main).size());

        // Another app (a SIM import) writes two contacts while the list is shown.
        ContactsTestProvider.addContact(app, "李四", "13900139000");
        ContactsTestProvider.addContact(app, "王五", "13700137000");
        waitFor(main, 3);
        ContactList2 shown = listOf(main);
        assertEquals(3, shown.size());
        assertEquals("李四", shown.get(0).getDisplayName());
        assertEquals("王五", shown.get(1).getDisplayName());
    }

    private static void waitFor(Main main, int size) throws InterruptedException {
        for (int i = 0; i < 250 && listOf(main).size() != size; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Waits until the list shows only the named contact, and asserts it. */
    private static void waitForOnly(Main main, String name) throws InterruptedException {
        for (int i = 0; i < 250 && !(listOf(main).size() == 1
                && name.equals(listOf(main).get(0).getDisplayName())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, listOf(main).size());
        assertEquals(name, listOf(main).get(0).getDisplayName());
    }

    private static ContactList2 listOf(Main main) {
        ContactListView view = (ContactListView) main.findViewById(R.id.contact_list_view);
        return view == null ? new ContactList2() : view.getContactList();
    }
}
