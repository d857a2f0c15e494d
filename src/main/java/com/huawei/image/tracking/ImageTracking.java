package com.huawei.image.tracking;

import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.baselibrary.utils.LogUtil;

/**
 * Java side of the native tracking library. The listener is static so native results reach it
 * without an instance.
 */
public class ImageTracking {

    private static final String TAG = "ImageTracking";
    private static volatile ImageTracking sInstance;

    // 初始化成功
    public static final int CODE_STATE_INIT_SUCCESS = 0;

    /**
     * 单例方式获取ImageTracking对象
     *
     * @return ImageTracking
     */
    public static ImageTracking getInstance() {
        // Double-checked locking; sInstance is volatile so no thread sees a partly built object.
        if (sInstance == null) {
            synchronized (ImageTracking.class) {
                if (sInstance == null) {
                    sInstance = new ImageTracking();
                }
            }
        }
        return sInstance;
    }

    /**
     * These fields are shared by every caller; sHandlerThread and sHandler are never assigned in
     * this class.
     */
    private static ImageTackingCallback sImageTrackingListener;
    private static HandlerThread sHandlerThread;
    private static Handler sHandler;

    private ImageTracking() {
    }

    /**
     * 用于外部设置imageTrackingListener
     *
     * @param imageTrackingListener imageTrackingListener
     */
    public void setImageTrackingListener(ImageTackingCallback imageTrackingListener) {
        // Replaces any earlier listener; passing null drops native results until a new one is set.
        setImageTackingCallback(imageTrackingListener);
    }

    /**
     * 设置识别结果监听
     *
     * @param imageTackingCallback imageTackingCallback
     */
    private static void setImageTackingCallback(ImageTackingCallback imageTackingCallback) {
        sImageTrackingListener = imageTackingCallback;
    }

    /**
     * native 调java回调的方法
     *
     * @param imageIndex 图片索引
     * @param detectImageNumber 识别图片卡片的数量
     */
    public static void imageTrackingCallbackFromNative(int imageIndex, int detectImageNumber) {
        // Native code calls this by name and (II)V signature, so neither may change; the listener
        // runs on the calling native thread.
        LogUtil.e("imageTrackingCallbackFromNative() imageIndex: " + imageIndex + ", detectImageNumber: " + detectImageNumber);
        ImageTackingCallback listener = sImageTrackingListener;
        if (listener != null) {
            listener.onImageDetect(imageIndex, detectImageNumber);
        }
    }

    public native String callTest();

    /**
     * 加载识别库
     *
     * @param fileBytes fileBytes
     * @param size size
     * @return true为加载成功
     */
    public native boolean loadImageDatabase(byte[] fileBytes, int size);

    /**
     * 初始化算法库
     *
     * @return 0初始化成功
     */
    public native int initImageTrackingAlgorithm();

    /**
     * 启动算法库识别功能
     *
     * @return true启动成功
     */
    public native boolean start();

    /**
     * 停止识别
     *
     * @return true为停止成功
     */
    public native boolean stop();

    /**
     * 释放算法库内存
     *
     * @return true为释放成功
     */
    public native boolean release();

    /**
     * 图像检测
     *
     * @param yuvData yuv数据
     * @param w 宽度
     * @param h 高度
     * @param stride 行跨度
     * @param rotation 角度
     * @return 是否成功
     */
    public native boolean doImageDetect(byte[] yuvData, int w, int h, int stride, int rotation);

    /**
     * 图像检测
     *
     * @param yuvData yuv数据
     * @param w 宽度
     * @param h 高度
     * @param stride 行跨度
     * @param rotation 角度
     * @param sTimeOut 最长识别时间
     * @return 检测结果
     */
    public native int doSyncImageDetect(byte[] yuvData, int w, int h, int stride, int rotation, int sTimeOut);

    /**
     * 图像检测
     *
     * @param yuvData yuv数据
     * @param w 宽度
     * @param h 高度
     * @param stride 行跨度
     * @param rotation 角度
     * @param sTimeOut 最长识别时间
     * @return 检测结果
     */
    public native int doSyncSizedImageDetect(byte[] yuvData, int w, int h, int stride, int rotation, int sTimeOut);


    /**
     * 获取算法当前状态
     *
     * @return 算法当前状态
     */
    public native int queryAlgorithmCurrentState();

    /**
     * 识别结果监听
     */
    public interface ImageTackingCallback {
        /**
         * 识别到图片时回调
         * @param imageIndex 图片索引
         * @param detectImageNumber 识别图片卡片的数量
         */
        void onImageDetect(int imageIndex, int detectImageNumber);
    }
}
