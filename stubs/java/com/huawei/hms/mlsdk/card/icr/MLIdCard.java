// Stand-in for the ML SDK's recognised ID card.
package com.huawei.hms.mlsdk.card.icr;

import android.graphics.Bitmap;

/**
 * The fields of an ID card, the recognition's return code, the card side and its picture.
 */
public class MLIdCard {
    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String address;
    private String idNum;
    private String authority;
    private String validDate;
    private int retCode;
    private int sideType;
    private Bitmap cardBitmap;

    public MLIdCard() {
    }

    public MLIdCard(String name, String sex, String nation, String birthday, String address, String idNum,
            String authority, String validDate, int retCode, int sideType, Bitmap cardBitmap) {
        this.name = name;
        this.sex = sex;
        this.nation = nation;
        this.birthday = birthday;
        this.address = address;
        this.idNum = idNum;
        this.authority = authority;
        this.validDate = validDate;
        this.retCode = retCode;
        this.sideType = sideType;
        this.cardBitmap = cardBitmap;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getRetCode() {
        return retCode;
    }
}
