// Stand-in for the Baidu panorama SDK's view (com.baidu.lbsapi.panoramaview.PanoramaView).
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view in place of the street panorama. The panorama images are served by the maker
 * alone, so every load ends in {@link PanoramaViewListener#onLoadPanoramaError}.
 */
public class PanoramaView extends View {
    /** Resolution of the panorama images. */
    public enum ImageDefinition {
        ImageDefinitionMiddle
    }

    private PanoramaViewListener listener;

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        this.listener = listener;
    }

    public void setPanoramaImageLevel(ImageDefinition definition) {
    }

    public void setPanoramaZoomLevel(int level) {
    }

    public void setArrowTextureByUrl(String url) {
    }

    /** Loads the panorama of a POI; none can be had here, so the listener is told the error. */
    public void setPanoramaByUid(String uid, int type) {
        if (listener != null) {
            listener.onLoadPanoramaBegin();
            listener.onLoadPanoramaError("no panorama for " + uid);
        }
    }

    public void destroy() {
        listener = null;
    }
}
