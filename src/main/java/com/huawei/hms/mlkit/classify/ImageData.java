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
  
  public static ImageData getImageData(byte[] paramArrayOfByte, Bitmap paramBitmap, int paramInt1, int paramInt2, int paramInt3)
  {
    ImageData localImageData = new ImageData(paramArrayOfByte, paramBitmap, paramInt1, paramInt2, paramInt3);
    return localImageData;
  }
  
  /**
   * reserve_int and sleepTime always start at zero. Only the fields can change them.
   */
  public ImageData(byte[] paramArrayOfByte, Bitmap paramBitmap, int paramInt1, int paramInt2, int paramInt3)
  {
    this.bmData = paramBitmap;
    // Stores a copy, so later writes to the caller's array do not change this image. A null array
    // stays null.
    this.buffer = (paramArrayOfByte == null ? null : Arrays.copyOf(paramArrayOfByte, paramArrayOfByte.length));
    this.width = paramInt1;
    this.height = paramInt2;
    this.orientation = paramInt3;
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
    // Returns a fresh copy each call and never returns null: a null buffer yields an empty array.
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
