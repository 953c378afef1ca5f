package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.intercept.InterceptManager.InterceptPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** Intercept home: the level picked on the slider is the level the interception uses; the records open from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class DistrubeMainActivityTest {

    @Test
    public void theChosenLevelIsStoredAndTheRecordsOpen() {
        Context ctx = RuntimeEnvironment.getApplication();
        InterceptPrefs.setDonotDisturbSet(ctx, 1);
        DistrubeMainActivity page = Robolectric.buildActivity(DistrubeMainActivity.class).setup().get();

        page.findViewById(R.id.disturbe_set_dotlowtext).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, InterceptPrefs.getDonotDisturbSet(ctx));

        page.findViewById(R.id.disturbe_recordlayout).performClick();
        assertEquals(DonotDistrubeMainActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
