/*
 * Shows the image rows from the media database whose type matches the launching intent in a
 * swipeable pager, opened at the intent's file path, and lets the user delete, download or share
 * the image on screen. onCreate builds a sorted model list and a parallel path list. Page changes
 * and deletions keep filePath, thumbPath and mPosition aligned with the pager, then call initData
 * to refresh the title, buttons and, for types 1 and 6, the image load. Results come back through
 * callbacks: device deletes through FileApi or handler message 2304, downloads through broadcasts
 * to mReceiver, and image URLs through an HTTP callback. Listeners and the receiver are added in
 * onResume and removed in onPause.
 */
package com.hikvision.automobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.calverel.library.CalverelApi;
import com.calverel.library.api.FileApi;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetDeviceCapabilitiesBO;
import com.calverel.library.model.dto.DeleteFileDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.adapter.ImageViewPagerAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.ImageViewPager;
import com.hikvision.automobile.fragment.FileDownloadingDialogFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.httpbo.GetImageUrlBO;
import com.hikvision.automobile.model.httpdto.GetImageUrlDTO;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.AnalysicResult;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.automobile.utils.WifiManagerHelper;
import com.hikvision.automobile.utils.YMComparator;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.utils.MyToast.MyToast;
import uk.co.senab.photoview.utils.MyToast.SnackbarToast;

/**
 * 媒体文件查看页面，主要调用ImageViewPagerAdapter实现。此模块逻辑较为麻烦，需特别注意使用哦
 */
public class ImageViewActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, SnackbarToast.IOnToastClickListener, UMShareListener,
        AmbaListener, WeakReferenceHandler.IHandler, INetworkChangeOnAvailable {

    /**
     * mDownloadMode holds one of these two values to record why a download started. After a
     * successful download, the broadcast receiver opens the share flow only when the value is
     * DOWNLOAD_MODE_SHARE.
     */
    private static final int DOWNLOAD_MODE_NORMAL = 0;
    private static final int DOWNLOAD_MODE_SHARE = 1;
    /**
     * When the PARAM_SHARE extra is true, the share popup opens on the first onResume. PARAM_TYPE
     * selects database rows by their type column and decides how pages load, delete and download.
     * PARAM_FILE_PATH must equal a row's file path for that row to become the starting page.
     */
    public static final String PARAM_SHARE = "param_share";
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_FILE_PATH = "param_file_path";
    public static final int REQUEST_CODE_IMAGE_VIEW = 1;
    public static final String TAG = ImageViewActivity.class.getSimpleName();

    /**
     * receiverMessage posts device messages to this handler, so handleMessage does the toast and
     * pager work rather than the listener callback.
     */
    private final WeakReferenceHandler<ImageViewActivity> mHandler = new WeakReferenceHandler<>(this);

    private ImageViewPagerAdapter mAdapter;
    private ImageViewPager vpImage;
    private ImageButton ibDelete, ibShare, ibDownload;
    /**
     * Index of the current image. It is valid for both mDataList and imagePathArray, and
     * onPageSelected and showNextFileAfterDelete keep it equal to the pager's current item.
     */
    private int mPosition;
    private int mDownloadMode;
    /**
     * Parallel to mDataList: entry i is mDataList.get(i).getPath(). The adapter is built from this
     * list, so every removal must happen at the same index in both lists.
     */
    private ArrayList<String> imagePathArray = new ArrayList<>();
    private List<MediaFileModel> mDataList;
    /**
     * filePath and thumbPath describe the page on screen. filePath starts as the intent extra and
     * changes on page switches; for type 6, getImageUrl replaces it with a cache path or a fetched
     * URL. fileName feeds the title and the download path.
     */
    private String filePath, thumbPath, fileName;
    /**
     * Set in changeViewsByStatus to the download folder plus fileName. The share flow reads this
     * file, not filePath.
     */
    private String fileDownloadPath;
    /**
     * Set once the user confirms a delete. The back button and onBackPressed then return RESULT_OK
     * so the caller can react.
     */
    private boolean isDeleteFile = false;
    /**
     * Set just before the phone leaves the device network to share. disconnectShutdown clears it
     * for type 1, so the disconnect it caused does not close the activity.
     */
    private boolean isShare;
    private boolean isShareNow;
    private int mType;
    /**
     * Chosen in initViews from mType. Types other than 1, 4 and 6 keep the int default of zero.
     */
    private int mLoadType;
    /**
     * The download dialog in progress. checkStoragePermissionAfter uses it to refuse a second
     * download while it is added, and mReceiver dismisses it on any download broadcast.
     */
    private FileDownloadingDialogFragment downloadingDialogFragment;

    /**
     * Loads the matching rows, skips rows without a file path, and sorts the models. It then
     * locates the intent's path and builds the pager. A database error, a null result or an empty
     * model list closes the activity before any view is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        mDataList = new ArrayList<>();
        isShareNow = getIntent().getBooleanExtra(PARAM_SHARE, false);
        mType = getIntent().getIntExtra(PARAM_TYPE, 0);
        List<MediaFileDBModel> tableList;
        DbManager db = DBUtil.getDbManager();
        try {
            // Compares the type column with mType as a string, for example "6" when PARAM_TYPE is
            // 6.
            tableList = db.selector(MediaFileDBModel.class).
                    where("type", "=", String.valueOf(mType)).findAll();

        } catch (DbException e) {
            HikLog.errorLog(TAG, "DbException :" + e.getMessage());
            finish();
            return;
        }

        if (tableList == null) {
            HikLog.infoLog(TAG, "tableList = null");
            finish();
            return;
        }


        // Only rows with a non-empty file path become models. For example, five rows with one
        // empty path give four pages.
        for (int i = 0; i < tableList.size(); i++) {
            MediaFileModel mediaFileModel = new MediaFileModel();
            if (!TextUtils.isEmpty(tableList.get(i).getFilePath())) {
                mediaFileModel.setPath(tableList.get(i).getFilePath());
                mediaFileModel.setThumbPath(tableList.get(i).getThumbPath());
                mediaFileModel.setStartTime(tableList.get(i).getStartTime());
                mediaFileModel.setTime(FileUtil.parseYMDToTime(tableList.get(i).getStartTime()));
                mediaFileModel.setFileName(tableList.get(i).getFileName());
                mDataList.add(mediaFileModel);
            }
        }

        // Sorting happens before imagePathArray is filled, so the path list inherits the same
        // order and its indices line up with mDataList.
        Collections.sort(mDataList, new YMComparator());

        if (mDataList.size() > 0 && mPosition <= mDataList.size()) {
            // 有图片
        } else {
            // 无图片
            finish();
            return;
        }

        filePath = getIntent().getStringExtra(PARAM_FILE_PATH);
        HikLog.infoLog(TAG, filePath);
        for (MediaFileModel file : mDataList) {
            imagePathArray.add(file.getPath());
        }

        // The starting index comes from the sorted path list. The thumbnail read here and initData
        // in onResume both use mDataList at this index.
        mPosition = imagePathArray.indexOf(filePath);
        thumbPath = mDataList.get(mPosition).getThumbPath();
        initViews();
    }

    /**
     * initData runs on every resume, so the title, the delete and download button states and the
     * image load refresh after returning from another screen. The receiver registered here is
     * unregistered in onPause; the two calls must stay paired.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
        if (!CalverelApi.getInstance().isNewProtocol()) {
            addSubscribeList();
        }
        registerDownloadBroadcastReceiver();

        // The share request from the intent is honoured on the first resume only.
        if (isShareNow) {
            showSharePopup();
            isShareNow = false;// 防止再次进入onResume时再分享
        }
    }

    /**
     * Reverses onResume. unregisterReceiver throws if the receiver was not registered, so
     * registration must keep happening in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!CalverelApi.getInstance().isNewProtocol()) {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }

        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registers under the TAG key for message id 2304 only. Matching messages then arrive at
     * receiverMessage until onPause removes the TAG entry.
     */
    private void addSubscribeList() {
        // 增加监听（删除文件消息）
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(2304);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    /**
     * mReceiver handles all four actions. The no-space text is also checked as a failure reason
     * inside multi_download_failed.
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
     * Maps mType to the adapter's load type; for type 1 the choice depends on sPlaybackProtocol.
     * The page listener is added after setCurrentItem, so this initial jump does not reach
     * onPageSelected. The first initData call comes from onResume instead.
     */
    public void initViews() {
        vpImage = (ImageViewPager) findViewById(R.id.vp_image);

        ibDownload = (ImageButton) findViewById(R.id.ib_download);
        ibDownload.setOnClickListener(this);
        ibShare = (ImageButton) findViewById(R.id.ib_share);
        ibShare.setOnClickListener(this);
        ibDelete = (ImageButton) findViewById(R.id.ib_delete);
        ibDelete.setOnClickListener(this);

        switch (mType) {
            case 1:
                if (1 == GlobalConfiguration.sPlaybackProtocol) {
                    mLoadType = ImageViewPagerAdapter.LOAD_TYPE_PRIVATE;
                } else {
                    mLoadType = ImageViewPagerAdapter.LOAD_TYPE_NORMAL;
                }
                break;
            case 4:
                mLoadType = ImageViewPagerAdapter.LOAD_TYPE_LOCAL;
                break;
            case 6:
                mLoadType = ImageViewPagerAdapter.LOAD_TYPE_REMOTE;
                break;
            default:
                break;
        }

        mAdapter = new ImageViewPagerAdapter(imagePathArray, mLoadType);
        vpImage.setAdapter(mAdapter);
        vpImage.setCurrentItem(imagePathArray.indexOf(filePath));
        vpImage.addOnPageChangeListener(this);
    }

    /**
     * Refreshes everything tied to mPosition. fileName must be set before changeViewsByStatus,
     * which builds the download path from it. Because onResume, onPageSelected and
     * showNextFileAfterDelete all call this method, every visit to a type 1 page under protocol 1
     * downloads through the adapter again, and every visit to a type 6 page calls getImageUrl
     * again.
     */
    private void initData() {
        HikLog.infoLog(TAG, "file path = " + filePath);
        HikLog.infoLog(TAG, "thumb path = " + thumbPath);

        // Type 6 takes the name from the model, because getImageUrl may already have replaced
        // filePath with a URL. Other types derive the name from filePath.
        if (6 == mType) {
            fileName = mDataList.get(mPosition).getFileName();
        } else {
            fileName = FileUtil.getFileNameWithType(filePath);
        }

        initTitleBarFile(fileName, mDataList.get(mPosition).getStartTime());
        setBackListener();
        changeViewsByStatus();

        if (1 == GlobalConfiguration.sPlaybackProtocol
                && 1 == mType) {
            showCustomProgressDialog(getString(R.string.loading), 10000,
                    false, getString(R.string.load_fail));
            mAdapter.downloadImage(this, mPosition, filePath);
        }

        if (6 == mType) {
            showCustomProgressDialog(getString(R.string.loading), 10000,
                    false, getString(R.string.load_fail));
            getImageUrl();
        }
    }

    /**
     * Mirrors onBackPressed: RESULT_OK is set only after a confirmed delete; otherwise the
     * activity just closes.
     */
    private void setBackListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDeleteFile) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isDeleteFile) {
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

    /**
     * 根据图片类型改变删除、下载按钮的状态
     */
    private void changeViewsByStatus() {
        // Type 4 can always delete. Under the new protocol, delete is enabled only when the device
        // capabilities cached under the firmware info report hasDeleteFile; a missing cache entry
        // disables it. Under the old protocol it is always disabled.
        if (4 == mType) {
            ibDelete.setEnabled(true);
        } else if (CalverelApi.getInstance().isNewProtocol()) {
            GetDeviceCapabilitiesBO getDeviceCapabilitiesBO = (GetDeviceCapabilitiesBO) PreferencesUtils.getObjFromSp(this,
                    FirmwareUtil.getInstance(this).getFirmInfo(), "device_capabilities");
            if (getDeviceCapabilitiesBO != null && getDeviceCapabilitiesBO.hasDeleteFile()) {
                ibDelete.setEnabled(true);
            } else {
                ibDelete.setEnabled(false);
            }
        } else {
            ibDelete.setEnabled(false); // 暂时不支持android老版本view删除车机
        }

        // A file of the same name in the download folder marks the image as downloaded. For
        // example, fileName "a.jpg" checks IMG_DOWNLOAD_PATH + "a.jpg", and when it exists the
        // button is disabled with the downloaded icon.
        fileDownloadPath = Config.IMG_DOWNLOAD_PATH + fileName;
        if (FileUtil.fileExists(fileDownloadPath)) {
            ibDownload.setEnabled(false);
            ibDownload.setImageResource(R.drawable.public_btn_downloaded_d);
        } else {
            ibDownload.setEnabled(true);
            ibDownload.setImageResource(R.drawable.selector_public_btn_download);
        }
    }

    /*
     *删除动作
     */
    private void showDeleteDialog() {
        // On confirm, type 1 asks the device to delete and moves on only when the device answers,
        // through deleteDeviceFile's success or handler message 2304. Other types delete the file,
        // its thumbnail and its database row at once and then advance. isDeleteFile is set before
        // the outcome is known.
        showDoubleDialog(getString(R.string.dialog_title_sure),
                getString(R.string.dialog_content_delete_photo),
                getString(R.string.delete), getString(R.string.cancel),
                new HikDialogFragment.OnClickListener() {
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {
                            isDeleteFile = true;
                            if (1 == mType) {
                                List<String> urlList = new ArrayList<>();
                                urlList.add(filePath);
                                if (CalverelApi.getInstance().isNewProtocol()) {
                                    deleteDeviceFile(urlList);
                                } else {
                                    AmbaUtil.getInstance().sendRequestForDeleteFile(urlList);
                                }
                            } else {
                                // The two results are only logged. The database row and the
                                // in-memory entry are removed even when a file delete returns
                                // false.
                                boolean isDeletePicture = FileUtil.deleteFile(filePath);
                                boolean isDeleteThumbPicture = FileUtil.deleteFile(thumbPath);
                                DBUtil.deleteMediaFile(mDataList.get(mPosition).getPath());
                                HikLog.infoLog(TAG, "delete file " + isDeletePicture + " " + isDeleteThumbPicture);
                                showToastSuccess(ImageViewActivity.this,
                                            getString(R.string.delete_photo_success));
                                // 删除后显示下一张图片
                                showNextFileAfterDelete();
                            }
                            dialog.dismiss();
                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * On success the pager advances exactly as a local delete does. On failure it shows the
     * device's error message and leaves both lists untouched.
     */
    private void deleteDeviceFile(List<String> listToDelete) {
        DeleteFileDTO deleteFileDTO = new DeleteFileDTO();
        deleteFileDTO.setFileList(listToDelete);

        FileApi.deleteFile(deleteFileDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO baseBO) {
                showToastSuccess(ImageViewActivity.this, getString(R.string.delete_photo_success));
                showNextFileAfterDelete();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO baseBO) {
                showToastFailure(ImageViewActivity.this, baseBO.getErrorMsg());
            }
        });
    }

    /**
     * Removes the current entry and rebuilds the adapter. The pager then shows the image that slid
     * into the same index, or the previous one when the last image was removed. Example: with
     * three images, deleting index 2 leaves size 2, so the index moves to 1; deleting index 0
     * stays at 0, which now shows the former second image. initData then refreshes the title,
     * buttons and image load.
     */
    private void showNextFileAfterDelete() {
        // For type 6, getImageUrl may have replaced filePath, so the current position is used.
        int currentIndex = 6 == mType ? mPosition : imagePathArray.indexOf(filePath);
        if (currentIndex == -1) {
            showToastFailure(this, getString(R.string.delete_failed));
        } else {
            // Both lists lose the same position.
            mDataList.remove(currentIndex);
            imagePathArray.remove(currentIndex);
            // The pager gets a new adapter over the shortened list, so the removed page
            // disappears.
            mAdapter = new ImageViewPagerAdapter(imagePathArray, mLoadType);
            vpImage.setAdapter(mAdapter);

            if (imagePathArray.size() == 0) {
                // Only type 1 sets RESULT_OK here. Other types finish with whatever result was set
                // before.
                if (1 == mType) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    finish();
                }
            } else {
                // Stepping back keeps the index in range when the removed image was the last one.
                if (currentIndex == imagePathArray.size()) {
                    currentIndex = currentIndex - 1;
                }
                vpImage.setCurrentItem(currentIndex);
                filePath = imagePathArray.get(currentIndex);
                thumbPath = mDataList.get(currentIndex).getThumbPath();
                mPosition = currentIndex;
                initData();
            }
        }
    }

    /**
     * Download for type 6 goes straight to the storage permission check. Other types first bring
     * up the HTTP network, whose onWifiAvailable callback then calls checkStoragePermission. Both
     * paths set normal mode, so a finished download does not trigger sharing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_delete:
                showDeleteDialog();
                break;
            case R.id.ib_download:
                mDownloadMode = DOWNLOAD_MODE_NORMAL;
                // 准备下载图片
                if (6 == mType) {
                    checkStoragePermission();
                } else {
                    NetworkUtil.bringUpHttpNetwork(this, this);
                }
                break;
            case R.id.ib_share:
                gotoShare();
                break;
        }
    }

    /**
     * Starts a single-file download through FileDownloadingDialogFragment, passing one-element
     * lists for URL, thumbnail, start time and name, plus mType. For type 6, filePath here is the
     * cache path or URL set by getImageUrl. The outcome arrives as a broadcast to mReceiver.
     * Showing with state loss allowed lets the call run even after state has been saved.
     */
    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();

        HikLog.infoLog("httpUtils", filePath);

        // A dialog still added means a download is running, so a second tap does not start another
        // one.
        if (downloadingDialogFragment != null && downloadingDialogFragment.isAdded()) {
            HikLog.errorLog("httpUtils", "is downloading, do not start again");
            return;
        }

        downloadingDialogFragment = new FileDownloadingDialogFragment();
        Bundle bundle = new Bundle();
        ArrayList<String> fileList = new ArrayList<>();
        fileList.add(filePath);
        bundle.putBoolean("param_entrance", true);
        bundle.putStringArrayList("param_url_list", fileList);

        ArrayList<String> thumbList = new ArrayList<>();
        thumbList.add(thumbPath);
        bundle.putStringArrayList("param_thumb_url_list", thumbList);

        ArrayList<String> startTimeList = new ArrayList<>();
        startTimeList.add(mDataList.get(mPosition).getStartTime());
        bundle.putStringArrayList("param_start_time_list", startTimeList);

        ArrayList<String> nameList = new ArrayList<>();
        nameList.add(mDataList.get(mPosition).getFileName());
        bundle.putStringArrayList("param_name_list", nameList);

        bundle.putInt("param_type", mType);
        downloadingDialogFragment.setArguments(bundle);
        downloadingDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets the zoom on every child because ViewPager keeps neighbouring pages alive, so a zoomed
     * neighbour would otherwise stay zoomed. The cast requires every page view to be a PhotoView.
     * The state is then moved to the new index and initData reloads.
     */
    @Override
    public void onPageSelected(int position) {
        // 切换页面时重置已放大或缩小的view
        int childCount = vpImage.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((PhotoView) vpImage.getChildAt(i)).setScale(1);
        }

        filePath = imagePathArray.get(position);
        thumbPath = mDataList.get(position).getThumbPath();
        mPosition = position;
        initData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // fds 连接已断开,刷新视图上的状态
    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        if (1 == mType) {
            if (isShare) {
                isShare = false;
            } else {
                dismissCustomDialog();
                finish();
            }
        } else if (6 == mType) {
            dismissCustomDialog();
            finish();
        }

    }

    /**
     * 分享前的判断，当设备已连接提示: 断开设备连接并分享；否则，直接分享图片
     */
    private void showSharePopup() {
        // Records a share analytics event. While the phone is on the device's Wi-Fi, the user must
        // first agree to disconnect; otherwise the downloaded copy is shared at once.
        HashMap<String, String> map = new HashMap<>();
        map.put("metia_type", "0");
        MobclickAgent.onEvent(this, "A_share", map);
        if (NetworkUtil.isDeviceWifiConnected(this)) {
            showDisconnectDialog();
        } else {
            showSystemShareIntent(fileDownloadPath);
        }
    }

    /**
     * Shares the file at the given path through the system chooser, granting read access to the
     * content URI. When FileUtil returns no URI, the failure is only logged and nothing opens.
     */
    private void showSystemShareIntent(@NonNull String filePath) {
        Uri uri = FileUtil.getFileUri(this, new File(filePath));
        if (uri != null) {
            HikLog.infoLog(TAG, "image uri = " + uri.toString());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.third_party_share_fragment_title)));
        } else {
            HikLog.errorLog(TAG, "image uri = null");
        }
    }

    private void showDisconnectDialog() {
        String hint;
        if (Build.VERSION.SDK_INT >= 100) {
            hint = getString(R.string.share_to_disconnect_device_new);
        } else {
            hint = getString(R.string.share_to_disconnect_device);
        }

        showDoubleDialog(getString(R.string.dialog_title_sure),
                hint,
                getString(R.string.btn_continue), getString(R.string.cancel),
                new HikDialogFragment.OnClickListener() {
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {
                            isShare = true;
                            // isShare is set on the line above, before the network is dropped, so
                            // the resulting disconnectShutdown call recognises this disconnect.
                            WifiManagerHelper.getInstance().disableCurrentNetwork();
                            showSystemShareIntent(fileDownloadPath);
                            dialog.dismiss();
                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 分享前判断是否已下载图片。若未下载，进行下载 {@link #onWifiAvailable()}，下载完成后
     * 自动分享 {@link #showSharePopup()}，若已下载，直接分享 {@link #showSharePopup()}
     */
    private void gotoShare() {

        // Uses the same download path as changeViewsByStatus. If the file is missing, share mode
        // makes mReceiver open the share popup once the download finishes.
        String downloadPath = Config.IMG_DOWNLOAD_PATH + fileName;
        if (FileUtil.fileExists(downloadPath)) {
            showSharePopup();
        } else {
            mDownloadMode = DOWNLOAD_MODE_SHARE;
            if (6 == mType) {
                checkStoragePermission();
            } else {
                NetworkUtil.bringUpHttpNetwork(this, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK, which needs them to complete share flows it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onToastClick(View v, MyToast toast) {
        Intent intent = new Intent(this, AlbumImageLocalActivity.class);
        startActivity(intent);
    }

    /**
     * umeng sdk callback
     *
     * @param share_media share type {@link com.umeng.socialize.bean.SHARE_MEDIA}
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        HikLog.debugLog("umeng", "onStart " + share_media);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Share SDK callbacks: a result shows a success toast, and an error logs the throwable
        // when present and shows a failure toast.
        HikLog.debugLog("umeng", "onResult " + share_media);
        showToastSuccess(this, getString(R.string.photo_share_success));
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        HikLog.errorLog("umeng", "onError " + share_media);
        if (throwable != null) {
            HikLog.errorLog("umeng", "throw " + throwable.getMessage());
        }
        showToastFailure(this, getString(R.string.photo_share_failure));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        HikLog.debugLog("umeng", "onCancel " + share_media);
    }

    //AmbaListener 回调
    @Override
    public void receiverMessage(int msgID, String msg) {
        // Wraps the message id and text into a Message and posts it to mHandler, so the work
        // happens in handleMessage.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        int msgID = message.what;
        String msg = (message.obj == null) ? "" : message.obj.toString();
        if (TextUtils.isEmpty(msg)) {
            showToastFailure(this, "null");
            return;
        }

        int rval = AnalysicResult.getRval(msg);
        if (rval != 0) {
            showToastFailure(this, ErrorCodesUtil.getAmbaErrorMsg(rval, this));
            return;
        }

        switch (msgID) {
            case 2304:
                showToastSuccess(this, getString(R.string.delete_photo_success));
                //显示下一张图片
                showNextFileAfterDelete();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWifiAvailable() {
        // 准备下载图片
        checkStoragePermission();
    }

    @Override
    public void onCellularAvailable() {
        // no op here
    }

    /**
     * Dismisses the download dialog on every action. Each action is tested separately, not with
     * else-if. A finished download with a count above zero marks the button as downloaded and, in
     * share mode, opens the share popup. Cancelled and failed downloads with a count above zero
     * still report success for the files that arrived. A count of zero picks a failure toast,
     * using the reason text for failed downloads.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            HikLog.debugLog(TAG, "MyReceiver:" + action);
            if (downloadingDialogFragment != null) {
                downloadingDialogFragment.dismiss();
            }
            int count;

            if ("multi_download_finished".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    showToastFailure(context, getString(R.string.download_failure_with_photo_count_zero));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_photo_count, count), ImageViewActivity.this);

                    // The button is updated here directly, because changeViewsByStatus runs only
                    // inside initData.
                    ibDownload.setEnabled(false);
                    ibDownload.setImageResource(R.drawable.public_btn_downloaded_d);
                    if (mDownloadMode == DOWNLOAD_MODE_SHARE) {
                        showSharePopup();
                    }
                }
            }

            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    showToastFailure(context, getString(R.string.download_failure_with_photo_cancel));
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_photo_count, count), ImageViewActivity.this);
                }
            }

            if ("multi_download_failed".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    String reason = intent.getStringExtra("download_failed_reason");
                    if (!TextUtils.isEmpty(reason)) {
                        // A reason containing "Forbidden" and the exact no-space reason each get
                        // their own toast. Any other non-empty reason shows the general failure
                        // toast.
                        if (reason.contains("Forbidden")) {
                            showToastFailure(context, getString(R.string.download_failure_with_photo_count_zero_not_exists));
                        } else if (reason.equalsIgnoreCase("multi_download_no_space")) {
                            showToastFailure(context, getString(R.string.download_failure_with_no_space));
                        } else {
                            showToastFailure(context, getString(R.string.download_failure_with_photo_count_zero));
                        }
                    } else {
                        showToastFailure(context, getString(R.string.download_failure_with_photo_count_zero));
                    }
                } else {
                    showToastSuccess(context, getString(R.string.download_success_with_photo_count, count), ImageViewActivity.this);
                }
            }

            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToastFailure(context, getString(R.string.download_failure_with_no_space));
            }
        }
    };

    /**
     * Points filePath at a cached copy named after the model's file name. When that copy exists,
     * the adapter loads it directly. Otherwise an HTTP request asks for the image URL, and
     * filePath becomes that URL. A not-logged-in error triggers an automatic login and repeats the
     * whole lookup once the login succeeds. Other error codes show a toast.
     */
    private void getImageUrl() {
        // 相对路径需要从获取url请求重新获取 name
        String remoteUrl = mDataList.get(mPosition).getFileName();
        filePath = Config.EXTERNAL_PATH + File.separator + remoteUrl;
        if (FileUtil.fileExists(filePath)) {
            // 如果本地已经存在则直接调用缓存
            mAdapter.loadRemoteImage(this, mPosition, filePath);
        } else {
            // 否则获取协议请求图片
            GetImageUrlDTO getImageUrlDTO = new GetImageUrlDTO();
            getImageUrlDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
            getImageUrlDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
            try {
                // The channel is the first space-separated token of the model path. For example,
                // "2 abc" gives 2; a path whose first token is not a number falls back to channel
                // 1.
                getImageUrlDTO.setChannelNo(Integer.parseInt(mDataList.get(mPosition).getPath().split(" ")[0]));
            } catch (Exception e) {
                getImageUrlDTO.setChannelNo(1);
            }
            getImageUrlDTO.setName(mDataList.get(mPosition).getFileName());
            RequestParams params = getImageUrlDTO.toRequestParams();
            // The request logging is wrapped so that an exception while building the log text is
            // logged and does not stop the request.
            try {
                HikLog.infoLog("httpUtils", "get image url uri: " + params.getUri());
                HikLog.infoLog("httpUtils", "get image url request: " + params.toJSONString());
            } catch (Exception e) {
                HikLog.infoLog("httpUtils", e.getMessage());
            }
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    HikLog.infoLog("httpUtils", "get image url result: " + result);
                    GetImageUrlBO getImageUrlBO = new GetImageUrlBO();
                    getImageUrlBO.resolve(result);
                    if (getImageUrlBO.isSuccess()) {
                        // Later downloads for this page send this URL, and showNextFileAfterDelete
                        // relies on mPosition because filePath no longer matches imagePathArray.
                        filePath = getImageUrlBO.getUrl();
                        mAdapter.loadRemoteImage(ImageViewActivity.this, mPosition, filePath);
                    } else if (ErrorCodesUtil.isUserNotLogin(getImageUrlBO.getCode())) {
                        autoLogin(new AutoLoginListener() {
                            @Override
                            public void onAutoLoginSuccess() {
                                // Retries only after a successful login. A failed login does
                                // nothing more, so the page stays unloaded.
                                getImageUrl();
                            }

                            @Override
                            public void onAutoLoginFailure() {

                            }
                        });
                    } else {
                        showToastFailure(ImageViewActivity.this, ErrorCodesUtil.getHttpErrorMsg(getImageUrlBO.getCode()));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    HikLog.errorLog("httpUtils", "get image url error " + ex.getMessage());
                    // Network failures show a generic network error message instead of the
                    // exception text, which is only logged.
                    showToastFailure(ImageViewActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
