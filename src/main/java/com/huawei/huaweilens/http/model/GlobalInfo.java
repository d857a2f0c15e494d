/*
 * Carries three integer options together, each 0 until set. CacheResult and RuleResult each hold
 * one. toString prints them in declaration order.
 */
package com.huawei.huaweilens.http.model;

public class GlobalInfo {
    private int reserveOpt;
    private int priorityOpt;
    private int redirectMkt;

    public int getPriorityOpt() {
        return priorityOpt;
    }

    public int getRedirectMkt() {
        return redirectMkt;
    }

    public int getReserveOpt() {
        return reserveOpt;
    }

    public void setPriorityOpt(int priorityOpt) {
        this.priorityOpt = priorityOpt;
    }

    public void setRedirectMkt(int redirectMkt) {
        this.redirectMkt = redirectMkt;
    }

    public void setReserveOpt(int reserveOpt) {
        this.reserveOpt = reserveOpt;
    }

    @Override
    public String toString() {
        return "GlobalInfo{" +
                "reserveOpt=" + reserveOpt +
                ", priorityOpt=" + priorityOpt +
                ", redirectMkt=" + redirectMkt +
                '}';
    }
}
