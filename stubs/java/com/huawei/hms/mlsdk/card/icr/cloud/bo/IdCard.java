// Stand-in for the ID card of the ML cloud's card-recognition reply.
package com.huawei.hms.mlsdk.card.icr.cloud.bo;

/**
 * The card's fields as the service names them.
 */
public class IdCard {
    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String address;
    private String idNum;
    private String authority;
    private String validDate;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getAuthority() {
        return authority;
    }

    public String getValidDate() {
        return validDate;
    }
}
