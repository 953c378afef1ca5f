package com.chinamobile.contacts.im.voicemail;

import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.login.SignInSteps;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.voicemail.data.VoicemailMsgDBManager;
import com.chinamobile.contacts.im.voicemail.model.VoiceMailItem;
import com.chinamobile.contacts.im.voicemail.model.VoiceMailRecord;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import server.StandIns;

/** The voicemail inbox: signed in, it lists the messages that the voicemail server holds. */
@RunWith(RobolectricTestRunner.class)
public class VoiceMailListActivityTest {

    private static final String MOBILE = "13812345678";
    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Before
    public void newStart() {
        // each test signs in anew: new stand-ins, and not the last test's login store
        standIns = StandIns.forTests().reset();
        SignInSteps.forgetTheLastTestsApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signedInTheInboxListsTheMessagesOfTheVoicemailServer() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        standIns.voiceMail.addMessage(MOBILE, "m1", "13900000001", "明天上午十点开会", 12, 1765500000000L);
        standIns.voiceMail.addMessage(MOBILE, "m2", "13900000002", "快递到了请回电", 7, 1765510000000L);

        signInFromTheCloudTab(ctx, MOBILE);
        // the sign-in binds the voicemail account in the background
        waitFor(() -> !VoiceMailPreferences.getVvmToken(ctx).isEmpty());

        // The inbox as the cloud tab's "语音信箱" tile opens it (PagerItem); that tile starts hidden
        // (SettingManager: item 10) and nothing in the app shows it.
        VoiceMailListActivity inbox = Robolectric.buildActivity(VoiceMailListActivity.class,
                new Intent(ctx, VoiceMailListActivity.class)).setup().get();
        final ListView list = inbox.findViewById(R.id.voicemail_list);
        waitFor(() -> list.getAdapter().getCount() == 2);

        VoiceMailRecord first = (VoiceMailRecord) list.getAdapter().getItem(0);
        VoiceMailRecord second = (VoiceMailRecord) list.getAdapter().getItem(1);
        assertEquals("13900000002 快递到了请回电", first.getNumber() + " " + first.getContent());
        assertEquals("13900000001 明天上午十点开会", second.getNumber() + " " + second.getContent());
    }

    /** ⋮ → 批量操作, a row ticked, 删除 and its confirmation remove that number's messages from the inbox. */
    @Test
    public void theBatchModeDeletesTheMessagesOfATickedNumber() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // another account and message ids than the other test's, whose fetch may still be writing
        String mobile = "13812345679";
        standIns.voiceMail.addMessage(mobile, "v1", "13900000001", "明天上午十点开会", 12, 1765500000000L);
        standIns.voiceMail.addMessage(mobile, "v2", "13900000002", "快递到了请回电", 7, 1765510000000L);
        standIns.voiceMail.addMessage(mobile, "v3", "13900000002", "再打一次", 5, 1765520000000L);
        signInFromTheCloudTab(ctx, mobile);
        waitFor(() -> !VoiceMailPreferences.getVvmToken(ctx).isEmpty());

        // opened as the existing test opens it (its tile starts hidden)
        VoiceMailListActivity inbox = Robolectric.buildActivity(VoiceMailListActivity.class,
                new Intent(ctx, VoiceMailListActivity.class)).setup().get();
        final ListView list = inbox.findViewById(R.id.voicemail_list);
        // all three fetched: the first row, 13900000002, shows its two unread
        waitFor(() -> list.getChildCount() == 2
                && "2".equals(((TextView) list.getChildAt(0).findViewById(R.id.count)).getText().toString()));
        assertEquals("13900000002", ((VoiceMailRecord) list.getAdapter().getItem(0)).getNumber());

        assertTrue(inbox.findViewById(R.id.iab_ib_more).isShown());
        inbox.findViewById(R.id.iab_ib_more).performClick();
        ListView menu = ((IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow())
                .getListView();
        assertEquals("批量操作", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        waitFor(() -> list.getChildAt(0).findViewById(R.id.check_box).isShown());

        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        assertTrue(inbox.findViewById(R.id.mca_delete_layout).isShown());
        inbox.findViewById(R.id.mca_delete_layout).performClick();
        View delete = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive);
        assertTrue(delete.isShown());
        delete.performClick();

        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("13900000001", ((VoiceMailRecord) list.getAdapter().getItem(0)).getNumber());
    }

    /** A message marked read stays read when the inbox is opened again and fetches it anew. */
    @Test
    public void aReadMessageStaysReadWhenTheInboxFetchesAgain() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String mobile = "13812345670";
        standIns.voiceMail.addMessage(mobile, "w1", "13900000003", "请回电", 9, 1765500000000L);
        signInFromTheCloudTab(ctx, mobile);
        waitFor(() -> !VoiceMailPreferences.getVvmToken(ctx).isEmpty());
        final VoiceMailListActivity inbox = Robolectric.buildActivity(VoiceMailListActivity.class,
                new Intent(ctx, VoiceMailListActivity.class)).setup().get();
        waitFor(() -> inbox.lastUpdateTime != 0);
        // read, as the batch mode's 标为已读 (MarkReadTask) marks it
        for (VoiceMailItem item : VoicemailMsgDBManager.getUnreadVoiceMailItems("13900000003")) {
            item.setIsread(0);
            VoicemailMsgDBManager.update(item);
        }

        final VoiceMailListActivity again = Robolectric.buildActivity(VoiceMailListActivity.class,
                new Intent(ctx, VoiceMailListActivity.class)).setup().get();
        waitFor(() -> again.lastUpdateTime != 0);
        assertEquals(0, VoicemailMsgDBManager.getUnreadVoiceMailItems("13900000003").size());
    }

    /** In the batch mode a row that the list reuses for another number shows that number's count. */
    @Test
    public void aReusedRowInTheBatchModeShowsItsOwnCount() {
        VoiceMailListAdapter adapter = new VoiceMailListAdapter(RuntimeEnvironment.getApplication());
        ArrayList<VoiceMailRecord> records = new ArrayList<VoiceMailRecord>();
        for (int count = 1; count <= 2; count++) {
            VoiceMailRecord record = new VoiceMailRecord();
            record.setNumber("1390000000" + count);
            record.setType("1");
            record.setDate(1765500000000L);
            record.setCount(count);
            records.add(record);
        }
        adapter.changeDataSource(records);
        View row = adapter.getView(0, null, null);
        VoiceMailListActivity.isEditMode = true;
        try {
            adapter.getView(1, row, null);
            assertEquals("2", ((TextView) row.findViewById(R.id.count)).getText().toString());
        } finally {
            VoiceMailListActivity.isEditMode = false;
        }
    }
}
