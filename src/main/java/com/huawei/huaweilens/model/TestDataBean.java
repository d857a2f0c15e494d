package com.huawei.huaweilens.model;

/**
 * One garbage label of the city's classification standard: category (level 1) and label
 * (level 3) in Chinese and English, its icon path and up to two similar labels.
 */
public class TestDataBean {
    public String id1_CN;
    public String id1_EN;
    public String id3_CN;
    public String id3_EN;
    public String iconLocation;
    public String possible_L3_1;
    public String possible_L3_2;
}
