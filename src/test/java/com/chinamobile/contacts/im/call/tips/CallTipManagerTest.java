package com.chinamobile.contacts.im.call.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.CallLog;

import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.call.detect.model.DetectResult;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tip card of the call tab: five missed calls in a week bring the voicemail offer. */
@RunWith(RobolectricTestRunner.class)
public class CallTipManagerTest {

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        CallLogTestProvider.install();
        LoginPrefs.setMobile(ctx, "13800138000");
        SideBarPrefs.setVoicemailRemindOpen(ctx, true);
        SideBarPrefs.setVoicemailRemind(ctx, "开通语音信箱，未接来电也能留言");
        SettingsPrefs.setVoiceMailFreeExperience(ctx, "13800138000", 0);
    }

    @Test
    public void fiveMissedCallsInAWeekBringTheVoicemailTip() {
        for (int i = 0; i < 4; i++) {
            CallLogTestProvider.addCall(ctx, "1391234567" + i, CallLog.Calls.MISSED_TYPE, 10 + i);
        }
        CallLogTestProvider.addCall(ctx, "13912345679", CallLog.Calls.INCOMING_TYPE, 5);
        CallLogTestProvider.addCall(ctx, "13912345678", CallLog.Calls.MISSED_TYPE, 8 * 24 * 60);
        assertNull(CallTipManager.getInstance(ctx).getCallTip());

        CallLogTestProvider.addCall(ctx, "13912345670", CallLog.Calls.MISSED_TYPE, 30);
        DetectResult tip = CallTipManager.getInstance(ctx).getCallTip();
        assertEquals(1, tip.getType());
        assertEquals("开通语音信箱，未接来电也能留言", tip.getContent());
    }
}
