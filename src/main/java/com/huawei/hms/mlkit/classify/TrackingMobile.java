/*
 * Binds to the ObjectDetect_jni native library; loadLibrary has to succeed before any native
 * method here can be called, and each native method returns an int.
 */
package com.huawei.hms.mlkit.classify;

import android.content.res.AssetManager;
import android.util.Log;

import java.nio.ByteBuffer;

public class TrackingMobile
{
  private static final String TAG = "TrackingMobile";
  
  public boolean loadLibrary()
  {
    try {
      // A missing library is logged and reported as false instead of throwing
      // UnsatisfiedLinkError.
      System.loadLibrary("ObjectDetect_jni");
    } catch (UnsatisfiedLinkError e) {
     Log.e(TAG, "loadLibrary.UnsatisfiedLinkError e: " + e);
     return false;
   }
    return true;
  }
  
  public native int getInstance();
  
  public native int destroyInstance();
  
  public native int loadAssets(AssetManager paramAssetManager, ByteBuffer paramByteBuffer, int paramInt1, int paramInt2);
  
  public native int multiObjDet(ImageData paramImageData, MultiObjectResult paramMultiObjectResult, int paramInt1, int paramInt2, int paramInt3, int paramInt4);
  
  public native int unloadModel();
}
