package com.huawei.baselibrary.model;

import java.io.Serializable;

/**
 * Paging of template content; no field is read.
 */
public class Pagination implements Serializable {
}
