/*
 * Base of the scan, AR and render states. Every hook is an empty default, so each subclass
 * overrides only the events it reacts to.
 */
package com.huawei.ar.arscansdk.entry.model;

import com.huawei.baselibrary.model.TargetDetectResult;

public abstract class BaseStatus {
    public void onStart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onBackPressed() {
    }

    public void onStart(String uri) {
    }

    public void display2D(TargetDetectResult resourceResp) {
    }

    public void load(String uri) {
    }
}
