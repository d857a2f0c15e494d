package com.huawei.hms.mlkit.cloud.base;

import okhttp3.Response;

import okio.ByteString;

public abstract interface IWsMessageListener
{
  public abstract void onClosed(int paramInt, String paramString);

  public abstract void onClosing(int paramInt, String paramString);

  public abstract void onFailure(Throwable paramThrowable, Response paramResponse);

  /**
   * Binary frames arrive here. Text frames go to the String overload.
   */
  public abstract void onMessage(ByteString paramByteString);

  public abstract void onMessage(String paramString);

  public abstract void onOpen(Response paramResponse);

  public abstract void onReconnect();
}
