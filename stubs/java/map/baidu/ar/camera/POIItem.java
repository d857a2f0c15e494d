// Stand-in for the Baidu AR SDK's POI label view (map.baidu.ar.camera.POIItem).
package map.baidu.ar.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A label over the camera; keeps the screen box it was last placed at.
 */
public class POIItem extends RelativeLayout {
    private int[] vertex = new int[4];

    public POIItem(Context context) {
        super(context);
    }

    public POIItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @return left, top, width and height of the last placement */
    public int[] getVertex() {
        return vertex;
    }

    public void setVertex(int[] vertex) {
        this.vertex = vertex;
    }
}
