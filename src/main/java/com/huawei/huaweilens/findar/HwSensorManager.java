/*
 * Listens to rotation-vector, accelerometer and magnetometer events and reports device orientation
 * to one listener in two forms. Each rotation-vector event is remapped and sent at once, in
 * radians, through onOrientationWithRemap. Accelerometer and magnetic readings are kept in fields.
 * At most once per 200 ms, any event runs updateCoordinate and then calculateOrientation, which
 * pass heading, pitch and roll in degrees to onOrientationWithAccelerometer. Callbacks come only
 * between startSensor and stopSensor.
 */
package com.huawei.huaweilens.findar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Sensor Compass Class
 */

public class HwSensorManager implements SensorEventListener {
    private SensorManager mSensorManager;

    private Context mContext;

    /**
     * Starting at 0 lets the first event pass the 200 ms throttle.
     */
    private long mLastUpdateTime = 0;

    /**
     * These start as zero vectors and are replaced by each event's values array. Until both
     * sensors report, getRotationMatrix can fail, and then no accelerometer-based callback is
     * made.
     */
    private float[] accelerometerValues = new float[3];

    private float[] magneticFieldValues = new float[3];

    /**
     * Axes for remapCoordinateSystem in calculateOrientation, chosen by updateCoordinate from
     * display rotation.
     */
    private int mAxisX = SensorManager.AXIS_X;

    private int mAxisY = SensorManager.AXIS_Y;

    private OnHoldPositionListener mOnHoldPositionListener;

    public HwSensorManager(Context context, OnHoldPositionListener listener) {
        this.mContext = context;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        this.mOnHoldPositionListener = listener;
    }

    /**
     * Checks only for a rotation-vector sensor. The accelerometer and magnetometer that
     * startSensor also registers are not checked.
     */
    public static boolean isSupportSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return false;
        }

        if (sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) == null) {
            return false;
        }

        return true;
    }

    /**
     * Start the sensor
     */
    public void startSensor() {
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Stop the sensor
     */
    public void stopSensor() {
        mSensorManager.unregisterListener(this);
    }

    /**
     * The direction handle the sensor
     *
     * @param event The information of Sensor
     */

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                // Fresh arrays are built for each event. Remapping X and -Z expresses the
                // orientation relative to a device held upright, and the values are forwarded in
                // radians without conversion.
                float[] rotationMatrix = new float[16];
                float[] adjustedRotationMatrix = new float[16];
                float[] orientation = new float[3];
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                SensorManager.remapCoordinateSystem(rotationMatrix,
                        SensorManager.AXIS_X, SensorManager.AXIS_MINUS_Z, adjustedRotationMatrix);
                SensorManager.getOrientation(adjustedRotationMatrix, orientation);
                if (mOnHoldPositionListener != null) {
                    mOnHoldPositionListener.onOrientationWithRemap(orientation);
                }
                break;
            case Sensor.TYPE_ACCELEROMETER:
                accelerometerValues = event.values;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticFieldValues = event.values;
                break;
            default:
                break;
        }
        // The throttle covers every sensor type, so the computation uses whichever readings were
        // stored last.
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - mLastUpdateTime;
        if (timeDiff > 200) {
            mLastUpdateTime = currentTime;
            updateCoordinate();
            calculateOrientation();
        }
    }

    /**
     * Calculate the Phone Orientation
     */

    private void calculateOrientation() {
        float[] values = new float[3];
        float[] oldR = new float[9];
        float[] r = new float[9];
        float[] oldValues = new float[3];
        // If no rotation matrix can be built from the stored readings, the method returns without
        // notifying the listener.
        if (!SensorManager.getRotationMatrix(oldR, null, accelerometerValues, magneticFieldValues)) {
            return;
        }
        SensorManager.remapCoordinateSystem(oldR, mAxisX, mAxisY, r);
        SensorManager.getOrientation(r, values);

        // Converts to degrees and wraps the heading into [0, 360]. Exactly 360 is kept, because
        // the second loop needs x > 360.
        double x = Math.toDegrees(values[0]);
        double y = Math.toDegrees(values[1]);
        double z = Math.toDegrees(values[2]);
        for (; x < 0; ) {
            x += 360;
        }
        for (; x > 360; ) {
            x -= 360;
        }
        // Landscape adds 90 to the heading modulo 360, so 300 becomes 30. Portrait subtracts 90
        // modulo 360, so 45 becomes 315 and 120 becomes 30. The second slot is |roll| - 90, so a
        // roll of -90 gives 0. The third slot is -pitch in landscape and pitch in portrait.
        if (isLandscape()) {
            if (x < 270f && x >= 0.0f) {
                x += 90.0f;
            } else if (x >= 270.0f) {
                x -= 270.0f;
            }
            oldValues[1] = (float) (Math.abs(z) - 90.0f);
            oldValues[2] = (float) -y;
        } else {
            if (x < 90.0f && x >= 0.0f) {
                x += 270.0f;
            } else if (x >= 90.0f) {
                x -= 90.0f;
            }
            oldValues[1] = (float) (Math.abs(z) - 90.0f);
            oldValues[2] = (float) y;
        }
        // The array sent holds the adjusted heading, |roll| - 90, and the signed pitch, in that
        // order.
        oldValues[0] = (float) x;
        if (mOnHoldPositionListener != null) {
            mOnHoldPositionListener.onOrientationWithAccelerometer(oldValues);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * the Orientation Listener
     */
    public interface OnHoldPositionListener {

        /**
         * get the Orientation depend by Accelerometer
         *
         * @param oldValues The orientation Value
         */
        void onOrientationWithAccelerometer(float[] oldValues);

        /**
         * can get the Orientation value
         *
         * @param values The orientation Value
         */
        void onOrientationWithRemap(float[] values);
    }

    /**
     * Judge Landscape orientation or Portrait orientation
     *
     * @return judge result
     */
    private boolean isLandscape() {
        return mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Update Coordinate
     */
    private void updateCoordinate() {
        // The constructor's context must be an Activity, or this cast throws on the first
        // throttled event.
        WindowManager windowManager = ((Activity) mContext).getWindowManager();
        if (windowManager == null) {
            return;
        }
        // ROTATION_0 swaps the axes to Y,X and ROTATION_90 uses X,Y. For 180 and 270 the previous
        // axes are kept, and the first calculation uses the field defaults X,Y.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                mAxisX = SensorManager.AXIS_Y;
                mAxisY = SensorManager.AXIS_X;
                break;
            case Surface.ROTATION_90:
                mAxisX = SensorManager.AXIS_X;
                mAxisY = SensorManager.AXIS_Y;
                break;
            default:
                // do nothing
                break;
        }
    }
}
