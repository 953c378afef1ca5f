package com.chinamobile.precall.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.chinamobile.precall.R;
import com.chinamobile.precall.entity.DisplayVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** The ringback show's overlay window: each shown item becomes a page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RingBackLocalCallViewTest {

    @Test
    public void anAnimatedImageIsShownAsAPage() {
        Application app = RuntimeEnvironment.getApplication();
        DisplayVo gif = new DisplayVo();
        gif.setId("g1");
        gif.setName("dance.gif");
        gif.setType(5);
        gif.setOriginalPicLink("http://127.0.0.1:18080/ringback/dance.gif");
        RingBackLocalCallView.getInstance(app).show(gif);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, windows.size());
        ViewPager pager = windows.get(0).findViewById(R.id.float_ringback_viewPage);
        assertEquals(1, pager.getAdapter().getCount());
    }
}
