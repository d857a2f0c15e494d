/*
 * Holds three int options, reserveOpt, priorityOpt and redirectMkt, which CacheResult carries as
 * its globalInfo. Any option never set reads 0.
 */
package com.huawei.baselibrary.model;

public class GlobalInfo {
    private int reserveOpt;
    private int priorityOpt;
    private int redirectMkt;

    public void setReserveOpt(int reserveOpt) {
        this.reserveOpt = reserveOpt;
    }

    public int getReserveOpt() {
        return reserveOpt;
    }

    public void setPriorityOpt(int priorityOpt) {
        this.priorityOpt = priorityOpt;
    }

    public int getPriorityOpt() {
        return priorityOpt;
    }

    public void setRedirectMkt(int redirectMkt) {
        this.redirectMkt = redirectMkt;
    }

    public int getRedirectMkt() {
        return redirectMkt;
    }

    /**
     * Lists all three fields by name. For example, reserveOpt 1, priorityOpt 0 and redirectMkt 2
     * give GlobalInfo{reserveOpt=1, priorityOpt=0, redirectMkt=2}. A new field must be added here
     * by hand.
     */
    @Override
    public String toString() {
        return "GlobalInfo{" +
                "reserveOpt=" + reserveOpt +
                ", priorityOpt=" + priorityOpt +
                ", redirectMkt=" + redirectMkt +
                '}';
    }
}
