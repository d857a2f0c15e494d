/*
 * A chain of one-bit counters. Each check toggles this node; when the node was already set, it
 * first passes the check to the next node, like a binary carry. isChecked is true only while every
 * node in the chain is set, and reset clears the whole chain.
 */
package com.huawei.ar.arscansdk.utils.count;

public class Counter implements Filter {

    private boolean isChecked = false;
    private Filter next;


    public Counter() {
        this.next = null;
    }

    public Counter(Filter next) {
        this.next = next;
    }

    public String toString() {
        return "Counter{" +
                "isChecked=" + isChecked +
                ", next=" + next +
                '}';
    }

    /**
     * @return 链条是否通过
     */
    @Override
    public boolean isChecked() {
        if (next != null) {
            return isChecked && next.isChecked();
        } else {
            return isChecked;
        }
    }

    /**
     * 重置链条 状态
     */
    @Override
    public void reset() {
        isChecked = false;
        if (next != null) {
            next.reset();
        }
    }

    /**
     * 开始传递
     */
    @Override
    public void check() {
        // Trace with two nodes, this one listed first: the state goes 00, 10, 01, 11 over three
        // checks, so both are set after the third.
        if (isChecked && next != null) {
            next.check();
        }
        isChecked = !isChecked;
    }
}
