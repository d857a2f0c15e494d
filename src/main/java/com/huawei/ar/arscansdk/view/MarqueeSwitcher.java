/*
 * A TextSwitcher that also stores a URL string for callers, and animates each text change by
 * writing into the hidden child and switching to it.
 */
package com.huawei.ar.arscansdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;
import android.widget.TextView;

public class MarqueeSwitcher extends TextSwitcher {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MarqueeSwitcher(Context context) {
        super(context);
    }

    public MarqueeSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text) {
        // The text goes into the view about to be shown, so showNext plays the switcher's in and
        // out animations. If there is no next child, the call does nothing.
        final TextView nextView = (TextView) getNextView();
        if(nextView != null){
            nextView.setText(text);
            showNext();
        }
    }

}
