/*
 * Runs as a started service that listens to the accelerometer through an OrientationListener
 * created in onCreate. Each start command registers that listener at normal delay and asks the
 * system to restart the service if it is killed. onDestroy unregisters the listener, which removes
 * it from every sensor it was registered with.
 */
package com.chinamobile.contacts.im.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

public class ScreenOrientationService extends Service {
    static boolean running = false;
    Context context;
    private SensorManager sensorManager;
    private SensorEventListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        listener = new OrientationListener(this);
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(listener);
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sensorManager.registerListener(listener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand again, possibly with a null intent, which this method ignores.
        return START_STICKY;
    }

}
