/*
 * Builds the JSON text for an AsrCommand by wrapping its command value in a one-field object.
 */
package com.huawei.hms.mlsdk.asr.engine.utils;

import com.huawei.hms.mlsdk.asr.engine.model.request.AsrCommand;

public final class AsrCommandJson {
    public static String commandToJson(AsrCommand asrCommand) {
        // The fixed text is 15 characters, so a capacity of 23 fits a command of up to 8
        // characters without regrowing.
        StringBuilder stringBuilder = new StringBuilder(23);
        stringBuilder.append("{ \"command\":\"");
        stringBuilder.append(asrCommand.command);
        stringBuilder.append("\"}");
        return stringBuilder.toString();
    }
}
