// Stand-in for the Baidu AR SDK's start-up (map.baidu.ar.init.ArSdkManager).
package map.baidu.ar.init;

import android.app.Application;

/**
 * Keeps the host's listener, which the SDK asks for the device's position. The key check cannot
 * be made here, so the listener is told {@link #PERMISSION_CHECK_NOT_POSSIBLE}.
 */
public class ArSdkManager {
    /** Key-check code given when the key server cannot be reached. */
    public static final int PERMISSION_CHECK_NOT_POSSIBLE = -1;

    private static final ArSdkManager INSTANCE = new ArSdkManager();

    /** The listener of the last {@link #initApplication} call. */
    public static MKGeneralListener listener;

    public static ArSdkManager getInstance() {
        return INSTANCE;
    }

    public void initApplication(Application application, MKGeneralListener generalListener) {
        listener = generalListener;
        if (generalListener != null) {
            generalListener.onGetPermissionState(PERMISSION_CHECK_NOT_POSSIBLE);
        }
    }
}
