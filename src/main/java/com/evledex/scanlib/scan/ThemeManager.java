package com.evledex.scanlib.scan;

import com.evledex.scanlib.R;

/** The theme the host app chose for the scan screens (ScanManager.setTheme). */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();
    private int themeRes = R.style.ScanLibThemeDefault;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public void setTheme(int themeRes) {
        this.themeRes = themeRes;
    }

    public int getThemeRes() {
        return themeRes;
    }
}
