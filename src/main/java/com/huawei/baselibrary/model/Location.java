package com.huawei.baselibrary.model;

import java.io.Serializable;

/**
 * Where the user is, passed on with an inquiry; no field is read.
 */
public class Location implements Serializable {
}
