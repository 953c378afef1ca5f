package com.chinamobile.contacts.im.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.GroupListCache;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Picking groups for a contact: the tapped group comes back under GROUP_IDS_KEY. */
@RunWith(RobolectricTestRunner.class)
public class GroupSelectionActivityTest {

    @Test
    public void theTappedGroupIsReturned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(app, true);
        ContactsTestProvider.install();
        long friends = addGroup(app, "朋友");
        GroupListCache.doUpdate().reload();

        GroupSelectionActivity picker = Robolectric.buildActivity(GroupSelectionActivity.class,
                GroupSelectionActivity.createIntent(app, 1)).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.group_list);
        int row = -1;
        for (int i = 0; i < 250 && row < 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (int p = 0; list.getAdapter() != null && p < list.getAdapter().getCount(); p++) {
                if (list.getAdapter().getItemId(p) == friends) {
                    row = p;
                }
            }
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, friends);
        picker.findViewById(R.id.group_choice_ok_btn).performClick();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<Integer> ids = shadow.getResultIntent().getIntegerArrayListExtra("GROUP_IDS_KEY");
        assertEquals(1, ids.size());
        assertEquals((int) friends, (int) ids.get(0));
    }

    @Test
    public void aClosedPickerNoLongerFollowsTheGroups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(app, true);
        ContactsTestProvider.install();
        addGroup(app, "朋友");
        GroupListCache.doUpdate().reload();

        ActivityController<GroupSelectionActivity> controller = Robolectric.buildActivity(
                GroupSelectionActivity.class, GroupSelectionActivity.createIntent(app, 1)).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.group_list);
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int shown = list.getAdapter().getCount();
        controller.pause().stop().destroy();

        // a group made after the picker closed (as the group list screen makes one)
        GroupManager.getInstance().createGroup("同事");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, list.getAdapter().getCount());
    }

    private static long addGroup(Application app, String title) {
        ContentValues g = new ContentValues();
        g.put(ContactsContract.Groups.TITLE, title);
        return ContentUris.parseId(app.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, g));
    }
}
