/*
 * Creates, configures and controls one HUAWEI AR Engine session for world tracking with an
 * augmented image database. updateConfigSession checks that the engine is available, requests
 * installation of the engine service if needed, and then calls configSession, which reuses or
 * rebuilds the session. configSession creates the config, loads the image database from a file
 * path or from a bundled asset, and then configures and resumes the session. pause, resume and
 * stop act on that same session later.
 */
package com.huawei.ar.arscansdk.arsession;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.ar.arscansdk.common.AppEnvironment;
import com.huawei.baselibrary.utils.LogUtil;
import com.huawei.hiar.ARAugmentedImageDatabase;
import com.huawei.hiar.ARConfigBase;
import com.huawei.hiar.AREnginesApk;
import com.huawei.hiar.AREnginesSelector;
import com.huawei.hiar.ARSession;
import com.huawei.hiar.ARWorldTrackingConfig;
import com.huawei.hiar.exceptions.ARUnSupportedConfigurationException;
import com.huawei.hiar.exceptions.ARUnavailableClientSdkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableDeviceNotCompatibleException;
import com.huawei.hiar.exceptions.ARUnavailableEmuiNotCompatibleException;
import com.huawei.hiar.exceptions.ARUnavailableServiceApkTooOldException;
import com.huawei.hiar.exceptions.ARUnavailableServiceNotInstalledException;
import com.huawei.hiar.exceptions.ARUnavailableUserDeclinedInstallationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 此类用于配置 ARSession的数据库和配置文件
 *
 */
public class ARSessionConfigure {

    private ARSession mSession;

    private Context mContext;
    /**
     * Starts false, so the first requestInstall call passes true. After INSTALL_REQUESTED is
     * returned once, later calls pass false.
     */
    private boolean installRequested;

    /**
     * Read once in the constructor and used only by the modulo check in configSession.
     */
    private int arEngineCode = 0;
    private static final int AR_CHECK_NUMBER = 10000;
    private static final int AR_ENGINE_VERSION_27 = 102;

    /**
     * 获取ARSession
     *
     * @return
     */
    public ARSession getARSession() {
        return mSession;
    }

    public ARSessionConfigure(Context context) {
        mContext = context;
        arEngineCode = AppEnvironment.getAREngineVersion(context);
    }

    /**
     * Deserializing takes mSession, so the session must exist before this is called. If a file
     * exists at path, it is read; otherwise the bundled asset is read. On an IOException it
     * returns false and leaves config without a database.
     */
    private boolean setupAugmentedImageDatabase(ARWorldTrackingConfig config, String path) {
        ARAugmentedImageDatabase augmentedImageDatabase;
        File cacheDir = new File(path);
        boolean initializeSuccess = false;
        if (cacheDir.exists()) {
            try (InputStream is = new FileInputStream(cacheDir)) {
                augmentedImageDatabase = ARAugmentedImageDatabase.deserialize(mSession, is);
            } catch (IOException e) {
                LogUtil.e("IO exception loading augmented image database.", e);
                return initializeSuccess;
            }
        } else {
            try (InputStream is = mContext.getAssets().open("HW2DImgDatabase.bin")) {
                augmentedImageDatabase = ARAugmentedImageDatabase.deserialize(mSession, is);
            } catch (IOException e) {
                LogUtil.e("IO exception loading augmented image database.", e);
                return initializeSuccess;
            }
        }
        config.setAugmentedImageDatabase(augmentedImageDatabase);
        initializeSuccess = true;
        return initializeSuccess;
    }

    private void configSession(String path, boolean clear) {
        // When a session exists and clear is false, it is resumed as is, with no new config and no
        // database reload.
        if (mSession != null && !clear) {
            mSession.resume();
            return;
        }

        // Worked example: a code of 20102 gives 20102 % 10000 = 102, which is not above 102, so
        // any existing session is paused and dropped and a new one is made below. A code of 20103
        // gives 103, so the existing session is kept and only reconfigured.
        if(arEngineCode % AR_CHECK_NUMBER <= AR_ENGINE_VERSION_27){
            LogUtil.d("should pause or stop the session");
            if(mSession != null){
                mSession.pause();
                mSession = null;
            }
        }

        if(mSession == null){
            LogUtil.d("create new session");
            mSession = new ARSession(mContext);
        }

        // The cast below is always valid because config is built here as an ARWorldTrackingConfig.
        ARConfigBase config = new ARWorldTrackingConfig(mSession);
        config.setFocusMode(ARConfigBase.FocusMode.AUTO_FOCUS);
        ARWorldTrackingConfig arWorldTrackingConfig = (ARWorldTrackingConfig) config;
        boolean isSetupImageDatabaseSuccess = setupAugmentedImageDatabase(arWorldTrackingConfig, path);
        if (!isSetupImageDatabaseSuccess) {
            LogUtil.e("Could not setup augmented image database");
            // 如果path不为""，isSetupImageDatabaseSuccess为false时，进入这里重新初始化原有数据（重新设置为内置）。
            if(!TextUtils.isEmpty(path)){
                // The result of this retry is not checked. The session is configured and resumed
                // below either way.
                setupAugmentedImageDatabase(arWorldTrackingConfig, "");
            }
        }

        mSession.configure(config);
        mSession.resume();
    }

    /**
     * 配置ARSession
     */
    public boolean updateConfigSession(Activity activity, String path, boolean clear) {
        //check AREngine Supported
        Exception exception = null;
        String message = null;
        try {
            AREnginesSelector.AREnginesAvaliblity aRApkAvailability = AREnginesSelector.checkAllAvailableEngines(activity.getApplicationContext());
            // The engine counts as supported when the availability's ordinal shares at least one
            // bit with the ordinal of HWAR_ENGINE_SUPPORTED. Otherwise the method returns false
            // without touching the session.
            if (((aRApkAvailability.ordinal() & AREnginesSelector.AREnginesAvaliblity.HWAR_ENGINE_SUPPORTED.ordinal()) != 0)) {
                //choose HWAREngines
                AREnginesSelector.setAREngine(AREnginesSelector.AREnginesType.HWAR_ENGINE);
                switch (AREnginesApk.requestInstall(activity, !installRequested)) {
                    // Returning false lets the caller try again once installation has finished.
                    // Any other status falls through to configure the session.
                    case INSTALL_REQUESTED:
                        installRequested = true;
                        return false;
                    default:
                        break;
                }
            } else {
                // This device does not support AREngine.
                return false;
            }
            // Exceptions thrown while configuring the session, including unsupported
            // configuration, are caught by the handlers below.
            configSession(path, clear);
        } catch (ARUnavailableServiceNotInstalledException e) {
            message = "Please install HuaweiARService.apk";
            exception = e;
        } catch (ARUnavailableServiceApkTooOldException e) {
            message = "Please update HuaweiARService.apk";
            exception = e;
        } catch (ARUnavailableClientSdkTooOldException e) {
            message = "Please update this app";
            exception = e;
        } catch (ARUnavailableDeviceNotCompatibleException e) {
            message = "This device does not support Huawei AR Engine ";
            exception = e;
        } catch (ARUnavailableEmuiNotCompatibleException e) {
            message = "Please update EMUI version";
            exception = e;
        } catch (ARUnavailableUserDeclinedInstallationException e) {
            message = "Please agree to install!";
            exception = e;
        } catch (ARUnSupportedConfigurationException e) {
            message = "抱歉, 当前机型暂不支持配置";
            exception = e;
        } catch (Exception e) {
            message = "exception throwed";
            exception = e;
        }

        // Every handler sets both message and exception, so any caught exception is logged and
        // gives false. The method returns true only when configSession finished without throwing.
        if (exception != null && !TextUtils.isEmpty(message)) {
            LogUtil.e(message, exception);
            return false;
        }

        return true;
    }

    public void pause() {
        if (mSession != null) {
            mSession.pause();
        }
    }


    public void stop() {
        if (mSession != null) {
            // Clears the context as well as the session, so this object should not be configured
            // again after stop.
            mSession.stop();
            mSession = null;
            mContext = null;
        }
    }

    public void resume() {
        if (mSession != null) {
            mSession.resume();
        }
    }


}
