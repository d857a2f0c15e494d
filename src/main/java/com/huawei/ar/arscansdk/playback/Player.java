/*
 * Plays a uri with one lazily created MediaPlayer onto a Surface built from a SurfaceTexture.
 * Playback is asynchronous: play prepares the source, and onPrepared starts it and sets
 * isPrepared. release frees the player and surface and clears both flags, so the next play or
 * setSurface builds a new player.
 */
package com.huawei.ar.arscansdk.playback;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.huawei.baselibrary.utils.LogUtil;

import java.io.IOException;

public class Player implements MediaPlayer.OnBufferingUpdateListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
    private MediaPlayer mMediaPlayer;

    /**
     * Set only in onPrepared; pause and resume check it because MediaPlayer cannot start or pause
     * before it has been prepared.
     */
    private boolean isPrepared = false;

    /**
     * True after a pause; play then resumes the current clip instead of loading its uri.
     */
    private boolean isPaused = false;

    private Surface mSurface;

    public boolean isPrepared() {
        return isPrepared;
    }

    public boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPlaying();
    }

    /**
     * 播放视频
     *
     * @param context 上下文
     * @param uri 视频路径
     */
    public void play(Context context, Uri uri) {
        initIfNeeded();
        // While paused, the uri passed here is ignored and the previous clip continues.
        if (isPaused) {
            resume();
        } else {
            // reset returns the player to idle, so setDataSource is legal even when a clip was
            // already loaded.
            mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(context, uri);
                mMediaPlayer.prepareAsync();
            } catch (IllegalStateException | IllegalArgumentException | IOException | SecurityException e) {
                // Failures are only logged; the caller gets no signal.
                LogUtil.e(e.getMessage());
            }
        }
    }

    public void setSurface(SurfaceTexture surfaceTexture) {
        initIfNeeded();
        // The new surface is attached before the old one is released, so the player never points
        // at a released surface.
        Surface surface = new Surface(surfaceTexture);
        mMediaPlayer.setSurface(surface);
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = surface;
    }

    public void pause() {
        // Without a prepared player there is nothing to pause, so everything is released instead.
        if (mMediaPlayer == null || !isPrepared) {
            release();
        } else {
            mMediaPlayer.pause();
            isPaused = true;
        }
    }

    public void resume() {
        if (mMediaPlayer != null && isPrepared) {
            mMediaPlayer.start();
            isPaused = false;
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            isPrepared = false;
            isPaused = false;
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        }
    }

    private void initIfNeeded() {
        if (mMediaPlayer == null) {
            isPrepared = false;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            isPrepared = true;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // isPaused is cleared here, on resume and on release, so the next play loads the uri again.
        isPaused = false;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int code, int arg1) {
        LogUtil.d("mediaPlayer error, code: " + code);
        // Returning false makes MediaPlayer call onCompletion next, which clears isPaused.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int arg1, int arg2) {
        LogUtil.d("mediaPlayer onInfo, what: " + arg1 + ", extra: " + arg2);
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        LogUtil.d("mediaPlayer onBufferingUpdate, percent: " + i);
    }
}
