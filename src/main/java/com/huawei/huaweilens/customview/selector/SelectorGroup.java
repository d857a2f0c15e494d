package com.huawei.huaweilens.customview.selector;

import java.util.ArrayList;
import java.util.List;

/**
 * Selectors of which at most one is selected at a time.
 */
public class SelectorGroup {

    private final List<Selector> selectors = new ArrayList<>();

    void add(Selector selector) {
        if (!selectors.contains(selector)) {
            selectors.add(selector);
        }
    }

    void unselectOthers(Selector chosen) {
        for (Selector selector : selectors) {
            if (selector != chosen) {
                selector.setSelected(false);
            }
        }
    }
}
