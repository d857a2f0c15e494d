package com.huawei.baselibrary.model.arscan;

/**
 * Request body of the AR scan banner call; it carries no field.
 */
public class QueryByLocation {
}
