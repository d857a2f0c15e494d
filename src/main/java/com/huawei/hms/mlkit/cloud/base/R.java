package com.huawei.hms.mlkit.cloud.base;

public final class R
{
  private R()
  {
  }
}
