/*
 * Counts checks of the same target string with a five-node Counter chain. isOk is true once the
 * chain reads all ones, which first happens on the 31st check after the target last changed. A
 * different non-empty target resets the chain before counting, while empty or null targets count
 * without a reset.
 */
package com.huawei.ar.arscansdk.utils.count;

import android.text.TextUtils;

/**
 * 扫描过滤
 */
public class ScanFilter {
    private String target;
    private Filter threeFilter;

    @Override
    public String toString() {
        return "ScanFilter{" +
                "target='" + target + '\'' +
                ", threeFilter=" + threeFilter +
                '}';
    }

    public boolean isOk() {
        return threeFilter.isChecked();
    }

    public ScanFilter() {
        // Three nodes here plus two below make five. The chain wraps to all zero on the 32nd
        // check, so isOk is false again until the 63rd.
        Filter two = new Counter(new Counter(new Counter()));
        threeFilter = new Counter(new Counter(two));
    }

    public ScanFilter check(String target) {
        if (!TextUtils.isEmpty(target) && !target.equals(this.target)) {
            this.target = target;
            threeFilter.reset();
        }
        threeFilter.check();
        return this;
    }
}
