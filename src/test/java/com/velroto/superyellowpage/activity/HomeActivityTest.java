package com.velroto.superyellowpage.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.impl.VelrotoPageConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The yellow pages' home screen (a BaseFragmentActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeActivityTest {

    @Test
    public void aRecreatedHomeBuildsItsPageOnce() {
        ApplicationMap.getInstance().init(new VelrotoPageConfiguration.Builder().apiKey("testkey1")
                .apiSecret("testsecret").build(RuntimeEnvironment.getApplication()));
        ActivityController<HomeActivity> first = Robolectric.buildActivity(HomeActivity.class).setup();
        Bundle saved = new Bundle();
        first.pause().saveInstanceState(saved).stop().destroy();
        ActivityController<HomeActivity> second = Robolectric.buildActivity(HomeActivity.class);
        final List<Fragment> created = new ArrayList<>();
        second.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                        created.add(f);
                    }
                }, false);
        second.setup(saved);
        assertEquals(1, created.size());
    }
}
