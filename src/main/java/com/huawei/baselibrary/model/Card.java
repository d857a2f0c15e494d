package com.huawei.baselibrary.model;

import java.io.Serializable;

/**
 * A card of a template command; no field is read.
 */
public class Card implements Serializable {
}
