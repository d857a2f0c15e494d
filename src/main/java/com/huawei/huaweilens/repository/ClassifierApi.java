/*
 * Declares one call, getUploadInfo, bound by its o annotation to /lens/v1/image/getUploadInfo,
 * taking an ImageInfo and yielding an UploadInfo wrapped in e and d_2.
 */
package com.huawei.huaweilens.repository;

import a.b.d_2;

import c.a.a.e;
import c.c.a_2;
import c.c.o;

import com.huawei.huaweilens.model.ImageInfo;
import com.huawei.huaweilens.model.UploadInfo;

public interface ClassifierApi {
    @o(a = "/lens/v1/image/getUploadInfo")
    d_2<e<UploadInfo>> getUploadInfo(@a_2 ImageInfo imageInfo);
}
