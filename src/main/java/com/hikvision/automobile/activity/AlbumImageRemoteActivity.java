/*
 * Shows the photos stored on the remote device for one channel, fetched one page at a time over
 * HTTP, and lets the user select photos to download or delete. Loading starts in
 * showLoadingFragment, which calls prepareGetFileList. That runs the storage-permission check,
 * then checkStoragePermissionAfter, then getPhotoList. The response is built into a
 * DeviceFileModel and passed to getImageFileListAfter, which picks the empty, error or image
 * fragment for R.id.fl_container. The shared field mStoragePermission tells
 * checkStoragePermissionAfter whether the grant was for listing or for downloading. Download
 * results come back as broadcasts to mReceiver, which is registered only between onResume and
 * onPause.
 */
package com.hikvision.automobile.activity;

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
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.DropdownButton;
import com.hikvision.automobile.fragment.AlbumBottomEditDialogFragment;
import com.hikvision.automobile.fragment.AlbumEmptyFragment;
import com.hikvision.automobile.fragment.AlbumErrorFragment;
import com.hikvision.automobile.fragment.AlbumImageFragment;
import com.hikvision.automobile.fragment.AlbumLoadingFragment;
import com.hikvision.automobile.fragment.FileDownloadingDialogFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.OptionsModel;
import com.hikvision.automobile.model.httpbo.GetImageListRemoteBO;
import com.hikvision.automobile.model.httpbo.GetImageRemoteBO;
import com.hikvision.automobile.model.httpdto.GetImageListRemoteDTO;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uk.co.senab.photoview.utils.MyToast.MyToast;
import uk.co.senab.photoview.utils.MyToast.SnackbarToast;

/**
 * 远程相册,展示图片
 */
public class AlbumImageRemoteActivity extends BaseActivity implements View.OnClickListener,
        AlbumBottomEditDialogFragment.OnAlbumBottomClickListener, SnackbarToast.IOnToastClickListener {

    public static final String TAG = AlbumImageRemoteActivity.class.getSimpleName();

    /**
     * Values for mStoragePermission. They tell checkStoragePermissionAfter whether to fetch the
     * file list or start a download once permission is granted.
     */
    private static final int CHECK_STORAGE_PERMISSION_NORMAL = 1;
    private static final int CHECK_STORAGE_PERMISSION_DOWNLOAD = 2;

    private Button btnSelect;
    private Button btnSelectAll;
    private TextView tvTitle;
    private FrameLayout flContainerBottom;
    private DropdownButton mDropdownChannel;
    /**
     * Holds the most recent page returned by the device: the total count, the start index and the
     * converted file items. It is replaced on every successful response.
     */
    private DeviceFileModel mDeviceFileModel;

    private Fragment mFragment;
    private AlbumBottomEditDialogFragment mBottom;
    private FileDownloadingDialogFragment mFileDownloadingDialogFragment;

    /**
     * The four lists are filled in parallel in checkStoragePermissionAfter, so index i in each one
     * refers to the same selected photo. They are handed to the downloading dialog as separate
     * string lists. mUrlList is also refilled by onDeleteClicked.
     */
    private ArrayList<String> mUrlList = new ArrayList<>();
    private ArrayList<String> mThumbUrlList = new ArrayList<>();
    private ArrayList<String> mStartTimeList = new ArrayList<>();
    private ArrayList<String> mNameList = new ArrayList<>();
    /**
     * Collects the selected MediaFileModel items in the download branch of
     * checkStoragePermissionAfter. It is cleared at the start of that branch.
     */
    private List<MediaFileModel> mSelectedList = new ArrayList<>();

    /**
     * One-based channel number sent with each list request. It starts at 1 in initDropdownList and
     * is set to dropdown position + 1 when the user picks a channel.
     */
    private int mChanNo;
    /**
     * Start index of the page to request. showLoadingFragment resets it to 0, and
     * prepareGetFileList can set any other value before a fetch.
     */
    private int mIndex;
    private int mDownloadIndex = 0;
    private int mStoragePermission;

    private boolean isEditMode;
    private boolean isSelectAll;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_image);

        initTitleBar(getString(R.string.album));

        tvTitle = (TextView) findViewById(R.id.tv_title);
        flContainerBottom = (FrameLayout) findViewById(R.id.fl_container_bottom);
        btnSelect = (Button) findViewById(R.id.btn_select);
        btnSelect.setOnClickListener(this);
        btnSelectAll = (Button) findViewById(R.id.btn_select_all);
        btnSelectAll.setOnClickListener(this);

        initDropdownList();

        // Starts the first load for channel 1 at index 0, behind a loading placeholder.
        showLoadingFragment();
    }

    /**
     * Builds one dropdown entry per remote channel. Entry 0 and entry 1 get fixed labels, and each
     * later entry is labelled with its own one-based number. For example, with three channels, i =
     * 2 gives the channel label formatted with 3. If sRemoteChanNo is 0, the dropdown gets an
     * empty list.
     */
    private void initDropdownList() {
        mChanNo = 1;

        mDropdownChannel = (DropdownButton) findViewById(R.id.dropdown_channel);
        List<OptionsModel> list = new ArrayList<>();
        for (int i = 0; i < GlobalConfiguration.sRemoteChanNo; i++) {
            if (i == 0) {
                list.add(new OptionsModel(getString(R.string.foresight)));
            } else if (1 == i) {
                list.add(new OptionsModel(getString(R.string.backsight)));
            } else {
                list.add(new OptionsModel(getString(R.string.channel_with_number, i+1)));
            }
        }

        mDropdownChannel.setDataList(list);
        mDropdownChannel.setOnDropItemSelectListener(new DropdownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                // Converts the zero-based dropdown position to the one-based channel number, then
                // reloads from index 0. The old channel's fragment is replaced by the loading
                // placeholder.
                mChanNo = position + 1;
                showLoadingFragment();
            }
        });
    }

    /**
     * Records the requested start index and marks the permission check as a listing request. The
     * request itself is sent only from checkStoragePermissionAfter, and only if permission is
     * granted. getPhotoList then uses mIndex as startIndex.
     */
    public void prepareGetFileList(int index) {
        mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
        mIndex = index;
        checkStoragePermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the two calls paired. Download
        // broadcasts that arrive while the activity is paused are not delivered to mReceiver.
        registerDownloadBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must match the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result with request code 1 and RESULT_OK restarts the list from the first page.
            // Any other result leaves the screen as it is.
            case 1:
                if (RESULT_OK == resultCode) {
                    showLoadingFragment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The four custom actions report how a multi-file download ended. mReceiver compares each
     * action string case-insensitively against the same literals.
     */
    private void registerDownloadBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("multi_download_finished");
        filter.addAction("multi_download_failed");
        filter.addAction("multi_download_canceled");
        filter.addAction("multi_download_no_space");
        registerReceiver(mReceiver, filter);
    }

    /**
     * Every broadcast first dismisses the downloading dialog if one was created, then reacts to
     * the specific action. The finished, canceled and failed actions all read the same count
     * extra, defaulting to 0. A count of 0 shows a failure toast; any other count shows a success
     * toast whose click opens the local album through onToastClick.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HikLog.infoLog(TAG, "MyReceiver:" + action);

            if (null != mFileDownloadingDialogFragment) {
                mFileDownloadingDialogFragment.dismiss();
            }

            // Only the finished action leaves edit mode. That clears the selection and removes the
            // bottom bar.
            if ("multi_download_finished".equalsIgnoreCase(action)) {
                quitEditMode();
                int count = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == count) {
                    showToastFailure(context, getString(R.string.download_failure_with_photo_count_zero));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_photo_count, count)
                            , AlbumImageRemoteActivity.this);
                }
            }

            // A canceled download keeps edit mode and the selection. It only asks the image
            // fragment to redraw, and only if that fragment is still the current one.
            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                int count = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == count) {
                    showToastFailure(context, getString(R.string.download_failure_with_photo_cancel));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_photo_count, count)
                        , AlbumImageRemoteActivity.this);
                }

                if (isAlbumImageFragmentAlive()) {
                    ((AlbumImageFragment)mFragment).notifyDataSetChanged();
                }
            }

            if ("multi_download_failed".equalsIgnoreCase(action)) {
                int count = intent.getIntExtra("multi_download_finished_count", 0);
                if (0 == count) {
                    showToastFailure(context, getString(R.string.download_failure_with_photo_count_zero));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_photo_count, count)
                            , AlbumImageRemoteActivity.this);
                }
            }

            // The no-space action carries no count and always shows one fixed failure message.
            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToastFailure(context, getString(R.string.download_failure_with_no_space));
            }
        }
    };

    /**
     * Hides the select button, because there is nothing to select while loading. Then it puts a
     * loading placeholder in the container and starts a fresh fetch from the first page.
     */
    public void showLoadingFragment() {
        btnSelect.setVisibility(View.GONE);

        // Resetting to 0 means getImageFileListAfter sees a new page rather than a continuation,
        // because mFragment is no longer the image fragment.
        mIndex = 0;
        mFragment = new AlbumLoadingFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass()
                        .getSimpleName())
                .commitAllowingStateLoss();

        prepareGetFileList(mIndex);
    }

    private void getFileList() {
        // Disables channel switching while a request is in flight. Both onSuccess and onError
        // re-enable it, but only when isAlive() is true.
        mDropdownChannel.setEnabled(false);
        getPhotoList();
    }

    /**
     * Builds the request from the stored session id, the current device serial and the selected
     * channel, asking for 20 items starting at mIndex. The callbacks run after the request
     * completes and touch views only when isAlive() is true.
     */
    private void getPhotoList() {
        GetImageListRemoteDTO getImageListRemoteDTO = new GetImageListRemoteDTO();
        getImageListRemoteDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
        getImageListRemoteDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        getImageListRemoteDTO.setChannelNo(mChanNo);
        getImageListRemoteDTO.setFileType(255);
        getImageListRemoteDTO.setStartTime("1970-01-01 00:00:00");
        getImageListRemoteDTO.setEndTime("2037-12-30 00:00:00");
        getImageListRemoteDTO.setStartIndex(mIndex);
        getImageListRemoteDTO.setPageNum(20);
        RequestParams params = getImageListRemoteDTO.toRequestParams();
        // 10 * 60 * 1000 ms = 600000 ms, so both the connect timeout and the read timeout are ten
        // minutes.
        params.setConnectTimeout(10 * 60 * 1000);
        params.setReadTimeout(10 * 60 * 1000);

        // Request logging is wrapped so that an exception from getUri or toJSONString only logs
        // its message and never stops the request from being sent.
        try {
            HikLog.infoLog("httpUtils", "get photo list uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get photo list request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get photo list result: " + result);

                if (isAlive()) {
                    mDropdownChannel.setEnabled(true);

                    GetImageListRemoteBO getImageListRemoteBO = new GetImageListRemoteBO();
                    getImageListRemoteBO.resolve(result);

                    // A successful response is converted into MediaFileModel items. A response
                    // whose code means the user is not logged in triggers autoLogin and a full
                    // retry of getPhotoList. Any other code shows the mapped error message and the
                    // error fragment.
                    if (getImageListRemoteBO.isSuccess()) {
                        mDeviceFileModel = new DeviceFileModel();
                        List<MediaFileModel> list = new ArrayList<>();
                        mDeviceFileModel.setTotal(getImageListRemoteBO.getTotal());
                        // Storing the requested start index lets the image fragment tell which
                        // page this response belongs to.
                        mDeviceFileModel.setCurrIndex(mIndex);

                        // A null image list still produces a DeviceFileModel with an empty file
                        // list. The total is what decides the empty case.
                        if (getImageListRemoteBO.getImageList() != null) {
                            for (int i = 0; i < getImageListRemoteBO.getImageList().size(); i++) {
                                GetImageRemoteBO getImageRemoteBO = (GetImageRemoteBO) getImageListRemoteBO.getImageList().get(i);
                                MediaFileModel item = new MediaFileModel();

                                // The path combines channel number and name, for example channel 2
                                // and name a.jpg give "2 a.jpg". This path is what gets sent for
                                // download, and for delete on the new protocol.
                                item.setPath(mChanNo + " " + getImageRemoteBO.getName());
                                item.setThumbPath(getImageRemoteBO.getThmUrl());
                                item.setGpsPath("");
                                item.setFileName(getImageRemoteBO.getName());
                                item.setStartTime(getImageRemoteBO.getTime());
                                // The raw time string is kept as the start time. Its parsed value
                                // goes into time, which setBottomFragmentStatus compares against
                                // -1.
                                item.setTime(FileUtil.parseYMDToTime(getImageRemoteBO.getTime()));
                                item.setFileSize(getImageRemoteBO.getSize());
                                list.add(item);
                            }
                        }

                        mDeviceFileModel.setFileList(list);
                        getImageFileListAfter();
                    } else if (ErrorCodesUtil.isUserNotLogin(getImageListRemoteBO.getCode())) {
                        autoLogin(new AutoLoginListener() {

                            @Override
                            public void onAutoLoginSuccess() {
                                getPhotoList();
                            }

                            @Override
                            public void onAutoLoginFailure() { }
                        });
                    } else {
                        showToastFailure(AlbumImageRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg(getImageListRemoteBO.getCode()));
                        showErrorFragment();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get photo list error " + ex.getMessage());

                // Network failures re-enable the dropdown, show the generic network error message
                // and replace the list with the error fragment.
                if (isAlive()) {
                    mDropdownChannel.setEnabled(true);
                    showToastFailure(AlbumImageRemoteActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                    showErrorFragment();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Decides what the container shows for a page that arrived. A total of 0 shows the empty
     * fragment. If the image fragment is already current, the page is appended to it. Otherwise a
     * new image fragment is created with this page.
     */
    private void getImageFileListAfter() {
        if (isAlive()) {
            if (0 == mDeviceFileModel.getTotal()) {
                showEmptyFragment();
            } else {
                // This is the paging path. Because showLoadingFragment replaces mFragment, only a
                // fetch started through prepareGetFileList while the image fragment is current
                // reaches addImageFiles.
                if (isAlbumImageFragmentAlive()) {
                    ((AlbumImageFragment)mFragment)
                            .addImageFiles(mDeviceFileModel);
                } else {
                    showNormalFragment(mDeviceFileModel);
                }
            }
        }
    }

    /**
     * Leaving edit mode first removes the bottom bar and the selection before the list disappears.
     */
    private void showEmptyFragment() {
        if (isAlive()) {
            quitEditMode();
            btnSelect.setVisibility(View.GONE);
            mFragment = new AlbumEmptyFragment();
            Bundle bundle = new Bundle();
            // The empty, error and downloading fragments each get a "param_type" integer argument.
            // The image fragment gets the page itself under "param_image_list".
            bundle.putInt("param_type", 1);
            mFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container
                            , mFragment, mFragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    private void showErrorFragment() {
        if (isAlive()) {
            quitEditMode();
            btnSelect.setVisibility(View.GONE);
            mFragment = new AlbumErrorFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("param_type", 4);
            mFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, mFragment
                            , mFragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Shows the select button only here, because only the image fragment has items to select. The
     * page is passed as a Serializable argument.
     */
    private void showNormalFragment(DeviceFileModel model) {
        if (isAlive()) {
            quitEditMode();
            btnSelect.setVisibility(View.VISIBLE);
            mFragment = new AlbumImageFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("param_image_list", model);
            mFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container
                    , mFragment, mFragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                // The select button toggles edit mode. The select-all button only acts when the
                // image fragment is current, and it toggles based on isSelectAll.
                if (isEditMode) {
                    quitEditMode();
                } else {
                    enterEditMode();
                }
                break;
            case R.id.btn_select_all:
                if (isAlbumImageFragmentAlive()) {
                    if (isSelectAll) {
                        unSelectAll();
                    } else {
                        selectAll();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Guarded by isEditMode, so a repeated call adds no second bottom bar. It swaps the back
     * button for select-all and adds the edit bar to fl_container_bottom with this activity as its
     * click listener. The last step switches the image fragment into edit mode.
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
            bundle.putInt("PARAM_TYPE", 1);
            mBottom.setArguments(bundle);
            transaction.add(R.id.fl_container_bottom
                    , mBottom, mBottom.getClass().getSimpleName());
            transaction.commitAllowingStateLoss();

            if (isAlbumImageFragmentAlive()) {
                ((AlbumImageFragment)mFragment).enterEditMode();
            }

            tvTitle.setText(getString(R.string.edit_choose_album));
        }
    }

    /**
     * Reverses enterEditMode. Removing mBottom depends on enterEditMode having set it, which the
     * isEditMode guard ensures. unSelectAll resets the button text, the flag and the fragment's
     * selection, so the next edit session starts empty.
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

            if (isAlbumImageFragmentAlive()) {
                ((AlbumImageFragment)mFragment).quitEditMode();
            }

            unSelectAll();

            tvTitle.setText(getString(R.string.album));
        }
    }

    /**
     * Keeps the button label and isSelectAll consistent with the fragment's selection. The label
     * and flag change even if the image fragment is not current.
     */
    private void selectAll() {
        btnSelectAll.setText(getString(R.string.unselect_all));
        isSelectAll = true;
        if (isAlbumImageFragmentAlive()) {
            ((AlbumImageFragment)mFragment).selectAll();
        }
    }

    private void unSelectAll() {
        btnSelectAll.setText(getString(R.string.select_all));
        isSelectAll = false;
        if (isAlbumImageFragmentAlive()) {
            ((AlbumImageFragment)mFragment).unSelectAll();
        }
    }

    /**
     * Updates the edit bar and title for a selection of count items. Download is enabled only when
     * count > 0, and delete is always disabled. The count is compared with the number of real
     * items to decide whether the select-all toggle should read as unselect.
     */
    public void setBottomFragmentStatus(int count) {
        if (null != mBottom) {
            if (mBottom.isAdded()) {
                mBottom.setDownloadEnabled(count > 0);
                mBottom.setDeleteEnabled(false);
            }
        }

        int realCount = 0;
        if (isAlbumImageFragmentAlive()) {
            List<MediaFileModel> list = ((AlbumImageFragment)mFragment).getFileList();
            // A last item whose time is -1 is not counted as a photo. For example, a 21-item list
            // ending in such an entry gives realCount 20, and selecting 20 switches the button to
            // unselect-all.
            if (-1 == list.get(list.size() - 1).getTime()) {
                realCount = (list.size() - 1);
            } else {
                realCount = list.size();
            }
        }

        if (count == realCount) {
            btnSelectAll.setText(getString(R.string.unselect_all));
            isSelectAll = true;
            tvTitle.setText(getString(R.string.edit_choose_count_album, count));
        } else if (count > 0) {
            btnSelectAll.setText(getString(R.string.select_all));
            isSelectAll = false;
            tvTitle.setText(getString(R.string.edit_choose_count_album, count));
        } else {
            btnSelectAll.setText(getString(R.string.select_all));
            isSelectAll = false;
            tvTitle.setText(getString(R.string.edit_choose_album));
        }
    }

    /**
     * Marks the permission check as a download request. The selected items are collected in
     * checkStoragePermissionAfter only after the grant.
     */
    @Override
    public void onDownloadClicked(View v) {
        mStoragePermission = CHECK_STORAGE_PERMISSION_DOWNLOAD;
        checkStoragePermission();
    }

    /**
     * Runs after the base permission check succeeds, and branches on the mode set by
     * prepareGetFileList or onDownloadClicked.
     */
    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();

        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            getFileList();
        } else {
            mUrlList.clear();
            mThumbUrlList.clear();
            mStartTimeList.clear();
            mNameList.clear();
            // All five lists are cleared before being refilled from the fragment's currently
            // selected items. Entries from an earlier download never carry over.
            mSelectedList.clear();

            if (isAlbumImageFragmentAlive()) {
                List<MediaFileModel> list =
                        ((AlbumImageFragment)mFragment).getFileList();
                for (MediaFileModel item : list) {
                    if (item.isSelected()) {
                        mSelectedList.add(item);
                        mUrlList.add(item.getPath());
                        mThumbUrlList.add(item.getThumbPath());
                        mStartTimeList.add(item.getStartTime());
                        mNameList.add(item.getFileName());
                    }
                }
            }

            // The downloading dialog is shown only if no earlier instance is still added. While a
            // download is running, another tap only logs an error.
            if (mFileDownloadingDialogFragment != null
                    && mFileDownloadingDialogFragment.isAdded()) {
                HikLog.errorLog("httpUtils", "is downloading, do not start again");
            } else {
                mFileDownloadingDialogFragment = new FileDownloadingDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("param_entrance", false);
                bundle.putStringArrayList("param_url_list", mUrlList);
                bundle.putStringArrayList("param_thumb_url_list", mThumbUrlList);
                bundle.putStringArrayList("param_start_time_list", mStartTimeList);
                bundle.putStringArrayList("param_name_list", mNameList);
                bundle.putInt("param_type", 6);
                mFileDownloadingDialogFragment.setArguments(bundle);
                mFileDownloadingDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
            }
        }
    }

    /**
     * When storage permission is refused, the empty fragment is shown in place of the list. This
     * also leaves edit mode.
     */
    @Override
    protected void checkStoragePermissionDenied() {
        super.checkStoragePermissionDenied();
        showEmptyFragment();
    }

    /**
     * Builds the list of paths to delete from the selected items. Tapping the positive button
     * starts a progress dialog with a 30000 ms timeout and calls deleteFileInMultiPart.
     */
    @Override
    public void onDeleteClicked(View v) {
        mUrlList.clear();
        mThumbUrlList.clear();

        if (isAlbumImageFragmentAlive()) {
            List<MediaFileModel> list =
                    ((AlbumImageFragment)mFragment).getFileList();
            for (MediaFileModel item : list) {
                if (item.isSelected()) {
                    // On the new protocol the stored path is sent as is. Otherwise the path is
                    // rebuilt from the device image directory plus the file name taken from the
                    // stored path.
                    if (CalverelApi.getInstance().isNewProtocol()) {
                        mUrlList.add(item.getPath());
                    } else {
                        mUrlList.add(AmbaUtil.getInstance().getImgPath() + File.separator
                                + FileUtil.getFileNameWithType(item.getPath()));
                    }
                }
            }
        }

        showDoubleDialog(getString(R.string.dialog_title_sure)
                , getString(R.string.delete_photo_sure_with_number)
                , getString(R.string.delete), getString(R.string.cancel)
                , new HikDialogFragment.OnClickListener() {
            @Override
            public void onClick(HikDialogFragment dialog, int id) {
                if (id == ID_BTN_POSITIVE) {
                    showCustomProgressDialog(getString(R.string.file_deleting)
                            , 30000, false, getString(R.string.delete_failed));
                    deleteFileInMultiPart();
                    dialog.dismiss();
                } else if (id == ID_BTN_NEGATIVE) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void deleteFileInMultiPart() {

    }

    @Override
    public void onFeedbackClicked(View v) { }

    /**
     * Reached by tapping a success toast shown by mReceiver, and opens the local album activity.
     */
    @Override
    public void onToastClick(View v, MyToast toast) {
        Intent intent = new Intent(this, AlbumImageLocalActivity.class);
        startActivity(intent);
    }

    /**
     * When the device connection shuts down, any open downloading dialog is dismissed before the
     * activity finishes.
     */
    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        if (mFileDownloadingDialogFragment != null && mFileDownloadingDialogFragment.isAdded()) {
            mFileDownloadingDialogFragment.dismiss();
        }
        finish();
    }

    /**
     * True only when mFragment is an alive AlbumImageFragment, as judged by the base class. Every
     * cast of mFragment to AlbumImageFragment is done after this check.
     */
    private boolean isAlbumImageFragmentAlive() {
        return isChildFragmentAlive(mFragment, AlbumImageFragment.class);
    }

}
