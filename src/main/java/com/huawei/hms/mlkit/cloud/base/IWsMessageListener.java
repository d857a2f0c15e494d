/*
 * Callbacks for WebSocket events, matching okhttp3 WebSocketListener's open, message, closing,
 * closed and failure calls without the socket argument, plus onReconnect.
 */
package com.huawei.hms.mlkit.cloud.base;

import okhttp3.Response;

import okio.ByteString;

public abstract interface IWsMessageListener
{
  public abstract void onClosed(int code, String reason);

  public abstract void onClosing(int code, String reason);

  public abstract void onFailure(Throwable throwable, Response response);

  public abstract void onMessage(ByteString bytes);

  public abstract void onMessage(String text);

  public abstract void onOpen(Response response);

  public abstract void onReconnect();
}
