/*
 * Reads a packaged app asset into a direct ByteBuffer through the static readAsset; the class also
 * exposes a private-constructor singleton created through the nested holder.
 */
package com.huawei.hms.mlkit.classify;

import android.content.Context;

import com.huawei.hms.ml.common.base.SmartLog;
import com.huawei.hms.mlkit.common.internal.client.StreamUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ModelAssetLoader
{
  private static final String LOG_TAG = "a";

  private ModelAssetLoader()
  {
  }
  
  public static ModelAssetLoader getInstance()
  {
    return Holder.INSTANCE;
  }

  public static ByteBuffer readAsset(Context context, String assetName) {
    InputStream inputStream = null;
    try {
      inputStream = context.getAssets().open(assetName);
      // available() sizes the array and one read() fills it; if that read returns zero or -1, as
      // for an empty asset, the result stays null.
      int size = inputStream.available();
      byte[] bytes = new byte[size];
      ByteBuffer byteBuffer = null;
      if (inputStream.read(bytes) > 0) {
        // put advances the position to the end and nothing flips it, so a caller must rewind or
        // flip the buffer before reading it.
        byteBuffer = ByteBuffer.allocateDirect(bytes.length).put(bytes);
      }
      return byteBuffer;
    }
    catch (IOException e) {
      // After logging, control falls through to return null, and the finally block still closes
      // the stream.
      SmartLog.e(LOG_TAG, "load error with IOException.");
    }finally {
      if (inputStream != null)
        StreamUtils.closeStreams(new Closeable[] { inputStream });
    }
    return null;
  }

  // Lazily initialized singleton holder.
  static final class Holder
  {
    private static ModelAssetLoader INSTANCE = new ModelAssetLoader();
  }
}
