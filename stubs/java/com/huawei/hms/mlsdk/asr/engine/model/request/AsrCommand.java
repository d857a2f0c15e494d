// Stand-in for the ML SDK's command to the cloud speech recognition.
package com.huawei.hms.mlsdk.asr.engine.model.request;

/**
 * A command name, e.g. "start".
 */
public class AsrCommand {
    public String command;
}
