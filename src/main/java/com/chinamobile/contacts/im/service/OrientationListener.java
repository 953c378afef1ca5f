package com.chinamobile.contacts.im.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.SensorData;

/**
 * The accelerometer listener of {@link ScreenOrientationService}: each sample goes through the
 * app's shake detector ({@link ApplicationUtils2#detectShake}); the shakes it completes are counted.
 */
public class OrientationListener implements SensorEventListener {

    private final SensorData sensorData = new SensorData();
    private int shakes;

    public OrientationListener(Context context) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (ApplicationUtils2.detectShake(event, sensorData)) {
            shakes++;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
