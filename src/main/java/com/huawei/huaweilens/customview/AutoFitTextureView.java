package com.huawei.huaweilens.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The camera preview surface of the camera fragments (layout id {@code texture}). The fragments
 * fit the preview into it with {@link #setTransform}.
 */
public class AutoFitTextureView extends TextureView {

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
