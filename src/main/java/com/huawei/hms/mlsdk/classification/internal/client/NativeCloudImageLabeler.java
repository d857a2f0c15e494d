/*
 * Classifies a bitmap through a cloud HTTP service. The image is squeezed to 300x300, JPEG-encoded
 * and Base64-wrapped into a JSON body, then posted to each configured service URL in turn until
 * one answers with HTTP 200. The reply's retCode is mapped to MLException codes, and labels
 * scoring at or above the setting's minimum possibility become MLImageClassification items.
 * asyncAnalyseFrame() runs this on a background task and lets failures reach the task, while
 * analyseFrame() logs failures and returns an empty SparseArray. Both first reject the call when
 * fingerprint verification is enabled and no certificate fingerprint is set.
 */
package com.huawei.hms.mlsdk.classification.internal.client;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.classification.MLImageClassification;
import com.huawei.hms.mlsdk.classification.MLRemoteClassificationAnalyzerSetting;
import com.huawei.hms.mlsdk.classification.internal.client.bo.CloudImageLabelRequest;
import com.huawei.hms.mlsdk.classification.internal.client.bo.CloudImageLabelResponse;
import com.huawei.hms.mlsdk.classification.internal.client.bo.LabelResult;
import com.huawei.hms.mlsdk.cloud.RemoteRequestService;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.internal.client.ImageConvertUtils;
import com.huawei.hms.mlsdk.common.internal.client.SmartLog;
import com.huawei.hms.mlsdk.internal.client.http.RequestHeaders;
import com.huawei.hms.mlsdk.internal.client.http.RetrofitClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Response;

/**
 * Implement cloud object recognition.
 */
public class NativeCloudImageLabeler {
    /**
     * HTTP status that counts as a usable response. Any other status moves on to the next URL.
     */
    private static final int CODE_SUCCESS = 200;

    private static final String TAG = "NativeCloudImageLabeler";

    // Width and height of the image sent to the cloud.
    private static final int BITMAP_WIDTH = 300;

    private static final int RESIZE_QUALITY = 100;

    private static final String FAILED_MASSAGE = "Failed to detect cloud classification.";

    /**
     * Inclusive lower bound on a label's score, copied from the setting at construction.
     */
    private final float possibility;

    private MLRemoteClassificationAnalyzerSetting setting;

    private MLApplication app;

    /**
     * Constructor
     *
     * @param application Synchronous cloud recognition. The MLApplication parameter is required.
     * @param setting Cloud classification setting. See {@link MLRemoteClassificationAnalyzerSetting}
     */
    public NativeCloudImageLabeler(MLApplication application, MLRemoteClassificationAnalyzerSetting setting) {
        this.possibility = setting.getMinAcceptablePossibility();
        this.app = application;
        this.setting = setting;
    }

    /**
     * This method is used to call the labeling capability for the bitmap frame and return the result.
     *
     * @param bitmap  The image to be recognized.
     * @return The recognition result is returned in asynchronous mode. The recognition result is returned if
     *     recognition succeeds. If the recognition fails, exceptions will be thrown.
     */
    public Task<List<MLImageClassification>> asyncAnalyseFrame(final Bitmap bitmap) {
        SmartLog.i(TAG, "analyzePic");
        return Tasks.callInBackground(new Callable<List<MLImageClassification>>() {
            @Override
            public List<MLImageClassification> call() throws Exception {
                try {
                    // The synchronous analyseFrame performs the same fingerprint check.
                    if (setting.isEnableFingerprintVerification()) {
                        String fingerprint = app.getAppSetting().getCertFingerprint();
                        if (fingerprint == null || fingerprint.isEmpty()) {
                            throw new MLException(FAILED_MASSAGE, 2);
                        }
                    }
                    return getClassifications(bitmap);
                } catch (IOException e) {
                    // Only IOException is remapped here to code 2. An MLException thrown by
                    // getClassifications() keeps its own code in the failed task.
                    throw new MLException(FAILED_MASSAGE, 2);
                }
            }
        });
    }

    /**
     * This method is used to call the labeling capability for the bitmap frame and return the result.
     *
     * @param bitmap  The bitmap frame contained in frame.
     * @return The recognition result is returned in synchronous mode. The recognition result is returned if recognition
     *     succeeds. If the recognition fails, an empty result is returned.
     */
    public SparseArray<MLImageClassification> analyseFrame(Bitmap bitmap) {
        SparseArray<MLImageClassification> classifications = new SparseArray<MLImageClassification>();
        List<MLImageClassification> temp = new ArrayList<MLImageClassification>();
        try {
            if (setting.isEnableFingerprintVerification()) {
                String fingerprint = app.getAppSetting().getCertFingerprint();
                if (fingerprint == null || fingerprint.isEmpty()) {
                    throw new MLException(FAILED_MASSAGE, 2);
                }
            }
            // Any failure leaves temp as the empty list created above, so the caller gets an empty
            // array rather than an exception.
            temp = getClassifications(bitmap);
        } catch (IOException e) {
            SmartLog.e(TAG, FAILED_MASSAGE + e.getMessage());
        } catch (Exception e) {
            SmartLog.e(TAG, FAILED_MASSAGE + e.getMessage());
        }
        // Keys are the list positions 0..n-1, in the order the service returned the labels that
        // passed the score filter.
        for (int i = 0; i < temp.size(); i++) {
            classifications.put(i, temp.get(i));
        }
        return classifications;
    }

    private List<MLImageClassification> getClassifications(Bitmap bitmap) throws Exception {
        // The URLs come from MLApplication.getInstance(), not from the app passed to the
        // constructor.
        List<String> urlList = MLApplication.getInstance().getAppSetting().getMLServiceUrls();
        if (urlList == null || urlList.isEmpty()) {
            throw new MLException("UrlList is empty, failed to detect classification.", 2);
        }
        String path = "/v1/image/recognition/label";

        Response<String> response = null;
        boolean retryFlag = false;
        List<MLImageClassification> resultList = null;
        RequestHeaders requestHeaders = new RequestHeaders.Builder().build();
        Map<String, String> headerNames = requestHeaders.getHeaders();
        // Headers are checked before the image is encoded, so a misconfigured app fails without
        // any network traffic.
        if (isHeaderInvalidate(headerNames)) {
            throw new MLException("Header param error, failed to detect classification.", 2);
        }

        Bitmap image = resizeImage(bitmap);
        String imgBase64 = base64Img(image);
        String jsonBody = packageParamJson(imgBase64);

        // A non-200 status or an IOException moves on to the next URL. A 200 ends the loop, and if
        // handleResult() throws, the exception leaves this method without trying the remaining
        // URLs.
        for (String url : urlList) {
            try {
                RemoteRequestService requestService = RetrofitClient.getInstance().withBaseUrl(url).create(RemoteRequestService.class);
                response = requestService.detect(path, headerNames, jsonBody).execute();
                retryFlag = response != null && response.code() == CODE_SUCCESS;
                if (!retryFlag) {
                    continue;
                }
                resultList = handleResult(response);
                break;
            } catch (IOException e) {
                SmartLog.e(TAG, "Error===>" + e.getMessage());
            }
        }
        // retryFlag is true only when a 200 was received. Otherwise the error code comes from the
        // last response object kept. With two URLs where the first answers 401 and the second
        // throws IOException, response still holds the 401 and code 15 is thrown; with no response
        // at all, the code is 3.
        if (retryFlag) {
            return resultList;
        } else {
            if (response != null && response.code() == 401) {
                throw new MLException("Cloud image classification failed.", 15);
            }
            throw new MLException("Cloud image classification failed.", 3);
        }
    }

    private boolean isHeaderInvalidate(Map<String, String> headerNames) {
        String appId = headerNames.get("appId");
        if (appId == null || appId.isEmpty()) {
            SmartLog.e(TAG, "header app_id is empty");
            return true;
        }
        String apiKey = headerNames.get("Authorization");
        // The Authorization value must still carry a token after the "Bearer " prefix is removed;
        // "Bearer " alone counts as empty.
        String token = apiKey.replace("Bearer ", "");
        if (token.isEmpty()) {
            SmartLog.e(TAG, "header file api_key is empty");
            return true;
        }
        String packageName = headerNames.get("X-Package-Name");
        if (packageName == null || packageName.isEmpty()) {
            SmartLog.e(TAG, "header file package_name is empty");
            return true;
        }
        return false;
    }

    private List<MLImageClassification> handleResult(Response<String> response) throws Exception {
        List<MLImageClassification> resultList = new ArrayList<MLImageClassification>();
        if (!response.isSuccessful()) {
            throw new MLException("Get cloud response failed.", 2);
        }
        String bodyString = response.body();
        // retCode is read from the raw body before full deserialization. A value of 0 means
        // success, and anything else becomes an MLException.
        int retCode = new JsonParser().parse(bodyString).getAsJsonObject().get("retCode").getAsInt();
        if (retCode != 0) {
            // 2005 and the default case both map to code 2, 2001 maps to 15 as HTTP 401 does, and
            // 2002 maps to 5.
            if (retCode == 2005) {
                throw new MLException("Picture is not recognized.", 2);
            }
            switch (retCode) {
                case 2001:
                    throw new MLException("Identity authentication required.", 15);
                case 2002:
                    // The input parameter is invalid.
                    throw new MLException("Incorrect parameter. This exception is irrelevant to services.", 5);
                default:
                    throw new MLException("Internal error.", 2);
            }
        }
        CloudImageLabelResponse result = new Gson().fromJson(bodyString, CloudImageLabelResponse.class);
        List<LabelResult> labels = result.getResponses();
        if (labels != null && !labels.isEmpty()) {
            for (LabelResult labelResult : labels) {
                String label = labelResult.getDescription();
                float score = labelResult.getScore();
                // Scores equal to the threshold are kept. With possibility 0.5, labels scored 0.8
                // and 0.3 yield one item. If every label falls below the threshold, the result is
                // an empty list rather than an exception.
                if (possibility <= score) {
                    MLImageClassification classifyItem = new MLImageClassification(label, score, "");
                    resultList.add(classifyItem);
                }
            }
        } else {
            // A missing or empty label list is treated as a failure, unlike a list emptied by the
            // threshold.
            throw new MLException("Cloud service return the empty result.", 2);
        }
        return resultList;
    }

    private String packageParamJson(String base64Image) {
        // The request asks the service for at most the setting's largest number of returns.
        int maxNumReturn = setting.getLargestNumOfReturns();
        CloudImageLabelRequest request = new CloudImageLabelRequest(base64Image, maxNumReturn);
        Gson gson = new Gson();
        return gson.toJson(request);
    }

    private String base64Img(Bitmap bitmap) {
        byte[] bitmapBytes = ImageConvertUtils.bitmap2Jpeg(bitmap, RESIZE_QUALITY);
        // NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
        return Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
    }

    private Bitmap resizeImage(Bitmap bitmap) {
        // Both sides become 300 pixels whatever the input shape, so a non-square image is
        // stretched.
        return Bitmap.createScaledBitmap(bitmap, BITMAP_WIDTH, BITMAP_WIDTH, true);
    }

    /**
     * Holds no open resources, so closing does nothing.
     */
    public void close() {
    }
}
