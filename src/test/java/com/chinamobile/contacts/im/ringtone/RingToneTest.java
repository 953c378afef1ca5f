package com.chinamobile.contacts.im.ringtone;

import static com.chinamobile.contacts.im.login.SignInSteps.cloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.signInFromTheCloudTab;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;

/** Ring-back tones (music/tone/*): signed in through the login screen, the cloud tab's ring-tone button lists the number's tones. */
@RunWith(RobolectricTestRunner.class)
public class RingToneTest {

    private static final String MOBILE = "13912345678";
    private static StandIns standIns;

    @BeforeClass
    public static void standIns() {
        standIns = StandIns.forTests();
    }

    @Test
    public void theCloudTabsButtonListsTheNumbersTones() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        standIns.ringTone.addTone(MOBILE, "600902000009", "稻香", "周杰伦", "2027-06-30", "2");
        standIns.ringTone.addTone(MOBILE, "600902000010", "月亮代表我的心", "邓丽君", "2027-03-31", "2");

        signInFromTheCloudTab(ctx, MOBILE);
        // The cloud tab again, as the user comes back to it: it asks the service and shows the button.
        Main main = cloudTab(ctx);
        final View button = main.getCurrentFragment().getView().findViewById(R.id.imgbtn_ringtone);
        waitFor(button::isShown);
        button.performClick();
        RingToneMainActivity tones = Robolectric.buildActivity(RingToneMainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        final ListView list = tones.findViewById(R.id.ringtone_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("月亮代表我的心", ((TextView) row.findViewById(R.id.tone_name)).getText().toString());
        assertEquals("邓丽君", ((TextView) row.findViewById(R.id.tone_singer)).getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
