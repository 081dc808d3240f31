/*
 * Groups recording, live preview, playback, audio streaming, photo, record-lock and RTSP requests
 * as static send and handle pairs over BaseApi. Send methods either pass a ready DTO, stamp a
 * message ID onto a shared BaseChannelDTO, or send a bare ID when there are no parameters, and
 * each returns the int from sendRequest unchanged. Handlers build an empty result object, gate on
 * BaseApi.initBaseBO with their own CalverelConstantsEnum value, then resolve the JSON into the
 * object and call onCalverelResponseSuccess. Most handlers build a BaseChannelBO; the rest use
 * BaseBO or a result type of their own.
 */
package com.calverel.library.api;

import com.calverel.library.enums.CalverelConstantsEnum;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.BaseChannelBO;
import com.calverel.library.model.bo.GetRtspInfoBO;
import com.calverel.library.model.bo.StartPlaybackBO;
import com.calverel.library.model.bo.StartPreviewBO;
import com.calverel.library.model.dto.BaseChannelDTO;
import com.calverel.library.model.dto.EventRecordStartDTO;
import com.calverel.library.model.dto.SetRecordLockStatusDTO;
import com.calverel.library.model.dto.StartAudioDTO;
import com.calverel.library.model.dto.StartAudioRecordDTO;
import com.calverel.library.model.dto.StartPlaybackDTO;
import com.calverel.library.model.dto.StartPreviewDTO;
import com.calverel.library.model.dto.StartRecordDTO;
import com.calverel.library.model.dto.TakePhotoDTO;

import org.json.JSONObject;

/**
 * Extends BaseApi, yet every call names BaseApi explicitly, so the static methods would behave the
 * same without the inheritance.
 */
public class MediaApi extends BaseApi {

    /**
     * 开始录像
     */
    public static int startRecord(StartRecordDTO startRecordDTO, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        // StartRecordDTO is sent exactly as the caller filled it.
        return BaseApi.sendRequest(startRecordDTO, calverelResponseListener);
    }

    public static void handleStartRecordResult(JSONObject jsonObject, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        BaseChannelBO recordBO = new BaseChannelBO();
        // Stop-record replies use the same BaseChannelBO type under AE_RECORD_STOP, so the enum
        // value is what keeps start and stop replies apart.
        if (BaseApi.initBaseBO(jsonObject, recordBO, CalverelConstantsEnum.AE_RECORD_START, calverelResponseListener)) {
            recordBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(recordBO);
        }
    }

    /**
     * 停止录像
     */
    public static int stopRecord(BaseChannelDTO baseChannelDTO, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        // BaseChannelDTO is shared by stopRecord, stopAudioRecord, stopPreview and stopAudio, so
        // each writes its own message ID (202 here) onto the caller's object before sending; one
        // DTO can be reused across these calls only because every one of them overwrites the ID
        // first.
        baseChannelDTO.setMsgID(202);
        return BaseApi.sendRequest(baseChannelDTO, calverelResponseListener);
    }

    public static void handleStopRecordResult(JSONObject jsonObject, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        BaseChannelBO recordBO = new BaseChannelBO();
        if (BaseApi.initBaseBO(jsonObject, recordBO, CalverelConstantsEnum.AE_RECORD_STOP, calverelResponseListener)) {
            recordBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(recordBO);
        }
    }

    /**
     * 启动事件录制
     */
    public static int startEventRecord(EventRecordStartDTO eventRecordStartDTO, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        // EventRecordStartDTO goes out unchanged; its reply is checked under
        // AE_EVENT_RECORD_START.
        return BaseApi.sendRequest(eventRecordStartDTO, calverelResponseListener);
    }

    public static void handleStartEventRecordResult(JSONObject jsonObject, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        BaseChannelBO recordBO = new BaseChannelBO();
        if (BaseApi.initBaseBO(jsonObject, recordBO, CalverelConstantsEnum.AE_EVENT_RECORD_START, calverelResponseListener)) {
            recordBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(recordBO);
        }
    }

    /**
     * 启动录音
     */
    public static int startAudioRecord(StartAudioRecordDTO startRecordDTO, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        // Starting an audio recording has its own DTO type, while stopping one reuses
        // BaseChannelDTO with ID 205 in stopAudioRecord.
        return BaseApi.sendRequest(startRecordDTO, calverelResponseListener);
    }

    public static void handleStartAudioRecordResult(JSONObject jsonObject, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        BaseChannelBO recordBO = new BaseChannelBO();
        if (BaseApi.initBaseBO(jsonObject, recordBO, CalverelConstantsEnum.AE_AUDIO_RECORD_START, calverelResponseListener)) {
            recordBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(recordBO);
        }
    }

    /**
     * 停止录音
     */
    public static int stopAudioRecord(BaseChannelDTO baseChannelDTO, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        // Writes 205 over any ID already on the caller's DTO, as stopRecord does with 202.
        baseChannelDTO.setMsgID(205);
        return BaseApi.sendRequest(baseChannelDTO, calverelResponseListener);
    }

    public static void handleStopAudioRecordResult(JSONObject jsonObject, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        BaseChannelBO recordBO = new BaseChannelBO();
        if (BaseApi.initBaseBO(jsonObject, recordBO, CalverelConstantsEnum.AE_AUDIO_RECORD_STOP, calverelResponseListener)) {
            recordBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(recordBO);
        }
    }

    /**
     * 开始通道视频流传输
     */
    public static int startPreview(StartPreviewDTO startPreviewDTO, CalverelResponseListener<StartPreviewBO> calverelResponseListener) {
        // Starting a preview answers with StartPreviewBO, filled by its own resolve, while
        // stopPreview only delivers a BaseChannelBO.
        return BaseApi.sendRequest(startPreviewDTO, calverelResponseListener);
    }

    public static void handleStartPreviewResult(JSONObject jsonObject, CalverelResponseListener<StartPreviewBO> calverelResponseListener) {
        StartPreviewBO startPreviewBO = new StartPreviewBO();
        if (BaseApi.initBaseBO(jsonObject, startPreviewBO, CalverelConstantsEnum.AE_START_PREVIEW, calverelResponseListener)) {
            startPreviewBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(startPreviewBO);
        }
    }

    /**
     * 停止通道视频流传输
     */
    public static int stopPreview(BaseChannelDTO baseChannelDTO, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        // 2502 replaces any ID on the shared DTO before sending.
        baseChannelDTO.setMsgID(2502);
        return BaseApi.sendRequest(baseChannelDTO, calverelResponseListener);
    }

    public static void handleStopPreviewResult(JSONObject jsonObject, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        BaseChannelBO recordBO = new BaseChannelBO();
        if (BaseApi.initBaseBO(jsonObject, recordBO, CalverelConstantsEnum.AE_STOP_PREVIEW, calverelResponseListener)) {
            recordBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(recordBO);
        }
    }

    /**
     * 开始播放视频流
     */
    public static int startPlayback(StartPlaybackDTO startPlaybackDTO, CalverelResponseListener<StartPlaybackBO> calverelResponseListener) {
        // The playback request goes out as the caller filled StartPlaybackDTO; its reply becomes a
        // StartPlaybackBO.
        return BaseApi.sendRequest(startPlaybackDTO, calverelResponseListener);
    }

    public static void handleStartPlaybackResult(JSONObject jsonObject, CalverelResponseListener<StartPlaybackBO> calverelResponseListener) {
        StartPlaybackBO startPlaybackBO = new StartPlaybackBO();
        if (BaseApi.initBaseBO(jsonObject, startPlaybackBO, CalverelConstantsEnum.AE_START_PLAYBACK, calverelResponseListener)) {
            startPlaybackBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(startPlaybackBO);
        }
    }

    /**
     * 停止播放视频流
     */
    public static int stopPlayback(CalverelResponseListener<BaseBO> calverelResponseListener) {
        // Stopping playback takes no DTO: the request is only the ID 2504, and the handler answers
        // with a plain BaseBO.
        return BaseApi.sendRequest(2504, calverelResponseListener);
    }

    public static void handleStopPlaybackResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseBO baseBO = new BaseBO();
        if (BaseApi.initBaseBO(jsonObject, baseBO, CalverelConstantsEnum.AE_STOP_PLAYBACK, calverelResponseListener)) {
            baseBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseBO);
        }
    }

    /**
     * 开始视频直播流音频流传输
     */
    public static int startAudio(StartAudioDTO startAudioDTO, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        // StartAudioDTO is sent unchanged; stopping the audio uses BaseChannelDTO with ID 2506
        // instead.
        return BaseApi.sendRequest(startAudioDTO, calverelResponseListener);
    }

    public static void handleStartAudioResult(JSONObject jsonObject, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        BaseChannelBO baseChannelBO = new BaseChannelBO();
        if (BaseApi.initBaseBO(jsonObject, baseChannelBO, CalverelConstantsEnum.AE_START_AUDIO, calverelResponseListener)) {
            baseChannelBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseChannelBO);
        }
    }

    /**
     * 停止视频直播流音频流传输
     */
    public static int stopAudio(BaseChannelDTO baseChannelDTO, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        // 2506 overwrites the caller's ID, following the same rule as the other stop methods.
        baseChannelDTO.setMsgID(2506);
        return BaseApi.sendRequest(baseChannelDTO, calverelResponseListener);
    }

    public static void handleStopAudioResult(JSONObject jsonObject, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        BaseChannelBO baseChannelBO = new BaseChannelBO();
        if (BaseApi.initBaseBO(jsonObject, baseChannelBO, CalverelConstantsEnum.AE_STOP_AUDIO, calverelResponseListener)) {
            baseChannelBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(baseChannelBO);
        }
    }

    /**
     * 拍照
     */
    public static int takePhoto(TakePhotoDTO takePhotoDTO, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        // TakePhotoDTO goes out as given; the reply comes back as a BaseChannelBO under
        // AE_TAKE_PHOTO.
        return BaseApi.sendRequest(takePhotoDTO, calverelResponseListener);
    }

    public static void handleTakePhotoResult(JSONObject jsonObject, CalverelResponseListener<BaseChannelBO> calverelResponseListener) {
        BaseChannelBO recordBO = new BaseChannelBO();
        if (BaseApi.initBaseBO(jsonObject, recordBO, CalverelConstantsEnum.AE_TAKE_PHOTO, calverelResponseListener)) {
            recordBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(recordBO);
        }
    }

    /**
     * 设置录像文件的锁定状态
     */
    public static int setRecordLockStatus(SetRecordLockStatusDTO setRecordLockStatusDTO, CalverelResponseListener<BaseBO> calverelResponseListener) {
        return BaseApi.sendRequest(setRecordLockStatusDTO, calverelResponseListener);
    }

    /**
     * The listener is typed for BaseBO but receives a BaseChannelBO, which the call accepts as a
     * BaseBO subtype; resolve fills the BaseChannelBO fields, so a listener must cast to reach
     * them.
     */
    public static void handleSetRecordLockStatusResult(JSONObject jsonObject, CalverelResponseListener<BaseBO> calverelResponseListener) {
        BaseChannelBO recordBO = new BaseChannelBO();
        if (BaseApi.initBaseBO(jsonObject, recordBO, CalverelConstantsEnum.AE_SET_RECORD_LOCK_STATUS, calverelResponseListener)) {
            recordBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(recordBO);
        }
    }

    /**
     * 获取RTSP链接地址
     */
    public static int getRtspInfo(CalverelResponseListener<GetRtspInfoBO> calverelResponseListener) {
        // RTSP info is requested by the bare ID 2509; GetRtspInfoBO.resolve reads the reply only
        // after initBaseBO returns true.
        return BaseApi.sendRequest(2509, calverelResponseListener);
    }

    public static void handleGetRtspInfoResult(JSONObject jsonObject, CalverelResponseListener<GetRtspInfoBO> calverelResponseListener) {
        GetRtspInfoBO getRtspInfoBO = new GetRtspInfoBO();
        if (BaseApi.initBaseBO(jsonObject, getRtspInfoBO, CalverelConstantsEnum.AE_GET_RTSP_INFO, calverelResponseListener)) {
            getRtspInfoBO.resolve(jsonObject);
            calverelResponseListener.onCalverelResponseSuccess(getRtspInfoBO);
        }
    }

}
