/*
 * Sends a bitmap to a cloud ID-card OCR endpoint and maps the JSON reply to MLIdCard.
 * asyncAnalyseFrame does all the work in a background task. It checks the frame, the service URL
 * list and the request headers, then downscales the image so its shorter side is at most 640
 * pixels. It encodes the image as a base64 JPEG inside a small JSON body and posts it to each
 * configured URL in order until one answers HTTP 200. handleResult parses that answer and turns
 * any non-zero retCode into an MLException. Analyzers are cached per app key and setting, and only
 * the setting's side type reaches the request.
 */
package com.huawei.hms.mlsdk.card.icr.cloud;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.card.icr.MLIdCard;
import com.huawei.hms.mlsdk.card.icr.cloud.bo.IdCard;
import com.huawei.hms.mlsdk.card.icr.cloud.bo.IdCardResponse;
import com.huawei.hms.mlsdk.cloud.RemoteRequestService;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.internal.client.AppSettingHolder;
import com.huawei.hms.mlsdk.common.internal.client.ImageConvertUtils;
import com.huawei.hms.mlsdk.common.internal.client.SmartLog;
import com.huawei.hms.mlsdk.internal.client.rest.RetrofitClient;
import com.huawei.hms.mlsdk.internal.client.rest.RequestHeaders;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Response;

/**
 * International certificate identification analyzer class
 *
 */
public class MLRemoteIcrAnalyzer {
    private static final String TAG = "MLRemoteIcrAnalyzer";

    /**
     * Read and written only in the synchronized create; equal settings (same side type and country
     * code) under the same app key share one analyzer.
     */
    private static Map<AppSettingHolder<MLRemoteIcrAnalyzerSetting>, MLRemoteIcrAnalyzer> appSettingAnalyzerMap = new HashMap();

    private MLRemoteIcrAnalyzerSetting setting;

    /**
     * Constructs a instance of an Icr analyzer.
     *
     * @return The icr analyzer instance.
     */
    public static synchronized MLRemoteIcrAnalyzer create(MLApplication app, MLRemoteIcrAnalyzerSetting setting) {
        AppSettingHolder settingHolder = AppSettingHolder.create(app.getUniqueKey(), setting);
        MLRemoteIcrAnalyzer analyzer = appSettingAnalyzerMap.get(settingHolder);
        if (analyzer == null) {
            analyzer = new MLRemoteIcrAnalyzer(app, setting);
            appSettingAnalyzerMap.put(settingHolder, analyzer);
        }
        return analyzer;
    }

    /**
     * The app argument is not kept; asyncAnalyseFrame reads the service URLs from
     * MLApplication.getInstance() instead.
     */
    private MLRemoteIcrAnalyzer(MLApplication app, MLRemoteIcrAnalyzerSetting options) {
        this.setting = options;
    }

    /**
     * Asynchronously detect MLFrame data
     *
     * @param frame MLFrame to analyse
     * @return Detect results processed by the Task class.
     */
    public Task<MLIdCard> asyncAnalyseFrame(final MLFrame frame) {
        return Tasks.callInBackground(new Callable<MLIdCard>() {
            @Override
            public MLIdCard call() throws Exception {
                // All checks run inside the task, so bad input surfaces as a failed Task rather
                // than an exception thrown by asyncAnalyseFrame itself.
                if (frame ==null || frame.readBitmap() == null) {
                    throw new MLException("Cloud icr detection input is illegal.", 5);
                }

                List<String> urlList = MLApplication.getInstance().getAppSetting().getMLServiceUrls();
                if (urlList == null || urlList.isEmpty()) {
                    throw new MLException("UrlList is empty, fail to detect cloud icr.", 2);
                }

                Map<String, String> headers = new RequestHeaders.Builder().fillDefaults().build();
                if (isHeaderInvalidate(headers)) {
                    throw new MLException("Header param error, fail to detect cloud icr.", 2);
                }

                double adjustRadio = calculateScale(frame.readBitmap());
                Bitmap resizedBitmap = resizeImage(frame.readBitmap(), adjustRadio);
                // packageTime covers only JPEG and base64 encoding plus building the JSON body,
                // not the scaling done above.
                long packageStartTime = System.currentTimeMillis();
                String base64Image = base64Img(resizedBitmap);
                SmartLog.i(TAG, "resizedBitmap  Width: "+ resizedBitmap.getWidth() + " Height:"+resizedBitmap.getHeight());
                String body = packageParamJson(base64Image, setting.getSideType());
                long packageEndTime = System.currentTimeMillis();

                boolean success = false;
                MLIdCard ret = null;
                Response<String> response = null;
                // Each URL is tried in list order with the same headers and body. The first 200
                // reply is parsed and ends the loop, while an IOException is only logged and the
                // next URL is tried.
                for (String serviceUrl : urlList) {
                    try {
                        RemoteRequestService requestService = RetrofitClient.getInstance().baseUrl(serviceUrl).create(RemoteRequestService.class);
                        response = requestService.detect("/v1/image/recognition/ocr/idcard", headers, body).execute();

                        // requestTime is measured from the end of packaging, so for later URLs it
                        // also includes the time spent on earlier attempts.
                        long requestEndTime = System.currentTimeMillis();
                        if (response != null) {
                            SmartLog.i(TAG, "asyncAnalyseFrame response code: " + response.code());
                            success = response.code() == 200;
                        }

                        SmartLog.i(TAG, "asyncAnalyseFrame detect: " + success + " packageTime:" + (packageEndTime - packageStartTime) + " requestTime:" + (requestEndTime - packageEndTime));
                        if (success) {
                            ret = handleResult(response);
                            break;
                        }
                    } catch (IOException e) {
                        SmartLog.e(TAG, "Error===>" + e.getMessage());
                    }
                }

                // response holds the last reply actually received, because a URL that throws
                // leaves it unchanged. A 401 there gives error code 15; any other failure,
                // including no reply at all, gives code 3.
                if (!success) {
                    if (response != null && response.code() == 401) {
                        throw new MLException("Cloud icr detection failed.", 15);
                    }
                    throw new MLException("Cloud icr detection failed.", 3);
                } else {
                    return ret;
                }
            }
        });
    }


    /**
     * Returns true, after logging which one, when appId, the Authorization value or X-Package-Name
     * is empty; checks stop at the first empty one.
     */
    private boolean isHeaderInvalidate(Map<String, String> headers) {
        String appId = headers.get("appId");
        if (TextUtils.isEmpty(appId)) {
            SmartLog.e(TAG, "header app_id is empty");
            return true;
        }
        String authorizeHeader = headers.get("Authorization");
        // Stripping the "Bearer " prefix means an Authorization header holding only that prefix
        // still counts as empty.
        String apiKeyHeader = authorizeHeader.replace("Bearer ", "");
        if (TextUtils.isEmpty(apiKeyHeader)) {
            SmartLog.e(TAG, "header file api_key is empty");
            return true;
        }
        String packageName = headers.get("X-Package-Name");
        if (TextUtils.isEmpty(packageName)) {
            SmartLog.e(TAG, "header file package_name is empty");
            return true;
        }
        return false;
    }


    private String packageParamJson(String base64Img, String sideType) {
        // NO_WRAP base64 contains no quotes, backslashes or line breaks, so the image string can
        // be placed inside the JSON string without escaping.
        return String.format(Locale.ENGLISH, "{\"imgBase64\":\"%s\",\"side\":\"%s\"}", base64Img, sideType);
    }

    private String base64Img(Bitmap bitmap) {
        byte[] bitmapSource = ImageConvertUtils.bitmap2Jpeg(bitmap, 100);
        return Base64.encodeToString(bitmapSource, Base64.NO_WRAP);
    }

    /**
     * The ratio divides the shorter side by 640 and is clamped to at least 1. A 1920x1080 bitmap
     * gives 1080/640 = 1.6875, while a 480x320 bitmap gives 0.5, clamped to 1, so small images are
     * never enlarged.
     */
    private double calculateScale(Bitmap bitmap) {
        float radio = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 1.0f / 640;
        if (radio < 1) {
            radio = 1;
        }
        return radio;
    }


    private Bitmap resizeImage(Bitmap bitmap, double adjustRadio) {
        // The cast truncates, so with ratio 1.6875 a 1920x1080 bitmap becomes 1137x640
        // (1920/1.6875 is about 1137.8).
        int newWidth = (int) (bitmap.getWidth() / adjustRadio);
        int newHeight = (int) (bitmap.getHeight() / adjustRadio);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }


    private MLIdCard handleResult(Response<String> response) throws Exception {
        if (!response.isSuccessful()) {
            throw new MLException("Get cloud response failed.", 2);
        }

        String jsonResult = response.body();
        IdCardResponse result = new Gson().fromJson(jsonResult, IdCardResponse.class);
        if (result == null) {
            throw new MLException("Cloud service return the empty response.", 2);
        }
        // A retCode that is missing or not numeric makes parseInt throw, leaves -1 in place and so
        // ends in the "Internal error." exception.
        int ret = -1;
        try {
            ret = Integer.parseInt(result.getRetCode());
        } catch (NumberFormatException e) {
            SmartLog.e(TAG, "Error===>" + e.getMessage());
        }
        SmartLog.i(TAG, "handleResult retCode: " + ret);
        // Only retCode 0 yields a card, with side type 0 and no bitmap. The codes 2001, 2002 and
        // 2005 each get their own message and error code, and every other value becomes "Internal
        // error.".
        if (ret == 0) {
            IdCard idCard = result.getIdCard();
            return new MLIdCard(idCard.getName(), idCard.getSex(), idCard.getNation(),
                    idCard.getBirthday(), idCard.getAddress(), idCard.getIdNum(),
                    idCard.getAuthority(), idCard.getValidDate(), ret, 0, null);
        } else if (2001 == ret) {
            throw new MLException("Identity authentication required.", 15);
        } else if (2002 == ret) {
            throw new MLException("Incorrect parameter. This exception is irrelevant to services.", 5);
        } else if (2005 == ret) {
            throw new MLException("Picture is not recognized.", 2);
        } else {
            throw new MLException("Internal error.", 2);
        }
    }

    private MLIdCard packageFailedResult(int retCode) {
        MLIdCard idCard = new MLIdCard();
        idCard.setRetCode(retCode);
        return idCard;
    }

    /**
     * Stop the Icr analyzer. No resources are held, so nothing is released.
     *
     * @throws IOException declared for API compatibility
     */
    public void stop() throws IOException {
    }

}
