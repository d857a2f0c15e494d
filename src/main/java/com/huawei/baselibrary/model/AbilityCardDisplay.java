package com.huawei.baselibrary.model;

import java.io.Serializable;

/**
 * How an ability card is shown; no field is read.
 */
public class AbilityCardDisplay implements Serializable {
}
