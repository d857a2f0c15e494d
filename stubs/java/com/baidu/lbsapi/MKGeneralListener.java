// Stand-in for the Baidu panorama SDK's key-check listener (com.baidu.lbsapi).
package com.baidu.lbsapi;

/**
 * Told the result of the SDK's key check.
 */
public interface MKGeneralListener {
    /**
     * @param iError 0 when the key was accepted, else the reason it was not
     */
    void onGetPermissionState(int iError);
}
