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
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.PlugInCellEntity;
import com.chinamobile.contacts.im.cloudserver.PlugInDbManager;
import com.chinamobile.contacts.im.cloudserver.util.PlugsManager.Plugs;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;
import com.chinamobile.contacts.im.voicemail.VoiceMailActivity;
import com.jaldedor.vvmsdk.keep.CallforwardType;
import com.jaldedor.vvmsdk.keep.SDK;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandIns;

/**
 * Voicemail settings (job 6, issue 33): the show-all and auto-download rows switch what the voicemail
 * list reads; from the voicemail plug-in the service is ordered and a call rule set at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingVoiceMailActivityTest {

    private static final String NUMBER = "13812345678";

    @BeforeClass
    public static void standIns() {
        StandIns.forTests();
    }

    private static View tile(View root, Plugs plug) {
        if (plug == root.getTag()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tile(((ViewGroup) root).getChildAt(i), plug);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theRowsSwitchShowAllAndAutoDownload() {
        Context ctx = RuntimeEnvironment.getApplication();
        boolean text = VoiceMailPreferences.isTextShow(ctx);
        boolean download = VoiceMailPreferences.isAutoDownload(ctx);
        Intent open = new Intent(ctx, SettingVoiceMailActivity.class).putExtra("isVoiceMail", true);
        SettingVoiceMailActivity page = Robolectric.buildActivity(SettingVoiceMailActivity.class, open).setup().get();

        page.findViewById(R.id.voice_setting_text_layout).performClick();
        page.findViewById(R.id.voice_setting_auto_download_layout).performClick();
        assertEquals(!text, VoiceMailPreferences.isTextShow(ctx));
        assertEquals(!download, VoiceMailPreferences.isAutoDownload(ctx));

        page.findViewById(R.id.voice_setting_auto_download_layout).performClick();
        assertEquals(download, VoiceMailPreferences.isAutoDownload(ctx));
    }

    @Test
    public void theVoicemailPlugInOrdersTheServiceAndSetsACallRuleAtTheStandIn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setVoiceMailNumber("12599");
        PlugInCellEntity voicemail = new PlugInCellEntity();
        voicemail.setId(10007);
        voicemail.setName("语音信箱");
        voicemail.setFlag("off");
        PlugInDbManager.getInstance(ctx).insertPlugIns(Collections.singletonList(voicemail));

        Main main = signInFromTheCloudTab(ctx, NUMBER);
        // The sign-in binds the voicemail account (VoiceSmsBindManager).
        waitFor(() -> !TextUtils.isEmpty(VoiceMailPreferences.getVvmToken(ctx)));
        tile(main.getCurrentFragment().getView(), Plugs.MORE).performClick();
        FunctionSettingActivity plugIns = Robolectric.buildActivity(FunctionSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final ListView list = plugIns.findViewById(R.id.list_plugins);
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        FunctionDetailActivity detail = Robolectric.buildActivity(FunctionDetailActivity.class,
                shadowOf(plugIns).getNextStartedActivity()).setup().get();
        final TextView name = detail.findViewById(R.id.tv_name);
        waitFor(() -> name.getText().length() > 0);
        detail.findViewById(R.id.btn_switch).performClick();
        detail.findViewById(R.id.btn_switch).performClick();

        final SettingVoiceMailActivity check = Robolectric.buildActivity(SettingVoiceMailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Not ordered yet: the screen hands over to the voicemail offer (past the permission request).
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(check).peekNextStartedActivity()) != null
                    && !next.getComponent().getClassName().equals(VoiceMailActivity.class.getName())) {
                shadowOf(check).getNextStartedActivity();
            }
            return next != null;
        });
        Intent notOrdered = shadowOf(check).getNextStartedActivity();
        VoiceMailActivity offer = Robolectric.buildActivity(VoiceMailActivity.class, notOrdered).setup().get();
        offer.findViewById(R.id.voicemail_open_btn).performClick();
        final SettingVoiceMailActivity page = Robolectric.buildActivity(SettingVoiceMailActivity.class,
                shadowOf(offer).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.voice_setting_order_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_positive).performClick();
        waitFor(() -> page.findViewById(R.id.voice_setting_busy_layout).isEnabled());
        final CheckBox busy = page.findViewById(R.id.voice_setting_busy_cb);
        page.findViewById(R.id.voice_setting_busy_layout).performClick();
        waitFor(() -> !busy.isChecked());
        page.findViewById(R.id.voice_setting_busy_layout).performClick();
        waitFor(busy::isChecked);

        SDK sdk = SDK.createSDKInstance(ctx);
        String token = VoiceMailPreferences.getVvmToken(ctx);
        assertEquals(1, sdk.queryService(NUMBER, token).userState);
        assertTrue(sdk.queryCallforward(NUMBER, token).isEnable(CallforwardType.BUSY));
        assertFalse(sdk.queryCallforward(NUMBER, token).isEnable(CallforwardType.UNREACH));
    }
}
