/*
 * Shows the video files stored on the connected device's SD card, lets the user pick a channel and
 * video type, and offers multi-select download and delete. Every list reload goes through
 * showLoadingFragment, which resets the page index to 0, shows a loading view and passes through
 * checkStoragePermission to getFileList. getFileList sends either a FileApi request or an AmbaUtil
 * request, depending on CalverelApi.isNewProtocol(). Both replies end in getVideoFileListAfter,
 * which shows the empty view, appends the page to a live AlbumVideoFragment, or creates a new one.
 * A download waits for onWifiAvailable before its permission check, and a delete sends the
 * selection in groups of five, where each reply triggers the next group.
 */
package com.hikvision.automobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calverel.library.CalverelApi;
import com.calverel.library.api.FileApi;
import com.calverel.library.enums.VideoType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.model.FileModel;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bo.GetMediaFileListBO;
import com.calverel.library.model.dto.DeleteFileDTO;
import com.calverel.library.model.dto.GetVideoFileListDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.DropdownButton;
import com.hikvision.automobile.fragment.AlbumBottomEditDialogFragment;
import com.hikvision.automobile.fragment.AlbumEmptyFragment;
import com.hikvision.automobile.fragment.AlbumErrorCardFragment;
import com.hikvision.automobile.fragment.AlbumErrorFragment;
import com.hikvision.automobile.fragment.AlbumLoadingFragment;
import com.hikvision.automobile.fragment.AlbumNoCardFragment;
import com.hikvision.automobile.fragment.AlbumVideoFragment;
import com.hikvision.automobile.fragment.FileDownloadingDialogFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.NotificationJson;
import com.hikvision.automobile.model.OptionsModel;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.utils.MyToast.MyToast;
import uk.co.senab.photoview.utils.MyToast.SnackbarToast;

/**
 * 设备视频
 */
public class AlbumVideoDeviceActivity extends BaseActivity implements View.OnClickListener,
        AmbaListener, WeakReferenceHandler.IHandler, AlbumBottomEditDialogFragment.OnAlbumBottomClickListener,
        INetworkChangeOnAvailable, SnackbarToast.IOnToastClickListener, NotificationListener {
    /**
     * Also used as the key for registering the AmbaUtil listener in addSubscribeList and removing
     * it in onDestroy, so both calls must see the same value.
     */
    public static final String TAG = AlbumVideoDeviceActivity.class.getSimpleName();
    /**普通存储权限*/
    private static final int CHECK_STORAGE_PERMISSION_NORMAL = 1;
    /**下载存储权限*/
    private static final int CHECK_STORAGE_PERMISSION_DOWNLOAD = 2;

    /**
     * Values for mHttpAction, telling onWifiAvailable whether the Wi-Fi bring-up came from
     * onResume (1, nothing more happens) or from the download button (2, which starts the storage
     * check for a download).
     */
    private static final int HTTP_ACTION_RESUME = 1;
    private static final int HTTP_ACTION_DOWNLOAD = 2;

    /**
     * Intent extra read in onCreate: 2 opens the event layout with channel radio buttons, and any
     * other value opens the dropdown layout, which forces the type to 3. It is also the key for
     * the type in AlbumVideoFragment's arguments.
     */
    public static final String PARAM_VIDEO_TYPE = "param_video_type";

    /** 视频类型：2 事件视频，3 普通视频 */
    private int mVideoType;

    /**
     * Channel number sent in new-protocol list requests; it is 1-based, set to position + 1 from
     * the channel dropdown or to 1 or 2 from the radio buttons.
     */
    private int mChanNo;

    /**
     * Created with this activity as its IHandler; receiverMessage posts every AmbaListener
     * callback through it, so the callbacks are handled in handleMessage.
     */
    private final WeakReferenceHandler<AlbumVideoDeviceActivity> mHandler
            = new WeakReferenceHandler<>(this);

    /** 是否全选 */
    private boolean isSelectAll;

    /**
     * Bottom edit bar, created and added in enterEditMode and removed in quitEditMode; it stays
     * null until edit mode is first entered.
     */
    private AlbumBottomEditDialogFragment mBottom;
    /**
     * The fragment currently in fl_container; each show method replaces it, and every cast of it
     * to AlbumVideoFragment is guarded by isAlbumVideoFragmentAlive.
     */
    private Fragment mFragment;
    /**
     * Download progress dialog; a non-null instance that is still added stops a second download
     * from starting, and it is dismissed on any download broadcast and on disconnect.
     */
    private FileDownloadingDialogFragment mFileDownloadingDialogFragment;

    private TextView tvTitle;
    private FrameLayout flContainerBottom;
    private Button btnSelect;
    private Button btnSelectAll;
    /**
     * Last parsed page of the device file list, filled by both protocol paths and read by
     * getVideoFileListAfter.
     */
    private DeviceFileModel mDeviceFileModel;
    /** 是否处于编辑模式  */
    private boolean isEditMode;
    /** 存储权限检查后的操作：加载列表或下载 */
    private int mStoragePermission;

    /**
     * Selected file paths, refilled by both the download and the delete paths; for a delete it is
     * the list deleteFileInMultiPart slices into groups of five, so its contents must not change
     * while a delete chain runs.
     */
    private List<String> mUrlList = new ArrayList<>();
    /**
     * Thumbnail paths kept in the same order as mUrlList, filled only on the download path.
     */
    private List<String> mThumbUrlList = new ArrayList<>();
    /** 当前正在删除的分段，0 表示最后一段已发出 */
    private int mDeleteCurrentPart;

    /**
     * Page index for the next list request; showLoadingFragment sets it to 0, and
     * prepareGetFileList stores the caller's value before the permission check reads it.
     */
    private int mIndex;
    /** 请求触发动作*/
    private int mHttpAction;
    /**
     * Title chosen in onCreate; quitEditMode puts it back after the edit-mode titles have replaced
     * it.
     */
    private String mTitle;
    /** 分辨率*/
    private int mResolution;

    /**
     * Handle returned by addNotificationListener, needed to remove the same listener in onDestroy.
     */
    private int mNotificationListenerIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_video_device);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        flContainerBottom = (FrameLayout) findViewById(R.id.fl_container_bottom);
        btnSelect = (Button) findViewById(R.id.btn_select);
        btnSelect.setOnClickListener(this);
        btnSelectAll = (Button) findViewById(R.id.btn_select_all);
        btnSelectAll.setOnClickListener(this);

        // Only one notification path is hooked up: the new protocol delivers to
        // onNotificationArrive, and the old one subscribes through AmbaUtil and delivers to
        // receiverMessage. onDestroy undoes whichever one was chosen here.
        if (CalverelApi.getInstance().isNewProtocol()) {
            mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);
        } else {
            addSubscribeList();
        }

        // The default of 0 falls into the else branch, so any value other than 2 gives the
        // normal-video layout.
        mVideoType = getIntent().getIntExtra(PARAM_VIDEO_TYPE, 0);
        if (2 == mVideoType) {// 事件视频
            // This branch has no showLoadingFragment call of its own; it relies on initRadioGroup
            // checking channel 1, whose listener then loads the list.
            initRadioGroup();
            findViewById(R.id.ll_channel).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_dropdown).setVisibility(View.GONE);
            mTitle = getString(R.string.tab_event);
        } else {// 正常视频
            // initDropdownList overwrites mVideoType with 3 whatever the extra held, and resets
            // the channel to 1.
            initDropdownList();
            findViewById(R.id.ll_channel).setVisibility(View.GONE);
            findViewById(R.id.ll_dropdown).setVisibility(View.VISIBLE);
            mTitle = getString(R.string.video);
            // First load uses the defaults just set: channel 1, type 3, page 0.
            showLoadingFragment();
        }
        initTitleBar(mTitle);
    }

    /**
     * Fills the channel, type and resolution dropdowns. Channel labels come from sChannelNum; for
     * example, with 3 channels the list is foresight, backsight, then channel_with_number
     * formatted with 3.
     */
    private void initDropdownList() {
        mChanNo = 1;
        mVideoType = 3;
        DropdownButton dropdownChannel = (DropdownButton) findViewById(R.id.dropdown_channel);
        List<OptionsModel> channelList = new ArrayList<>();
        for (int i = 0; i < GlobalConfiguration.sChannelNum; i++) {
            if (i == 0) {
                channelList.add(new OptionsModel(getString(R.string.foresight)));
            } else if (1 == i) {
                channelList.add(new OptionsModel(getString(R.string.backsight)));
            } else {
                channelList.add(new OptionsModel(getString(R.string.channel_with_number, i + 1)));
            }
        }
        dropdownChannel.setDataList(channelList);
        DropdownButton dropdownVideo = (DropdownButton) findViewById(R.id.dropdown_video);
        List<OptionsModel> videoList = new ArrayList<>();
        videoList.add(new OptionsModel(getString(R.string.tab_normal)));
        videoList.add(new OptionsModel(getString(R.string.tab_event)));
        dropdownVideo.setDataList(videoList);
        DropdownButton dropdownResolution = (DropdownButton) findViewById(R.id.dropdown_resolution);
        List<OptionsModel> resolutionList = new ArrayList<>();
        resolutionList.add(new OptionsModel(getString(R.string.video_sd)));
        resolutionList.add(new OptionsModel(getString(R.string.video_hd)));
        dropdownResolution.setDataList(resolutionList);

        dropdownChannel.setOnDropItemSelectListener(new DropdownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                // Dropdown positions are 0-based and channels 1-based, so position 0 requests
                // channel 1; each pick reloads from page 0.
                mChanNo = position + 1;
                showLoadingFragment();
            }
        });

        dropdownVideo.setOnDropItemSelectListener(new DropdownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                // Position 0 (tab_normal) maps to type 3 and any other position to type 2 (event),
                // the same codes PARAM_VIDEO_TYPE uses.
                mVideoType = (position == 0 ? 3 : 2);
                showLoadingFragment();
            }
        });

        dropdownResolution.setOnDropItemSelectListener(new DropdownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                // Resolution is only stored and does not trigger a reload; others read it through
                // getResolution.
                mResolution = position;
            }
        });
    }

    /**
     * Event layout: the two radio buttons map to channels 1 and 2, and each change of the checked
     * button reloads the list.
     */
    private void initRadioGroup() {
        mChanNo = 1;
        mVideoType = 2;
        RadioGroup rgChannel = (RadioGroup) findViewById(R.id.rg_channel);

        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id is ignored and causes no reload.
                if (checkedId == R.id.rb_channel_1) {
                    // 通道1
                    mChanNo = 1;
                    showLoadingFragment();
                } else if (checkedId == R.id.rb_channel_2) {
                    // 通道2
                    mChanNo = 2;
                    showLoadingFragment();
                }
            }
        });
        ((RadioButton)rgChannel.findViewById(R.id.rb_channel_1)).setChecked(true);
    }

    /**
     * The 0-based index from the resolution dropdown (0 is video_sd and 1 is video_hd, by list
     * order); it stays 0 in the event layout, where no dropdown sets it.
     */
    public int getResolution() {
        return mResolution;
    }

    /** 加载文件列表 */
    public void prepareGetFileList(int index) {
        // Marks the permission result as a list load, so checkStoragePermissionAfter calls
        // getFileList(mIndex) instead of starting a download.
        mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
        mIndex = index;
        checkStoragePermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so download broadcasts reach this activity
        // only while it is resumed.
        registerDownloadBroadcastReceiver();
        // Marks this Wi-Fi bring-up as a resume, so onWifiAvailable does nothing; it also
        // overwrites any HTTP_ACTION_DOWNLOAD still pending.
        mHttpAction = HTTP_ACTION_RESUME;
        // 强制用WIFI网络互连
        NetworkUtil.bringUpHttpNetwork(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CalverelApi.getInstance().isNewProtocol()) {
            CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
        } else {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
        // 强制用移动数据通道
        NetworkUtil.bringUpCellularNetwork(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads the list from page 0; other codes and results
        // are ignored.
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    showLoadingFragment();
                }
                break;
            default:
                break;
        }
    }

    /** 注册运行APP的时候所需要获取的消息 */
    protected void addSubscribeList() {
        // 订阅subscribeList集合中的消息后，会得到相关消息回调
        List<Integer> subscribeList = new ArrayList<>();
        // These codes are the ones handleMessage switches on: 1289 and 1288 carry the event and
        // normal list replies, 2304 ends a delete part, and 7 carries a notification.
        subscribeList.add(1289);
        subscribeList.add(1288);
        subscribeList.add(2304);
        subscribeList.add(7);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    /**
     * Handles the broadcasts that end a multi-file download, dismissing the progress dialog first
     * for every action. The count extra picks the toast: 0 gives a failure toast, and for example
     * 3 gives a success toast naming 3 that leads to onToastClick when tapped. Finished leaves
     * edit mode, while canceled and failed keep edit mode and refresh the list.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HikLog.debugLog(TAG, "MyReceiver:" + action);
            if (mFileDownloadingDialogFragment != null) {
                mFileDownloadingDialogFragment.dismiss();
            }
            int count;
            // The checks are separate ifs, but the actions are distinct strings, so one broadcast
            // matches at most one of them.
            if ("multi_download_finished".equalsIgnoreCase(action)) {
                quitEditMode();
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == count) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_video_count, count), AlbumVideoDeviceActivity.this);
                }

            }
            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == count) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_cancel));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_video_count, count), AlbumVideoDeviceActivity.this);
                }
                if (isAlbumVideoFragmentAlive()) {
                    ((AlbumVideoFragment)mFragment).notifyDataSetChanged();
                }
            }
            if ("multi_download_failed".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == count) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_video_count, count), AlbumVideoDeviceActivity.this);
                }
                if (isAlbumVideoFragmentAlive()) {
                    ((AlbumVideoFragment)mFragment).notifyDataSetChanged();
                }
            }
            // Running out of space only shows a failure toast and leaves edit mode and the list as
            // they are.
            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToastFailure(context, getString(R.string.download_failure_with_no_space));
            }
        }
    };

    /**
     * These four actions must match the strings tested in mReceiver.
     */
    private void registerDownloadBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("multi_download_finished");
        filter.addAction("multi_download_failed");
        filter.addAction("multi_download_canceled");
        filter.addAction("multi_download_no_space");
        registerReceiver(mReceiver, filter);
    }

    /** 显示加载中的界面 */
    private void showLoadingFragment() {
        // Because mFragment becomes a loading view before the request, a reply after a reload
        // always goes to showNormalFragment and is never appended to an old list.
        btnSelect.setVisibility(View.GONE);
        mIndex = 0;
        mFragment = new AlbumLoadingFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
        prepareGetFileList(mIndex);
    }

    /** 获取视频文件列表 */
    private void getFileList(int index) {
        // The SD status decides the path: "normal" requests the list, "no card" shows the no-card
        // view, and any other value shows the card-error view without a request.
        if ("normal".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
            if (CalverelApi.getInstance().isNewProtocol()) {
                getVideoFileList(index);
            } else {
                if (2 == mVideoType) {
                    // On the old protocol, the request code selects the event or normal list, and
                    // the reply returns through receiverMessage with the same code.
                    AmbaUtil.getInstance().sendRequest(1289, String.valueOf(index), null);
                } else {
                    AmbaUtil.getInstance().sendRequest(1288, String.valueOf(index), null);
                }
            }
        } else if ("no card".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
            showNoCardFragment();
        } else {
            showErrorCardFragment();
        }
    }

    /** Calverel 获取视频文件列表*/
    private void getVideoFileList(int index) {
        GetVideoFileListDTO dto = new GetVideoFileListDTO();
        dto.setChanNo(mChanNo);
        dto.setIndex(index);
        // Type 2 asks for event videos or all videos depending on the device check below; anything
        // else asks for normal videos.
        if (2 == mVideoType) {
            // F、C4 设备请求事件视频，其余设备请求全部视频
            if (FirmwareUtil.isFDevice() || FirmwareUtil.isC4Device()) {
                dto.setType(VideoType.EVENT_VIDEO);
            } else {
                dto.setType(VideoType.ALL_VIDEO);
            }
        } else {
            dto.setType(VideoType.NORMAL_VIDEO);
        }
        // A fixed wide time range leaves paging to the index and the page size of 20.
        dto.setStartTime("1970-01-01 00:00:00");
        dto.setStopTime("2037-12-30 00:00:00");
        dto.setPageSize(20);
        dto.setOrder(0);
        // The returned msgNo is what the callbacks remove from mCalverelRequestList when the reply
        // arrives.
        int msgNo = FileApi.getVideoFileList(dto, new CalverelResponseListener<GetMediaFileListBO>() {
            @Override
            public void onCalverelResponseSuccess(GetMediaFileListBO bo) {
                // Only requests still in flight stay in mCalverelRequestList, on success and on
                // failure alike.
                mCalverelRequestList.remove(Integer.valueOf(bo.getMsgNo()));
                // Each reply builds a new model; whether it starts a new list or is appended
                // depends on whether a video fragment is alive.
                mDeviceFileModel = new DeviceFileModel();
                List<MediaFileModel> list = new ArrayList<>();
                mDeviceFileModel.setTotal(bo.getTotalNum());
                mDeviceFileModel.setCurrIndex(bo.getIndex());
                // A null file list still gives an empty list, while the total still comes from the
                // reply.
                if (bo.getFileList() != null) {
                    for (int i = 0; i < bo.getFileList().size(); i++) {
                        FileModel fileModel = bo.getFileList().get(i);
                        MediaFileModel item = new MediaFileModel();
                        item.setPath(fileModel.getFilePath());
                        item.setThumbPath(fileModel.getThumbPath());
                        item.setGpsPath(fileModel.getGPSPath());
                        String fileName = FileUtil.getFileNameWithType(fileModel.getFilePath());
                        item.setFileName(fileName);
                        item.setStartTime(fileModel.getStartTime());
                        // The start time is kept both as text and as a parsed time value on the
                        // item.
                        item.setTime(FileUtil.parseYMDToTime(fileModel.getStartTime()));
                        item.setDuration(fileModel.getDuration());
                        item.setFileSize(fileModel.getFileSize());
                        list.add(item);
                    }
                }
                mDeviceFileModel.setFileList(list);
                getVideoFileListAfter();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                mCalverelRequestList.remove(Integer.valueOf(bo.getMsgNo()));
                showToastFailure(AlbumVideoDeviceActivity.this, bo.getErrorMsg());
                showErrorFragment();
            }
        });
        // 将获取到的MsgNo存起来，方便取消请求
        mCalverelRequestList.add(msgNo);
    }

    /** getVideoFileList 之后的操作 */
    private void getVideoFileListAfter() {
        // A reply that arrives after the activity is gone is dropped before any fragment is
        // touched.
        if (isAlive()) {
            // A total of 0 shows the empty view; otherwise a live video fragment gets the page
            // through addVideoFiles, or a new fragment is created from it.
            if (mDeviceFileModel.getTotal() == 0) {
                showEmptyFragment();
            } else {
                if (isAlbumVideoFragmentAlive()) {
                    ((AlbumVideoFragment) mFragment).addVideoFiles(mDeviceFileModel);
                } else {
                    showNormalFragment(mDeviceFileModel);
                }
            }
        }
    }

    /**
     * Also shown when storage permission is denied; param_type is 2 for event videos and 3 for
     * anything else.
     */
    private void showEmptyFragment() {
        quitEditMode();
        btnSelect.setVisibility(View.GONE);
        mFragment = new AlbumEmptyFragment();
        Bundle bundle = new Bundle();
        if (2 == mVideoType) {
            bundle.putInt("param_type", 2);
        } else {
            bundle.putInt("param_type", 3);
        }
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showNoCardFragment() {
        // Each show method leaves edit mode first, so the bottom bar is removed when the list view
        // goes away.
        quitEditMode();
        btnSelect.setVisibility(View.GONE);
        mFragment = new AlbumNoCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 2);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showErrorCardFragment() {
        quitEditMode();
        btnSelect.setVisibility(View.GONE);
        mFragment = new AlbumErrorCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 2);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showErrorFragment() {
        quitEditMode();
        btnSelect.setVisibility(View.GONE);
        mFragment = new AlbumErrorFragment();
        Bundle bundle = new Bundle();
        if (2 == mVideoType) {
            bundle.putInt("param_type", 2);
        } else {
            bundle.putInt("param_type", 3);
        }
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * This is the only show method that makes the select button visible; the new fragment gets the
     * first page and the type, and later pages arrive through addVideoFiles.
     */
    private void showNormalFragment(DeviceFileModel deviceFileModel) {
        quitEditMode();
        btnSelect.setVisibility(View.VISIBLE);
        mFragment = new AlbumVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_video_list", deviceFileModel);
        bundle.putSerializable(PARAM_VIDEO_TYPE, mVideoType);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The select button toggles edit mode; the select-all button is ignored unless a video
        // fragment is alive.
        if (viewId == R.id.btn_select) {
            if (isEditMode) {
                quitEditMode();
            } else {
                enterEditMode();
            }

        } else if (viewId == R.id.btn_select_all) {
            if (isAlbumVideoFragmentAlive()) {
                if (isSelectAll) {
                    unSelectAll();
                } else {
                    selectAll();
                }
            }
        }
    }

    /** 进入编辑模式  */
    private void enterEditMode() {
        // The guard makes a repeated call do nothing, so mBottom is never added twice.
        if (!isEditMode) {
            isEditMode = true;
            btnSelect.setText(getString(R.string.cancel));
            btnSelectAll.setVisibility(View.VISIBLE);
            findViewById(R.id.ib_back).setVisibility(View.GONE);
            flContainerBottom.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mBottom = new AlbumBottomEditDialogFragment();
            mBottom.setListener(this);
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_TYPE", 1);
            mBottom.setArguments(bundle);
            transaction.add(R.id.fl_container_bottom, mBottom, mBottom.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
            // The list fragment is told to enter edit mode after the bottom bar is added, and the
            // title switches to the selection prompt.
            if (isAlbumVideoFragmentAlive()) {
                ((AlbumVideoFragment) mFragment).enterEditMode();
            }
            tvTitle.setText(getString(R.string.edit_choose_video));
            // Records an analytics event for entering edit mode.
            MobclickAgent.onEvent(this, "A_edit");
        }
    }

    /** 退出编辑模式  */
    private void quitEditMode() {
        // Every show method calls this, and outside edit mode the guard makes the call do nothing.
        if (isEditMode) {
            isEditMode = false;
            btnSelect.setText(getString(R.string.edit_choose));
            btnSelectAll.setVisibility(View.GONE);
            findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
            flContainerBottom.setVisibility(View.GONE);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // mBottom is non-null here, because isEditMode only becomes true in enterEditMode
            // after mBottom is assigned.
            transaction.remove(mBottom);
            transaction.commitAllowingStateLoss();
            if (isAlbumVideoFragmentAlive()) {
                ((AlbumVideoFragment) mFragment).quitEditMode();
            }
            // Clears the selection, so the next edit mode starts with nothing selected and the
            // button reads select_all.
            unSelectAll();
            tvTitle.setText(mTitle);
        }
    }

    /** 全选 */
    private void selectAll() {
        // Records an analytics event, then flips the label and flag before the fragment marks its
        // items.
        MobclickAgent.onEvent(this, "A_select_all");
        btnSelectAll.setText(getString(R.string.unselect_all));
        isSelectAll = true;
        if (isAlbumVideoFragmentAlive()) {
            ((AlbumVideoFragment) mFragment).selectAll();
        }
    }

    /** 全不选  */
    private void unSelectAll() {
        btnSelectAll.setText(getString(R.string.select_all));
        isSelectAll = false;
        if (isAlbumVideoFragmentAlive()) {
            ((AlbumVideoFragment) mFragment).unSelectAll();
        }
    }

    /**
     * Updates the bottom bar, the select-all label and the title for a selection count. Download
     * is enabled when the count is above 0. Delete is enabled only on the new protocol when the
     * cached device capabilities report hasDeleteFile; otherwise setDeleteEnabled is not called
     * here.
     */
    public void setBottomFragmentStatus(int selectedCount) {
        if (mBottom != null && mBottom.isAdded()) {
            mBottom.setDownloadEnabled(selectedCount > 0);
            if (CalverelApi.getInstance().isNewProtocol()) {
                GetDeviceCapabilitiesBO getDeviceCapabilitiesBO = (GetDeviceCapabilitiesBO) PreferencesUtils
                        .getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "device_capabilities");
                if (getDeviceCapabilitiesBO != null && getDeviceCapabilitiesBO.hasDeleteFile()) {
                    mBottom.setDeleteEnabled(selectedCount > 0);
                }
            }
        }
        int fileCount = 0;
        if (isAlbumVideoFragmentAlive()) {
            List<MediaFileModel> list = ((AlbumVideoFragment) mFragment).getFileList();
            // 末尾时间为-1的元素不计入文件数
            if (list.get(list.size() - 1).getTime() == -1) {
                fileCount = list.size() - 1;
            } else {
                fileCount = list.size();
            }
        }
        // 全选
        if (selectedCount == fileCount) {
            btnSelectAll.setText(getString(R.string.unselect_all));
            isSelectAll = true;
            tvTitle.setText(getString(R.string.edit_choose_count_video, selectedCount));
        // 部分选中
        } else if (selectedCount > 0) {
            btnSelectAll.setText(getString(R.string.select_all));
            isSelectAll = false;
            tvTitle.setText(getString(R.string.edit_choose_count_video, selectedCount));
        } else {
            btnSelectAll.setText(getString(R.string.select_all));
            isSelectAll = false;
            tvTitle.setText(getString(R.string.edit_choose_video));
        }
    }

    /** 底部点击下载 */
    @Override
    public void onDownloadClicked(View v) {
        // The download does not start here; it waits for onWifiAvailable, which runs the storage
        // check with the download flag.
        mHttpAction = HTTP_ACTION_DOWNLOAD;
        // 选择WIFI网络 保证WIFI可用
        NetworkUtil.bringUpHttpNetwork(this, this);
    }

    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        // mStoragePermission decides which action follows a granted permission: a list load or a
        // download.
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            getFileList(mIndex);
        } else {
            // Rebuilds the selection lists from the fragment's selected items, keeping path,
            // thumbnail, GPS path and start time at the same index in each list.
            mUrlList.clear();
            mThumbUrlList.clear();
            List<String> gpsUrlList = new ArrayList<>();
            List<String> startTimeList = new ArrayList<>();
            if (isAlbumVideoFragmentAlive()) {
                List<MediaFileModel> list = ((AlbumVideoFragment) mFragment).getFileList();
                for (MediaFileModel item : list) {
                    if (item.isSelected()) {
                        mUrlList.add(item.getPath());
                        mThumbUrlList.add(item.getThumbPath());
                        gpsUrlList.add(item.getGpsPath());
                        startTimeList.add(item.getStartTime());
                    }
                }
            }
            // More than 5 selected files only shows a warning, so 6 gives a warning while 5 starts
            // the dialog.
            if (mUrlList.size() > 5) {
                showToastWarning(this, getString(R.string.download_more_than_5));
            } else {
                // 先判断是否在下载状态
                if (mFileDownloadingDialogFragment != null && mFileDownloadingDialogFragment.isAdded()) {
                    HikLog.errorLog("httpUtils", "is downloading, do not start again");
                } else {
                    mFileDownloadingDialogFragment = new FileDownloadingDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("param_entrance", false);
                    // The lists are passed through putSerializable, so they are cast to
                    // Serializable.
                    bundle.putSerializable("param_url_list", (Serializable) mUrlList);
                    bundle.putSerializable("param_thumb_url_list", (Serializable) mThumbUrlList);
                    bundle.putSerializable("param_gps_url_list", (Serializable) gpsUrlList);
                    bundle.putSerializable("param_start_time_list", (Serializable) startTimeList);
                    mFileDownloadingDialogFragment.setArguments(bundle);
                    mFileDownloadingDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
                    // Records an analytics event for the download start.
                    MobclickAgent.onEvent(this, "G_download");
                }
            }
        }
    }

    @Override
    protected void checkStoragePermissionDenied() {
        // A denial shows the empty view whether a list load or a download was waiting.
        super.checkStoragePermissionDenied();
        showEmptyFragment();
    }

    @Override
    public void onDeleteClicked(View v) {
        // The new protocol deletes by the item path as given; the old protocol rebuilds each path
        // from AmbaUtil's event or normal directory plus the file name.
        mUrlList.clear();
        mThumbUrlList.clear();
        if (isAlbumVideoFragmentAlive()) {
            List<MediaFileModel> list = ((AlbumVideoFragment) mFragment).getFileList();
            for (MediaFileModel item : list) {
                if (item.isSelected()) {
                    if (CalverelApi.getInstance().isNewProtocol()) {
                        mUrlList.add(item.getPath());
                    } else {
                        if (2 == mVideoType) {
                            mUrlList.add(AmbaUtil.getInstance().getEventPath() + File.separator + FileUtil.getFileNameWithType(item.getPath()));
                        } else {
                            mUrlList.add(AmbaUtil.getInstance().getNormalPath() + File.separator + FileUtil.getFileNameWithType(item.getPath()));
                        }
                    }
                }
            }
        }
        showDoubleDialog(getString(R.string.dialog_title_sure),
                getString(R.string.delete_video_sure_with_number),
                getString(R.string.delete), getString(R.string.cancel), new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (ID_BTN_POSITIVE == id) {
                            showCustomProgressDialog(getString(R.string.file_deleting),
                                    30000, false, getString(R.string.delete_failed));
                            // Parts are numbered from 1; deleteFileInMultiPart reads this to
                            // choose the first five paths.
                            mDeleteCurrentPart = 1;
                            deleteFileInMultiPart();
                            dialog.dismiss();
                        } else if (ID_BTN_NEGATIVE == id) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /** 每次最多删除5个文件，分段依次删除 */
    private void deleteFileInMultiPart() {
        // Sends part n, covering indices (n-1)*5 to n*5-1. With 12 paths, part 1 sends 0–4 and
        // moves to 2, part 2 sends 5–9 and moves to 3, and part 3 sees 15 >= 12, sends 10–11 and
        // sets 0. Each further part is sent only after the previous reply reaches
        // deleteFileSuccess, so parts go out one at a time.
        List<String> listToDelete = new ArrayList<>();
        // 是最后一部分
        if (mDeleteCurrentPart * 5 >= mUrlList.size()) {
            for (int i = (mDeleteCurrentPart - 1) * 5; i < mUrlList.size(); i++) {
                listToDelete.add(mUrlList.get(i));
            }
            if (CalverelApi.getInstance().isNewProtocol()) {
                deleteDeviceFile(listToDelete);
            } else {
                AmbaUtil.getInstance().sendRequestForDeleteFile(listToDelete);
            }
            // Set to 0 when the last part is sent, before its reply, so deleteFileSuccess can tell
            // that the chain has ended.
            mDeleteCurrentPart = 0;
        } else {
            for (int i = (mDeleteCurrentPart - 1) * 5; i < mDeleteCurrentPart * 5; i++) {
                listToDelete.add(mUrlList.get(i));
            }
            if (CalverelApi.getInstance().isNewProtocol()) {
                deleteDeviceFile(listToDelete);
            } else {
                AmbaUtil.getInstance().sendRequestForDeleteFile(listToDelete);
            }
            mDeleteCurrentPart++;
        }
    }

    /**
     * On success the chain continues through deleteFileSuccess; on failure only a toast is shown.
     */
    private void deleteDeviceFile(List<String> listToDelete) {
        DeleteFileDTO deleteFileDTO = new DeleteFileDTO();
        deleteFileDTO.setFileList(listToDelete);
        FileApi.deleteFile(deleteFileDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                deleteFileSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(AlbumVideoDeviceActivity.this, bo.getErrorMsg());
            }
        });
    }

    /**
     * Shared by both protocols: the FileApi callback calls it on the new one, and message 2304 on
     * the old one.
     */
    private void deleteFileSuccess() {
        if (mDeleteCurrentPart == 0) {
            dismissCustomDialog();
            quitEditMode();
            showToastSuccess(this, getString(R.string.delete_video_success));
            // Reloads from page 0 so the list matches the card after the deletion.
            showLoadingFragment();
        } else {
            deleteFileInMultiPart();
        }
    }

    @Override
    public void onFeedbackClicked(View v) {
        // 底部有反馈的时候实现
    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // Repackages each callback as a Message so it is handled in handleMessage through
        // mHandler.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        int msgID = message.what;
        String msg;
        // A null payload becomes an empty string before the preHandleMessage check.
        if (message.obj == null) {
            msg = "";
        } else {
            msg = message.obj.toString();
        }
        // When preHandleMessage returns false, processing stops: a rejected list reply replaces
        // the content with the error view, and other codes end with no action.
        if (!preHandleMessage(msg)) {
            if (1289 == msgID ||
                    1288 == msgID) {
                showErrorFragment();
            }
            return;
        }
        switch (msgID) {
            case 2304:
                deleteFileSuccess();
                break;
            case 1288:
                // The normal-type parser is used for code 1288 and the event-type parser for 1289,
                // matching the codes getFileList sent.
                mDeviceFileModel = AmbaUtil.getInstance().getDeviceFileList(msg,
                        AmbaUtil.getInstance().getNormalType());
                getVideoFileListAfter();
                break;
            case 1289:
                mDeviceFileModel = AmbaUtil.getInstance().getDeviceFileList(msg,
                        AmbaUtil.getInstance().getEventType());
                getVideoFileListAfter();
                break;
            case 7:
                // An SD removal shows the no-card view, a card error the error view, an insert
                // reloads, and a successful format shows the empty view.
                NotificationJson notification = AmbaUtil.getNotificationJSON(msg);
                if ("SD_rm".equalsIgnoreCase(notification.getType())) {
                    showNoCardFragment();
                } else if(AmbaUtil.isCardError(notification.getType())) {
                    showErrorCardFragment();
                } else if("SD_insert".equalsIgnoreCase(notification.getType())) {
                    showLoadingFragment();
                } else if("format_success".equalsIgnoreCase(notification.getType())) {
                    showEmptyFragment();
                } else if("format_error".equalsIgnoreCase(notification.getType())) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWifiAvailable() {
        // Only a download request continues past Wi-Fi becoming available; after a resume nothing
        // happens.
        if (HTTP_ACTION_DOWNLOAD == mHttpAction) {
            // 此时WIFI已经处于可用状态
            mStoragePermission = CHECK_STORAGE_PERMISSION_DOWNLOAD;
            checkStoragePermission();
        }
    }

    @Override
    public void onCellularAvailable() {
    }

    /** 下载完文件列表点击 */
    @Override
    public void onToastClick(View v, MyToast toast) {
        // 进入列表
        Intent intent = new Intent(this, AlbumVideoLocalActivity.class);
        // Tapping the download-success toast opens AlbumVideoLocalActivity.
        startActivity(intent);
    }

    @Override
    public void disconnectShutdown() {
        // A disconnect dismisses a running download dialog and then closes this screen.
        super.disconnectShutdown();
        if (mFileDownloadingDialogFragment != null && mFileDownloadingDialogFragment.isAdded()) {
            mFileDownloadingDialogFragment.dismiss();
        }
        finish();
    }

    @Override
    public void onNotificationArrive(NotificationModel notificationModel) {
        // SD卡移除
        if ("SDRemove".equalsIgnoreCase(notificationModel.getType())) {
            // New-protocol counterpart of case 7; unlike that path, a format reloads the list
            // instead of showing the empty view directly.
            showNoCardFragment();
        } else if ("SDInsert".equalsIgnoreCase(notificationModel.getType())) { // SD卡插入
            showLoadingFragment();
        } else if ("SDErr".equalsIgnoreCase(notificationModel.getType())) { // SD卡错误
            showErrorCardFragment();
        //SD卡格式化
        } else if("sdFormat".equalsIgnoreCase(notificationModel.getType())) {
            showLoadingFragment();
        }
    }

    private boolean isAlbumVideoFragmentAlive() {
        // Every cast of mFragment to AlbumVideoFragment in this class is guarded by this check.
        return isChildFragmentAlive(mFragment, AlbumVideoFragment.class);
    }
}
