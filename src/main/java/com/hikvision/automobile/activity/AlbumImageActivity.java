/*
 * Shows the dash camera's photo album in a grid of pages, lets the user select photos and download
 * them to the phone or delete them from the card, and switches the view to match the card state. A
 * list load starts in showLoadingFragment, passes the storage-permission check and then either
 * calls FileApi (new protocol) or sends request 1290 (old protocol); replies from either path go
 * to getImageFileListAfter, which picks the empty view, a new grid or an appended page. Download
 * first brings up the Wi‑Fi HTTP network, then checks storage permission, then opens the download
 * dialog, whose results come back as broadcasts. Delete sends the selected paths in batches of
 * five, each batch only after the previous one succeeds.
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
import android.widget.TextView;

import com.calverel.library.CalverelApi;
import com.calverel.library.api.FileApi;
import com.calverel.library.enums.ImageType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.model.FileModel;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetDeviceCapabilitiesBO;
import com.calverel.library.model.bo.GetMediaFileListBO;
import com.calverel.library.model.dto.DeleteFileDTO;
import com.calverel.library.model.dto.GetImageFileListDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.DropdownButton;
import com.hikvision.automobile.fragment.AlbumBottomEditDialogFragment;
import com.hikvision.automobile.fragment.AlbumEmptyFragment;
import com.hikvision.automobile.fragment.AlbumErrorCardFragment;
import com.hikvision.automobile.fragment.AlbumErrorFragment;
import com.hikvision.automobile.fragment.AlbumImageFragment;
import com.hikvision.automobile.fragment.AlbumLoadingFragment;
import com.hikvision.automobile.fragment.AlbumNoCardFragment;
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
 * 相册
 */
public class AlbumImageActivity extends BaseActivity implements View.OnClickListener, AmbaListener,
        WeakReferenceHandler.IHandler, AlbumBottomEditDialogFragment.OnAlbumBottomClickListener,
        INetworkChangeOnAvailable, SnackbarToast.IOnToastClickListener, NotificationListener {
    
    /**
     * Also used as the key for registering and removing the old-protocol listener, so both calls
     * must use the same value.
     */
    public static final String TAG = AlbumImageActivity.class.getSimpleName();
    /**
     * Values for mHttpAction; onWifiAvailable acts only on HTTP_ACTION_DOWNLOAD, so the resume
     * value makes the network bring-up in onCreate start nothing else.
     */
    private static final int HTTP_ACTION_RESUME = 1;
    private static final int HTTP_ACTION_DOWNLOAD = 2;
    /**
     * Values for mStoragePermission, telling checkStoragePermissionAfter whether a granted
     * permission should load the list or start a download.
     */
    private static final int CHECK_STORAGE_PERMISSION_NORMAL = 1;
    private static final int CHECK_STORAGE_PERMISSION_DOWNLOAD = 2;
    /**
     * Old-protocol replies are posted through this handler so that handleMessage processes them
     * instead of receiverMessage.
     */
    private final WeakReferenceHandler<AlbumImageActivity> mHandler = new WeakReferenceHandler<>(this);
    /**
     * Whichever fragment currently fills fl_container; the casts to AlbumImageFragment are always
     * guarded by isAlbumImageFragmentAlive.
     */
    private Fragment mFragment;
    private TextView tvTitle;
    /**
     * True while the bottom edit bar is shown; enterEditMode and quitEditMode check it so each
     * runs at most once per switch.
     */
    private boolean isEditMode;
    private Button btnSelect;
    /**
     * Decides whether the select-all button selects or clears; setBottomFragmentStatus also keeps
     * it in step with the selected count.
     */
    private boolean isSelectAll;
    private Button btnSelectAll;
    private FrameLayout flContainerBottom;
    private AlbumBottomEditDialogFragment mBottom;
    /**
     * Last page received from either protocol, replaced on every reply before
     * getImageFileListAfter reads it.
     */
    private DeviceFileModel mDeviceFileModel;
    /**
     * Set just before each checkStoragePermission call, because the same permission callback
     * serves both listing and downloading.
     */
    private int mStoragePermission;
    /**
     * Start index of the page to request; showLoadingFragment resets it to 0, so a reload always
     * starts from the first photo.
     */
    private int mIndex;
    /**
     * One-based channel number sent only in the new-protocol request; dropdown position 0 maps to
     * channel 1.
     */
    private int mChanNo;
    /**
     * Kept so a second download cannot start while it is added, and so broadcasts and
     * disconnectShutdown can dismiss it.
     */
    private FileDownloadingDialogFragment mFileDownloadingDialogFragment;
    /**
     * http请求动作
     */
    private int mHttpAction;
    /**
     * Shared by download and delete: download fills it with device paths, delete with the paths to
     * remove; each fill clears it first.
     */
    private List<String> mUrlList = new ArrayList<>();
    /**
     * One-based number of the next five-file delete batch; 0 means the last batch has been sent,
     * and deleteFileSuccess then finishes the delete.
     */
    private int mDeleteCurrentPart;
    /**
     * Parallel to mUrlList during a download: entry i is the thumbnail of photo i.
     */
    private List<String> mThumbUrlList = new ArrayList<>();
    /**
     * Handles the four download-result actions registered in registerDownloadBroadcastReceiver; it
     * is registered only between onResume and onPause, so results sent while paused are not
     * received here.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HikLog.debugLog(TAG, "MyReceiver:" + action);
            // Any of the four results ends the download, so the progress dialog is closed before
            // the message is shown.
            if (mFileDownloadingDialogFragment != null) {
                mFileDownloadingDialogFragment.dismiss();
            }
            int finishCount;
            // A finished batch leaves edit mode; a count of 0 shows the failure text, otherwise
            // the success toast names the count and makes this activity its click listener, which
            // opens the local album in onToastClick.
            if ("multi_download_finished".equalsIgnoreCase(action)) {
                quitEditMode();
                finishCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (finishCount == 0) {
                    showToastFailure(context,
                            getString(R.string.download_failure_with_photo_count_zero));
                } else {
                    showToastSuccess(context,
                            getString(R.string.download_success_with_photo_count, finishCount),
                            AlbumImageActivity.this);
                }
                
            }
            // A cancel keeps edit mode but redraws the grid, so files that did download before the
            // cancel can show their new state.
            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                finishCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (finishCount == 0) {
                    showToastFailure(context,
                            getString(R.string.download_failure_with_photo_cancel));
                } else {
                    showToastSuccess(context,
                            getString(R.string.download_success_with_photo_count, finishCount),
                            AlbumImageActivity.this);
                }
                
                if (isAlbumImageFragmentAlive()) {
                    ((AlbumImageFragment) mFragment).notifyDataSetChanged();
                }
            }
            // Same toasts as a finished batch, but edit mode and the current selection are kept.
            if ("multi_download_failed".equalsIgnoreCase(action)) {
                finishCount = intent.getIntExtra("multi_download_finished_count", 0);
                if (finishCount == 0) {
                    showToastFailure(context,
                            getString(R.string.download_failure_with_photo_count_zero));
                } else {
                    showToastSuccess(context,
                            getString(R.string.download_success_with_photo_count, finishCount),
                            AlbumImageActivity.this);
                }
            }
            // No count is read here; only the no-space failure is shown.
            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToastFailure(context,
                        getString(R.string.download_failure_with_no_space));
            }
        }
    };
    /**
     * Handle returned by addNotificationListener, needed by onDestroy to remove the same listener.
     */
    private int mNotificationListenerIndex;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Builds the title bar and buttons, registers the protocol-specific listener, builds the
        // channel dropdown, asks for the HTTP network with the resume action, and starts the first
        // list load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_image);
        initTitleBar(getString(R.string.album));
        tvTitle = (TextView) findViewById(R.id.tv_title);
        flContainerBottom = (FrameLayout) findViewById(R.id.fl_container_bottom);
        btnSelect = (Button) findViewById(R.id.btn_select);
        btnSelect.setOnClickListener(this);
        btnSelectAll = (Button) findViewById(R.id.btn_select_all);
        btnSelectAll.setOnClickListener(this);
        
        // 添加监听
        if (CalverelApi.getInstance().isNewProtocol()) {
            // New protocol: card events arrive in onNotificationArrive. Old protocol: list, delete
            // and card events arrive as messages 1290, 2304 and 7 through addSubscribeList.
            mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);
        } else {
            addSubscribeList();
        }
        
        initDropdownList();
        
        // 图片列表直接访问sd卡，要求连接网络
        mHttpAction = HTTP_ACTION_RESUME;
        // Requested with HTTP_ACTION_RESUME, so its Wi‑Fi callback does nothing here; the list
        // load in showLoadingFragment does not wait for it.
        NetworkUtil.bringUpHttpNetwork(this, this);
        
        showLoadingFragment();
    }
    
    private void initDropdownList() {
        // Starts on channel 1 and adds one entry per configured channel: index 0 and 1 get fixed
        // names, later ones a numbered label, e.g. with three channels the third entry shows
        // number 3.
        mChanNo = 1;
        DropdownButton dropdownChannel = (DropdownButton) findViewById(R.id.dropdown_channel);
        List<OptionsModel> list = new ArrayList<>();
        for (int i = 0; i < GlobalConfiguration.sChannelNum; i++) {
            if (i == 0) {
                list.add(new OptionsModel(getString(R.string.foresight)));
            } else if (1 == i) {
                list.add(new OptionsModel(getString(R.string.backsight)));
            } else {
                list.add(new OptionsModel(getString(R.string.channel_with_number, i + 1)));
            }
        }
        
        dropdownChannel.setDataList(list);
        
        dropdownChannel.setOnDropItemSelectListener(new DropdownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                // Converts the zero-based position to the channel number and reloads from the
                // first page of that channel.
                mChanNo = position + 1;
                showLoadingFragment();
            }
        });
    }
    
    /**
     * 获取文件列表
     *
     * @param index 起始编号
     */
    public void prepareGetFileList(int index) {
        // 要求sdcard权限允许
        mStoragePermission = CHECK_STORAGE_PERMISSION_NORMAL;
        // Stored because the permission check finishes asynchronously and
        // checkStoragePermissionAfter reads the index back from this field.
        mIndex = index;
        checkStoragePermission();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the receiver is registered exactly once while
        // the activity is in front.
        registerDownloadBroadcastReceiver();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // 移除监听
        if (CalverelApi.getInstance().isNewProtocol()) {
            // Removes the listener through the same protocol branch that added it in onCreate;
            // afterwards the cellular network is brought back up, undoing the HTTP network
            // request.
            CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
        } else {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
        
        // 恢复移动网络
        NetworkUtil.bringUpCellularNetwork(this, this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK reloads the whole list from the first page; other results
        // leave the view as it is.
        switch (requestCode) {
            // 重新加载列表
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
     * Subscribes to exactly the three message codes handled in handleMessage.
     */
    protected void addSubscribeList() {
        List<Integer> list = new ArrayList<>();
        list.add(1290);
        list.add(2304);
        list.add(7);
        
        AmbaUtil.getInstance().registerAmbaListener(TAG, list, this);
    }
    
    /**
     * Built again on each onResume.
     */
    private void registerDownloadBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("multi_download_finished");
        intentFilter.addAction("multi_download_failed");
        intentFilter.addAction("multi_download_canceled");
        intentFilter.addAction("multi_download_no_space");
        registerReceiver(mReceiver, intentFilter);
    }
    
    /**
     * Hides the select button, resets the page index to 0 and shows the loading view. Replacing
     * mFragment means the next reply creates a new grid instead of appending to the old one.
     */
    private void showLoadingFragment() {
        btnSelect.setVisibility(View.GONE);
        mIndex = 0;
        mFragment = new AlbumLoadingFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
        
        prepareGetFileList(mIndex);
    }
    
    /**
     * 获取文件列表
     */
    private void getFileList(int index) {
        // The SD status string decides the path: "normal" loads the list, "no card" shows the
        // no-card view, and any other value shows the card-error view.
        if ("normal".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
            // sdcard 状态正常
            if (CalverelApi.getInstance().isNewProtocol()) {
                // New protocol uses FileApi with channel and paging; the old protocol sends
                // request 1290 with only the start index, and its reply comes back as message 1290
                // in handleMessage.
                getImageFileList(index);
            } else {
                // 获取文件列表
                AmbaUtil.getInstance().sendRequest(1290, String.valueOf(index), null);
            }
        } else if ("no card".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
            showNoCardFragment();
        } else {
            showErrorCardFragment();
        }
    }
    
    /**
     * Asks for one page of 20 images of the current channel starting at index, over a fixed time
     * window; F and C4 devices get the older image-type value.
     */
    private void getImageFileList(int index) {
        GetImageFileListDTO dto = new GetImageFileListDTO();
        dto.setChanNo(mChanNo);
        dto.setIndex(index);
        if (FirmwareUtil.isFDevice() || FirmwareUtil.isC4Device()) {
            dto.setType(ImageType.ALL_IMAGE_OLD);
        } else {
            dto.setType(ImageType.ALL_IMAGE);
        }
        dto.setStartTime("1970-01-01 00:00:00");
        dto.setStopTime("2037-12-30 00:00:00");
        dto.setPageSize(20);
        dto.setOrder(0);
        
        // The returned message number is added to mCalverelRequestList after the call, and the
        // callbacks remove the number carried in the reply.
        int msgNo = FileApi.getImageFileList(dto, new CalverelResponseListener<GetMediaFileListBO>() {
            @Override
            public void onCalverelResponseSuccess(GetMediaFileListBO bo) {
                // mCalverelRequestList tracks requests still in flight. Each message number is
                // removed on both success and failure.
                mCalverelRequestList.remove(Integer.valueOf(bo.getMsgNo()));
                
                // A fresh model per page holds the device's total count and the page's start
                // index, which the grid uses for further paging.
                mDeviceFileModel = new DeviceFileModel();
                List<MediaFileModel> imageList = new ArrayList<>();
                mDeviceFileModel.setTotal(bo.getTotalNum());
                mDeviceFileModel.setCurrIndex(bo.getIndex());
                
                // A null file list gives an empty page but keeps the reported total, so the empty
                // view depends only on the total.
                if (bo.getFileList() != null) {
                    for (int i = 0; i < bo.getFileList().size(); i++) {
                        FileModel fileModel = bo.getFileList().get(i);
                        MediaFileModel imageFileModel = new MediaFileModel();
                        // 文件路径
                        imageFileModel.setPath(fileModel.getFilePath());
                        // 缩略图路径
                        imageFileModel.setThumbPath(fileModel.getThumbPath());
                        // gps路径
                        imageFileModel.setGpsPath(fileModel.getGPSPath());
                        String fileName = FileUtil.getFileNameWithType(fileModel.getFilePath());
                        imageFileModel.setFileName(fileName);
                        imageFileModel.setStartTime(fileModel.getStartTime());
                        
                        // The parsed start time fills the time field used to sort and filter;
                        // setBottomFragmentStatus treats a time of -1 as a non-selectable last
                        // item.
                        imageFileModel.setTime(FileUtil.parseYMDToTime(fileModel.getStartTime()));
                        imageFileModel.setDuration(fileModel.getDuration());
                        imageFileModel.setFileSize(fileModel.getFileSize());
                        
                        imageList.add(imageFileModel);
                    }
                }
                mDeviceFileModel.setFileList(imageList);
                getImageFileListAfter();
            }
            
            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                // On failure the error message is shown as a toast and the error view replaces
                // whatever fragment is shown.
                mCalverelRequestList.remove(Integer.valueOf(bo.getMsgNo()));
                showToastFailure(AlbumImageActivity.this, bo.getErrorMsg());
                showErrorFragment();
            }
        });
        
        // Recorded after the request is sent so that in-flight requests can be tracked by message
        // number.
        mCalverelRequestList.add(msgNo);
    }

    /**
     * 获取图片文件列表后续
     */
    private void getImageFileListAfter() {

        // Replies can arrive after the activity has gone; when isAlive reports false the reply is
        // dropped without touching fragments.
        if (!isAlive()) {
            return;
        }

        // A total of 0 shows the empty view; a grid already on screen gets the page appended,
        // otherwise a new grid starts with this page.
        if (mDeviceFileModel.getTotal() == 0) {
            showEmptyFragment();
        } else {
            if (isAlbumImageFragmentAlive()) {
                ((AlbumImageFragment) mFragment).addImageFiles(mDeviceFileModel);
            } else {
                showNormalFragment(mDeviceFileModel);
            }
        }
    }
    
    /**
     * Each show method below first leaves edit mode so the bottom bar is removed before the grid
     * goes away, then hides the select button and replaces fl_container. All of them pass
     * param_type 1, and commitAllowingStateLoss lets the swap run even after the state has been
     * saved.
     */
    private void showEmptyFragment() {
        quitEditMode();
        btnSelect.setVisibility(View.GONE);
        mFragment = new AlbumEmptyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 1);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
    
    private void showNoCardFragment() {
        quitEditMode();
        btnSelect.setVisibility(View.GONE);
        mFragment = new AlbumNoCardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 1);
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
        bundle.putInt("param_type", 1);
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
        bundle.putInt("param_type", 1);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
    
    /**
     * The only state that shows the select button; the first page goes to the grid as a
     * Serializable argument.
     */
    private void showNormalFragment(DeviceFileModel imageFileModel) {
        quitEditMode();
        btnSelect.setVisibility(View.VISIBLE);
        mFragment = new AlbumImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_image_list", imageFileModel);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
    
    @Override
    public void onClick(View v) {
        // The select button toggles edit mode; select-all acts only while the grid exists and
        // flips between selecting and clearing all.
        int id = v.getId();
        if (id == R.id.btn_select) {
            if (isEditMode) {
                quitEditMode();
            } else {
                enterEditMode();
            }
        } else if (id == R.id.btn_select_all) {
            // 避免在fragment不存在的情况下进行点击
            if (isAlbumImageFragmentAlive()) {
                if (isSelectAll) {
                    // 全不选
                    unSelectAll();
                } else {
                    // 全选
                    selectAll();
                }
            }
        }
    }
    
    /**
     * Adds the bottom edit bar to fl_container_bottom with this activity as its listener, hides
     * the back button, puts the grid into edit mode and logs the analytics event.
     */
    private void enterEditMode() {
        if (!isEditMode) {
            isEditMode = true;
            btnSelect.setText(getString(R.string.cancel));
            btnSelectAll.setVisibility(View.VISIBLE);
            findViewById(R.id.ib_back).setVisibility(View.GONE);
            flContainerBottom.setVisibility(View.VISIBLE);
            
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            mBottom = new AlbumBottomEditDialogFragment();
            mBottom.setListener(this);
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_TYPE", 1);
            mBottom.setArguments(bundle);
            fragmentTransaction.add(R.id.fl_container_bottom, mBottom, mBottom.getClass().getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();
            if (isAlbumImageFragmentAlive()) {
                ((AlbumImageFragment) mFragment).enterEditMode();
            }
            
            tvTitle.setText(getString(R.string.edit_choose_album));
            MobclickAgent.onEvent(this, "A_edit");
        }
    }
    
    /**
     * Reverses enterEditMode: removes mBottom, restores the title and back button, and clears the
     * selection through unSelectAll so the next edit starts empty.
     */
    private void quitEditMode() {
        if (isEditMode) {
            isEditMode = false;
            btnSelect.setText(getString(R.string.edit_choose));
            btnSelectAll.setVisibility(View.GONE);
            findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
            flContainerBottom.setVisibility(View.GONE);
            
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(mBottom);
            fragmentTransaction.commitAllowingStateLoss();
            if (isAlbumImageFragmentAlive()) {
                ((AlbumImageFragment) mFragment).quitEditMode();
            }
            
            unSelectAll();
            
            tvTitle.setText(getString(R.string.album));
        }
    }
    
    /**
     * Updates the button text and flag first, then asks the grid to select every item.
     */
    private void selectAll() {
        MobclickAgent.onEvent(this, "A_select_all");
        btnSelectAll.setText(getString(R.string.unselect_all));
        isSelectAll = true;
        if (isAlbumImageFragmentAlive()) {
            ((AlbumImageFragment) mFragment).selectAll();
        }
    }
    
    /**
     * Also called from quitEditMode, so leaving edit mode always resets the select-all button to
     * its select state.
     */
    private void unSelectAll() {
        btnSelectAll.setText(getString(R.string.select_all));
        isSelectAll = false;
        if (isAlbumImageFragmentAlive()) {
            ((AlbumImageFragment) mFragment).unSelectAll();
        }
    }
    
    /**
     * Called with the number of selected items. It enables download when at least one item is
     * selected, enables delete only under the new protocol when stored device capabilities allow
     * deleting, and updates the title and select-all button.
     */
    public void setBottomFragmentStatus(int selectedCount) {
        // 避免 fragment 不存在情况下的异常
        if (mBottom != null && mBottom.isAdded()) {
            mBottom.setDownloadEnabled(selectedCount > 0);
            if (CalverelApi.getInstance().isNewProtocol()) {
                // Capabilities are read from preferences under the current firmware key; if none
                // are stored, delete keeps its current state.
                GetDeviceCapabilitiesBO getDeviceCapabilitiesBO = (GetDeviceCapabilitiesBO) PreferencesUtils.getObjFromSp(this,
                        FirmwareUtil.getInstance(this).getFirmInfo(), "device_capabilities");
                if (getDeviceCapabilitiesBO != null && getDeviceCapabilitiesBO.hasDeleteFile()) {
                    mBottom.setDeleteEnabled(selectedCount > 0);
                }
            }
        }
        
        int totalCount = 0;
        if (isAlbumImageFragmentAlive()) {
            List<MediaFileModel> list = ((AlbumImageFragment) mFragment).getFileList();
            // When the last grid entry has time -1 it cannot be selected, so with 21 entries
            // ending in such an item the total is 20, and selecting 20 counts as all selected.
            if (list.get(list.size() - 1).getTime() == -1) {
                // 最后一项不是可选项的文件，排除
                totalCount = list.size() - 1;
            } else {
                totalCount = list.size();
            }
        }
        
        // All selected turns the button into "unselect all"; one or more selected shows the count
        // in the title; none restores the plain edit title.
        if (selectedCount == totalCount) {
            // 全选
            btnSelectAll.setText(getString(R.string.unselect_all));
            isSelectAll = true;
            tvTitle.setText(getString(R.string.edit_choose_count_album, selectedCount));
        } else {
            if (selectedCount > 0) {
                btnSelectAll.setText(getString(R.string.select_all));
                isSelectAll = false;
                tvTitle.setText(getString(R.string.edit_choose_count_album, selectedCount));
            } else {
                btnSelectAll.setText(getString(R.string.select_all));
                isSelectAll = false;
                tvTitle.setText(getString(R.string.edit_choose_album));
            }
        }
    }
    
    /**
     * The download does not start here: it needs the HTTP network, and onWifiAvailable continues
     * it once Wi‑Fi is up.
     */
    @Override
    public void onDownloadClicked(View view) {
        // 要求连接网络
        mHttpAction = HTTP_ACTION_DOWNLOAD;
        NetworkUtil.bringUpHttpNetwork(this, this);
    }
    
    /**
     * Runs after the storage permission is granted; mStoragePermission chooses between loading the
     * page at mIndex and starting the download.
     */
    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        if (CHECK_STORAGE_PERMISSION_NORMAL == mStoragePermission) {
            getFileList(mIndex);
        } else {
            // Gathers path, thumbnail and start time of each selected photo into three lists of
            // equal length and order, so index i in each list belongs to the same photo.
            mUrlList.clear();
            mThumbUrlList.clear();
            List<String> startTimeList = new ArrayList<>();
            if (isAlbumImageFragmentAlive()) {
                List<MediaFileModel> list = ((AlbumImageFragment) mFragment).getFileList();
                MediaFileModel imageFileModel;
                for (int i = 0; i < list.size(); i++) {
                    imageFileModel = list.get(i);
                    if (imageFileModel.isSelected()) {
                        mUrlList.add(imageFileModel.getPath());
                        mThumbUrlList.add(imageFileModel.getThumbPath());
                        startTimeList.add(imageFileModel.getStartTime());
                    }
                }
            }
    
            // While a download dialog is still added, a new request only logs an error.
            if (mFileDownloadingDialogFragment != null && mFileDownloadingDialogFragment.isAdded()) {
                HikLog.errorLog("httpUtils", "is downloading, do not start again");
            } else {
                // The lists go to the dialog as arguments; its results come back through the
                // broadcast actions handled by mReceiver.
                mFileDownloadingDialogFragment = new FileDownloadingDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("param_entrance", false);
                bundle.putSerializable("param_url_list", (Serializable) mUrlList);
                bundle.putSerializable("param_thumb_url_list", (Serializable) mThumbUrlList);
                bundle.putSerializable("param_start_time_list", (Serializable) startTimeList);
                mFileDownloadingDialogFragment.setArguments(bundle);
                mFileDownloadingDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
                MobclickAgent.onEvent(this, "G_download");
            }
        }
    }
    
    /**
     * A denied permission shows the empty view for both purposes, so the list is not shown without
     * storage access.
     */
    @Override
    protected void checkStoragePermissionDenied() {
        super.checkStoragePermissionDenied();
        showEmptyFragment();
    }
    
    /**
     * Builds the list of selected paths, then asks for confirmation; only the positive button
     * starts deleting.
     */
    @Override
    public void onDeleteClicked(View view) {
        mUrlList.clear();
        mThumbUrlList.clear();
        if (isAlbumImageFragmentAlive()) {
            List<MediaFileModel> list = ((AlbumImageFragment) mFragment).getFileList();
            MediaFileModel imageFileModel;
            for (int i = 0; i < list.size(); i++) {
                imageFileModel = list.get(i);
                if (imageFileModel.isSelected()) {
                    // New protocol deletes by the device path as listed; the old protocol needs
                    // the device image folder joined with the file name.
                    if (CalverelApi.getInstance().isNewProtocol()) {
                        mUrlList.add(imageFileModel.getPath());
                    } else {
                        mUrlList.add(AmbaUtil.getInstance().getImgPath()
                                + File.separator
                                + FileUtil.getFileNameWithType(imageFileModel.getPath()));
                    }
                }
            }
        }
        
        showDoubleDialog(getString(R.string.dialog_title_sure),
                getString(R.string.delete_photo_sure_with_number), getString(R.string.delete),
                getString(R.string.cancel), new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialogFragment, int position) {
                        // Shows a progress dialog with a 30000 timeout argument and a failure
                        // text, then starts with batch 1; later batches follow from
                        // deleteFileSuccess.
                        if (position == ID_BTN_POSITIVE) {
                            showCustomProgressDialog(getString(R.string.file_deleting),
                                    30000, false,
                                    getString(R.string.delete_failed));
                            mDeleteCurrentPart = 1;
                            deleteFileInMultiPart();
                            dialogFragment.dismiss();
                        } else if (position == ID_BTN_NEGATIVE) {
                            dialogFragment.dismiss();
                        }
                    }
                });
        
    }
    
    /**
     * 分部删除，每部删 5 个
     */
    private void deleteFileInMultiPart() {
        // Sends batch mDeleteCurrentPart, which covers indices (part-1)*5 up to part*5. For 12
        // paths, batches 1 and 2 send 0–4 and 5–9 and advance the counter; batch 3 sees 15 >= 12,
        // sends 10–11 and sets the counter to 0.
        List<String> path = new ArrayList<>();
        if (mDeleteCurrentPart * 5 >= mUrlList.size()) {
            for (int i = (mDeleteCurrentPart - 1) * 5; i < mUrlList.size(); i++) {
                path.add(mUrlList.get(i));
            }
            
            if (CalverelApi.getInstance().isNewProtocol()) {
                deleteDeviceFile(path);
            } else {
                AmbaUtil.getInstance().sendRequestForDeleteFile(path);
            }
            
            // Reset after sending the last batch, so its success reply ends the delete instead of
            // asking for another batch.
            mDeleteCurrentPart = 0;
        } else {
            for (int i = (mDeleteCurrentPart - 1) * 5; i < mDeleteCurrentPart * 5; i++) {
                path.add(mUrlList.get(i));
            }
            
            if (CalverelApi.getInstance().isNewProtocol()) {
                deleteDeviceFile(path);
            } else {
                AmbaUtil.getInstance().sendRequestForDeleteFile(path);
            }
            
            // Advanced right after sending, so the next success reply sends the following five.
            mDeleteCurrentPart++;
        }
    }
    
    /**
     * 删除设备文件
     * @param listToDelete 要删除的文件列表
     */
    private void deleteDeviceFile(List<String> listToDelete) {
        // Sends one batch over the new protocol; success continues through deleteFileSuccess,
        // while failure only shows the error, so later batches are not sent.
        DeleteFileDTO deleteFileDTO = new DeleteFileDTO();
        deleteFileDTO.setFileList(listToDelete);
        FileApi.deleteFile(deleteFileDTO, new CalverelResponseListener<BaseBO>() {
    
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                deleteFileSuccess();
            }
    
            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(AlbumImageActivity.this, bo.getErrorMsg());
            }
        });
    }
    
    /**
     * Called for each successful batch from either protocol; with the counter at 0 it closes the
     * progress dialog, leaves edit mode, shows success and reloads from the first page, otherwise
     * it sends the next batch.
     */
    private void deleteFileSuccess() {
        if (mDeleteCurrentPart == 0) {
            dismissCustomDialog();
            quitEditMode();
            showToastSuccess(this,  getString(R.string.delete_photo_success));
            showLoadingFragment();
        } else {
            deleteFileInMultiPart();
        }
    }
    
    @Override
    public void onFeedbackClicked(View view) {
    }
    
    /**
     * Does not handle the message here; it wraps code and payload in a Message and posts it to
     * mHandler, which calls handleMessage.
     */
    @Override
    public void receiverMessage(int what, String message) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }
    
    @Override
    public void handleMessage(@NonNull Message msg) {
        int what = msg.what;
        // A null payload becomes an empty string before it is checked.
        String message = msg.obj == null ? "" : msg.obj.toString();
        
        
        // When preHandleMessage rejects the payload, only a failed list request (1290) changes the
        // view, to the error view; other codes are dropped.
        if (!preHandleMessage(message)) {
            // 异常情况处理
            if (1290 == what) {
                // 获取文件列表异常，显示对应的错误 fragment
                showErrorFragment();
            }
            return;
        }
        
        // 1290 parses a page and sends it to getImageFileListAfter like the new-protocol path,
        // 2304 counts as one successful delete batch, and 7 carries card events.
        switch (what) {
            case 1290:
                HikLog.infoLog(TAG, "AMBA_GET_MEDIA_FILE_LIST_IMG");
                mDeviceFileModel = AmbaUtil.getInstance().getDeviceFileList(message,
                        AmbaUtil.getInstance().getImgType());
                getImageFileListAfter();
                break;
            case 2304:
                deleteFileSuccess();
                break;
            case 7:
                NotificationJson notificationJson = AmbaUtil.getNotificationJSON(message);
                // Card removal shows the no-card view, a card error the error view, insertion
                // reloads, and a successful format shows the empty view directly.
                if ("SD_rm".equalsIgnoreCase(notificationJson.getType())) {
                    showNoCardFragment();
                } else if (AmbaUtil.isCardError(notificationJson.getType())) {
                    showErrorCardFragment();
                } else if ("SD_insert".equalsIgnoreCase(notificationJson.getType())) {
                    showLoadingFragment();
                } else if ("format_success".equalsIgnoreCase(notificationJson.getType())) {
                    showEmptyFragment();
                } else if ("format_error".equalsIgnoreCase(notificationJson.getType())) {
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Continues only a requested download: it marks the permission check as a download check and
     * starts it.
     */
    @Override
    public void onWifiAvailable() {
        if (HTTP_ACTION_DOWNLOAD == mHttpAction) {
            mStoragePermission = CHECK_STORAGE_PERMISSION_DOWNLOAD;
            checkStoragePermission();
        }
    }
    
    @Override
    public void onCellularAvailable() {
    }
    
    /**
     * Attached to the download success toasts; tapping one opens the local album activity.
     */
    @Override
    public void onToastClick(View view, MyToast myToast) {
        // 跳转到本地相册
        Intent intent = new Intent(this, AlbumImageLocalActivity.class);
        startActivity(intent);
    }
    
    /**
     * When the device connection is shut down, any open download dialog is closed before the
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
     * New-protocol card events: removal and error show their views, while insertion and a format
     * both reload the list from the first page.
     */
    @Override
    public void onNotificationArrive(NotificationModel notificationModel) {
        if ("SDRemove".equalsIgnoreCase(notificationModel.getType())) {
            showNoCardFragment();
        } else if ("SDInsert".equalsIgnoreCase(notificationModel.getType())) {
            showLoadingFragment();
        } else if ("SDErr".equalsIgnoreCase(notificationModel.getType())) {
            showErrorCardFragment();
        } else if ("sdFormat".equalsIgnoreCase(notificationModel.getType())) {
            showLoadingFragment();
        }
    }
    
    /**
     * True only when mFragment is the grid and isChildFragmentAlive accepts it; every cast to
     * AlbumImageFragment goes through this check.
     */
    private boolean isAlbumImageFragmentAlive() {
        return isChildFragmentAlive(mFragment, AlbumImageFragment.class);
    }
}
