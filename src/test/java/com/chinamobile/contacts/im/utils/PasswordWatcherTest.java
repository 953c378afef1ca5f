package com.chinamobile.contacts.im.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The SMS verification code: the 6-digit code of a forwarded message reaches the login, or a timeout does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordWatcherTest {

    @Test
    public void theCodeOfAVerificationSmsReachesTheListenerAndSilenceTimesOut() {
        // another test class may have made the watcher on its own (now gone) application
        org.robolectric.util.ReflectionHelpers.setStaticField(PasswordWatcher.class, "instance", null);
        PasswordWatcher.initialize(RuntimeEnvironment.getApplication());
        final List<Object> codes = new ArrayList<Object>();
        final int[] timeouts = {0};
        PasswordWatcher watcher = PasswordWatcher.getInstance();
        watcher.addListener(new PasswordWatcher.PasswordCallback() {
            @Override
            public void onPasswordReceived(PasswordWatcher w, Object code) {
                codes.add(code);
            }

            @Override
            public void onTimeout() {
                timeouts[0]++;
            }
        });

        watcher.broadcastPassword("你的登录验证码：482913，5分钟内有效");
        watcher.broadcastPassword("没有验证码的短信");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, codes.size());
        assertEquals("482913", codes.get(0));

        watcher.startTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, timeouts[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, timeouts[0]);
    }
}
