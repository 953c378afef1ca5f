/*
 * Gives every subclass activity the shared theme and counts live instances, so scan listeners are
 * released once the last one is destroyed.
 */
package com.evledex.scanlib.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.evledex.scanlib.scan.ScanCallbackHolder;
import com.evledex.scanlib.scan.ThemeManager;
import com.evledex.scanlib.util.Logger2;

public class BaseActivity extends AppCompatActivity {

    private static int activityCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the theme is in place when the activity builds its views.
        setTheme(ThemeManager.getInstance().getThemeRes());
        super.onCreate(savedInstanceState);
        activityCount++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityCount--;
        // Zero means no subclass instance remains alive.
        if (activityCount == 0) {
            Logger2.info("removeCallback called");
            ScanCallbackHolder.getInstance().clearAllListeners();
            ScanCallbackHolder.getInstance().releaseVCardListener();
        }
    }
}
