/*
 * Runs on-device identity-card recognition through the decoder returned by
 * RemoteIcrDecoder.getInstance() and turns its IcrDetectorParcel output into MLIdCard results.
 * create hands out one cached analyzer for each pair of app key and setting. On every call,
 * whether the analyzer is cached or new, create prepares the decoder and then initializes it with
 * the setting's side type and country code. Both analyse methods initialize the frame, build the
 * same option parcel and pass it to detect together with the app bundle; one runs in a background
 * task and the other on the caller's thread. stop passes the app context to the decoder's release.
 */
package com.huawei.hms.mlsdk.card.icr;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.ml.common.card.icr.IcrDetectorOptionsParcel;
import com.huawei.hms.ml.common.card.icr.IcrDetectorParcel;
import com.huawei.hms.mlsdk.card.icr.internal.client.RemoteIcrDecoder;
import com.huawei.hms.mlsdk.common.MLAnalyzer;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.common.internal.client.AppSettingHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * International certificate identification analyzer class
 */
public class MLIcrAnalyzer extends MLAnalyzer<MLIdCard> {
    private static final String TAG = "MLIcrAnalyzer";

    /**
     * Read and written only inside the synchronized create. MLIcrAnalyzerSetting equality compares
     * side type and country code, so equal settings under the same app key get the same analyzer
     * back.
     */
    private static Map<AppSettingHolder<MLIcrAnalyzerSetting>, MLIcrAnalyzer> appOptionDetectMap = new HashMap();

    private MLApplication app;

    private MLIcrAnalyzerSetting setting;

    /**
     * Constructs a instance of an Icr analyzer.
     *
     * @return The icr analyzer instance.
     */
    public static synchronized MLIcrAnalyzer create(MLApplication app, MLIcrAnalyzerSetting setting) {
        AppSettingHolder settingHolder = AppSettingHolder.create(app.getUniqueKey(), setting);
        MLIcrAnalyzer analyzer = appOptionDetectMap.get(settingHolder);
        if (analyzer == null) {
            analyzer = new MLIcrAnalyzer(app, setting);
            appOptionDetectMap.put(settingHolder, analyzer);
        }

        // prepare
        RemoteIcrDecoder.getInstance().prepare(app.getAppContext());

        // initial
        IcrDetectorOptionsParcel optionsParcel = new IcrDetectorOptionsParcel(setting.getSideType(), setting.getCountryCode(), app.toBundle());
        // Initialization follows prepare and happens on every create, cached analyzer or not, so
        // the decoder ends up configured with the side type and country code of the latest create
        // call.
        RemoteIcrDecoder.getInstance().initial(app.getAppContext(), optionsParcel);
        return analyzer;
    }

    private MLIcrAnalyzer(MLApplication app, MLIcrAnalyzerSetting options) {
        this.app = app;
        this.setting = options;
    }

    /**
     * Asynchronously detect MLFrame data
     *
     * @param frame MLFrame to analyse
     * @return Detect results processed by the Task class.
     */
    public Task<MLIdCard> asyncAnalyseFrame(final MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("frame can not be null");
        }

        // Synchronization frame object initialize
        frame.initialize();
        // The frame is initialized before being copied with getFrame, and only the copy is handed
        // to detect.
        final MLFrame detectFrame = frame.getFrame(false, true);

        // The options parcel is built on the calling thread, while the app bundle used as remote
        // parameters is built later inside the background call.
        final IcrDetectorOptionsParcel options = new IcrDetectorOptionsParcel(this.setting.getSideType(), this.setting.getCountryCode(), this.app.toBundle());

        return Tasks.callInBackground(new Callable<MLIdCard>() {
            @Override
            public MLIdCard call() throws Exception {
                Bundle remoteParams = MLIcrAnalyzer.this.app.toBundle();
                IcrDetectorParcel remoteResultArr = RemoteIcrDecoder.getInstance().detect(MLIcrAnalyzer.this.app.getAppContext(), remoteParams, detectFrame, options);
                // A null detector result does not fail the task; convert turns it into a
                // default-constructed MLIdCard.
                return convert(remoteResultArr);
            }
        });
    }


    /**
     * Synchronize detect MLFrame data
     *
     * @param frame MLFrame to analyse
     * @return Detect results
     */
    @Override
    public SparseArray<MLIdCard> analyseFrame(MLFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("frame can not be null");
        }

        // Synchronization frame object initialize
        frame.initialize();
        MLFrame detectFrame = frame.getFrame(false, true);

        IcrDetectorOptionsParcel options = new IcrDetectorOptionsParcel(this.setting.getSideType(), this.setting.getCountryCode(), this.app.toBundle());
        Bundle remoteParams = this.app.toBundle();
        IcrDetectorParcel remoteResultArr = RemoteIcrDecoder.getInstance().detect(this.app.getAppContext(), remoteParams, detectFrame, options);
        MLIdCard resultFace =  convert(remoteResultArr);

        SparseArray<MLIdCard> tempArr = new SparseArray<>();
        // The array always holds exactly one entry under key 0, even when detection returned
        // nothing and the entry is a default-constructed MLIdCard.
        tempArr.put(0, resultFace);
        return tempArr;
    }



    /**
     * Copies every parcel field, including retCode, sideType and the card bitmap, into a new
     * MLIdCard; a null parcel yields new MLIdCard() instead.
     */
    private final static MLIdCard convert(IcrDetectorParcel resultParcel) {
        if (resultParcel == null) {
            return new MLIdCard();
        }

        String name = resultParcel.name;
        String sex = resultParcel.sex;
        String nation = resultParcel.nation;
        String birthday = resultParcel.birthday;
        String address = resultParcel.address;
        String idNum = resultParcel.idNum;
        String authority = resultParcel.authority;
        String validDate = resultParcel.validDate;
        int retCode = resultParcel.retCode;
        int sideType = resultParcel.sideType;
        Bitmap cardBitmap = resultParcel.cardBitmap;
        return new MLIdCard(name, sex, nation, birthday, address, idNum, authority, validDate, retCode, sideType, cardBitmap);
    }

    /**
     * Stop and Release Icr detector resources
     *
     * @throws IOException when release resource error
     */
    public void stop() throws IOException {
        RemoteIcrDecoder.getInstance().release(this.app.getAppContext());
    }

}
