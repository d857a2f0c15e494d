package com.huawei.hms.mlkit.cloud.base;

import okio.ByteString;

public abstract interface IWebSocketManger
{
  public abstract boolean isWsConnected();

  /**
   * Overloaded for text (String) and binary (ByteString) payloads.
   */
  public abstract boolean sendMessage(String paramString);

  public abstract boolean sendMessage(ByteString paramByteString);

  public abstract void setCurrentStatus(int paramInt);

  public abstract int getCurrentStatus();

  public abstract void startConnect();

  public abstract void stopConnect();
}
