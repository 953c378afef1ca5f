package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.cache.GroupListCache;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.contacts.view.ContactListView;
import com.chinamobile.contacts.im.contacts.view.GroupListView;
import com.chinamobile.contacts.im.observer.GroupObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My groups, opened from the contacts tab's 我的群组: a group is created, groups are renamed and
 * dismissed through their long-press menu, and the order dragged on the sort screen stays.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void groupsAreCreatedRenamedAndDismissedThroughTheirMenu() throws Exception {
        Main main = startContactsTab(null, "家人", "同事", "同学");
        GroupListActivity screen = openMyGroups(main);

        screen.findViewById(R.drawable.ibb_item_add_group).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.content)).setText("朋友");
        input.findViewById(R.id.dialog_btn_positive).performClick();
        waitUntil(() -> titles().contains("朋友"));

        // An empty name and the name of another group get the dialog's messages, and nothing changes.
        Dialog rename = menuItem(screen, "家人", 0);
        ((EditText) rename.findViewById(R.id.content)).setText("  ");
        rename.findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        ((EditText) rename.findViewById(R.id.content)).setText("同事");
        rename.findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals("分组存在", ShadowToast.getTextOfLatestToast());

        rename = menuItem(screen, "家人", 0);
        assertEquals("家人", ((EditText) rename.findViewById(R.id.content)).getText().toString());
        ((EditText) rename.findViewById(R.id.content)).setText("亲人");
        rename.findViewById(R.id.dialog_btn_positive).performClick();
        waitUntil(() -> shown(screen).contains("亲人"));
        rename = menuItem(screen, "同学", 0);
        ((EditText) rename.findViewById(R.id.content)).setText("校友");
        rename.findViewById(R.id.dialog_btn_positive).performClick();
        waitUntil(() -> shown(screen).contains("校友"));

        // 解散分组 asks, and its button says what it does.
        Button dismiss = (Button) menuItem(screen, "同事", 1).findViewById(R.id.dialog_btn_positive);
        assertEquals("解散", dismiss.getText().toString());
        dismiss.performClick();
        waitUntil(() -> !shown(screen).contains("同事"));
        assertEquals(Arrays.asList("亲人", "校友", "朋友"), titles());
        assertEquals(Arrays.asList("亲人", "校友", "朋友"), shown(screen));
    }

    @Test
    public void threeGroupsSortedByDraggingKeepThatOrderWhenReopened() throws Exception {
        // The phone's groups already carry an order saved before.
        Main main = startContactsTab(new String[] {"2", "0", "1"}, "家人", "同事", "同学");
        GroupListActivity screen = openMyGroups(main);
        assertEquals(Arrays.asList("同事", "同学", "家人"), shown(screen));

        screen.findViewById(R.drawable.ibb_item_sort).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ListView list = ((GroupListView) screen.findViewById(R.id.group_list_view)).getListView();
        drag(list, 1, 0);
        screen.findViewById(R.drawable.ibb_item_ok).performClick();
        waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // the list is shown again from the groups cache, which reloads on its own thread
        waitUntil(() -> Arrays.asList("同学", "同事", "家人").equals(shown(screen)));
        // and the phone keeps that order (in sync4, where the orders above were given)
        assertEquals(Arrays.asList("同学", "同事", "家人"), titles("CAST(sync4 AS INTEGER)"));
        screen.finish();

        GroupListActivity reopened = openMyGroups(main);
        waitUntil(() -> Arrays.asList("同学", "同事", "家人").equals(shown(reopened)));
    }

    /** The phone holds a contact and the given groups (with their stored orders); Main opens on the contacts tab. */
    private Main startContactsTab(String[] orders, String... groups) throws Exception {
        AppPrefs2.setAgreementAccepted(app, true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS);
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(app, "张三", "13800138000");
        ContactCache.getInstance().reload();
        for (int i = 0; i < groups.length; i++) {
            ContentValues group = new ContentValues();
            group.put(ContactsContract.Groups.TITLE, groups[i]);
            group.put("sync4", orders == null ? null : orders[i]);
            app.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, group);
        }
        // An earlier test's group observer and cache are forgotten: the app makes its own on first use, as in a new process.
        ReflectionHelpers.setStaticField(GroupObserver.class, "instance", null);
        ReflectionHelpers.setStaticField(GroupListCache.class, "instance", null);
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(app, Main.class).putExtra("tagId", "contact_shortcut")).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        // Main loads the groups on its own thread; 我的群组 is opened once they are in, as a user would.
        waitUntil(() -> named(GroupManager.getInstance().getGroups()).size() == groups.length);
        return main;
    }

    /** Taps 我的群组 at the head of the contact list and opens the screen it starts. */
    private GroupListActivity openMyGroups(Main main) throws Exception {
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the tap opens counts
        }
        ListView contacts = ((ContactListView) main.findViewById(R.id.contact_list_view)).getListView();
        ArrayList<View> named = new ArrayList<View>();
        waitUntil(() -> {
            for (int i = 0; i < contacts.getHeaderViewsCount() && named.isEmpty(); i++) {
                contacts.getAdapter().getView(i, null, contacts).findViewsWithText(named, "我的群组", View.FIND_VIEWS_WITH_TEXT);
            }
            return !named.isEmpty();
        });
        ((View) named.get(0).getParent().getParent()).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), started.getComponent().getClassName());
        GroupListActivity screen = Robolectric.buildActivity(GroupListActivity.class, started).setup().get();
        waitUntil(() -> !shown(screen).isEmpty());
        return screen;
    }

    /** Long-presses the group's row and taps the menu item (0 rename, 1 dismiss): the dialog it opens. */
    private static Dialog menuItem(GroupListActivity screen, String group, int item) {
        ListView list = ((GroupListView) screen.findViewById(R.id.group_list_view)).getListView();
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (group.equals(((ContactGroupInfo) list.getItemAtPosition(i)).getGroupName())) {
                position = i;
            }
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.datalist);
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void drag(ListView list, int from, int to) {
        View a = list.getChildAt(from);
        View b = list.getChildAt(to);
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + a.getHeight() / 2f, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, b.getLeft() + 5, b.getTop() + b.getHeight() / 2f, 0));
    }

    /** The names of the real groups (not the ungrouped entry) the screen shows, in its order. */
    private static List<String> shown(GroupListActivity screen) {
        return named(((GroupListView) screen.findViewById(R.id.group_list_view)).getGroupList());
    }

    private static List<String> named(List<ContactGroupInfo> groups) {
        List<String> names = new ArrayList<String>();
        for (ContactGroupInfo g : groups) {
            if (g.getId() > 0) {
                names.add(g.getGroupName());
            }
        }
        return names;
    }

    private List<String> titles() {
        return titles(null);
    }

    private List<String> titles(String sortOrder) {
        List<String> titles = new ArrayList<String>();
        Cursor c = app.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null, "deleted=0", null, sortOrder);
        while (c.moveToNext()) {
            titles.add(c.getString(c.getColumnIndex(ContactsContract.Groups.TITLE)));
        }
        c.close();
        return titles;
    }

    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
