package com.chinamobile.contacts.im.sync;

import static com.chinamobile.contacts.im.login.SignInSteps.cloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.sync.view.SyncContactFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.StandIns;

/**
 * Contact backup and restore, signed in through the login screen, from Main's cloud tab through the backup tab:
 * an empty phone book's notice, then upload and download, cover and merge, against the sync stand-in; automatic sync as
 * the user set it on another phone, and instant sync for members only.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactBackupTest {

    static StandIns standIns;
    private Context ctx;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Before
    public void newStart() throws Exception {
        // each test signs in anew (signIn): new stand-ins, and not the last test's login store
        standIns.reset();
        ctx = RuntimeEnvironment.getApplication();
        SignInSteps.forgetTheLastTestsApp(ctx);
    }

    /** The permissions, the phone's contacts, signed in through the login screen; returns the session that sign-in stored. */
    static String signIn(Context ctx) throws Exception {
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        ContactsTestProvider.install();
        SignInSteps.signInFromTheCloudTab(ctx, "13812345678");
        return LoginPrefs.getSession(ctx);
    }

    /** Main, its cloud tab, the backup entry: Main again, on the backup tab. */
    static ActivityController<Main> backupTab(Context ctx) throws Exception {
        Main main = cloudTab(ctx);
        main.findViewById(R.id.sync).performClick();
        SyncActivity entry = Robolectric.buildActivity(SyncActivity.class, shadowOf(main).getNextStartedActivity()).create().get();
        return Robolectric.buildActivity(Main.class, shadowOf(entry).getNextStartedActivity()).setup();
    }

    /**
     * On the backup tab, waits for the phone's count, taps upload or download, picks the chooser's row (0 cover, 1 merge), confirms
     * it and the dialog after it; returns the text of the dialog that ends the sync.
     */
    static String sync(final SyncContactFragment tab, int button, int row) throws Exception {
        final String phoneCount = phoneNames(tab.getActivity()).size() + "人";
        waitFor(() -> phoneCount.equals(((TextView) tab.getView().findViewById(R.id.tv_mobile_num)).getText().toString()));
        tab.getView().findViewById(button).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView rows = chooser.findViewById(R.id.choose_view);
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.radio_button_select).performClick();
        chooser.findViewById(R.id.dialog_btn_positive).performClick();
        final Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_btn_positive).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hints)).getText().toString();
    }

    static List<String> phoneNames(Context ctx) {
        List<String> names = new ArrayList<String>();
        Cursor c = ctx.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[]{RawContacts.DISPLAY_NAME_PRIMARY}, "deleted=0", null, null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        Collections.sort(names);
        return names;
    }

    static void deleteOnPhone(Context ctx, long rawContactId) {
        ctx.getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts._ID + "=" + rawContactId, null);
    }

    /** The user leaves the app, changes the phone book and comes back. */
    static void onPhone(ActivityController<Main> app, Runnable change) {
        app.pause().stop();
        change.run();
        app.restart().resume();
    }

    @Test
    public void coverTakesOneSidesContactsAndMergeAddsTheOthers() throws Exception {
        String session = signIn(ctx);
        ActivityController<Main> app = backupTab(ctx);
        SyncContactFragment tab = (SyncContactFragment) app.get().getCurrentFragment();
        tab.getView().findViewById(R.id.contact_layout_upload_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(ctx.getString(R.string.no_contact_upload_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hints)).getText().toString());

        final long[] ids = new long[2];
        onPhone(app, () -> {
            ids[0] = ContactsTestProvider.addContact(ctx, "张三", "13800000001");
            ids[1] = ContactsTestProvider.addContact(ctx, "李四", "13800000002");
        });
        assertEquals("云端通讯录:增加2条;修改0条;删除0条", sync(tab, R.id.contact_layout_upload_ll, 0));
        assertEquals(Arrays.asList("张三", "李四"), standIns.sync.contactNames(session));

        onPhone(app, () -> deleteOnPhone(ctx, ids[1]));
        assertEquals("本地通讯录:增加1条;修改0条;删除0条", sync(tab, R.id.contact_layout_download_ll, 0));
        assertEquals(Arrays.asList("张三", "李四"), phoneNames(ctx));

        onPhone(app, () -> {
            deleteOnPhone(ctx, ids[0]);
            ContactsTestProvider.addContact(ctx, "王五", "13800000003");
        });
        assertEquals("云端通讯录:增加1条;修改0条;删除0条", sync(tab, R.id.contact_layout_upload_ll, 1));
        assertEquals(Arrays.asList("张三", "李四", "王五"), standIns.sync.contactNames(session));
        assertEquals("本地通讯录:增加1条;修改0条;删除0条", sync(tab, R.id.contact_layout_download_ll, 1));
        assertEquals(Arrays.asList("张三", "李四", "王五"), phoneNames(ctx));
    }

    /** Another phone of the user, signed in with its own session and device id, calls method at the stand-ins' path; returns its result. */
    private static Object otherPhone(String session, String path, String method, JSONObject params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(standIns.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(new JSONObject().put("jsonrpc", "2.0").put("id", "1").put("method", method)
                .put("params", params.put("session", session).put("device_id", "other-phone")).toString().getBytes("UTF-8"));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).get("result");
    }

    /** The other phone posts a contact/syncn to the sync stand-in. */
    private static JSONObject otherPhoneSyncs(String session, String mode, JSONObject params) throws Exception {
        return (JSONObject) otherPhone(session, "/icloud/mcloud/jsonrpc_api.php", "contact/syncn", params.put("sync_mode", mode));
    }

    @Test
    public void automaticSyncTurnedOnFromAnotherPhoneIsOnAfterTheSignIn() throws Exception {
        otherPhone(standIns.accounts.open("13812345678"), "/mcloud/jsonrpc_api.php", "contact/auto/sync/set", new JSONObject());
        signIn(ctx);
        SyncContactFragment tab = (SyncContactFragment) backupTab(ctx).get().getCurrentFragment();
        TextView state = tab.getView().findViewById(R.id.back_off_word);
        waitFor(() -> state.isShown() && "已开启".equals(state.getText().toString()));
    }

    private static boolean hasTitle(Intent started, String title) {
        return started != null && title.equals(started.getStringExtra("title"));
    }

    @Test
    public void instantSyncAsksForMembershipAsTheOperatorKeepsIt() throws Exception {
        signIn(ctx);
        Main main = backupTab(ctx).get();
        View off = ((SyncContactFragment) main.getCurrentFragment()).getView().findViewById(R.id.recycle_backup_off);
        assertTrue(off.isShown());
        off.performClick();
        waitFor(() -> "开启即时同步失败,请检查是否会员".equals(ShadowToast.getTextOfLatestToast()));
        // then the member page, as user/vip/get answers
        boolean[] memberPage = {false};
        waitFor(() -> memberPage[0] = memberPage[0] || hasTitle(shadowOf(main).getNextStartedActivity(), "开通会员"));

        // a member passes the check; the cloud count that comes next stops at the blanked literals (README)
        standIns.accounts.setFlag("13812345678", "is_vip", "1");
        assertTrue(off.isShown());
        off.performClick();
        waitFor(() -> "获取联系人数量失败,请检查网络或再次获取!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aContactAnotherPhoneChangedSinceTheLastSyncComesDownOnMergeRestore() throws Exception {
        signIn(ctx);
        ActivityController<Main> app = backupTab(ctx);
        SyncContactFragment tab = (SyncContactFragment) app.get().getCurrentFragment();
        onPhone(app, () -> {
            ContactsTestProvider.addContact(ctx, "张三", "13800000001");
            ContactsTestProvider.addContact(ctx, "李四", "13800000002");
        });
        assertEquals("云端通讯录:增加2条;修改0条;删除0条", sync(tab, R.id.contact_layout_upload_ll, 0));

        // the other phone merges its 张三 with the cloud's, then uploads it with a new number
        String other = standIns.accounts.open("13812345678");
        JSONObject zhang = new JSONObject().put("name", "张三").put("mobile", new JSONArray().put("13800000001"));
        String id = otherPhoneSyncs(other, "m", new JSONObject().put("add_ids", new JSONArray().put("7"))
                .put("items", new JSONObject().put("7", zhang))).getJSONObject("add_id_map").getString("7");
        otherPhoneSyncs(other, "di", new JSONObject().put("update_id_map", new JSONObject().put("7", id))
                .put("items", new JSONObject().put("7", zhang.put("mobile", new JSONArray().put("13900000009")))));

        assertEquals("本地通讯录:增加0条;修改1条;删除0条", sync(tab, R.id.contact_layout_download_ll, 1));
        assertEquals(Arrays.asList("张三", "李四"), phoneNames(ctx));
        List<String> numbers = new ArrayList<String>();
        Cursor c = ctx.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER}, null, null, Phone.NUMBER);
        while (c.moveToNext()) {
            numbers.add(c.getString(0));
        }
        c.close();
        assertEquals(Arrays.asList("13800000002", "13900000009"), numbers);
    }
}
