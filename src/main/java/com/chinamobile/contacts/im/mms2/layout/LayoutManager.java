/*
 * Holds one process-wide LayoutManager whose LayoutDimensions match the device orientation at the
 * moment the manager was built. getInstance creates it lazily from the application context if init
 * was never called. The orientation is read once, in the constructor, so getLayout keeps returning
 * the old dimensions after a rotation until init runs again.
 */
package com.chinamobile.contacts.im.mms2.layout;

import android.content.Context;
import android.content.res.Configuration;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.utils.Logger2;

public class LayoutManager {

    private static LayoutManager instance  = null;
    private LayoutDimensions layout = null;
    
    private LayoutManager(Context context) {
        updateLayout(context.getResources().getConfiguration());
    }

    private void updateLayout(Configuration config) {
        // 11 and 10 are LAYOUT_PORTRAIT and LAYOUT_LANDSCAPE; every orientation other than
        // portrait, including undefined, maps to landscape.
        layout = createLayout((config.orientation == Configuration.ORIENTATION_PORTRAIT)
                ? 11 : 10);
    }

    /**
     * The default branch cannot be reached from updateLayout, which passes only 10 or 11.
     */
    private static LayoutDimensions createLayout(int layoutType) {
        LayoutDimensions dimensions = null;
        switch (layoutType) {
            case LAYOUT_PORTRAIT: {
                dimensions = new DisplayLayout(LAYOUT_PORTRAIT);
                break;
            }

            case LAYOUT_LANDSCAPE: {
                dimensions = new DisplayLayout(LAYOUT_LANDSCAPE);
                break;
            }

            default: {
                throw new IllegalArgumentException("Unsupported display type: " + layoutType);
            }
        }

        return dimensions;
    }

    public static void init(Context context) {
        // Calling init a second time is allowed: it only logs a warning, then replaces the
        // instance with a new one built from the given context.
        if (instance != null) {
            Logger2.warn("LayoutManager", "Already initialized.");
        }

        instance = new LayoutManager(context);
    }

    public static LayoutManager getInstance() {
        if (instance == null) {
            init(App.getAppContext());
        }

        return instance;
    }

    /**
     * Get the layout for the current orientation.
     *
     * @return Dimensions in pixels.
     */
    public LayoutDimensions getLayout() {
        return layout;
    }

    /**
     * Package-private so DisplayLayout can check its argument against them; using them above their
     * declaration is legal because they are static constants.
     */
    static final int LAYOUT_PORTRAIT = 11;
    static final int LAYOUT_LANDSCAPE = 10;
}
