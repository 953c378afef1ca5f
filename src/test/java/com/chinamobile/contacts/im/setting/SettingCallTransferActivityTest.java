package com.chinamobile.contacts.im.setting;

import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.voicemail.VoiceMailListActivity;
import com.jaldedor.vvmsdk.keep.CallforwardType;
import com.jaldedor.vvmsdk.keep.SDK;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandIns;

/**
 * Call forwarding: signed in through the login screen, the voicemail inbox's 我的语音信箱
 * opens the forwarding screen, which binds with the sign-in and orders the service; the rules are then
 * on, as the stand-in holds them, and each row switches off at the stand-in the rule its label names.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCallTransferActivityTest {

    private static final String NUMBER = "13812345678";

    @BeforeClass
    public static void standIns() {
        StandIns.forTests();
    }

    @Test
    public void fromTheInboxEachRowSwitchesTheRuleItNamesAtTheStandIn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        signInFromTheCloudTab(ctx, NUMBER);
        waitFor(() -> !TextUtils.isEmpty(VoiceMailPreferences.getVvmToken(ctx)));

        // The inbox as the cloud tab's 语音信箱 tile opens it (PagerItem), its only entry: that tile
        // starts hidden (SettingManager, item 10) and nothing in the app shows it.
        VoiceMailListActivity inbox = Robolectric.buildActivity(VoiceMailListActivity.class,
                new Intent(ctx, VoiceMailListActivity.class)).setup().get();
        inbox.findViewById(R.id.iab_ib_more).performClick();
        ListView menu = ((IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow())
                .getListView();
        assertEquals("我的语音信箱", menu.getAdapter().getItem(1));
        menu.performItemClick(null, 1, 1);
        final SettingCallTransferActivity page = Robolectric.buildActivity(SettingCallTransferActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        waitFor(() -> page.callforward != null);

        final TextView order = page.findViewById(R.id.setting_missecall_cancel_oder);
        assertEquals("订购", order.getText().toString());
        order.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        final int[] rows = { R.id.setting_missedcall_transfer, R.id.setting_reject_transfer, R.id.setting_busy_line };
        waitFor(() -> "退订".equals(order.getText().toString()) && box(page, rows[0]).isChecked()
                && box(page, rows[1]).isChecked() && box(page, rows[2]).isChecked());

        Map<String, CallforwardType> rules = new HashMap<String, CallforwardType>();
        rules.put("关机/不在服务区转移", CallforwardType.UNREACH);
        rules.put("无应答转移", CallforwardType.MISSCALL);
        rules.put("占线转移", CallforwardType.BUSY);
        SDK sdk = SDK.createSDKInstance(ctx);
        String token = VoiceMailPreferences.getVvmToken(ctx);
        for (int row : rows) {
            ViewGroup layout = page.findViewById(row);
            CallforwardType rule = rules.remove(((TextView) layout.getChildAt(0)).getText().toString());
            assertTrue(rule != null && sdk.queryCallforward(NUMBER, token).isEnable(rule));
            layout.performClick();
            waitFor(() -> !box(page, row).isChecked());
            assertFalse(sdk.queryCallforward(NUMBER, token).isEnable(rule));
        }
    }

    /** The switch shown in the row. */
    private static CheckBox box(SettingCallTransferActivity page, int row) {
        return (CheckBox) ((ViewGroup) page.findViewById(row)).getChildAt(1);
    }
}
