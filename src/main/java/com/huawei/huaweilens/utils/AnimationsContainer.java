package com.huawei.huaweilens.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Frame-by-frame animations shown in an image view (e.g. the turning circle while waste is
 * recognised).
 */
public class AnimationsContainer {
    private static final AnimationsContainer INSTANCE = new AnimationsContainer();

    /**
     * Default time of one whole pass through the frames.
     */
    private static final long DEFAULT_DURATION_MS = 1000;

    private AnimationsContainer() {
    }

    public static AnimationsContainer getInstance() {
        return INSTANCE;
    }

    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView, int[] frames) {
        return new FramesSequenceAnimation(imageView, frames);
    }

    /**
     * Shows the frames one after the other on the main thread; setDuration sets the time of one
     * whole pass, which is spread evenly over the frames.
     */
    public class FramesSequenceAnimation {
        private final Handler handler = new Handler(Looper.getMainLooper());

        private final WeakReference<ImageView> imageViewRef;

        private final int[] frames;

        private long durationMs = DEFAULT_DURATION_MS;

        private boolean isLoop;

        private boolean isRunning;

        private int index;

        private final Runnable nextFrame = new Runnable() {
            @Override
            public void run() {
                ImageView imageView = imageViewRef.get();
                if (!isRunning || imageView == null) {
                    isRunning = false;
                    return;
                }
                imageView.setImageResource(frames[index]);
                index++;
                if (index >= frames.length) {
                    if (!isLoop) {
                        isRunning = false;
                        return;
                    }
                    index = 0;
                }
                handler.postDelayed(this, durationMs / frames.length);
            }
        };

        FramesSequenceAnimation(ImageView imageView, int[] frames) {
            this.imageViewRef = new WeakReference<>(imageView);
            this.frames = frames;
        }

        public void setDuration(long durationMs) {
            this.durationMs = durationMs;
        }

        public void setLoop(boolean isLoop) {
            this.isLoop = isLoop;
        }

        /**
         * Starts from the first frame; a running animation goes on.
         */
        public void start() {
            if (isRunning || frames.length == 0) {
                return;
            }
            isRunning = true;
            index = 0;
            handler.post(nextFrame);
        }

        public void stop() {
            isRunning = false;
            handler.removeCallbacks(nextFrame);
        }
    }
}
