package com.chinamobile.contacts.im.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

import server.StandIns;

/**
 * The steps that the tests of jobs behind sign-in share: signing in through the login screen (the
 * sign-in itself is SignInTest's) and waiting for the app's background work.
 */
public final class SignInSteps {

    private SignInSteps() {
    }

    /** Asks done, idling the main looper, until it answers true (30 s at most); then asserts it. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * For a class whose tests each sign in: the app caches its preference files statically, so the
     * last test's login store is forgotten and this test's read at once through ctx, so that a thread
     * of the last test cannot cache its own store again.
     */
    public static void forgetTheLastTestsApp(Context ctx) {
        ReflectionHelpers.<Map<?, ?>>getStaticField(SharedPrefsUtils.class, "sharedPrefsCache").clear();
        LoginPrefs.isLoggedIn(ctx);
    }

    /** Main, on its cloud tab. */
    public static Main cloudTab(Context ctx) {
        Main main = Robolectric.buildActivity(Main.class, new Intent(ctx, Main.class)).setup().get();
        main.findViewById(R.id.tab_bar).getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_cloud_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** From Main's cloud tab, its login card opens the login screen, which signs number in; returns that Main. */
    public static Main signInFromTheCloudTab(Context ctx, String number) throws Exception {
        Main main = cloudTab(ctx);
        main.findViewById(R.id.login).performClick();
        signInThroughTheScreen(main, number);
        return main;
    }

    /**
     * The login screen that from has just started: the agreement ticked, number, 获取验证码, the code the
     * stand-in sent, 登录; returns once the screen has finished.
     */
    public static void signInThroughTheScreen(Activity from, String number) throws Exception {
        SettingNewLoginMainActivity login = Robolectric.buildActivity(SettingNewLoginMainActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ViewGroup pager = login.findViewById(R.id.login_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.setting_new_login_success_btn_login) != null) {
                pager.getChildAt(i).findViewById(R.id.iv_agreement_check).performClick();
            }
        }
        ((EditText) login.findViewById(R.id.setting_input_phone_number)).setText(number);
        login.findViewById(R.id.login_getsmscode).performClick();
        waitFor(() -> "验证码已下发".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.setting_input_phone_smscode)).setText(StandIns.forTests().signIn.codeSentTo(number));
        login.findViewById(R.id.setting_new_login_success_btn_login).performClick();
        waitFor(login::isFinishing);
    }
}
