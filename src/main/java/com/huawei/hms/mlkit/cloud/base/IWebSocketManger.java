/*
 * Contract for a WebSocket connection: start or stop it, check whether it is connected, send text
 * or binary messages, and get or set an int status.
 */
package com.huawei.hms.mlkit.cloud.base;

import okio.ByteString;

public abstract interface IWebSocketManger
{
  public abstract boolean isWsConnected();

  public abstract boolean sendMessage(String text);

  public abstract boolean sendMessage(ByteString bytes);

  public abstract void setCurrentStatus(int status);

  public abstract int getCurrentStatus();

  public abstract void startConnect();

  public abstract void stopConnect();
}
