/*
 * Records one user action: a user id, an action name and four free-form string values. All of them
 * are set once in the constructor and exposed only through toString.
 */
package com.huawei.huaweilens.http.publicmodel;

public class UserAction {
    String userId;
    String action;

    String value1;
    String value2;
    String value3;
    String value4;

    public UserAction(String userId, String action, String value1, String value2, String value3, String value4) {
        this.userId = userId;
        this.action = action;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
    }

    @Override
    public String toString() {
        // The printed label reads UserActionNew and lists action before userId.
        return "UserActionNew{" +
                "action='" + action + '\'' +
                ", userId='" + userId + '\'' +
                ", value1='" + value1 + '\'' +
                ", value2='" + value2 + '\'' +
                ", value3='" + value3 + '\'' +
                ", value4='" + value4 + '\'' +
                '}';
    }
}
