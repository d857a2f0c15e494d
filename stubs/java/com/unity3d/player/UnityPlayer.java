/*
 * Stand-in for the Unity engine's player view. The 3D scene is not rebuilt: the player is a plain FrameLayout
 * that keeps the messages the app sends to the scene, so that a test can read them and answer through the
 * app's own callbacks, as the scene would.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view the Unity scene draws into.
 */
public class UnityPlayer extends FrameLayout {
    /** Every message sent to the scene, oldest first, as "gameObject.method(argument)". */
    public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<String>());

    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Sends a message to a method of a game object of the scene.
     */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        MESSAGES.add(gameObject + "." + method + "(" + argument + ")");
    }

    /**
     * The player's settings (e.g. "gles_mode"); none are set here, so callers get their defaults.
     */
    public Bundle getSettings() {
        return settings;
    }

    /**
     * Sets up the scene's renderer.
     */
    public void init(int glesMode, boolean trueColor8888) {
    }

    public View getView() {
        return this;
    }

    public void start() {
    }

    public void stop() {
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Ends the player; the engine then ends its process through {@link #kill()}.
     */
    public void destroy() {
        kill();
    }

    /**
     * Ends the process of the player. This stand-in runs no process of its own, so nothing is ended.
     */
    protected void kill() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /**
     * Hands a key or touch event to the scene; there is no scene to take it.
     */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
