/*
 * Stand-in for the AndroidX core ActivityCompat: only the callback interface that easypermissions 3.0.0 refers to.
 */
package androidx.core.app;

/**
 * Holds the permission-result callback the easypermissions library extends.
 */
public class ActivityCompat {
    /**
     * Receives the result of a permission request.
     */
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
