/*
 * Hosts a camera album with two tabs, event and normal, each a container fragment that wraps an
 * inner list fragment; the user can toggle a selection mode, select or clear all, then download or
 * delete the chosen files. Switching tabs updates mPage and mFragment together, and every
 * selection, download and delete path reaches the inner list through them. A download goes through
 * bringUpHttpNetwork, then onWifiAvailable, which starts the storage-permission check; the
 * checkStoragePermissionAfter override builds the lists and opens the downloading dialog. A
 * receiver registered only between onResume and onPause reports the download result.
 */
package com.hikvision.automobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calverel.library.CalverelApi;
import com.calverel.library.model.bo.GetDeviceCapabilitiesBO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.adapter.CommonFragmentPagerAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.customview.NoScrollViewPager;
import com.hikvision.automobile.fragment.AlbumBottomEditDialogFragment;
import com.hikvision.automobile.fragment.AlbumEventContainerFragment;
import com.hikvision.automobile.fragment.AlbumEventFragment;
import com.hikvision.automobile.fragment.AlbumNormalContainerFragment;
import com.hikvision.automobile.fragment.AlbumNormalFragment;
import com.hikvision.automobile.fragment.FileDownloadingDialogFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.FirmwareUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.utils.MyToast.MyToast;
import uk.co.senab.photoview.utils.MyToast.SnackbarToast;

/**
 * 影像资料入口
 */
public class AlbumVideoActivity extends BaseActivity implements View.OnClickListener, AlbumBottomEditDialogFragment.OnAlbumBottomClickListener, SnackbarToast.IOnToastClickListener, INetworkChangeOnAvailable {

    /**
     * Values of mHttpAction. RESUME is set in onResume so a network callback after resuming does
     * nothing; DOWNLOAD is set by the download button so the next onWifiAvailable continues into
     * the download.
     */
    private static final int HTTP_ACTION_RESUME = 0X01;
    private static final int HTTP_ACTION_DOWNLOAD = 0X02;

    public static final String TAG = AlbumVideoActivity.class.getSimpleName();
    /**
     * Kept so a second download is refused while this dialog is added, and so the receiver and the
     * connection callbacks can dismiss it.
     */
    private FileDownloadingDialogFragment downloadingDialogFragment;

    private TextView tvTitle;
    private FrameLayout flContainerBottom;
    private Button btnSelect;
    private Button btnSelectAll;
    private ImageButton ibBack;
    private TabLayout tlPlayback;
    /**
     * Swiping is turned off while in edit mode so the selection stays on one page and mPage cannot
     * change under it.
     */
    private NoScrollViewPager vpPlayback;

    /**
     * Created fresh in each enterEditMode and removed in quitEditMode; setBottomFragmentStatus
     * touches it only while it is added.
     */
    private AlbumBottomEditDialogFragment mBottom;

    /**
     * Guards enterEditMode and quitEditMode so repeated calls do nothing.
     */
    private boolean isEditMode;
    /**
     * Tracks what the select-all button will do next: true means the next click clears the
     * selection.
     */
    private boolean isSelectAll;

    /**
     * Tab titles, in the same order as mFragmentList: index 0 is the event tab and 1 the normal
     * tab, the same numbers mPage uses.
     */
    private List<String> mTitle = new ArrayList<>();

    private AlbumEventContainerFragment eventContainerFragment;
    private AlbumNormalContainerFragment normalContainerFragment;

    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Current tab index (0 or 1). Every selection, download and delete branch depends on it, so it
     * must stay in step with mFragment.
     */
    private int mPage;
    private Fragment mFragment;
    /**
     * Refreshed from the active inner fragment before each use. If that fragment is not alive, it
     * keeps the previous tab's list.
     */
    private List<MediaFileModel> mFileList = new ArrayList<>();
    /**
     * Shared by download and delete; each path clears it first and then refills it from the
     * selected items.
     */
    private List<String> mUrlList = new ArrayList<>();
    private int mHttpAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_video);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        flContainerBottom = (FrameLayout) findViewById(R.id.fl_container_bottom);
        btnSelect = (Button) findViewById(R.id.btn_select);
        btnSelect.setOnClickListener(this);

        btnSelectAll = (Button) findViewById(R.id.btn_select_all);
        btnSelectAll.setOnClickListener(this);

        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        mTitle.clear();
        mTitle.add(getString(R.string.tab_event));
        mTitle.add(getString(R.string.tab_normal));

        // Clearing first keeps exactly two pages, matching the two titles.
        mFragmentList.clear();

        eventContainerFragment = new AlbumEventContainerFragment();
        mFragmentList.add(eventContainerFragment);

        normalContainerFragment = new AlbumNormalContainerFragment();
        mFragmentList.add(normalContainerFragment);

        vpPlayback = (NoScrollViewPager) findViewById(R.id.vp_playback);
        // Swiping between tabs is allowed until edit mode starts.
        vpPlayback.setNoScroll(false);
        tlPlayback = (TabLayout) findViewById(R.id.tl_playback);
        CommonFragmentPagerAdapter mFragmentAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), mTitle, mFragmentList);
        vpPlayback.setAdapter(mFragmentAdapter);
        tlPlayback.setupWithViewPager(vpPlayback);
        tlPlayback.setTabsFromPagerAdapter(mFragmentAdapter);
        vpPlayback.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps mPage and mFragment paired and asks the newly shown container to run
                // prepareGetFileList(0), but only when isChildFragmentAlive accepts it.
                switch (position) {
                    case 0:
                        mPage = 0;
                        mFragment = eventContainerFragment;
                        if (isChildFragmentAlive(mFragment, AlbumEventContainerFragment.class)) {
                            ((AlbumEventContainerFragment) mFragment).prepareGetFileList(0);
                        }
                        break;
                    case 1:
                        mPage = 1;
                        mFragment = normalContainerFragment;
                        if (isChildFragmentAlive(mFragment, AlbumNormalContainerFragment.class)) {
                            ((AlbumNormalContainerFragment) mFragment).prepareGetFileList(0);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //默认选中第一个页面
        mFragment = eventContainerFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so result broadcasts sent while the
        // activity is paused are not received.
        registerDownloadBroadcastReceiver();
        // Resetting to RESUME makes the Wi-Fi callback from this network request skip the download
        // branch.
        mHttpAction = HTTP_ACTION_RESUME;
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
        // When the activity goes away, switches back to the cellular network, undoing the HTTP
        // network brought up in onResume and onDownloadClicked.
        NetworkUtil.bringUpCellularNetwork(this, this);
    }

    private void registerDownloadBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // These four action strings must equal the ones the download component broadcasts; the
        // receiver compares them ignoring case.
        filter.addAction("multi_download_finished");
        filter.addAction("multi_download_failed");
        filter.addAction("multi_download_canceled");
        filter.addAction("multi_download_no_space");
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The select button toggles edit mode; the select-all button toggles between selecting and
        // clearing.
        if (id == R.id.btn_select) {
            if (isEditMode) {
                quitEditMode();
            } else {
                enterEditMode();
            }
        } else if (id == R.id.btn_select_all) {
            if (isSelectAll) {
                unSelectAll();
            } else {
                selectAll();
            }
        } else if (id == R.id.ib_back) {
            finish();
        }
    }

    /**
     * Locks the pager, swaps the header (hides back and tabs, shows the title and select-all), and
     * adds the bottom action bar. It then switches only the current tab's inner list into edit
     * mode. If that list is not alive, the header is in edit mode while the list is not.
     */
    private void enterEditMode() {
        if (!isEditMode) {
            isEditMode = true;
            vpPlayback.setNoScroll(true);
            btnSelect.setText(getString(R.string.cancel));
            btnSelectAll.setVisibility(View.VISIBLE);
            flContainerBottom.setVisibility(View.VISIBLE);
            ibBack.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.edit_choose_video));
            tlPlayback.setVisibility(View.GONE);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            mBottom = new AlbumBottomEditDialogFragment();
            mBottom.setListener(this);
            Bundle bundle = new Bundle();
            bundle.putInt("PARAM_TYPE", 1);
            mBottom.setArguments(bundle);
            transaction.add(R.id.fl_container_bottom, mBottom, mBottom.getClass().getSimpleName());
            // Allowing state loss lets the bar be added even after the activity state has been
            // saved.
            transaction.commitAllowingStateLoss();

            if (mPage == 0) {
                AlbumEventFragment eventFragment = getAlbumEventFragment();
                if (eventFragment != null) {
                    eventFragment.enterEditMode();
                }
            } else if (mPage == 1) {
                AlbumNormalFragment normalFragment = getAlbumNormalFragment();
                if (normalFragment != null) {
                    normalFragment.enterEditMode();
                }
            }
        }
    }

    /**
     * Public because the receiver calls it after a finished download. It restores the header,
     * removes the bar, and makes the current inner list leave edit mode and clear its selection.
     * isSelectAll is reset only when that list is found.
     */
    public void quitEditMode() {
        if (isEditMode) {
            isEditMode = false;
            vpPlayback.setNoScroll(false);
            btnSelect.setText(getString(R.string.edit_choose));
            btnSelectAll.setVisibility(View.INVISIBLE);
            flContainerBottom.setVisibility(View.GONE);
            ibBack.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            tlPlayback.setVisibility(View.VISIBLE);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mBottom);
            transaction.commitAllowingStateLoss();

            if (mPage == 0) {
                AlbumEventFragment eventFragment = getAlbumEventFragment();
                if (eventFragment != null) {
                    eventFragment.quitEditMode();
                    eventFragment.unSelectAll();
                    isSelectAll = false;
                }
            } else if (mPage == 1) {
                AlbumNormalFragment normalFragment = getAlbumNormalFragment();
                if (normalFragment != null) {
                    normalFragment.quitEditMode();
                    normalFragment.unSelectAll();
                    isSelectAll = false;
                }
            }
        }
    }

    /**
     * The button label changes even if no inner list is found; isSelectAll is set only when the
     * call reaches the list.
     */
    private void selectAll() {
        btnSelectAll.setText(getString(R.string.unselect_all));
        if (mPage == 0) {
            AlbumEventFragment eventFragment = getAlbumEventFragment();
            if (eventFragment != null) {
                eventFragment.selectAll();
                isSelectAll = true;
            }
        } else if (mPage == 1) {
            AlbumNormalFragment normalFragment = getAlbumNormalFragment();
            if (normalFragment != null) {
                normalFragment.selectAll();
                isSelectAll = true;
            }
        }
    }

    /**
     * Mirror of selectAll: the label changes at once, and the flag is cleared only when the list
     * is reached.
     */
    private void unSelectAll() {
        btnSelectAll.setText(getString(R.string.select_all));
        if (mPage == 0) {
            AlbumEventFragment eventFragment = getAlbumEventFragment();
            if (eventFragment != null) {
                eventFragment.unSelectAll();
                isSelectAll = false;
            }
        } else if (mPage == 1) {
            AlbumNormalFragment normalFragment = getAlbumNormalFragment();
            if (normalFragment != null) {
                normalFragment.unSelectAll();
                isSelectAll = false;
            }
        }
    }

    /**
     * Set bottom fragment(download, delete) status.
     *
     * @param count the select count
     */
    public void setBottomFragmentStatus(int count) {
        //get file list
        if (mPage == 0) {
            // Reloads mFileList from the current tab so the select-all check below compares
            // against the list actually shown.
            AlbumEventFragment eventFragment = getAlbumEventFragment();
            if (eventFragment != null) {
                mFileList = eventFragment.getFileList();
            }
        } else if (mPage == 1) {
            AlbumNormalFragment normalFragment = getAlbumNormalFragment();
            if (normalFragment != null) {
                mFileList = normalFragment.getFileList();
            }
        }

        if (mBottom != null && mBottom.isAdded()) {
            // Download is enabled for any selection above zero. Delete is changed only under the
            // new protocol when the cached capabilities allow deleting; otherwise its state is
            // left as it was.
            mBottom.setDownloadEnabled(count > 0);
            if (CalverelApi.getInstance().isNewProtocol()) {
                // Device capabilities are read from preferences, keyed by the firmware info, under
                // "device_capabilities"; a null result leaves delete untouched.
                GetDeviceCapabilitiesBO getDeviceCapabilitiesBO =
                        (GetDeviceCapabilitiesBO) PreferencesUtils.getObjFromSp(this,
                                FirmwareUtil.getInstance(this).getFirmInfo(),
                                "device_capabilities");
                if (getDeviceCapabilitiesBO != null && getDeviceCapabilitiesBO.hasDeleteFile()) {
                    mBottom.setDeleteEnabled(count > 0);
                }
            }
        }

        int realCount;
        // Requires at least one item in mFileList, since the last element is read. A last item
        // with time -1 is not counted. Example: 11 items ending in -1 give realCount 10.
        long lastDateTime = mFileList.get(mFileList.size() - 1).getTime();
        if (lastDateTime == -1L) {
            realCount = mFileList.size() - 1;
        } else {
            realCount = mFileList.size();
        }
        // With realCount 10: count 10 shows "unselect all" with the count in the title; count 3
        // shows "select all" with 3; count 0 shows "select all" and the plain title.
        if (count == realCount) {
            btnSelectAll.setText(getString(R.string.unselect_all));
            isSelectAll = true;
            tvTitle.setText(getString(R.string.edit_choose_count_video, count));
        } else if (count > 0) {
            btnSelectAll.setText(getString(R.string.select_all));
            isSelectAll = false;
            tvTitle.setText(getString(R.string.edit_choose_count_video, count));
        } else {
            btnSelectAll.setText(getString(R.string.select_all));
            isSelectAll = false;
            tvTitle.setText(getString(R.string.edit_choose_video));
        }
    }

    /**
     * Show btn select.
     */
    public void showBtnSelect() {
        btnSelect.setVisibility(View.VISIBLE);
    }

    /**
     * Hide btn select.
     */
    public void hideBtnSelect() {
        // INVISIBLE rather than GONE keeps the button's space in the header.
        btnSelect.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDownloadClicked(View v) {
        mHttpAction = HTTP_ACTION_DOWNLOAD;
        NetworkUtil.bringUpHttpNetwork(this, this);
    }

    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();

        mUrlList.clear();
        List<String> thumbUrlList = new ArrayList<>();
        List<String> gpsUrlList = new ArrayList<>();
        List<String> startTimeList = new ArrayList<>();

        if (mPage == 0) {
            AlbumEventFragment eventFragment = getAlbumEventFragment();
            if (eventFragment != null) {
                mFileList = eventFragment.getFileList();
                for (MediaFileModel item : mFileList) {
                    if (item.isSelected()) {
                        mUrlList.add(item.getPath());
                        thumbUrlList.add(item.getThumbPath());
                        gpsUrlList.add(item.getGpsPath());
                        startTimeList.add(item.getStartTime());
                    }
                }
            }
        } else if (mPage == 1) {
            AlbumNormalFragment normalFragment = getAlbumNormalFragment();
            if (normalFragment != null) {
                mFileList = normalFragment.getFileList();
                for (MediaFileModel item : mFileList) {
                    if (item.isSelected()) {
                        mUrlList.add(item.getPath());
                        thumbUrlList.add(item.getThumbPath());
                        gpsUrlList.add(item.getGpsPath());
                        startTimeList.add(item.getStartTime());
                    }
                }
            }
        }

        // More than five selected files shows a warning and downloads nothing; for example, 6
        // selected is refused and 5 is accepted.
        if (mUrlList.size() > 5) {
            showToastWarning(this, getString(R.string.download_more_than_5));
        } else {
            // Only one downloading dialog at a time; a dialog that is still added means a download
            // is running.
            if (downloadingDialogFragment != null && downloadingDialogFragment.isAdded()) {
                HikLog.errorLog("httpUtils", "is downloading, do not start again");
            } else {
                downloadingDialogFragment = new FileDownloadingDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("param_entrance", false);
                // The casts to Serializable hold because all four lists are ArrayLists. mUrlList
                // is the shared field, not a copy.
                bundle.putSerializable("param_url_list", (Serializable) mUrlList);
                bundle.putSerializable("param_thumb_url_list", (Serializable) thumbUrlList);
                bundle.putSerializable("param_gps_url_list", (Serializable) gpsUrlList);
                bundle.putSerializable("param_start_time_list", (Serializable) startTimeList);
                downloadingDialogFragment.setArguments(bundle);
                downloadingDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
            }
        }
    }

    @Override
    public void onDeleteClicked(View v) {
        mUrlList.clear();
        if (mPage == 0) {
            AlbumEventFragment eventFragment = getAlbumEventFragment();
            if (eventFragment != null) {
                mFileList = eventFragment.getFileList();
                for (MediaFileModel item : mFileList) {
                    if (item.isSelected()) {
                        if (CalverelApi.getInstance().isNewProtocol()) {
                            mUrlList.add(item.getPath());
                        } else {
                            mUrlList.add(AmbaUtil.getInstance().getEventPath() + File.separator
                                    + FileUtil.getFileNameWithType(item.getPath()));
                        }
                    }
                }
            }
        } else if (mPage == 1) {
            AlbumNormalFragment normalFragment = getAlbumNormalFragment();
            if (normalFragment != null) {
                mFileList = normalFragment.getFileList();
                for (MediaFileModel item : mFileList) {
                    if (item.isSelected()) {
                        if (CalverelApi.getInstance().isNewProtocol()) {
                            mUrlList.add(item.getPath());
                        } else {
                            mUrlList.add(AmbaUtil.getInstance().getNormalPath() + File.separator
                                    + FileUtil.getFileNameWithType(item.getPath()));
                        }
                    }
                }
            }
        }
        // The confirmation appears whatever number of items was collected; only the positive
        // button sends mUrlList to the container's deleteMediaFiles.
        showDoubleDialog(getString(R.string.dialog_title_sure),
                getString(R.string.delete_video_sure_with_number),
                getString(R.string.delete), getString(R.string.cancel),
                new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {
                            // The cast on mFragment relies on it matching mPage, which the page
                            // listener and the initial assignment keep paired.
                            if (mPage == 0) {
                                ((AlbumEventContainerFragment)mFragment).deleteMediaFiles(mUrlList);
                            } else if (mPage == 1) {
                                ((AlbumNormalContainerFragment)mFragment).deleteMediaFiles(mUrlList);
                            }
                            dialog.dismiss();
                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onFeedbackClicked(View v) {

    }

    @Override
    public void onToastClick(View v, MyToast toast) {
        Intent intent = new Intent(this, AlbumVideoLocalActivity.class);
        startActivity(intent);
    }

    @Override
    public void onWifiAvailable() {
        if (HTTP_ACTION_DOWNLOAD == mHttpAction){
            checkStoragePermission();
        }
    }

    @Override
    public void onCellularAvailable() {

    }

    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        if (downloadingDialogFragment != null && downloadingDialogFragment.isAdded()) {
            downloadingDialogFragment.dismiss();
        }
        finish();
    }

    @Override
    public void connectError() {
        super.connectError();
        if (downloadingDialogFragment != null && downloadingDialogFragment.isAdded()) {
            downloadingDialogFragment.dismiss();
        }
    }

    /**
     * Every action first dismisses the download dialog. Only "finished" also leaves edit mode.
     * Finished, canceled and failed all read the same count extra and show success when it is
     * above zero: for example, failed with count 2 reports 2 downloaded videos. No space always
     * reports failure.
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
                quitEditMode();
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                } else {
                    showToastSuccess(context,
                            getString(R.string.download_success_with_video_count, count),
                            AlbumVideoActivity.this);
                }
            }

            if ("multi_download_canceled".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_cancel));
                } else {
                    showToastSuccess(context,
                            getString(R.string.download_success_with_video_count, count),
                            AlbumVideoActivity.this);
                }
            }

            if ("multi_download_failed".equalsIgnoreCase(action)) {
                count = intent.getIntExtra("multi_download_finished_count", 0);
                if (count == 0) {
                    showToastFailure(context, getString(R.string.download_failure_with_video_count_zero));
                } else {
                    showToastSuccess(context,
                            getString(R.string.download_success_with_video_count, count),
                            AlbumVideoActivity.this);
                }
            }

            if ("multi_download_no_space".equalsIgnoreCase(action)) {
                showToastFailure(context, getString(R.string.download_failure_with_no_space));
            }
        }
    };

    /**
     * Looks up two levels, the container and then its child. Returns null if either is not alive
     * or mFragment is the normal container, so callers must check for null.
     */
    private AlbumEventFragment getAlbumEventFragment() {
        if (isChildFragmentAlive(mFragment, AlbumEventContainerFragment.class)) {
            Fragment eventFragment = ((AlbumEventContainerFragment) mFragment).getChildFragment();
            if (isChildFragmentAlive(eventFragment, AlbumEventFragment.class)) {
                return ((AlbumEventFragment) eventFragment);
            }
        }
        return null;
    }

    /**
     * Same two-level lookup for the normal tab; returns null when mFragment is the event container
     * or either fragment is not alive.
     */
    private AlbumNormalFragment getAlbumNormalFragment() {
        if (isChildFragmentAlive(mFragment, AlbumNormalContainerFragment.class)) {
            Fragment normalFragment = ((AlbumNormalContainerFragment) mFragment).getChildFragment();
            if (isChildFragmentAlive(normalFragment, AlbumNormalFragment.class)) {
                return ((AlbumNormalFragment) normalFragment);
            }
        }
        return null;
    }
}
