// Stand-in for the Baidu panorama SDK's listener (com.baidu.lbsapi.panoramaview.PanoramaViewListener).
package com.baidu.lbsapi.panoramaview;

/**
 * Told how loading a panorama goes and what the user does in it.
 */
public interface PanoramaViewListener {
    void onLoadPanoramaBegin();

    void onLoadPanoramaEnd(String json);

    void onLoadPanoramaError(String error);

    void onDescriptionLoadEnd(String json);

    void onMessage(String msgName, int msgType);

    void onCustomMarkerClick(String key);

    void onMoveStart();

    void onMoveEnd();
}
