/*
 * Holds one account link status string through a getter and setter pair, with no checks and a null
 * starting value.
 */
package com.huawei.baselibrary.model;

public class AccountLinkStatusInfo {
    private String accountLinkStatus;

    public void setAccountLinkStatus(String accountLinkStatus) {
        this.accountLinkStatus = accountLinkStatus;
    }

    public String getAccountLinkStatus() {
        return accountLinkStatus;
    }
}
