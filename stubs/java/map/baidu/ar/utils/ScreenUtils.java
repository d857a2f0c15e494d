// Stand-in for the Baidu AR SDK's screen helper (map.baidu.ar.utils.ScreenUtils).
package map.baidu.ar.utils;

import android.content.Context;

/**
 * Screen sizes.
 */
public class ScreenUtils {
    /** Width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
