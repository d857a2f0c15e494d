/*
 * Stand-in for the maker's AR engine session: keeps the configuration and the running state the app drives.
 */
package com.huawei.hiar;

import android.content.Context;

/**
 * An AR session: configured, then resumed and paused with its screen, and stopped at the end.
 */
public class ARSession {
    private ARConfigBase config;
    private boolean running;
    private boolean stopped;

    public ARSession(Context context) {
    }

    /**
     * The scene understanding modes this session supports: none, as no scene model runs here.
     */
    public int getSupportedSemanticMode() {
        return 0;
    }

    public void configure(ARConfigBase config) {
        checkNotStopped();
        this.config = config;
    }

    public void resume() {
        checkNotStopped();
        running = true;
    }

    public void pause() {
        running = false;
    }

    /**
     * Ends the session; it cannot be used again.
     */
    public void stop() {
        running = false;
        stopped = true;
    }

    private void checkNotStopped() {
        if (stopped) {
            throw new IllegalStateException("session stopped");
        }
    }
}
