/*
 * Accelerometer listener that maps the x and y gravity components to one of four orientation codes
 * and notifies a listener only when the code changes. Events from other sensors are ignored. The
 * last computed code is kept in mOrientation, so repeated readings in the same posture produce no
 * further callbacks.
 */
package com.huawei.huaweilens.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * @description 方向变换时的监听事件，即前后左右的方向
 */

public class OrientationListener implements SensorEventListener {

    /**
     * Starts at 1, the portrait code, so a first reading in portrait triggers no callback.
     */
    private int mOrientation = 1;
    private OrientationListener.OnOrientationChangeListener mListener;


    public interface OnOrientationChangeListener {
        void orientationChanged(int newOrientation);
    }


    public OrientationListener(OnOrientationChangeListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) {
            return;
        }

        // Threshold in the accelerometer's units; an axis counts as pointing down once gravity on
        // it reaches 4.5. For example, x=0 and y=9.8 gives 1, x=9.8 and y=0 gives 0, and x=-9.8
        // and y=0 gives 8.
        final double XCP = 4.5;

        int orientation;
        float x = event.values[0];
        float y = event.values[1];
        // portrait
        if (x >= -XCP && x < XCP && y >= XCP) {
            orientation = 1;
        } else if (x >= XCP && y < XCP && y >= -XCP) { // landscape
            orientation = 0;
        } else if (x <= -XCP && y < XCP && y >= -XCP) { // reverse landscape
            orientation = 8;
        } else {
            // Covers every remaining case, including upside-down (x=0, y=-9.8) and lying flat (x
            // and y near 0), because none of the three ranges above matches.
            orientation = 9;
        }
        // The callback fires only on a change and only with a listener set, but the stored code
        // updates either way.
        if (mOrientation != orientation) {
            if (mListener != null) {
                mListener.orientationChanged(orientation);
            }
        }
        mOrientation = orientation;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
