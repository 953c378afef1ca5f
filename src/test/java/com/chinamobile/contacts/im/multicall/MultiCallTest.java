package com.chinamobile.contacts.im.multicall;

import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.multicall.ui.MultCallChooseContactNewActivity;
import com.chinamobile.contacts.im.multicall.ui.MultCallMainActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandIns;
import server.multitalk.MultiTalkServer;

/**
 * The multi-party call (multitalk/*): signed in, the dialer's multi-call entry opens the call
 * screen with the free minutes the stand-in gives; a call with two typed members stops there with
 * the screen's failure notice, since the app sends the members' numbers encrypted under the native
 * library's key, which this build lacks, and the stand-in refuses numbers it can't read.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiCallTest {

    private static final String MOBILE = "13812345678";
    private static StandIns standIns;

    @BeforeClass
    public static void standIns() throws Exception {
        standIns = StandIns.forTests();
        // the operator has the multi-party call on for signed-in users
        standIns.config.addPage(new JSONObject().put("page", "multiCallSwitch"), true);
    }

    private static Intent next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The grid's add tile, then "手动添加" with the number typed in the chooser's dialog. */
    private static void addMember(MultCallMainActivity call, String number) throws Exception {
        GridView grid = call.findViewById(R.id.callmanager_gridview);
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        MultCallChooseContactNewActivity chooser = Robolectric.buildActivity(MultCallChooseContactNewActivity.class,
                next(call)).setup().get();
        ListView list = chooser.findViewById(R.id.multcall_listview);
        list.getAdapter().getView(0, null, list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_number)).setText(number);
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aCallWithTwoMembersStopsAtTheirUnreadableNumbers() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // a phone on 4G (the call screen holds calls on 2G without Wi-Fi)
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        signInFromTheCloudTab(ctx, MOBILE);
        waitFor(() -> MultiCallManager.getInstance().isAvailable(ctx));

        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        assertTrue(main.findViewById(R.id.tab_dialer_container).isShown());
        main.findViewById(R.id.tab_dialer_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.iab_ib_multi_call).isShown());
        // Main's start asked for the call log permissions; only what the tap starts is looked at
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.iab_ib_multi_call).performClick();
        Intent opened = next(main);
        assertEquals(MultCallMainActivity.class.getName(), opened.getComponent().getClassName());
        final MultCallMainActivity call = Robolectric.buildActivity(MultCallMainActivity.class, opened).setup().get();
        assertEquals("剩余多方电话时长：60分钟",
                ((TextView) call.findViewById(R.id.multcall_main_lefttime_text)).getText().toString());

        addMember(call, "13900000001");
        addMember(call, "13900000002");
        call.findViewById(R.id.multcall_callbtn_img).performClick();
        final TextView status = call.findViewById(R.id.operatestatusonetext);
        assertEquals("正在呼叫中...", status.getText().toString());
        waitFor(() -> "请求失败,请稍后重试".equals(status.getText().toString()));
        assertEquals(MultiTalkServer.UNREADABLE, ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), standIns.multiTalk.conferences());
    }
}
