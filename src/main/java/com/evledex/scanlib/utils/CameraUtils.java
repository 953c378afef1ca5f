package com.evledex.scanlib.utils;

import android.hardware.Camera;

public class CameraUtils {
    /** Whether a camera can be opened now (present, allowed and not held by another app). */
    @SuppressWarnings("deprecation")
    public static boolean isCameraUsable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
