package com.hikvision.playerlibrary;

/**
 * 常量类
 *
 */
public class HikVideoConstant {

    //callback message
    /**
     * create the client codeC failed
     */
    public static final int RTSPCLIENT_CREATE_ENGINE_FAIL = 1;
    /**
     * play back failed
     */
    public static final int RTSPCLIENT_PLAY_BACK_FAIL = 2;
    /**
     * start successfully
     */
    public static final int RTSPCLIENT_START_SUCCESS = 3;
    /**
     * stop fail
     */
    public static final int RTSPCLIENT_STOP_FAIL = 4;
    /**
     * release fail
     */
    public static final int RTSPCLIENT_RELEASE_FAIL = 5;
    /**
     * pause fail
     */
    public static final int RTSPCLIENT_PAUSE_FAIL = 6;
    /**
     * resume fail
     */
    public static final int RTSPCLIENT_RESUME_FAIL = 7;
    /**
     * stream closed
     */
    public static final int RTSPCLIENT_STREAM_CLOSED = 8;

    /**
     * open NPClient fail
     */
    public static final int NPCLIENT_OPEN_FAIL = 103;

    /**
     * NPClient open success
     */
    public static final int NPCLIENT_OPEN_SUCCESS = 105;

    /**
     * NPClient stream closed
     */
    public static final int NPCLIENT_STREAM_CLOSED = 108;

    /**
     * open stream fail with ex interface
     */
    public static final int NPCLIENT_OPEN_EX_FAIL = 104;

    /**
     * create client failed
     */
    public static final int NPCLIENT_CREATE_FAIL = 101;
    /**
     * set message callback failed
     */
    public static final int NPCLIENT_SET_MSG_CALLBACK_FAIL = 102;
    /**
     * close the client failed
     */
    public static final int NPCLIENT_CLOSE_FAIL = 106;
    /**
     * destroy the client failed
     */
    public static final int NPCLIENT_DESTROY_FAIL = 107;

    /**
     * get the player port invalid
     */
    public static final int PLAYER_GET_PORT_INVALID = 201;

    /**
     * player open the stream advanced fail
     */
    public static final int PLAYER_OPEN_STREAM_ADVANCED_FAIL = 203;

    /**
     * Has no doc comment. It sits in the 300 range next to the download and file codes, not with
     * the 2xx player pause codes.
     */
    public static final int PAUSE_FAIL_NPLAY_STATE = 303;

    //预览类型客户回调异常码
    /**
     * player open the stream fail
     */
    public static final int PLAYER_OPEN_STREAM_FAIL = 204;
    /**
     * set the max display buff size fail
     */
    public static final int PLAYER_SET_DISPLAY_BUFF_FAIL = 205;

    /**
     * Pairs with PAUSE_FAIL_NPLAY_STATE as the state-rejection code for resume.
     */
    public static final int RESUME_FAIL_NPAUSE_STATE = 304;

    /**
     * set the hard decode fail
     */
    public static final int PLAYER_SET_HARD_DECODE_FAIL = 206;

    /**
     * set the display callback fail
     */
    public static final int PLAYER_SET_DISPLAY_CB_FAIL = 207;

    /**
     * PLAY_WRITE_SUCCESS and PLAY_WRITE_FINISH fill 305 and 306, between the SD card codes 301 to
     * 304 and the file codes 307 to 309.
     */
    public static final int PLAY_WRITE_SUCCESS = 305;

    //播放类型客户回调异常码
    /**
     * play the sound error code
     */
    public static final int PLAYER_PLAY_SOUND_FAIL = 208;

    public static final int PLAY_WRITE_FINISH = 306;

    /**
     * adjust the wave audio fail
     */
    public static final int PLAYER_ADJUST_WAVE_AUDIO_FAIL = 209;
    /**
     * set play time callback that use extension
     */
    public static final int PLAYER_SET_PLAYED_TIME_EX_FAIL = 210;
    /**
     * set the file end callback with time
     */
    public static final int PLAYER_SET_FILE_END_CB_FAIL = 211;
    /**
     * set file used with refresh time
     */
    public static final int PLAYER_SET_FILE_REF_CB_FAIL = 212;
    /**
     * open file failed
     */
    public static final int PLAYER_OPEN_FILE_FAIL = 213;
    /**
     * play use extension failed
     */
    public static final int PLAYER_PLAY_EX_FAIL = 214;
    /**
     * start play failed
     */
    public static final int PLAYER_START_PLAY_FAIL = 215;
    /**
     * start play successfully
     */
    public static final int PLAYER_START_PLAY_SUCCESS = 216;
    /**
     * playing callback event
     */
    public static final int PLAYER_ON_DISPLAY = 217;
    /**
     * play end callback
     */
    public static final int PLAYER_ON_PLAY_END = 218;
    /**
     * input data fail
     */
    public static final int PLAYER_INPUT_DATA_FAIL = 219;
    /**
     * NPlayer is nodata
     */
    public static final int PLAYER_NO_DATA_FAIL = 220;
    /**
     * reset buffer fail
     */
    public static final int PLAYER_RESET_BUFFER_FAIL = 221;
    /**
     * stop the play fail
     */
    public static final int PLAYER_STOP_FAIL = 222;
    /**
     * close stream fail
     */
    public static final int PLAYER_CLOSE_STREAM_FAIL = 223;
    /**
     * close file fail
     */
    public static final int PLAYER_CLOSE_FILE_FAIL = 224;
    /**
     * free port fail
     */
    public static final int PLAYER_FREE_PORT_FAIL = 225;
    /**
     * stop successfully
     */
    public static final int PLAYER_STOP_SUCCESS = 226;
    /**
     * pause failed
     */
    public static final int PLAYER_PAUSE_FAIL = 227;

    /**
     * PLAYER_PAUSE_SUCCESS to PLAYER_RESUME_SUCCESS continue the 2xx player sequence without a
     * gap, so 228 to 230 must stay reserved.
     */
    public static final int PLAYER_PAUSE_SUCCESS = 228;

    public static final int PLAYER_RESUME_FAIL = 229;

    public static final int PLAYER_RESUME_SUCCESS = 230;
    /**
     * player preRecord start fail
     */
    public static final int PLAYER_PRE_RECORD_START_FAIL = 231;
    /**
     * player preRecord stop fail
     */
    public static final int PLAYER_PRE_RECORD_STOP_FAIL = 232;
    /**
     * player preRecord callback fail
     */
    public static final int PLAYER_PRE_RECORD_CALLBACK_FAIL = 233;
    /**
     * player preRecord start success
     */
    public static final int PLAYER_PRE_RECORD_START_SUCCESS = 234;
    /**
     * player preRecord stop success
     */
    public static final int PLAYER_PRE_RECORD_STOP_SUCCESS = 235;
    /**
     * player capture success
     */
    public static final int PLAYER_CAPTURE_SUCCESS = 236;
    /**
     * player capture fail
     */
    public static final int PLAYER_CAPTURE_FAIL = 237;
    /**
     * player capture head data that is null
     */
    public static final int PLAYER_HEAD_DATA_NULL = 238;

    /**
     * PLAYER_IS_NULL and PLAYER_STOP_SOUND_FAIL close the 2xx range at 239 and 240. A new player
     * code would take 241.
     */
    public static final int PLAYER_IS_NULL = 239;

    public static final int PLAYER_STOP_SOUND_FAIL = 240;

    // 下载类型客户回调异常码
    /**
     * sd card unusable
     */
    public static final int SD_CARD_UN_USABLE = 301;
    /**
     * sd card space not enough
     */
    public static final int SD_CARD_SIZE_NOT_ENOUGH = 302;

    /**
     * START_BUFFERING and STOP_BUFFERING, 310 and 311, are the highest values in the 3xx group.
     */
    public static final int START_BUFFERING = 310;

    public static final int STOP_BUFFERING = 311;

    /**
     * the calling interface params is invalid
     * */
    public static final int PLAYER_PARAM_INVALID = 402;

    /**
     * The 4xx group holds state and argument errors: 401 released, 402 bad params, 403 and 404
     * storage conflicts.
     */
    public static final int PLAYER_HAS_BEEN_RELEASED = 401;
    /**
     * the SD card has not enough space
     * */
    public static final int SD_OVERRIDE = 403;
    /**
     * can not play when sd card is belong to video type
     * */
    public static final int VIDEO_OVERRIDE = 404;


    /**
     * create file failed
     */
    public static final int FILE_CREATE_FAILED = 307;

    /**
     * The declaration order here does not follow the numbers: 308 is declared after 309. Check the
     * values, not the order, for duplicates.
     */
    public static final int FILE_WRITE_FAILED = 309;

    public static final int FILE_WRITE_FAILED_WITH_NO_SPACE = 308;

}
