package com.chinamobile.contacts.im;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class P01ScratchTest {
    @Test
    public void scratch() {
        com.chinamobile.contacts.im.common.AppPrefs2.setAgreementAccepted(RuntimeEnvironment.getApplication(), true);
        Robolectric.buildActivity(Main.class, new Intent(RuntimeEnvironment.getApplication(), Main.class)).setup().get();
    }
}
