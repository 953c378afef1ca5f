package com.chinamobile.contacts.im.cloudserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cloudserver.util.PlugsManager.Plugs;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.RepeatMainActivity;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.setting.FunctionSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The cloud-services tab of the main screen: its tiles and its sync entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class CloudServerFragmentTest {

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
    public void signedOutTheTilesOpenTheirScreensAndSyncAsksForTheLogin() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppPrefs2.setAgreementAccepted(ctx, true);
        ContactAccessor.init(ctx);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        main.findViewById(R.id.tab_cloud_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getCurrentFragment().getView();
        ShadowActivity shadow = shadowOf(main);

        page.findViewById(R.id.sync).performClick();
        assertEquals(SettingNewLoginMainActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        tile(page, Plugs.CONTACT).performClick();
        assertEquals(RepeatMainActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        tile(page, Plugs.MORE).performClick();
        assertEquals(FunctionSettingActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());

        // The find tile opens its page with the session in the address, so only over https.
        View findTile = tile(page, Plugs.FIND);
        assertTrue(findTile.isShown());
        findTile.performClick();
        Intent find = shadow.getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), find.getComponent().getClassName());
        assertTrue(find.getStringExtra("url").startsWith("https://"));
    }
}
