package com.chinamobile.contacts.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.common.PrivacyPrefs;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first-use agreement: agreeing is one state, read the same under every name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AgreementForFirstTest {

    @Test
    public void agreeingRecordsTheAgreementEverywhereAndReturnsToTheSplash() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(PrivacyPrefs.isPrivacyAccepted(ctx));
        assertFalse(SettingsPrefs.isFirstAgree(ctx));

        Intent start = new Intent(ctx, AgreementForFirst.class).putExtra("activity_name", "LoadingPage");
        AgreementForFirst page = Robolectric.buildActivity(AgreementForFirst.class, start).setup().get();
        page.findViewById(R.id.dialog_btn_positive).performClick();

        assertTrue(AppPrefs2.hasAgreed(ctx));
        assertTrue(PrivacyPrefs.isPrivacyAccepted(ctx));
        assertTrue(SettingsPrefs.isAgreement(ctx));
        assertTrue(SettingsPrefs.isFirstAgree(ctx));
        assertTrue(DialerPrefs.getAgreementFlag(ctx));
        assertTrue(page.isFinishing());
        assertEquals(LoadingPage.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheExtraAgreeingOpensMain() {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        AgreementForFirst page = Robolectric.buildActivity(AgreementForFirst.class,
                new Intent(ctx, AgreementForFirst.class)).setup().get();
        page.findViewById(R.id.dialog_btn_positive).performClick();
        assertEquals(Main.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
