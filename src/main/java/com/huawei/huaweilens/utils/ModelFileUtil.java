/*
 * Reads a bundled asset into a byte array by mapping its region of the containing file read-only
 * and copying it out. Any failure gives an empty array, never null.
 */
package com.huawei.huaweilens.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.huawei.baselibrary.utils.LogUtil;

import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 获取模型文件工具类
 */
public class ModelFileUtil {

    /**
     * 读取内置的模型文件
     *
     * @param mCtx An instance of Context.
     * @param modelName model file name
     * @return bytes array
     */
    public static byte[] loadModelFile(Context mCtx, String modelName) {
        byte[] modelData = new byte[0];
        // openFd works only for assets stored uncompressed; anything else throws and falls to the
        // catch block. try-with-resources closes the channel, stream and descriptor.
        try (AssetFileDescriptor descriptor = mCtx.getAssets().openFd(modelName);
                FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor());
                FileChannel channel = inputStream.getChannel()) {
            // offset and length locate the asset inside the file that the descriptor points to.
            long offset = descriptor.getStartOffset();
            long length = descriptor.getDeclaredLength();
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, offset, length);
            modelData = new byte[buffer.remaining()];
            int limit = buffer.remaining();
            if (limit > 0) {
                buffer.get(modelData, 0, limit);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            modelData = new byte[0];
        }
        return modelData;
    }
}
