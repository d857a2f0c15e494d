/*
 * Subtracts one float from another through BigDecimal arithmetic.
 */
package com.huawei.huaweilens.utils;

import java.math.BigDecimal;

public class CalculationUtil {

    /**
     * 使用BigDecimal计算两个浮点数之差
     *
     * @param subtrahend 被减数
     * @param minuend 减数
     * @return 差值
     */
    public static float subtractedFloat(float subtrahend, float minuend) {
        // Each float is widened to double, so the BigDecimal holds its exact binary value; the
        // difference is rounded back to float only at the end.
        BigDecimal subtrahendDecimal = new BigDecimal(subtrahend);
        BigDecimal minuendDecimal = new BigDecimal(minuend);
        return subtrahendDecimal.subtract(minuendDecimal).floatValue();
    }
}
