/*
 * Plays short asset sounds through a SoundPool limited to one stream, scaled to the current music
 * volume. loadResult caches the sample id of each asset path, so a path is loaded once:
 * prestrainAssets loads ahead without playing, and playAssets plays a cached sample at once or
 * loads it and plays it when loading completes. playingId keeps the last stream, so play and stop
 * halt it first. release ends use of the pool.
 */
package com.huawei.baselibrary.Utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

/**
 * SoundPool加载播放资源文总类
 */
public class SoundPoolUtils {
    private Context context;
    private int playingId = 0;
    private SoundPool soundPool;
    /**
     * Asset path to SoundPool sample id, written as soon as load returns, before decoding
     * finishes.
     */
    private HashMap<String, Integer> loadResult = new HashMap<>();

    public SoundPoolUtils(Context context) {
        this.context = context;
        // A maxStreams of 1 means only one sound plays at a time.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    private void play(int id) {
        //按当前音量比例播放
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        float maxV = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float nowV = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        //左声道 右声道
        float peiv = nowV / maxV;
        soundPool.stop(playingId);
        // Priority 5, loop 0 so it plays once, rate 1.0, and the returned stream id is kept for
        // the next stop.
        playingId = soundPool.play(id, peiv, peiv, 5, 0, 1.0f);
    }


    public SoundPool getSoundPool() {
        return soundPool;
    }

    /**
     * 加载资源到SoundPool-里面就播放了
     *
     * @param assetsPath
     * @return load加载资源的id号，加载失败返回-1
     */
    public int playAssets(String assetsPath) {
        Integer result = loadResult.get(assetsPath);
        int id;
        if (result == null) {
            try {
                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(assetsPath);
                // load decodes in the background, and a sample plays only after its load
                // completes, so a path not preloaded by prestrainAssets plays from the listener.
                // With one stream, a newer request replaces the listener as it would the sound.
                id = soundPool.load(assetFileDescriptor, 1);
                loadResult.put(assetsPath, id);
                assetFileDescriptor.close();
                final int loadedId = id;
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                        // Status 0 means success, and other samples that finish, such as ones from
                        // prestrainAssets, reach this listener but are not played.
                        if (sampleId == loadedId && status == 0) {
                            play(sampleId);
                        }
                    }
                });
                return id;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            id = result;
            play(id);
            return id;
        }
        // Reached only when opening the asset failed, and nothing is cached then, so a later call
        // tries again.
        return -1;
    }

    /**
     * 加载资源到SoundPool-资源预加载
     *
     * @param assetsPaths
     */
    public void prestrainAssets(String... assetsPaths) {
        for (int i = 0; i < assetsPaths.length; i++) {
            Integer result = loadResult.get(assetsPaths[i]);
            int id;
            // Cached paths are skipped, and a failed open is printed before the loop moves to the
            // next path.
            if (result == null) {
                try {
                    AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(assetsPaths[i]);
                    id = soundPool.load(assetFileDescriptor, 1);
                    loadResult.put(assetsPaths[i], id);
                    assetFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 释放SoundPool-资源回收
     */
    public void release() {
        // After release the pool can no longer load or play, so this object is not usable
        // afterwards.
        soundPool.release();
    }

    /**
     * 关闭SoundPool-停止播放
     */
    public void stop() {
        soundPool.stop(playingId);
    }
}
