/*
 * Translates text through a cloud HTTP service for one fixed source and target language pair.
 * create hands out one shared translator per app key and setting, and caches it in a static map
 * that is only touched inside the synchronized factory. asyncTranslate runs remoteTranslate on a
 * background task. remoteTranslate checks the text length, the service URLs and the auth headers,
 * serializes the request with Gson, and posts it to each URL in turn until one answers HTTP 200.
 * handleResult then turns the JSON reply into MLTranslateResult objects, or throws an MLException
 * whose numeric code depends on the failure.
 */
package com.huawei.hms.mlsdk.translate.cloud;

import com.google.gson.Gson;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.internal.client.AppSettingHolder;
import com.huawei.hms.mlsdk.common.internal.client.SmartLog;
import com.huawei.hms.mlsdk.translate.MLTranslateRequest;
import com.huawei.hms.mlsdk.translate.MLTranslateResult;
import com.huawei.hms.mlsdk.translate.support.TranslateService;
import com.huawei.hms.mlsdk.translate.network.http.client.RequestHeader;
import com.huawei.hms.mlsdk.translate.internal.rest.client.RestClientFactory;
import com.huawei.hms.mlsdk.translate.cloud.bo.RemoteTranslateResponse;
import com.huawei.hms.mlsdk.translate.cloud.bo.RemoteTranslateResult;
import com.huawei.hms.mlsdk.translate.cloud.bo.RemoteTranslatedResultData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Response;

/**
 * Support cloud-side translations.
 *
 **/
public class MLRemoteTranslator {
    /**
     * Maximum number of chars accepted for the first source text; a 5001-char text fails with
     * MLException code 5 before any network call.
     */
    private static final int CLOUD_TRANSLATOR_UPPER_LIMIT = 5000;

    private static final String TAG = "MLRemoteTranslator";

    /**
     * Translators keyed by a holder built from the app's unique key and the setting; only create
     * reads or writes it, and it only ever adds entries.
     */
    private static final Map<AppSettingHolder<MLRemoteTranslateSetting>, MLRemoteTranslator> APP_SETTING_ANALYZER_MAP = new HashMap<>();

    private MLApplication app;

    private MLRemoteTranslateSetting setting;

    /**
     * When the built holder matches one already stored, the earlier translator is returned, so
     * callers with an equal setting share one instance. Being synchronized keeps two threads from
     * both missing the lookup and storing different translators for the same key.
     */
    public static synchronized MLRemoteTranslator create(MLApplication app, MLRemoteTranslateSetting setting) {
        AppSettingHolder<MLRemoteTranslateSetting> appSettingHolder = AppSettingHolder.create(
                app.getUniqueKey(), setting);
        MLRemoteTranslator analyzer = APP_SETTING_ANALYZER_MAP.get(appSettingHolder);
        if (analyzer == null) {
            analyzer = new MLRemoteTranslator(app, setting);
            APP_SETTING_ANALYZER_MAP.put(appSettingHolder, analyzer);
        }
        return analyzer;
    }

    private MLRemoteTranslator(MLApplication app, MLRemoteTranslateSetting setting) {
        this.app = app;
        this.setting = setting;
        if (this.app != null) {
            SmartLog.i(TAG, "MLRemoteTranslator init ok, app=" + this.app.getAppName());
        }
    }

    /**
     * To translate the text using remote cloud.
     *
     * @param originalText The original text.
     * @return The translated text.
     */
    public Task<String> asyncTranslate(final String originalText) {
        return Tasks.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String sourceLangCode = setting.getSourceLangCode();
                String targetLangCode = setting.getTargetLangCode();
                // The text is sent as a one-element list, so only targets.get(0) is read back; a
                // null or empty result list yields an empty string rather than an error.
                MLTranslateRequest mlTranslateRequest = new MLTranslateRequest(sourceLangCode, targetLangCode,
                        Arrays.asList(originalText));
                List<MLTranslateResult> targets = remoteTranslate(mlTranslateRequest);
                if (targets == null || targets.isEmpty()) {
                    return "";
                }
                return targets.get(0).getText();
            }
        });
    }

    public void stop() {
    }

    private List<MLTranslateResult> remoteTranslate(MLTranslateRequest request) throws Exception {
        // Only the first source text is measured, which covers every request from asyncTranslate
        // because it always sends exactly one; the length counts UTF-16 chars.
        if (request.getSourceTexts().get(0).length() > CLOUD_TRANSLATOR_UPPER_LIMIT) {
            throw new MLException("Source text is too long.", 5);
        }
        // The URL list comes from the global MLApplication instance's settings, not from the app
        // passed to create.
        List<String> urlList = (MLApplication.getInstance()).getAppSetting().getMLServiceUrls();
        if (urlList == null || urlList.isEmpty()) {
            throw new MLException("UrlList is empty, fail to translate.", 2);
        }
        RequestHeader innerHeader = new RequestHeader.Builder().build();
        Map<String, String> map = innerHeader.getHeaders();
        // Headers are validated before any request, so missing credentials fail with code 2
        // without network traffic.
        if (isHeaderInvalidate(map)) {
            throw new MLException("Header param error, fail to translate.", 2);
        }
        // Must run before packageParamJson so that the serialized body carries the blanked source
        // language.
        handleSourceAuto(request);
        List<MLTranslateResult> result = null;
        String param = packageParamJson(request);
        Response<String> response = null;
        boolean finish = false;
        // Hosts are tried in list order; the first one that answers 200 decides the result and the
        // rest are not contacted.
        for (String url : urlList) {
            try {
                TranslateService service = RestClientFactory.getInstance().getRestClient(url).create(TranslateService.class);
                response = service.post("v1/translation/language/translate", map, param).execute();
                // Any status other than 200 leaves finish false and moves on, but this response is
                // kept for the error choice after the loop.
                finish = (response != null) && response.code() == 200;
                if (!finish) {
                    // Try next host.
                    continue;
                }

                // If success, break the host loop.
                result = handleResult(response);
                break;
            } catch (IOException err) {
                SmartLog.e(TAG, "Error===>" + err.getMessage());
            }
            // If network error, try next host.
        }

        // response holds the last response actually received, because a throwing execute() leaves
        // it unchanged. For example, if host one answers 401 and host two throws IOException, the
        // code is 15; if every host throws, response is null and the code is 3.
        if (!finish) {
            if (response != null && response.code() == 401) {
                throw new MLException("Cloud translation failed.", 15);
            }

            throw new MLException("Cloud translation failed.", 3);
        }

        return result;
    }

    // If it is auto, sourceLangCode needs to be empty.
    private void handleSourceAuto(MLTranslateRequest request) {
        // The setting's code is checked, not the request's, and case is ignored, so "AUTO" also
        // blanks the source language.
        String sourceLangCode = setting.getSourceLangCode();
        if ("auto".equalsIgnoreCase(sourceLangCode)) {
            request.setSourceLanguage("");
        }
    }

    /**
     * Returns true, meaning unusable, when appId is missing or empty, when the Authorization value
     * is empty after "Bearer " is removed (a bare "Bearer " leaves ""), or when X-Package-Name is
     * missing or empty.
     */
    private boolean isHeaderInvalidate(Map<String, String> map) {
        String appId = map.get("appId");
        if (appId == null || appId.isEmpty()) {
            SmartLog.e(TAG, "header app_id is empty");
            return true;
        } else {
            String token = map.get("Authorization").replace(
                    "Bearer ", "");
            if (token.isEmpty()) {
                SmartLog.e(TAG, "header file api_key is empty");
                return true;
            }
        }
        String packageName = map.get("X-Package-Name");
        if (packageName == null || packageName.isEmpty()) {
            SmartLog.e(TAG, "header file package_name is empty");
            return true;
        }
        return false;
    }

    private String packageParamJson(MLTranslateRequest request) {
        Gson gson = new Gson();
        // Gson writes the request's fields as JSON keys, so renaming a field of MLTranslateRequest
        // changes the body sent to the service.
        return gson.toJson(request);
    }

    private List<MLTranslateResult> handleResult(Response<String> response) throws Exception {
        if (!response.isSuccessful()) {
            throw new MLException("Get cloud response failed.", 2);
        }
        List<MLTranslateResult> result = new ArrayList<>();
        String jsonStr = response.body();
        Gson gson = new Gson();
        RemoteTranslateResponse translateResponse = gson.fromJson(jsonStr,
                RemoteTranslateResponse.class);
        if (translateResponse == null) {
            throw new MLException("Cloud service return the empty result.", 2);
        }
        String retCode = translateResponse.getRetCode();
        // retCode "0" counts as success even when data or its list is null or empty; that case
        // returns an empty list, which asyncTranslate turns into "".
        if ("0".equals(retCode)) {
            RemoteTranslatedResultData data = translateResponse.getData();
            if (data != null) {
                List<RemoteTranslateResult> subResults = data.getTranslatedResults();
                if (subResults != null && !subResults.isEmpty()) {
                    // Null entries are skipped and the order of the rest is kept, so index 0 is
                    // the service's first result.
                    for (RemoteTranslateResult subResult : subResults) {
                        if (subResult != null) {
                            String sourceLanguage = subResult.getSourceLanguage();
                            String targetLangCode = subResult.getTargetLanguage();
                            String subText = subResult.getText();
                            result.add(new MLTranslateResult(subText, sourceLanguage,
                                    targetLangCode));
                        }
                    }
                }
            }

            return result;
        } else if ("4003".equals(retCode)
                || "2001".equals(retCode)) {
            throw new MLException("Identity authentication required.", 15);
        } else if ("2002".equals(retCode)) {
            throw new MLException("Incorrect parameter. This exception is irrelevant to services.", 5);
        } else {
            throw new MLException("Internal error.", 2);
        }
    }
}
