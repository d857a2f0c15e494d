/*
 * Shared int constants for connection states, from CONNECTING at 0 to FAILED at 4 with
 * DISCONNECTED at -1, and for close codes with their reason texts.
 */
package com.huawei.hms.mlkit.cloud.base;

public abstract interface ServerConnectionStatus
{
  public static final int CONNECTED = 1;
  public static final int FAILED = 4;
  public static final int CLOSING = 3;
  public static final int DISCONNECTED = -1;
  public static final int RECONNECT = 2;
  public static final int CONNECTING = 0;
  public static final String ABNORMAL_CLOSE_REASON = "ABNORMAL CLOSE";
  public static final String NORMAL_CLOSE_REASON = "NORMAL CLOSE";
  /**
   * 1000 and 1001 are the standard WebSocket close codes for normal closure and going away.
   */
  public static final int NORMAL_CLOSE = 1000;
  public static final int ABNORMAL_CLOSE = 1001;
}
