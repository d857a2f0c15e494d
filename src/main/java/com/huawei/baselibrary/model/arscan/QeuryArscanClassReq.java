package com.huawei.baselibrary.model.arscan;

/**
 * Request body of the AR scan class call; it carries no field.
 */
public class QeuryArscanClassReq {
}
