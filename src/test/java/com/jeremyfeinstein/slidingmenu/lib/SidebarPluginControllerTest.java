package com.jeremyfeinstein.slidingmenu.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.donotdisturbe.DonotDistrubeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 54: the side menu's plug-in list; its "防打扰" entry opens the do-not-disturb screen. */
@RunWith(RobolectricTestRunner.class)
public class SidebarPluginControllerTest {

    @Test
    public void theDoNotDisturbEntryOpensItsScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.slidingmenu_plugins);
        ViewGroup container = (ViewGroup) activity.findViewById(android.R.id.content);
        SidebarPluginController plugins = new SidebarPluginController(activity, container);
        plugins.initPlugins();

        activity.findViewById(R.id.plugin_donot_distrube_view).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DonotDistrubeMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
