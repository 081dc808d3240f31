/*
 * Sends whole-device requests (factory reset, reboot, shutdown, startup, upgrade and its file
 * path, factory test) plus the storage setting get and set, and turns each JSON reply into a
 * result object for the caller's listener. Requests that take only a listener send a fixed numeric
 * code through the int overload of sendRequest; the others send a DTO. Each handler builds a new
 * result object, returns early when initBaseBO returns false, and otherwise resolves the reply and
 * calls onCalverelResponseSuccess. Only handleGetUpgradeFilePathResult and
 * handleGetStorageSettingResult use a result type other than BaseBO.
 */
package com.calverel.library.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetStorageSettingBO;
import com.calverel.library.model.bo.GetUpgradeFilePathBO;
import com.calverel.library.model.dto.ResetDefaultDTO;
import com.calverel.library.model.dto.SetStorageSettingDTO;
import com.calverel.library.model.dto.UpgradeDTO;

import org.json.JSONObject;

public class SystemApi extends BaseApi {

    /**
     * The reset parameters travel only in resetDefaultDTO, and sendRequest's int is returned
     * unchanged.
     */
    public static int resetDefault(ResetDefaultDTO resetDefaultDTO, CalverelResponseListener<BaseBO> listener) {
        return sendRequest(resetDefaultDTO, listener);
    }

    public static void handleResetDefaultResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_RESET_DEFAULT, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }

    /**
     * Sends code 2202 with no DTO. Shutdown, upgrade path, startup and factory test below follow
     * the same pattern with 2203, 2211, 2212 and 5001.
     */
    public static int rebootSystem(CalverelResponseListener<BaseBO> listener) {
        return sendRequest(2202, listener);
    }

    /**
     * A reboot reply carries only base fields, so the listener gets a plain BaseBO after resolve.
     */
    public static void handleRebootSystemResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_REBOOT_SYSTEM, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }

    public static int shutdownSystem(CalverelResponseListener<BaseBO> listener) {
        return sendRequest(2203, listener);
    }

    /**
     * Tagged AE_SHUTDOWN_SYSTEM; apart from that tag, the body matches the reboot handler.
     */
    public static void handleShutdownSystemResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_SHUTDOWN_SYSTEM, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }

    /**
     * The upgrade request is the only one in this class that sends an UpgradeDTO. Its reply still
     * resolves into a plain BaseBO.
     */
    public static int upgrade(UpgradeDTO upgradeDTO, CalverelResponseListener<BaseBO> listener) {
        return sendRequest(upgradeDTO, listener);
    }

    public static void handleUpgradeResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_UPGRADE, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }

    public static int getUpgradeFilePath(CalverelResponseListener<GetUpgradeFilePathBO> listener) {
        return sendRequest(2211, listener);
    }

    /**
     * The path comes back inside a GetUpgradeFilePathBO, which is filled by resolve only after
     * initBaseBO returns true.
     */
    public static void handleGetUpgradeFilePathResult(JSONObject jsonObject, CalverelResponseListener<GetUpgradeFilePathBO> listener) {
        GetUpgradeFilePathBO getUpgradeFilePathBO = new GetUpgradeFilePathBO();

        if (!initBaseBO(jsonObject, getUpgradeFilePathBO,
                CalverelConstantsEnum.AE_GET_UPGRADE_FILE_PATH, listener)) {
            return;
        }

        getUpgradeFilePathBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(getUpgradeFilePathBO);
    }

    /**
     * Code 498, with the same body as StorageApi.getStorageSetting, so both classes send the
     * identical request.
     */
    public static int getStorageSetting(CalverelResponseListener<GetStorageSettingBO> listener) {
        return sendRequest(498, listener);
    }

    /**
     * Uses the same AE_GET_STORAGE_SETTING value and GetStorageSettingBO as the StorageApi
     * handler, so replies parse the same way through either class.
     */
    public static void handleGetStorageSettingResult(JSONObject jsonObject, CalverelResponseListener<GetStorageSettingBO> listener) {
        GetStorageSettingBO getStorageSettingBO = new GetStorageSettingBO();

        if (!initBaseBO(jsonObject, getStorageSettingBO,
                CalverelConstantsEnum.AE_GET_STORAGE_SETTING, listener)) {
            return;
        }

        getStorageSettingBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(getStorageSettingBO);
    }

    /**
     * Same DTO and BaseBO listener as StorageApi.setStorageSetting.
     */
    public static int setStorageSetting(SetStorageSettingDTO dto, CalverelResponseListener<BaseBO> listener) {
        return sendRequest(dto, listener);
    }

    public static void handleSetStorageSettingResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_SET_STORAGE_SETTING, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }

    public static int startupSystem(CalverelResponseListener<BaseBO> listener) {
        return sendRequest(2212, listener);
    }

    /**
     * Tagged AE_STARTUP_SYSTEM and answered with a plain BaseBO, like reboot and shutdown.
     */
    public static void handleStartupSystemResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_STARTUP_SYSTEM, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }

    /**
     * Sends code 5001 with no DTO, through the same int overload as the other requests that take
     * only a listener.
     */
    public static int startFactoryTest(CalverelResponseListener<BaseBO> listener) {
        return sendRequest(5001, listener);
    }

    public static void handleStartFactoryTestResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_START_FACTORY_TEST, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }

    /**
     * Handles replies tagged AE_UPLOAD_LOG with a plain BaseBO, using the same early return as the
     * other handlers.
     */
    public static void handleUploadLogResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> listener) {
        BaseBO baseBO = new BaseBO();

        if (!initBaseBO(jsonObject, baseBO,
                CalverelConstantsEnum.AE_UPLOAD_LOG, listener)) {
            return;
        }

        baseBO.resolve(jsonObject);
        listener.onCalverelResponseSuccess(baseBO);
    }

}
