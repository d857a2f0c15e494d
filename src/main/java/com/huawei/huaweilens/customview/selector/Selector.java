package com.huawei.huaweilens.customview.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A tab that can be selected. Tapping it selects it; selectors of one {@link SelectorGroup}
 * exclude each other like radio buttons. Its tag (android:tag) names the tab.
 */
public class Selector extends LinearLayout {

    /**
     * Hears a selector being selected or unselected.
     */
    public interface OnSelectorStateListener {
        void onStateChange(Selector selector, boolean selected);
    }

    private OnSelectorStateListener onSelectorStateListener;

    private SelectorGroup selectorGroup;

    public Selector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> setSelected(true));
    }

    @Override
    public String getTag() {
        Object tag = super.getTag();
        return tag == null ? null : tag.toString();
    }

    public Selector setOnSelectorStateListener(OnSelectorStateListener listener) {
        onSelectorStateListener = listener;
        return this;
    }

    public Selector setSelectorGroup(SelectorGroup group) {
        selectorGroup = group;
        group.add(this);
        return this;
    }

    /**
     * Selecting unselects the others of the group first, so the listener hears this selector
     * last. A selector already in the asked state is left alone.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected == isSelected()) {
            return;
        }
        if (selected && selectorGroup != null) {
            selectorGroup.unselectOthers(this);
        }
        super.setSelected(selected);
        if (onSelectorStateListener != null) {
            onSelectorStateListener.onStateChange(this, selected);
        }
    }
}
