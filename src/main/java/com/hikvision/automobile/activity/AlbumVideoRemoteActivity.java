/*
 * Shows the videos stored on the remote device as a paged list fetched over HTTP, and lets the
 * user select, download or delete them. A reload starts at showLoadingFragment, which resets the
 * page index and requests the storage permission check; checkStoragePermissionAfter then reads the
 * mStoragePermission flag and either fetches the list or starts a download. A fetched page goes
 * through getVideoFileListAfter, which puts an empty, error or list fragment into the shared
 * mFragment slot. Edit mode adds a bottom bar whose download and delete buttons call back into
 * this activity. The results of a multi-file download arrive as broadcasts.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calverel.library.CalverelApi;
import com.calverel.library.api.FileApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetDeviceCapabilitiesBO;
import com.calverel.library.model.dto.DeleteFileDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.DropdownButton;
import com.hikvision.automobile.fragment.AlbumBottomEditDialogFragment;
import com.hikvision.automobile.fragment.AlbumEmptyFragment;
import com.hikvision.automobile.fragment.AlbumErrorFragment;
import com.hikvision.automobile.fragment.AlbumLoadingFragment;
import com.hikvision.automobile.fragment.AlbumVideoFragment;
import com.hikvision.automobile.fragment.FileDownloadingDialogFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.OptionsModel;
import com.hikvision.automobile.model.httpbo.GetVideoListRemoteBO;
import com.hikvision.automobile.model.httpbo.GetVideoRemoteBO;
import com.hikvision.automobile.model.httpdto.GetVideoListRemoteDTO;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.DateTimeUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uk.co.senab.photoview.utils.MyToast.MyToast;
import uk.co.senab.photoview.utils.MyToast.SnackbarToast;

/**
 * 预览远程视频列表
 */
public class AlbumVideoRemoteActivity extends BaseActivity implements View.OnClickListener,
        AlbumBottomEditDialogFragment.OnAlbumBottomClickListener, SnackbarToast.IOnToastClickListener {
    public static final String TAG = AlbumVideoRemoteActivity.class.getSimpleName();
    private DropdownButton dropdownChannel;
    private DropdownButton dropdownVideo;
    /**
     * Guards enterEditMode and quitEditMode, so calling either one twice in a row does nothing the
     * second time.
     */
    private boolean isEditMode;
    /**
     * Decides whether the select-all button selects or clears. setBottomFragmentStatus also
     * recomputes it from the selected count.
     */
    private boolean isSelectAll;
    private Button btnSelect;
    private Button btnSelectAll;
    /**
     * A new instance is added on each enterEditMode and removed in quitEditMode, so it may be
     * stale or detached outside edit mode; setBottomFragmentStatus checks isAdded before touching
     * it.
     */
    private AlbumBottomEditDialogFragment mBottom;
    private FrameLayout flContainerBottom;
    private TextView tvTitle;
    /**
     * Holds whichever fragment currently fills fl_container: loading, empty, error or list. It is
     * cast to AlbumVideoFragment only after isAlbumVideoFragmentAlive confirms the type.
     */
    private Fragment mFragment;

    /**
     * Sent as the request's start index and stored as currIndex in each page model.
     * showLoadingFragment resets it to 0, so every reload begins at the first page.
     */
    private int mIndex; //起始页
    /**
     * One-based: dropdown index 0 gives channel 1.
     */
    private int mChanNo;//通道
    /**
     * getVideoList maps 7 to file type 2 and anything else to file type 1. The empty and error
     * pages turn it into param_type 5 or 6.
     */
    private int mVideoType;//正常：8 事件：7
    /**
     * Holds the dropdown index, 0 for SD and 1 for HD, and is exposed only through getResolution.
     * The list request does not use it.
     */
    private int mResolution;//分辨率

    /**
     * Must be set before each checkStoragePermission call, because both permission callbacks
     * branch on it.
     */
    private int mStoragePermission;//sd卡读写权限 1: get file list 2: download
    private static final int CHECK_STORAGE_PERMISSION_NORMAL = 1;
    private static final int CHECK_STORAGE_PERMISSION_DOWNLOAD = 2;

    /**
     * These six lists run in parallel: the same position in each refers to the same selected file.
     * checkStoragePermissionAfter rebuilds them for every download, and onDeleteClicked reuses
     * mUrlList for delete paths.
     */
    private ArrayList<String> mUrlList = new ArrayList<>();
    private ArrayList<String> mThumbUrlList = new ArrayList<>();
    private ArrayList<String> mGpsUrlList = new ArrayList<>();
    private ArrayList<String> mStartTimeList = new ArrayList<>();
    private ArrayList<String> mNameList = new ArrayList<>();
    private ArrayList<Integer> mSizeList = new ArrayList<>();
    /**
     * Used only to count the selected files against the limit of five per download.
     */
    private List<MediaFileModel> mSelectedList = new ArrayList<>();

    /**
     * Holds only the most recently fetched page, with the total the server reported.
     */
    private DeviceFileModel mDeviceFileModel;

    private FileDownloadingDialogFragment mFileDownloadingDialogFragment; // file downloading progress dialog
    private int mDownloadIndex = 0;//文件下载下标

    //多个文件下载广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Dismisses the download dialog on every received action, then handles each one. For
        // finished, canceled and failed, a missing count extra defaults to 0, which gives the
        // failure toast. A positive count shows a success toast that routes taps to onToastClick.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HikLog.debugLog(TAG, "MyReceiver:" + action);
            if (null != mFileDownloadingDialogFragment) {
                mFileDownloadingDialogFragment.dismiss();
            }
            // Only a finished download leaves edit mode; canceled and failed keep the selection
            // and just redraw the list.
            if ("multi_download_finished".equalsIgnoreCase(action)) {
                quitEditMode();
                int count = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == count) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_video_count, count), AlbumVideoRemoteActivity.this);
                }
            }
            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                int count = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == count) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_cancel));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_video_count, count), AlbumVideoRemoteActivity.this);
                }
                if (isAlbumVideoFragmentAlive()) {
                    ((AlbumVideoFragment) mFragment).notifyDataSetChanged();
                }
            }
            if ("multi_download_failed".equalsIgnoreCase(action)) {
                int count = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == count) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_video_count, count), AlbumVideoRemoteActivity.this);
                }
                if (isAlbumVideoFragmentAlive()) {
                    ((AlbumVideoFragment) mFragment).notifyDataSetChanged();
                }
            }
            // No count is read here, so only the failure toast appears and edit mode stays.
            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToastFailure(context, getString(R.string.download_failure_with_no_space));
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views must be looked up before showLoadingFragment runs, because it hides btnSelect
        // and the fetch disables the dropdowns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_video_device);
        initTitleBar(getString(R.string.video));

        tvTitle = (TextView) findViewById(R.id.tv_title);
        flContainerBottom = (FrameLayout) findViewById(R.id.fl_container_bottom);

        btnSelect = (Button) findViewById(R.id.btn_select);
        btnSelect.setOnClickListener(this);
        btnSelectAll = (Button) findViewById(R.id.btn_select_all);
        btnSelectAll.setOnClickListener(this);

        initDropdownList();

        showLoadingFragment();
        //注册视频下载需要的广播
        registerDownloadBroadcastReceiver();
    }

    /**
     * Sets the defaults to channel 1 and normal video. It then fills three dropdowns, where a
     * channel or type change reloads from index 0 and a resolution change only stores the index.
     */
    private void initDropdownList() {
        mChanNo = 1;
        mVideoType = 8;
        // get dropdown options
        //通道
        dropdownChannel = (DropdownButton) findViewById(R.id.dropdown_channel);
        List<OptionsModel> list = new ArrayList<>();
        // The number of channel options comes from GlobalConfiguration.sRemoteChanNo. Index 0 is
        // the front view, 1 the rear view, and later ones are numbered from i + 1, so i = 2 gives
        // channel 3.
        for (int i = 0; i < GlobalConfiguration.sRemoteChanNo; i++) {
            if (0 == i) {
                list.add(new OptionsModel(getString(R.string.foresight)));
            } else if (1 == i) {
                list.add(new OptionsModel(getString(R.string.backsight)));
            } else {
                list.add(new OptionsModel(getString(R.string.channel_with_number, i + 1)));
            }
        }
        dropdownChannel.setDataList(list);
        //视频类型
        dropdownVideo = (DropdownButton) findViewById(R.id.dropdown_video);
        List<OptionsModel> list2 = new ArrayList<OptionsModel>();
        list2.add(new OptionsModel(getString(R.string.tab_normal)));
        list2.add(new OptionsModel(getString(R.string.tab_event)));
        dropdownVideo.setDataList(list2);
        //清晰度
        DropdownButton dropdownResolution = (DropdownButton) findViewById(R.id.dropdown_resolution);
        List<OptionsModel> list3 = new ArrayList<OptionsModel>();
        list3.add(new OptionsModel(getString(R.string.video_sd)));
        list3.add(new OptionsModel(getString(R.string.video_hd)));
        dropdownResolution.setDataList(list3);

        dropdownChannel.setOnDropItemSelectListener(new DropdownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int index) {
                mChanNo = index + 1;
                showLoadingFragment();
            }
        });
        dropdownVideo.setOnDropItemSelectListener(new DropdownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int index) {
                // Index 0 (normal) gives 8, and any other index gives 7 (event).
                mVideoType = (0 == index) ? 8 : 7;
                showLoadingFragment();
            }
        });
        dropdownResolution.setOnDropItemSelectListener(new DropdownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int index) {
                // No reload here: the value is stored for getResolution only.
                mResolution = index;
            }
        });
    }

    public int getResolution() {
        return mResolution;
    }

    //开始获取文件流程
    public void prepareGetFileList(int index) {
        // With the flag set to NORMAL, a granted permission leads to getFileList and not to a
        // download.
        mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
        mIndex = index;
        //检查sd卡读写权限
        checkStoragePermission();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerDownloadBroadcastReceiver in onCreate.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK triggers a reload from the first page; every other
        // result is ignored.
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    showLoadingFragment();
                }
                break;
        }
    }

    /**
     * 注册多个视频下载广播
     */
    private void registerDownloadBroadcastReceiver() {
        // These action strings must match the ones compared in mReceiver.onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("multi_download_finished");
        filter.addAction("multi_download_failed");
        filter.addAction("multi_download_canceled");
        filter.addAction("multi_download_no_space");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Hides the select button because no list is shown yet, then resets the page index to 0 before
     * starting the fetch. commitAllowingStateLoss lets this run from callbacks after the state has
     * been saved without throwing.
     */
    public void showLoadingFragment() {
        btnSelect.setVisibility(View.GONE);
        mIndex = 0;
        mFragment = new AlbumLoadingFragment();
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        prepareGetFileList(mIndex);
    }

    /**
     * The channel and type dropdowns stay disabled while the request is in flight, so a new
     * selection cannot start a second fetch. onSuccess and onError enable them again.
     */
    private void getFileList() {
        dropdownChannel.setEnabled(false);
        dropdownVideo.setEnabled(false);
        getVideoList();
    }

    /**
     * 获取视频列表
     */
    private void getVideoList() {
        GetVideoListRemoteDTO getVideoListRemoteDTO = new GetVideoListRemoteDTO();
        getVideoListRemoteDTO.setSessionId(PreferencesUtils.readSession(AlbumVideoRemoteActivity.this).getId().toString());
        getVideoListRemoteDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        getVideoListRemoteDTO.setChannelNo(mChanNo);

        // Event videos (7) ask for file type 2 on stream 0, and everything else asks for file type
        // 1 on stream 1.
        if (7 == mVideoType) {
            getVideoListRemoteDTO.setFileType(2);//事件视频
            getVideoListRemoteDTO.setStreamType(0);
        } else {
            getVideoListRemoteDTO.setFileType(1);//常规视频
            getVideoListRemoteDTO.setStreamType(1);
        }
        // The time window is fixed and wide, so only channel, type and paging narrow the result.
        getVideoListRemoteDTO.setStartTime("1970-01-01 00:00:00");
        getVideoListRemoteDTO.setEndTime("2037-12-30 00:00:00");

        getVideoListRemoteDTO.setStartIndex(mIndex);
        // Pages hold 20 items starting at mIndex.
        getVideoListRemoteDTO.setPageNum(20);

        RequestParams params = getVideoListRemoteDTO.toRequestParams();
        // 10 * 60 * 1000 = 600000 ms, a ten-minute limit for both connecting and reading.
        params.setConnectTimeout(10 * 60 * 1000);
        params.setReadTimeout(10 * 60 * 1000);
        // Building the log text may throw; catching it here means a failed log line never stops
        // the request from being sent.
        try {
            HikLog.infoLog("httpUtils", "get video list uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get video list request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get video list result: " + result);
                // Any response that arrives after the activity is no longer alive is dropped,
                // including the dropdown re-enable.
                if (isAlive()) {
                    dropdownChannel.setEnabled(true);
                    dropdownVideo.setEnabled(true);
                    GetVideoListRemoteBO getVideoListRemoteBO = new GetVideoListRemoteBO();
                    getVideoListRemoteBO.resolve(result);
                    if (getVideoListRemoteBO.isSuccess()) {
                        // A new model is built for each page, so mDeviceFileModel never merges
                        // pages; merging, if any, happens in the fragment through addVideoFiles.
                        mDeviceFileModel = new DeviceFileModel();
                        List<MediaFileModel> list = new ArrayList<>();
                        mDeviceFileModel.setTotal(getVideoListRemoteBO.getTotal());
                        mDeviceFileModel.setCurrIndex(mIndex);
                        if (null != getVideoListRemoteBO.getVideoList()) {
                            for (int i = 0; i < getVideoListRemoteBO.getVideoList().size(); i++) {
                                GetVideoRemoteBO getVideoRemoteBO = (GetVideoRemoteBO) getVideoListRemoteBO.getVideoList().get(i);
                                MediaFileModel item = new MediaFileModel();
                                // The path has the form "<channel> rtmp <name>", so channel 2 with
                                // name "A.mp4" becomes "2 rtmp A.mp4". Downloads and new-protocol
                                // deletes use this string as it stands.
                                item.setPath( mChanNo + " rtmp " +  getVideoRemoteBO.getName());
                                item.setThumbPath(getVideoRemoteBO.getThmUrl());
                                item.setGpsPath("");
                                item.setFileName(getVideoRemoteBO.getName());
                                item.setStartTime(getVideoRemoteBO.getStartTime());
                                item.setTime(FileUtil.parseYMDToTime(getVideoRemoteBO.getStartTime()));
                                // The duration comes from the start and end strings. The download
                                // step later adds it back as seconds to rebuild the end time.
                                item.setDuration(FileUtil.getVideoDuration(getVideoRemoteBO.getStartTime(), getVideoRemoteBO.getEndTime()));
                                item.setFileSize(getVideoRemoteBO.getSize());
                                list.add(item);
                            }
                        }
                        // If the server sends no video list, the page is an empty list but keeps
                        // the reported total.
                        mDeviceFileModel.setFileList(list);
                        getVideoFileListAfter();
                    } else if (ErrorCodesUtil.isUserNotLogin(getVideoListRemoteBO.getCode())) {
                        // The same request is retried with the unchanged mIndex after a successful
                        // login. If the login fails nothing happens: the dropdowns are enabled but
                        // the loading page stays.
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                getVideoList();
                            }

                            @Override
                            public void onAutoLoginFailure() {
                            }
                        });
                    } else {
                        // Any other error code shows its mapped message and replaces the content
                        // with the error page.
                        showToastFailure(AlbumVideoRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg(getVideoListRemoteBO.getCode()));
                        showErrorFragment();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get video list error " + ex.getMessage());
                if (isAlive()) {
                    dropdownChannel.setEnabled(true);
                    dropdownVideo.setEnabled(true);
                    // 网络错误
                    showToastFailure(AlbumVideoRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                    showErrorFragment();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * A total of 0 shows the empty page. If a list fragment is already showing, the page is
     * appended to it; otherwise a new list fragment is created from this page. A reload puts the
     * loading fragment in mFragment first, so a reload always takes the new-fragment path.
     */
    private void getVideoFileListAfter() {
        if (isAlive()) {
            if (0 == mDeviceFileModel.getTotal()) {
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
     * Leaves edit mode first so the bottom bar is removed. Event videos get param_type 5 and
     * normal ones get 6.
     */
    private void showEmptyFragment() {
        if (isAlive()) {
            quitEditMode();
            btnSelect.setVisibility(View.GONE);
            mFragment = new AlbumEmptyFragment();
            Bundle bundle = new Bundle();
            if (7 == mVideoType) {
                bundle.putInt("param_type", 5);
            } else {
                bundle.putInt("param_type", 6);
            }
            mFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    /**
     * Same layout as showEmptyFragment, with the error fragment and the same 5/6 type mapping.
     */
    private void showErrorFragment() {
        if (isAlive()) {
            quitEditMode();
            btnSelect.setVisibility(View.GONE);
            mFragment = new AlbumErrorFragment();
            Bundle bundle = new Bundle();
            if (7 == mVideoType) {
                bundle.putInt("param_type", 5);
            } else {
                bundle.putInt("param_type", 6);
            }
            mFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    /**
     * Only here does btnSelect become visible, because only a list can be selected. The page model
     * and video type travel as serializable arguments.
     */
    private void showNormalFragment(DeviceFileModel model) {
        if (isAlive()) {
            quitEditMode();
            btnSelect.setVisibility(View.VISIBLE);
            mFragment = new AlbumVideoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("param_video_list", model);
            bundle.putSerializable("param_video_type", mVideoType);
            mFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    /**
     * btn_select toggles edit mode. btn_select_all toggles the selection, but only while a list
     * fragment is showing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_select) {
            if (isEditMode) {
                quitEditMode();
            } else {
                enterEditMode();
            }
        } else if (id == R.id.btn_select_all) {
            if (isAlbumVideoFragmentAlive()) {
                if (isSelectAll) {
                    unSelectAll();
                } else {
                    selectAll();
                }
            }
        }
    }

    /**
     * Hides the back button while editing. It shows the bottom container and adds a new bottom
     * fragment whose listener is this activity. The list is then told to show its selection state,
     * and the title changes to the selection prompt.
     */
    private void enterEditMode() {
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
            bundle.putInt("PARAM_TYPE", 1);//视频
            mBottom.setArguments(bundle);
            transaction.add(R.id.fl_container_bottom, mBottom, mBottom.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();

            if (isAlbumVideoFragmentAlive()) {
                ((AlbumVideoFragment) mFragment).enterEditMode();
            }

            tvTitle.setText(getString(R.string.edit_choose_video));
        }
    }

    /**
     * Undoes enterEditMode step by step. unSelectAll also clears the list's selection, so the next
     * edit session starts with nothing selected.
     */
    private void quitEditMode() {
        if (isEditMode) {
            isEditMode = false;
            btnSelect.setText(getString(R.string.edit_choose));
            btnSelectAll.setVisibility(View.GONE);
            findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
            flContainerBottom.setVisibility(View.GONE);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mBottom);
            transaction.commitAllowingStateLoss();

            if (isAlbumVideoFragmentAlive()) {
                ((AlbumVideoFragment) mFragment).quitEditMode();
            }

            unSelectAll();
            tvTitle.setText(getString(R.string.video));
        }
    }

    /**
     * The button text flips to "unselect all" so the next tap clears the selection.
     */
    private void selectAll() {
        btnSelectAll.setText(getString(R.string.unselect_all));
        isSelectAll = true;
        if (isAlbumVideoFragmentAlive()) {
            ((AlbumVideoFragment) mFragment).selectAll();
        }
    }

    /**
     * Also called from quitEditMode, where it resets the button label even if the list fragment is
     * gone.
     */
    private void unSelectAll() {
        btnSelectAll.setText(getString(R.string.select_all));
        isSelectAll = false;
        if (isAlbumVideoFragmentAlive()) {
            ((AlbumVideoFragment) mFragment).unSelectAll();
        }
    }

    /**
     * 设置底部下载删除按钮状态及标题
     *
     * @param count 已选择的数量
     */
    public void setBottomFragmentStatus(int count) {
        // Download is enabled whenever something is selected. Delete is changed only under the new
        // protocol and when the stored device capabilities report file deletion; otherwise its
        // state is left as it was.
        if (null != mBottom && mBottom.isAdded()) {
            mBottom.setDownloadEnabled(count > 0);
            if (CalverelApi.getInstance().isNewProtocol()) {
                GetDeviceCapabilitiesBO getDeviceCapabilitiesBO = (GetDeviceCapabilitiesBO) PreferencesUtils.getObjFromSp(this, FirmwareUtil.getInstance(this).getFirmInfo(), "device_capabilities");
                if (getDeviceCapabilitiesBO != null && getDeviceCapabilitiesBO.hasDeleteFile()) {
                    mBottom.setDeleteEnabled(count > 0);
                }
            }
        }
        // A last list item whose time is -1 is not counted. For example, 21 items ending in such
        // an entry give realCount 20, so selecting 20 counts as all selected.
        int realCount = 0;
        if (isAlbumVideoFragmentAlive()) {
            List<MediaFileModel> list = ((AlbumVideoFragment) mFragment).getFileList();
            if (list.get(list.size() - 1).getTime() == -1) {
                realCount = list.size() - 1;
            } else {
                realCount = list.size();
            }
        }
        // The all-selected test runs first, so a count that equals realCount takes this branch
        // even when a smaller count would fit the next one.
        if (count == realCount) { // all selected
            btnSelectAll.setText(getString(R.string.unselect_all));
            isSelectAll = true;
            tvTitle.setText(getString(R.string.edit_choose_count_video, count));
        } else if (count > 0) { //some selected
            btnSelectAll.setText(getString(R.string.select_all));
            isSelectAll = false;
            tvTitle.setText(getString(R.string.edit_choose_count_video, count));
        } else { //none selected
            btnSelectAll.setText(getString(R.string.select_all));
            isSelectAll = false;
            tvTitle.setText(getString(R.string.edit_choose_video));
        }
    }

    //底部编辑模式下载，重新开始下载流程
    @Override
    public void onDownloadClicked(View v) {
        // With the flag set to DOWNLOAD, a granted permission leads to the download branch of
        // checkStoragePermissionAfter.
        mStoragePermission = CHECK_STORAGE_PERMISSION_DOWNLOAD;
        checkStoragePermission();
    }

    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            getFileList();
        } else {
            // All the parallel lists are cleared first so that entries from an earlier download
            // cannot be mixed into this one.
            mUrlList.clear();
            mThumbUrlList.clear();
            mGpsUrlList.clear();
            mStartTimeList.clear();
            mNameList.clear();
            mSizeList.clear();
            mSelectedList.clear();
            if (isAlbumVideoFragmentAlive()) {
                List<MediaFileModel> list = ((AlbumVideoFragment) mFragment).getFileList();
                for (MediaFileModel item : list) {
                    if (item.isSelected()) {
                        mSelectedList.add(item);

                        mUrlList.add(item.getPath());
                        mThumbUrlList.add(item.getThumbPath());
                        mGpsUrlList.add(item.getGpsPath());
                        String startTime = item.getStartTime();
                        // The end time is the start time plus the duration times 1000. For
                        // example, a 60 s clip ends 60000 ms after it starts, and the stored entry
                        // is "start_end".
                        String endTime = DateTimeUtil.getYYYYMMDDHHMMSSByDate(new Date(DateTimeUtil.getDateByYYYYMMDDHHMMSS(startTime).getTime() + item.getDuration() * 1000));
                        mStartTimeList.add(startTime + "_" + endTime);
                        mNameList.add(item.getFileName());
                        mSizeList.add(item.getFileSize());
                    }
                }
            }

            // At most five files per download: six selected shows the warning and downloads
            // nothing.
            if (5 < mSelectedList.size()) {
                showToastWarning(this, getString(R.string.download_more_than_5));
            } else {
                // If a download dialog is already attached, the new request is only logged, so two
                // downloads never run at once.
                if (null != mFileDownloadingDialogFragment && mFileDownloadingDialogFragment.isAdded()) {
                    HikLog.errorLog("httpUtils", "is downloading, do not start again");
                } else {
                    mFileDownloadingDialogFragment = new FileDownloadingDialogFragment();
                    Bundle bundle = new Bundle();

                    bundle.putBoolean("param_entrance", false);

                    bundle.putStringArrayList("param_url_list", mUrlList);
                    bundle.putStringArrayList("param_thumb_url_list", mThumbUrlList);
                    bundle.putStringArrayList("param_gps_url_list", mGpsUrlList);
                    bundle.putStringArrayList("param_start_time_list", mStartTimeList);
                    bundle.putStringArrayList("param_name_list", mNameList);
                    bundle.putIntegerArrayList("param_size_list", mSizeList);
                    // The raw video type, 8 or 7, is passed on as param_type.
                    bundle.putInt("param_type", mVideoType);

                    mFileDownloadingDialogFragment.setArguments(bundle);
                    mFileDownloadingDialogFragment.showAllowingStateLoss(getSupportFragmentManager());

                }
            }
        }
    }

    @Override
    protected void checkStoragePermissionDenied() {
        super.checkStoragePermissionDenied();
        // Without storage access nothing is listed, so a refused list check shows the empty page
        // instead. A refused download keeps the loaded list.
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            showEmptyFragment();
        }
    }

    /**
     * Collects the paths of the selected files. The new protocol sends the list path as it stands.
     * The old protocol rebuilds each path from the device's event or normal folder and the file
     * name. Nothing is deleted until the confirmation dialog's positive button sets the batch
     * counter to 1 and sends the first batch.
     */
    @Override
    public void onDeleteClicked(View v) {
        mUrlList.clear();
        mThumbUrlList.clear();
        if (isAlbumVideoFragmentAlive()) {
            List<MediaFileModel> list = ((AlbumVideoFragment) mFragment).getFileList();
            for (MediaFileModel item : list) {
                if (item.isSelected()) {
                    if (CalverelApi.getInstance().isNewProtocol()) {
                        mUrlList.add(item.getPath());
                    } else {
                        if (7 == mVideoType) {
                            mUrlList.add(AmbaUtil.getInstance().getEventPath() + File.separator + FileUtil.getFileNameWithType(item.getPath()));
                        } else {
                            mUrlList.add(AmbaUtil.getInstance().getNormalPath() + File.separator + FileUtil.getFileNameWithType(item.getPath()));
                        }
                    }
                }
            }
        }

        showDoubleDialog(getString(R.string.dialog_title_sure), getString(R.string.delete_video_sure_with_number),
                getString(R.string.delete), getString(R.string.cancel), new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {
                            // Shows a progress dialog with a 30000 ms limit and a failure text
                            // while the batches run.
                            showCustomProgressDialog(getString(R.string.file_deleting),
                                    30000, false, getString(R.string.delete_failed));
                            mDeleteCurrentPart = 1;
                            deleteFileInMultiPart();
                            dialog.dismiss();
                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * The one-based number of the next batch of five. 0 means the last batch has been sent, which
     * is how deleteFileSuccess knows the chain is done.
     */
    private int mDeleteCurrentPart;

    //删除 单次删除5个文件，分批次删除，
    private void deleteFileInMultiPart() {
        // With 12 paths, batch 1 sends indices 0–4 and batch 2 sends 5–9, because 5 and 10 are
        // both less than 12. Batch 3 sends 10–11 because 15 >= 12, and then resets the counter to
        // 0. Exactly 10 paths end at batch 2 with 5–9. An empty path list sends one empty batch
        // and finishes.
        List<String> listToDelete = new ArrayList<>();
        if (mDeleteCurrentPart * 5 >= mUrlList.size()) {
            for (int i = (mDeleteCurrentPart - 1) * 5; i < mUrlList.size(); i++) {
                listToDelete.add(mUrlList.get(i));
            }
            if (CalverelApi.getInstance().isNewProtocol()) {
                deleteDeviceFile(listToDelete);
            } else {
                AmbaUtil.getInstance().sendRequestForDeleteFile(listToDelete);
            }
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
     * A success continues with the next batch through deleteFileSuccess. A failure only shows the
     * error message: the chain stops and this method does not dismiss the progress dialog.
     */
    private void deleteDeviceFile(List<String> listToDelete) {
        DeleteFileDTO deleteFileDTO = new DeleteFileDTO();
        deleteFileDTO.setFileList(listToDelete);
        FileApi.deleteFile(deleteFileDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO baseBO) {
                deleteFileSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                showToastFailure(AlbumVideoRemoteActivity.this, baseBO.getErrorMsg());
            }
        });
    }


    //删除文件成功
    private void deleteFileSuccess() {
        // Counter 0 means every batch is done: the dialog is closed, edit mode ends and the list
        // reloads from the first page. Otherwise the next batch is sent.
        if (mDeleteCurrentPart == 0) {
            dismissCustomDialog();
            quitEditMode();
            showToastSuccess(this, getString(R.string.delete_video_success));
            showLoadingFragment();
        } else {
            deleteFileInMultiPart();
        }
    }

    @Override
    public void onFeedbackClicked(View v) {
    }

    /**
     * The download success toasts register this activity as their click listener, so tapping one
     * opens the local video album.
     */
    @Override
    public void onToastClick(View v, MyToast toast) {
        Intent intent = new Intent(this, AlbumVideoLocalActivity.class);
        startActivity(intent);
    }

    /**
     * Closes any download dialog that is still showing before the activity finishes.
     */
    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        if (null != mFileDownloadingDialogFragment && mFileDownloadingDialogFragment.isAdded()) {
            mFileDownloadingDialogFragment.dismiss();
        }
        finish();
    }
    
    /**
     * Every cast of mFragment to AlbumVideoFragment is checked through this first.
     */
    private boolean isAlbumVideoFragmentAlive() {
        return isChildFragmentAlive(mFragment, AlbumVideoFragment.class);
    }

}
