// Stand-in for the Baidu AR SDK's host listener (map.baidu.ar.init.MKGeneralListener).
package map.baidu.ar.init;

import map.baidu.ar.utils.ArBDLocation;

/**
 * Told the key check, and asked by the SDK for the device's position.
 */
public interface MKGeneralListener {
    void onGetPermissionState(int iError);

    /** @return the position in Mercator metres, or null when unknown */
    ArBDLocation onGetBDLocation();
}
