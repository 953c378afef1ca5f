package com.chinamobile.contacts.im.sync;

import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static com.chinamobile.contacts.im.sync.RecycleActivityTest.recycleBin;
import static com.chinamobile.contacts.im.sync.RecycleActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.model.AccountState;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandIns;
import server.mcloud.MessageBoxServer;

import java.util.Arrays;

/**
 * The sync tab's recycle bin with the recycle services on in the configuration stand-in, signed in
 * through the login screen: the contacts tab lists the cloud's recycle bin (time machine stand-in);
 * the SMS tab lists the cloud trash (the cloud SDK signs in with the app's session at the AAS
 * stand-in), two selected messages are deleted, and 清空回收站 deletes the rest of the trash, not the inbox.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsRecycleJobTest {

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The bar's ⋮, 清空回收站, then the dialog's button. */
    private static void emptyTheBin(RecycleActivity bin, int button) {
        View more = bin.findViewById(R.id.iab_ib_more);
        assertTrue(more.isShown());
        more.performClick();
        ListView menu = ((IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow())
                .getListView();
        assertEquals("清空回收站", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        View tap = ShadowDialog.getLatestDialog().findViewById(button);
        assertTrue(tap.isShown());
        tap.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withTheServicesOnTheBinListsDeletesTwoMessagesAndEmptiesTheRest() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        StandIns standIns = StandIns.forTests();
        standIns.config.addPage(new JSONObject().put("page", "contactRecoverySwitch"), false);
        standIns.config.addPage(new JSONObject().put("page", "infoRecoverySwitch"), false);
        String session = ContactBackupTest.signIn(ctx);
        standIns.timeMachine.addTrashContact(session, "901", "李四", "13800000901");
        MessageBoxServer server = standIns.messageBox;
        server.setAccount("13812345678", standIns.accounts.userId(session));
        server.addSms(MessageBoxServer.TRASH, "10086", "20240101090000", "话费余额提醒");
        server.addSms(MessageBoxServer.TRASH, "13900139000", "20240102090000", "明天见");
        server.addSms(MessageBoxServer.TRASH, "10010", "20231201090000", "流量提醒");
        server.addSms(MessageBoxServer.TRASH, "13900139001", "20231202090000", "收到");
        String inbox = server.addSms(MessageBoxServer.INBOX, "10086", "20240103090000", "账单");
        RecycleActivity bin = recycleBin(ctx);

        final ListView contacts = tab(bin, 0).findViewById(R.id.contactsrecycle_lv);
        waitFor(() -> rows(contacts).getCount() == 1);
        assertEquals("李四", ((AccountState) rows(contacts).getItem(0)).getNickname());
        assertTrue(contacts.isShown() && tab(bin, 0).findViewById(R.id.search_layout).isShown());

        bin.findViewById(R.id.msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = tab(bin, 1).findViewById(R.id.smssrecycle_lv);
        waitFor(() -> rows(list).getCount() == 4);
        assertTrue(list.isShown());
        // listed with the token of the SDK's sign-in (the box takes no other once there is one)
        assertNotNull(standIns.aas.token("13812345678"));

        // a long press selects the first, a tap the second; 彻底删除, confirmed
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bin.findViewById(R.id.tab_layout).getVisibility());
        bin.findViewById(R.id.sync_contact_delete_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        waitFor(() -> rows(list).getCount() == 2);
        assertEquals(2, server.ids(MessageBoxServer.TRASH).size());

        // ⋮ 清空回收站: 取消 keeps both; 确认 empties the cloud trash, and the inbox message stays
        emptyTheBin(bin, R.id.dialog_btn_negative);
        assertEquals(2, rows(list).getCount());
        assertTrue(list.isShown());
        emptyTheBin(bin, R.id.dialog_btn_positive);
        final View empty = tab(bin, 1).findViewById(R.id.recycle_empty);
        waitFor(() -> empty.isShown());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isShown());
        assertEquals(0, server.ids(MessageBoxServer.TRASH).size());
        assertEquals(Arrays.asList(inbox), server.ids(MessageBoxServer.INBOX));

        // the bin opened again: its SMS tab shows it empty
        final RecycleActivity again = recycleBin(ctx);
        assertTrue(again.findViewById(R.id.msg).isShown());
        again.findViewById(R.id.msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> tab(again, 1).findViewById(R.id.recycle_empty).isShown());
        assertFalse(tab(again, 1).findViewById(R.id.smssrecycle_lv).isShown());
    }
}
