/*
 * Maps an MLObject type constant to a fallback classification name from MLKitConstant. It has no
 * state and is used only through its static method.
 */
package com.huawei.huaweilens.mlkit.model;

import com.huawei.hms.mlsdk.objects.MLObject;

/**
 * Label name for an object whose picture got no label: named after the object's type, in the
 * names MLKitModel knows.
 */
public class MLKitObject2Label {
    /**
     * Private so that no instance is ever made; only the static mapping is used.
     */
    private MLKitObject2Label() {
    }

    /**
     * Furniture maps to the couch label, place to building and face to person, so each result is
     * one concrete label name.
     */
    public static String object2Label(int typeIdentity) {
        switch (typeIdentity) {
            case MLObject.TYPE_GOODS:
                return MLKitConstant.MLKIT_CLASSIFICATION_PRODUCT;
            case MLObject.TYPE_FOOD:
                return MLKitConstant.MLKIT_CLASSIFICATION_FOOD;
            case MLObject.TYPE_FURNITURE:
                return MLKitConstant.MLKIT_CLASSIFICATION_COUCH;
            case MLObject.TYPE_PLANT:
                return MLKitConstant.MLKIT_CLASSIFICATION_PLANT;
            case MLObject.TYPE_PLACE:
                return MLKitConstant.MLKIT_CLASSIFICATION_BUILDING;
            case MLObject.TYPE_FACE:
                return MLKitConstant.MLKIT_CLASSIFICATION_PERSON;
            // Any type without its own case gets the same product label as TYPE_GOODS, so the
            // result is never null.
            default:
                return MLKitConstant.MLKIT_CLASSIFICATION_PRODUCT;
        }
    }
}
