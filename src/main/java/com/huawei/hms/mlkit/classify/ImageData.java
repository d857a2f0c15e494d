/*
 * Holds one image with its raw bytes and/or bitmap plus width, height and orientation; it is built
 * by the constructor or the getImageData factory and passed to TrackingMobile.multiObjDet.
 */
package com.huawei.hms.mlkit.classify;

import android.graphics.Bitmap;

import java.util.Arrays;

public class ImageData
{
  public Bitmap bmData;
  public byte[] buffer;
  public int reserve_int;
  public int orientation;
  public int width;
  public int height;
  public int sleepTime;
  
  public static ImageData getImageData(byte[] buffer, Bitmap bitmap, int width, int height, int orientation)
  {
    return new ImageData(buffer, bitmap, width, height, orientation);
  }
  
  public ImageData(byte[] buffer, Bitmap bitmap, int width, int height, int orientation)
  {
    this.bmData = bitmap;
    // The caller's array is copied, so later changes to it do not reach this object; a null buffer
    // stays null.
    this.buffer = (buffer == null ? null : Arrays.copyOf(buffer, buffer.length));
    this.width = width;
    this.height = height;
    this.orientation = orientation;
    // These two have no constructor parameter, so both start at zero and are set, if at all,
    // through their public fields.
    this.reserve_int = 0;
    this.sleepTime = 0;
  }
  
  public int getOrientation()
  {
    return this.orientation;
  }
  
  public int getReserveInt()
  {
    return this.reserve_int;
  }
  
  public byte[] getBuffer()
  {
    // Each call returns a fresh copy, or an empty array when the buffer is null, so this getter
    // never hands out the stored array.
    return this.buffer == null ? new byte[0] : Arrays.copyOf(this.buffer, this.buffer.length);
  }
  
  public Bitmap getBmData()
  {
    return this.bmData;
  }
  
  public int getSleepTime()
  {
    return this.sleepTime;
  }
  
  public int getWidth()
  {
    return this.width;
  }
  
  public int getHeight()
  {
    return this.height;
  }
}
