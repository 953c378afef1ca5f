package com.chinamobile.contacts.im.setting;

import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.ContactsTestProvider;
import com.chinamobile.contacts.im.contacts.cancel.CancelPhoneHelper;
import com.chinamobile.contacts.im.contacts.model.ContactHolder;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;

/** What signing in fetches from the servers and the contacts tab's cancelled-number upload. */
@RunWith(RobolectricTestRunner.class)
public class ServerSwitchesTest {

    private static final String MOBILE = "13812345678";
    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    /**
     * A privacy member signs in: the page switches (one for everyone, one for signed-in users) and
     * the newer section data arrive, and the contacts tab then uploads the contacts and marks the
     * one whose number was cancelled.
     */
    @Test
    public void signingInFetchesTheSwitchesAndSectionDataAndTheContactsTabMarksCancelledNumbers() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        standIns.config.addPage(new JSONObject().put("page", "contact_announcement").put("subTitle", "春节期间客服照常服务"), false);
        standIns.config.addPage(new JSONObject().put("page", "TwoNumber"), true);
        standIns.phoneSection.publish("2", "1390010:北京\n");
        // Behind the paid check: the privacy membership that the upload is for.
        LoginPrefs.getSP(ctx).edit().putString("isPrivacyVip", "1").commit();
        ContactsTestProvider.install();
        ContactsTestProvider.addContact(ctx, "张三", "13700137000");
        ContactsTestProvider.addContact(ctx, "李四", "13900139000");
        standIns.deregister.deregister("13700137000");
        standIns.deregister.addWhite(MOBILE);

        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        signInFromTheCloudTab(ctx, MOBILE);

        // the signed-in switch comes after the page for everyone (a load for everyone writes that one too)
        waitFor(() -> CancelPhoneHelper.getVipLevel(ctx) == 0);
        assertEquals("春节期间客服照常服务", SettingsPrefs.getContactAnnouncement(ctx));
        waitFor(() -> "2".equals(DialerPrefs.getPhoneSectionUpdateVersion(ctx)));
        assertEquals("1390010:北京\n", new String(Files.readAllBytes(new File(ctx.getFilesDir(), "phonelocate.txt").toPath()),
                StandardCharsets.UTF_8));

        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_contacts_container).performClick();
        waitFor(() -> CancelPhoneHelper.hasCancelNumbers(ctx));
        List<ContactHolder> cancelled = CancelPhoneHelper.getCancelContacts(ctx);
        assertEquals(1, cancelled.size());
        assertEquals("张三", cancelled.get(0).getContact().getName());
        assertEquals(Arrays.asList("13700137000", "13900139000"), sorted(standIns.deregister.uploadOf(MOBILE)));
        assertTrue(CancelPhoneHelper.isSuperVip(ctx));
    }

    private static List<String> sorted(List<String> list) {
        String[] a = list.toArray(new String[0]);
        Arrays.sort(a);
        return Arrays.asList(a);
    }
}
