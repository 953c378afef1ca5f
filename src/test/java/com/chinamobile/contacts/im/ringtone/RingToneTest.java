package com.chinamobile.contacts.im.ringtone;

import static com.chinamobile.contacts.im.login.SignInSteps.signedIn;
import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.data.ContactAccessor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;

/** Ring-back tones (music/tone/*): signed in, the cloud tab's ring-tone button lists the number's tones. */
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
        signedIn(ctx, MOBILE);
        ContactAccessor.init(ctx);
        standIns.ringTone.addTone(MOBILE, "600902000009", "稻香", "周杰伦", "2027-06-30", "2");
        standIns.ringTone.addTone(MOBILE, "600902000010", "月亮代表我的心", "邓丽君", "2027-03-31", "2");

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        main.findViewById(R.id.tab_cloud_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View button = main.getCurrentFragment().getView().findViewById(R.id.imgbtn_ringtone);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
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
