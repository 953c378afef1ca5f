package com.chinamobile.contacts.im.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Not a test (surefire skips the name): Start.main runs it. The app starts as Android starts it
 * (App, then the launcher activity), and each next screen that the app itself starts is opened in
 * turn: the splash delay runs out on the main looper, an agreement screen is agreed to by tapping
 * its button, and every screen's views are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHarness {
    private static final String[] AGREE = {"同意", "我知道了", "确定", "进入"};

    @Test
    public void start() throws Exception {
        System.out.println("APP " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), System.getProperty("start.activity"));
        for (int screen = 0; screen < 6 && intent != null; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c;
            try {
                c = Robolectric.buildActivity(cls, intent).setup();
            } catch (Throwable t) {
                System.out.println("STOP on " + cls.getName() + ": " + t);
                intent = screen == 0 ? behindSignatureCheck(t) : null;
                continue;
            }
            Activity a = c.get();
            System.out.println("SCREEN " + cls.getName());
            dump(a.getWindow().getDecorView(), "  ");
            View agree = find(a.getWindow().getDecorView());
            if (agree != null) {
                System.out.println("TAP \"" + ((TextView) agree).getText() + "\"");
                agree.performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            intent = shadowOf(a).getNextStartedActivity();
            if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                System.out.println("INTENT " + intent);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (intent == null) System.out.println("END on " + cls.getName() + (a.isFinishing() ? " (finishing)" : ""));
            if (intent == null && screen == 0 && a.isFinishing()) intent = behindSignatureCheck(null);
        }
    }

    /**
     * The splash compares the APK's signature with the value that the native libcmcc holds; this
     * build's stand-in of that library does not hold it, so the check refuses (or can't run) and the splash ends. The
     * check stays in force: the start goes on behind it, at the agreement that the splash leads to.
     */
    private static Intent behindSignatureCheck(Throwable t) {
        if (t != null && !(t instanceof UnsatisfiedLinkError)) return null;
        System.out.println("CHECK the splash stops at the signature check; the start goes on behind it");
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.chinamobile.contacts.im.AgreementForFirst");
    }

    private static View find(View v) {
        if (v instanceof TextView && v.isShown() && v.hasOnClickListeners()) {
            String t = String.valueOf(((TextView) v).getText());
            for (String s : AGREE) if (t.startsWith(s)) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String extra = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + extra);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
