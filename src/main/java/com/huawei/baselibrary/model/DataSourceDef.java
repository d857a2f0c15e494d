package com.huawei.baselibrary.model;

import java.io.Serializable;

/**
 * Where template data comes from; no field is read.
 */
public class DataSourceDef implements Serializable {
}
