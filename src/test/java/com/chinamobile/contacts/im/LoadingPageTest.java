package com.chinamobile.contacts.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The splash, the part in front of the signature check: a launch by another app (a typed
 * intent such as the messages type) before the user agreed goes to the agreement first.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingPageTest {

    @Test
    public void aTypedLaunchBeforeTheAgreementGoesToTheAgreement() {
        Intent launch = new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms")
                .setClass(RuntimeEnvironment.getApplication(), LoadingPage.class);
        LoadingPage splash = Robolectric.buildActivity(LoadingPage.class, launch).create().get();

        assertTrue(splash.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AgreementForFirst.class.getName(), next.getComponent().getClassName());
    }
}
