/*
 * Wraps one GarbageClassify instance, created in init() while the object is constructed, behind
 * null-checked methods that load and release its model, classify a bitmap into a list of
 * recognitions, and clear its record buffer. Each public method forwards to that instance.
 */
package com.huawei.huaweilens.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.gallery.classify.GarbageClassify;
import com.huawei.huaweilens.model.Recognition;

import java.util.List;

public class ClassifyService extends BaseService {

    private GarbageClassify garbageClassify;

    public ClassifyService(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // The field has no initializer, so the value set here is kept after construction finishes.
        garbageClassify = new GarbageClassify(context);
    }

    /**
     * 加载模型
     */
    public void initModel() {
        try {
            if (garbageClassify != null) {
                garbageClassify.loadModelFromBuf();
            }
        } catch (Exception e) {
            // A load failure is only logged, so the caller gets no signal that loading failed.
            LogUtil.e("loadModelFromBuf exception: " + e.getMessage());
        }
    }

    /**
     * 卸载模型
     */
    public void destoryModel() {
        if (garbageClassify != null) {
            garbageClassify.destroy();
        }
    }

    /**
     * 图片识别垃圾
     *
     * @param bitmap  位图
     * @param degree  角度
     * @param minutes 保留
     */
    public List<Recognition> getClassifyResult(Bitmap bitmap, int degree, long minutes) {
        if (garbageClassify != null) {
            return garbageClassify.getClassifyResult(bitmap, degree, minutes);
        }

        // Returns null, not an empty list, when there is no classifier, so callers must check for
        // null.
        return null;
    }

    /**
     * 清除识别缓存
     */
    public Integer cleanRecordBuffer() {
        if (garbageClassify != null) {
            return garbageClassify.cleanRecordBuffer();
        }
        // Returns null when there is no classifier, so callers must handle a null result rather
        // than unboxing it.
        return null;
    }
}
