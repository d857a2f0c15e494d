/*
 * Sends a frame to a cloud product-search service and turns the JSON reply into
 * MLProductVisionSearch results. create caches one analyzer per application key and setting.
 * asyncAnalyseFrame runs in the background: it checks the fingerprint, the service URLs and the
 * request headers, then shrinks the bitmap so its shorter side is at most 640 pixels and encodes
 * it as a Base64 JPEG inside a JSON body. It tries each service URL in order until one answers
 * HTTP 200, then parses the reply, scales the boxes back to the original image size and filters
 * product images by the minimum possibility. stop cancels the request in flight through the
 * currentCall field, which the request loop sets before each call.
 */
package com.huawei.hms.mlsdk.productvisionsearch.cloud;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.cloud.RemoteRequestService;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.internal.client.AppSettingHolder;
import com.huawei.hms.mlsdk.common.internal.client.ImageConvertUtils;
import com.huawei.hms.mlsdk.common.internal.client.SmartLog;
import com.huawei.hms.mlsdk.internal.client.CollectionUtils;
import com.huawei.hms.mlsdk.internal.client.rest.RetrofitClient;
import com.huawei.hms.mlsdk.internal.client.rest.RequestHeaders;
import com.huawei.hms.mlsdk.productvisionsearch.MLProductVisionSearch;
import com.huawei.hms.mlsdk.productvisionsearch.MLVisionSearchProduct;
import com.huawei.hms.mlsdk.productvisionsearch.MLVisionSearchProductImage;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.bo.BoxResult;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.bo.ImageResult;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.bo.ProductResult;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.bo.SnapShopResponse;
import com.huawei.hms.mlsdk.productvisionsearch.cloud.bo.SnapShopResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Response;

/**
 *
 * An analyzer that identifies products in an image using cloud analysis.
 * It returns the region, the category and the matching products with their images
 * for each recognized object.
 *
 */
public class MLRemoteProductVisionSearchAnalyzer {
	private static final String TAG = "RProductVisionSearch";
	/**
	 * create is synchronized so the lookup and insert on this shared map happen as one step;
	 * entries are keyed by application unique key plus setting.
	 */
	private static Map<AppSettingHolder<MLRemoteProductVisionSearchAnalyzerSetting>, MLRemoteProductVisionSearchAnalyzer> appSettingAnalyzerMap =
			new HashMap<AppSettingHolder<MLRemoteProductVisionSearchAnalyzerSetting>, MLRemoteProductVisionSearchAnalyzer>();

	private MLApplication app;
	private MLRemoteProductVisionSearchAnalyzerSetting setting;
    /**
     * The background task writes this field and stop reads it, so volatile makes the latest call
     * visible to stop.
     */
    private volatile Call<String> currentCall;

	public static synchronized MLRemoteProductVisionSearchAnalyzer create(MLApplication app,
			MLRemoteProductVisionSearchAnalyzerSetting setting) {
		AppSettingHolder<MLRemoteProductVisionSearchAnalyzerSetting> settingHolder = AppSettingHolder.create(app.getUniqueKey(), setting);
		MLRemoteProductVisionSearchAnalyzer remoteProductVisionSearchAnalyzer = appSettingAnalyzerMap.get(settingHolder);
		if (null == remoteProductVisionSearchAnalyzer) {
			remoteProductVisionSearchAnalyzer = new MLRemoteProductVisionSearchAnalyzer(app, setting);
			appSettingAnalyzerMap.put(settingHolder, remoteProductVisionSearchAnalyzer);
		}
		return remoteProductVisionSearchAnalyzer;
	}

    private MLRemoteProductVisionSearchAnalyzer(MLApplication app, MLRemoteProductVisionSearchAnalyzerSetting setting) {
        this.app = app;
        this.setting = setting;
    }

    public Task<List<MLProductVisionSearch>> asyncAnalyseFrame(final MLFrame frame) {
        SmartLog.i(TAG, "asyncAnalyseFrame");
        return Tasks.callInBackground(new Callable<List<MLProductVisionSearch>>() {
			@Override
			public List<MLProductVisionSearch> call() throws Exception {
				// With fingerprint verification enabled, an empty certificate fingerprint fails
				// the request before any network work.
				if (setting.isEnableFingerprintVerification()
						&& TextUtils.isEmpty(app.getAppSetting().getCertFingerprint())) {
					throw new MLException("Failed to detect cloud product vision search.", 2);
				}

				List<String> urlList = MLApplication.getInstance().getAppSetting().getMLServiceUrls();
				if (CollectionUtils.isEmpty(urlList)) {
					throw new MLException("UrlList is empty, fail to detect cloud product vision search.", 2);
				}

				Map<String, String> headerParam = new RequestHeaders.Builder().build().getHeaders();
				if (isHeaderInvalidate(headerParam)) {
					throw new MLException("Header param error, fail to detect cloud product vision search.", 2);
				}

				// For a 1280×960 bitmap the scale is 960/640 = 1.5, so the upload is 853×640;
				// handleResult multiplies the returned boxes by the same 1.5 to map them back.
				Bitmap readBitmap = frame.readBitmap();
				double scale = calculateScale(readBitmap);
				Bitmap resizeImage = resizeImage(frame.readBitmap(), scale);
				String param = base64Img(resizeImage);

				RemoteRequestService remoteRequestService = null;
				String requestBodyParam = packageParamJson(param, setting.getLargestNumOfReturns());
				Response<String> response = null;
				boolean success = false;
				List<MLProductVisionSearch> resultList = new ArrayList<MLProductVisionSearch>();
				// URLs are tried in list order: a non-200 reply moves on to the next URL, and
				// success stops the loop at the first one.
				for (String url : urlList) {
					Call<String> call = null;
					try {
				    	SmartLog.i(TAG, "request start, url = " + url, true);
						remoteRequestService = RetrofitClient.getInstance().baseUrl(url).create(RemoteRequestService.class);
						call =
							remoteRequestService.detect(
									"v1/image/recognition/snapshop",
									headerParam,
									requestBodyParam);
						currentCall = call;
						response = call.execute();
						success = (null != response) && (response.code() == 200);
						SmartLog.i(TAG, "request end, success = " + success);
						if (success) {
							// An MLException or a parse error thrown by handleResult is not an
							// IOException, so it leaves the loop and fails the task without trying
							// the remaining URLs.
							resultList = handleResult(response, scale);
							SmartLog.i(TAG, "request handleResult OK");
							break;
						}
				    } catch (IOException e) {
						SmartLog.e(TAG, "IOException e: " + e.getMessage());
						if (call != null && call.isCanceled()) {
							break;
						}
				    }
				}
				// After the loop, response holds the last reply received; HTTP 401 (unauthorised)
				// maps to error code 15, and anything else, including no reply at all, maps to 3.
				if (success) {
					return resultList;
				}
				else if (response != null && response.code() == 401) {
					throw new MLException("Cloud product vision search failed.", 15);
				} else {
					throw new MLException("Cloud product vision search failed.", 3);
				}
			}
		});
    }

	/**
	 * Returns true when any of appId, the bearer key or the package name is empty; an
	 * Authorization value of just "Bearer " counts as an empty key.
	 */
	private boolean isHeaderInvalidate(Map<String, String> headerParam) {
		String appId = headerParam.get("appId");
		if (appId == null || appId.isEmpty()) {
			SmartLog.e(TAG, "header app_id is empty");
			return true;
		}

		String apiKey = headerParam.get("Authorization").replace("Bearer ", "");
		if (apiKey.isEmpty()) {
			SmartLog.e(TAG, "header file api_key is empty");
			return true;
		}

		String packageName = headerParam.get("X-Package-Name");
		if (packageName == null || packageName.isEmpty()) {
			SmartLog.e(TAG, "header file package_name is empty");
			return true;
		}

		return false;
	}

	/**
	 * topNum is sent as a JSON string, for example 5 becomes "topNum":"5"; the Base64 text needs
	 * no escaping because its alphabet has no quotes or backslashes.
	 */
	private String packageParamJson(String param, int largestNumOfReturns) {
	    String jsonParma = String.format(
	        Locale.ENGLISH,
	        "{\"imgBase64\":\"%s\",\"topNum\":\"%s\"}",
	        param, String.valueOf(largestNumOfReturns));
	    return jsonParma;
  }

	private String base64Img(Bitmap bitmap) {
		byte[] bitmapArray = ImageConvertUtils.bitmap2Jpeg(bitmap, 90);
		// NO_WRAP keeps the output on one line, because line breaks would break the JSON string
		// literal built by packageParamJson.
		return Base64.encodeToString(bitmapArray, Base64.NO_WRAP);
	}

  /**
   * The scale is the shorter side divided by 640, clamped to at least 1, so small images are never
   * enlarged; for example 500×300 gives 0.47, which is raised to 1.0.
   */
  private double calculateScale(Bitmap readBitmap) {
    float imageMin = Math.min(readBitmap.getWidth(), readBitmap.getHeight());
    double scale = imageMin * 1.0f / 640;
    return scale < 1.0f ? 1.0f : scale;
  }

  private Bitmap resizeImage(Bitmap origin, double scale) {
		Bitmap dstImage =
				Bitmap.createScaledBitmap(
						origin, (int) ((origin.getWidth()) / scale), (int) ((origin.getHeight()) / scale), true);
		return dstImage;
	}

	private List<MLProductVisionSearch> handleResult(Response<String> response, double scale) throws Exception {
		List<MLProductVisionSearch> mlProductList = new ArrayList<MLProductVisionSearch>();
		String bodyString = response.body();
		Gson gson = new Gson();
		SnapShopResponse snapShopResponse = gson.fromJson(bodyString, SnapShopResponse.class);
		if (snapShopResponse == null) {
			throw new MLException("Cloud service return the empty result.", 2);
		}

		// Only return code "0" yields results; a null or unknown code falls to the final else and
		// is reported as an internal error.
		if ("0".equals(snapShopResponse.getRetCode())) {
			List<SnapShopResult> list = snapShopResponse.getSnapShopResults();
			if (CollectionUtils.isEmpty(list)) {
				return mlProductList;
			}
			for (SnapShopResult snapShopResult : list) {
				MLProductVisionSearch mlProductVisionSearch = new MLProductVisionSearch();

				String classType = snapShopResult.getClassType();
				// A missing or empty class type becomes "UNKNOWN", so every result has a type.
				mlProductVisionSearch.setType(TextUtils.isEmpty(classType) ? "UNKNOWN" : classType);

				BoxResult boxResult = snapShopResult.getBoxResult();
				if (boxResult != null) {
					// Box corners are multiplied by the resize scale to return to original-image
					// coordinates, for example topX 100 at scale 1.5 becomes 150.
					Rect border =
						new Rect(
							(int)(scale * boxResult.getTopX()),
							(int)(scale * boxResult.getTopY()),
							(int)(scale * boxResult.getBottomX()),
							(int)(scale * boxResult.getBottomY()));
					mlProductVisionSearch.setBorder(border);
				}
				else {
					// Without a box the border is an empty Rect at the origin rather than null.
					Rect border = new Rect();
					mlProductVisionSearch.setBorder(border);
				}

				List<MLVisionSearchProduct> productList = getProductList(snapShopResult, setting.getMinAcceptablePossibility());
				mlProductVisionSearch.setProductList(productList);
				mlProductList.add(mlProductVisionSearch);
			}
		}
		else if ("2001".equals(snapShopResponse.getRetCode())) {
			throw new MLException("Identity authentication required.", 15);
		}
		else if ("2002".equals(snapShopResponse.getRetCode())) {
			throw new MLException("Incorrect parameter. This exception is irrelevant to services.", 5);
		}
		else if ("2005".equals(snapShopResponse.getRetCode())) {
			throw new MLException("Picture is not recognized.", 2);
		}
		else {
			throw new MLException("Internal error.", 2);
		}

		return mlProductList;
	}

	private static List<MLVisionSearchProduct> getProductList(SnapShopResult snapShopResult, float minPossibility) {
		List<MLVisionSearchProduct> productList = new ArrayList<MLVisionSearchProduct>();
		if (CollectionUtils.isEmpty(snapShopResult.getProductResults())) {
			return productList;
		}

		// Each product is kept even when the possibility filter removes all of its images; such a
		// product then reports a possibility of 0.
		for (ProductResult productResults : snapShopResult.getProductResults()) {
			MLVisionSearchProduct imageDetail = new MLVisionSearchProduct();
			imageDetail.setProductId(productResults.getProductId());

			List<MLVisionSearchProductImage> imageList = getProductImageList(productResults, minPossibility);
			imageDetail.setImageList(imageList);
			productList.add(imageDetail);
		}
		return productList;
	}

	private static List<MLVisionSearchProductImage> getProductImageList(ProductResult productResults, float minPossibility) {
		List<MLVisionSearchProductImage> imageList = new ArrayList<MLVisionSearchProductImage>();
		if (CollectionUtils.isEmpty(productResults.getImages())) {
			return imageList;
		}
		for (ImageResult imageResult : productResults.getImages()) {
			// Images scored below the setting's minimum acceptable possibility are left out.
			if (imageResult.getScore() < minPossibility) {
				continue;
			}
			MLVisionSearchProductImage imageDetail = new MLVisionSearchProductImage();
			// Each image repeats its product's id, and its possibility is the raw service score.
			imageDetail.setProductId(productResults.getProductId());
			imageDetail.setImageId(imageResult.getImageId());
			imageDetail.setPossibility(imageResult.getScore());
			imageList.add(imageDetail);
		}
		return imageList;
	}

    /**
     * Cancels the current request if it has been executed and not yet canceled.
     */
    public void stop() {
      // Only a call that has already started executing is cancelled. The blocked execute then
      // throws an IOException, which the request loop catches and then stops trying further URLs.
      Call<String> call = currentCall;
      if (call != null && !call.isCanceled()) {
        if (call.isExecuted()) {
          call.cancel();
					// Clearing the field means a second stop finds no call and does nothing until
					// the loop stores the next call.
					currentCall = null;
        }
      }
    }
}
