/*
 * Stand-in for the maker's AR engine session configuration base.
 */
package com.huawei.hiar;

/**
 * What an AR session is set up to do.
 */
public abstract class ARConfigBase {
    private FocusMode focusMode = FocusMode.AUTO_FOCUS;
    private int semanticMode;

    /**
     * How the camera focuses.
     */
    public enum FocusMode {
        AUTO_FOCUS
    }

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }

    /**
     * Sets the scene understanding modes (a bit set of what the session supports).
     */
    public void setSemanticMode(int semanticMode) {
        this.semanticMode = semanticMode;
    }

    public int getSemanticMode() {
        return semanticMode;
    }
}
