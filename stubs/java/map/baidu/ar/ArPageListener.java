// Stand-in for the Baidu AR SDK's page listener (map.baidu.ar.ArPageListener).
package map.baidu.ar;

/**
 * Told about the POI labels over the camera.
 */
public interface ArPageListener {
    /** @param flag true when no label lies on the screen */
    void noPoiInScreen(boolean flag);

    /** @param object the POI of the tapped label */
    void selectItem(Object object);
}
