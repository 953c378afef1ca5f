package com.chinamobile.contacts.im.view.actionbar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch mode's two bars as the user sees them: ICloudActivity lays the top bar and then the
 * bottom bar over the screen (the last two views of its content frame).
 */
public final class BatchBars {

    private BatchBars() {
    }

    private static View bar(Activity screen, int fromLast) {
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - fromLast);
    }

    /** The words the bottom bar shows, left to right. */
    public static List<String> bottomLabels(Activity screen) {
        List<String> labels = new ArrayList<String>();
        collect(bar(screen, 1), labels);
        return labels;
    }

    private static void collect(View view, List<String> labels) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            labels.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }

    /** The bottom bar lies under the top bar, leaving its title and select-all box uncovered. */
    public static void assertBottomBarBelowTopBar(Activity screen) {
        // laid out as the screen next draws them
        shadowOf(Looper.getMainLooper()).idle();
        int[] top = new int[2];
        int[] bottom = new int[2];
        View topBar = bar(screen, 2);
        View bottomBar = bar(screen, 1);
        topBar.getLocationInWindow(top);
        bottomBar.getLocationInWindow(bottom);
        assertTrue(topBar.getHeight() > 0 && bottomBar.getHeight() > 0);
        assertTrue("bottom bar at y=" + bottom[1] + ", over the top bar ending at y=" + (top[1] + topBar.getHeight()),
                bottom[1] >= top[1] + topBar.getHeight());
    }
}
