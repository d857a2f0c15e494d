// Stand-in for the Baidu panorama SDK's indoor-album plug-in (com.baidu.pano.platform.plugin.indooralbum.IndoorAlbumPlugin).
package com.baidu.pano.platform.plugin.indooralbum;

/**
 * Indoor photo albums of the panorama; there are none here, so starting it does nothing.
 */
public class IndoorAlbumPlugin {
    private static final IndoorAlbumPlugin INSTANCE = new IndoorAlbumPlugin();

    public static IndoorAlbumPlugin getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
