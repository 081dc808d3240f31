/*
 * Shows the photos recorded in the app's media database, switching the main container among a
 * loading page, an empty page and an image grid. onResume runs the base class storage permission
 * check. When permission is granted, local files are moved into the database, and then
 * loadLocalFiles queries the photo rows, purges rows whose files are gone, sorts the rest and
 * hands them to the grid. Edit mode adds a bottom bar fragment, and the selection state is held in
 * isEditMode, isSelectAll and mFileList. Deleting copies the selected items, removes their files
 * and rows on a worker thread, then leaves edit mode and reloads on the UI thread.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.AlbumBottomEditDialogFragment;
import com.hikvision.automobile.fragment.AlbumEmptyFragment;
import com.hikvision.automobile.fragment.AlbumImageFragment;
import com.hikvision.automobile.fragment.AlbumLoadingFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.YMComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 本地相册
 */
public class AlbumImageLocalActivity extends BaseActivity implements View.OnClickListener,
        AlbumBottomEditDialogFragment.OnAlbumBottomClickListener {
    public static final String TAG = AlbumImageLocalActivity.class.getSimpleName();

    /**
     * Whichever fragment currently fills fl_container. It is cast to AlbumImageFragment only after
     * isAlbumImageFragmentAlive confirms that type, because it may also be the loading or empty
     * page.
     */
    private Fragment mFragment;
    private TextView tvTitle;
    private FrameLayout flContainerBottom;
    private Button btnSelect, btnSelectAll;
    /**
     * Created anew on each enterEditMode and removed in quitEditMode. It stays null until edit
     * mode is first entered.
     */
    private AlbumBottomEditDialogFragment mBottom;

    private boolean isEditMode;
    private boolean isSelectAll;
    /**
     * Set only by checkStoragePermissionDenied and never set back to false here. After a denial,
     * each later onResume shows the empty page instead of asking again.
     */
    private boolean isStoragePermissionDenied; //是否拒绝了存储读写权限

    /**
     * Selected items. selectAll appends to it, unSelectAll clears it, and onDeleteClicked rebuilds
     * it from the grid's selection flags before deleting.
     */
    private List<MediaFileModel> mFileList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_image);
        initTitleBar(getString(R.string.my_photo));

        tvTitle = (TextView) findViewById(R.id.tv_title);
        flContainerBottom = (FrameLayout) findViewById(R.id.fl_container_bottom);
        btnSelect = (Button) findViewById(R.id.btn_select);
        btnSelect.setOnClickListener(this);
        btnSelectAll = (Button) findViewById(R.id.btn_select_all);
        btnSelectAll.setOnClickListener(this);

        findViewById(R.id.ll_dropdown).setVisibility(View.GONE);
        findViewById(R.id.divider).setVisibility(View.GONE);

        // The loading page stays until the first load result replaces it. The load itself is
        // started by onResume, which runs after onCreate.
        showLoadingFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With permission denied, nothing is loaded, so the empty page replaces whatever was
        // shown.
        if (isStoragePermissionDenied) {
            showEmptyFragment();
        } else {
            prepareLoadLocalFiles();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving edit mode here resets the buttons, the bottom bar and the selection, so coming
        // back shows the plain grid that onResume then reloads.
        if (isEditMode) {
            quitEditMode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示加载界面
     */
    private void showLoadingFragment() {
        btnSelect.setVisibility(View.GONE);
        mFragment = new AlbumLoadingFragment();
        // commitAllowingStateLoss lets the swap go through even after the state has been saved,
        // for example when a load result arrives while the activity is pausing.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * 显示空界面
     */
    private void showEmptyFragment() {
        btnSelect.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        // AlbumEmptyFragment reads this value under the key param_type.
        bundle.putInt("param_type", 9);
        mFragment = new AlbumEmptyFragment();
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * 显示有图片界面
     */
    private void showNormalFragment(DeviceFileModel model) {
        btnSelect.setVisibility(View.VISIBLE);
        mFragment = new AlbumImageFragment();
        Bundle bundle = new Bundle();
        // The grid receives the whole serialized DeviceFileModel: total, current index and the
        // sorted file list.
        bundle.putSerializable("param_image_list", model);
        mFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void prepareLoadLocalFiles() {
        // The result comes back through checkStoragePermissionAfter on grant or
        // checkStoragePermissionDenied on denial.
        checkStoragePermission();
    }

    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        // Loading waits for the move callback, so the database query also sees files found on
        // disk.
        FileUtil.moveLocalFilesToDatabase(this, new FileUtil.IMoveToDatabaseListener() {
            @Override
            public void onMoveFinished() {
                loadLocalFiles();
            }
        });
    }

    @Override
    protected void checkStoragePermissionDenied() {
        super.checkStoragePermissionDenied();
        isStoragePermissionDenied = true;
    }

    public void loadLocalFiles() {
        // A fresh list is made on every call, so the clear below has nothing to remove.
        List<MediaFileModel> photoList = new ArrayList<>();
        photoList.clear();
        // 获取数据库中图片信息
        DbManager dbManager = DBUtil.getDbManager();

        try {
            // Only rows whose type column equals 4 are loaded as photos.
            List<MediaFileDBModel> list = dbManager.selector(MediaFileDBModel.class)
                    .where("type", "=", String.valueOf(4)).findAll();

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    MediaFileDBModel mediaFileDBModel = list.get(i);
                    MediaFileModel mediaFileModel = new MediaFileModel();
                    String filePath = mediaFileDBModel.getFilePath();
                    // 文件已经被删除了
                    if (!FileUtil.fileExists(filePath)) {
                        HikLog.infoLog(TAG, "delete not existed file " + filePath);
                        DBUtil.deleteMediaFile(filePath);
                    } else {
                        mediaFileModel.setPath(filePath);
                        // With no recorded thumbnail, the image file itself serves as its
                        // thumbnail. The delete path depends on this, since it deletes the thumb
                        // path as well.
                        if (TextUtils.isEmpty(mediaFileDBModel.getThumbPath())) {
                            mediaFileModel.setThumbPath(mediaFileDBModel.getFilePath());
                        } else {
                            mediaFileModel.setThumbPath(mediaFileDBModel.getThumbPath());
                        }
                        mediaFileModel.setGpsPath(mediaFileDBModel.getGpsPath());
                        mediaFileModel.setStartTime(mediaFileDBModel.getStartTime());
                        mediaFileModel.setFileName(FileUtil.getFileNameWithType(mediaFileDBModel.getFilePath()));
                        mediaFileModel.setStartTime(mediaFileDBModel.getStartTime());
                        // The display time is parsed from the stored start time string by
                        // FileUtil.parseYMDToTime.
                        mediaFileModel.setTime(FileUtil.parseYMDToTime(mediaFileDBModel.getStartTime()));
                        photoList.add(mediaFileModel);
                    }
                }
            }
            DeviceFileModel model = new DeviceFileModel();
            model.setTotal(photoList.size());
            model.setCurrIndex(0);

            // A total of 0 shows the empty page even if a grid was shown before, for example after
            // deleting every photo.
            if (model.getTotal() == 0) {
                showEmptyFragment();
            } else {
                Collections.sort(photoList, new YMComparator());
                model.setFileList(photoList);
                // A grid that is already shown gets the new model through addImageFiles instead of
                // being replaced. This is the case on each onResume or after a delete.
                if (isAlbumImageFragmentAlive()) {
                    ((AlbumImageFragment) mFragment).addImageFiles(model);
                } else {
                    showNormalFragment(model);
                }
            }

        } catch (DbException e) {
            // A database error is only logged. On the first load the loading page then stays on
            // screen.
            HikLog.errorLog("dbUtils", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                if (isEditMode) {
                    quitEditMode();
                } else {
                    enterEditMode();
                }
                break;

            case R.id.btn_select_all:
                // Select all toggles only while the grid exists, since there is nothing to select
                // on the loading or empty page.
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
     * 进入编辑模式
     */
    private void enterEditMode() {
        isEditMode = true;

        btnSelect.setText(getString(R.string.cancel));
        btnSelectAll.setVisibility(View.VISIBLE);
        // The back button is hidden in edit mode. Leaving edit mode goes through btn_select, now
        // labelled cancel, or through onPause.
        findViewById(R.id.ib_back).setVisibility(View.GONE);
        flContainerBottom.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mBottom = new AlbumBottomEditDialogFragment();
        // 点击事件监听
        mBottom.setListener(this);
        Bundle bundle = new Bundle();
        // AlbumBottomEditDialogFragment reads this value under the key PARAM_TYPE.
        bundle.putInt("PARAM_TYPE", 2);
        mBottom.setArguments(bundle);
        transaction.add(R.id.fl_container_bottom, mBottom,
                mBottom.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();

        if (isAlbumImageFragmentAlive()) {
            ((AlbumImageFragment) mFragment).enterEditMode();
        }

        tvTitle.setText(getString(R.string.edit_choose_album));
    }

    /**
     * 退出编辑模式
     */
    private void quitEditMode() {
        isEditMode = false;

        btnSelect.setText(getString(R.string.edit_choose));
        btnSelectAll.setVisibility(View.GONE);
        findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
        flContainerBottom.setVisibility(View.GONE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // This needs mBottom from enterEditMode. onClick and onPause call quitEditMode only when
        // isEditMode is true, and the delete callback runs from the bottom bar that enterEditMode
        // added.
        transaction.remove(mBottom);
        transaction.commitAllowingStateLoss();

        if (isAlbumImageFragmentAlive()) {
            ((AlbumImageFragment) mFragment).quitEditMode();
        }

        // Clearing the selection also empties mFileList, so a later edit session starts with
        // nothing selected.
        unSelectAll();

        tvTitle.setText(getString(R.string.my_photo));
    }

    /**
     * 全选
     */
    private void selectAll() {
        btnSelectAll.setText(getString(R.string.unselect_all));
        isSelectAll = true;
        if (isAlbumImageFragmentAlive()) {
            ((AlbumImageFragment) mFragment).selectAll();
            // This copy of all items is not what gets deleted, because onDeleteClicked rebuilds
            // mFileList from the items' isSelected flags.
            List<MediaFileModel> list = ((AlbumImageFragment) mFragment).getFileList();
            for (MediaFileModel item : list) {
                mFileList.add(item);
            }
        }
    }

    /**
     * 全不选
     */
    private void unSelectAll() {
        btnSelectAll.setText(getString(R.string.select_all));
        isSelectAll = false;
        if (isAlbumImageFragmentAlive()) {
            ((AlbumImageFragment) mFragment).unSelectAll();
        }
        mFileList.clear();
    }

    /**
     * 更新删除按钮、全选按钮和标题状态
     *
     * @param count 选择的文件个数
     */
    public void setBottomFragmentStatus(int count) {
        // mBottom is null before the first edit mode and is not added after quitEditMode, so the
        // delete button is updated only while the bar is present.
        if (mBottom != null && mBottom.isAdded()) {
            if (count > 0) {
                mBottom.setDeleteEnabled(true);
            } else {
                mBottom.setDeleteEnabled(false);
            }
        }

        if (isAlbumImageFragmentAlive()) {
            // Example with a 5-item grid: a count of 5 shows "unselect all" and the title with 5.
            // A count of 2 shows "select all" and the title with 2. A count of 0 restores the
            // plain edit title, and the bar above disables delete.
            if (count == ((AlbumImageFragment) mFragment).getFileList().size()) {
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
    }

    @Override
    public void onDownloadClicked(View v) {

    }

    @Override
    public void onDeleteClicked(View v) {
        // The list is rebuilt from each grid item's isSelected flag, so it matches what is on
        // screen at the moment of the tap, whatever selectAll appended earlier.
        mFileList.clear();
        if (isAlbumImageFragmentAlive()) {
            List<MediaFileModel> list = ((AlbumImageFragment) mFragment).getFileList();
            for (MediaFileModel item : list) {
                if (item.isSelected()) {
                    mFileList.add(item);
                }
            }
        }

        showDoubleDialog(getString(R.string.dialog_title_sure), getString(R.string.delete_photo_sure_with_number),
                getString(R.string.delete), getString(R.string.cancel), new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {
                            dialog.dismiss();
                            // Shows a non-cancelable progress dialog with a 30 000 ms (30 s)
                            // timeout and a failure message passed as the last argument.
                            showCustomProgressDialog(getString(R.string.file_deleting),
                                    30 * 1000, false, getString(R.string.delete_failed));
                            // The worker thread gets its own list because the later quitEditMode
                            // on the UI thread clears mFileList through unSelectAll.
                            final List<MediaFileModel> deleteList = new ArrayList<>(mFileList);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The background thread walks a copy of mFileList as it was
                                    // filled in onDeleteClicked. When no thumbnail was recorded, the thumb
                                    // path equals the file path, so the second delete targets the
                                    // same file again. The database row is removed by the file
                                    // path.
                                    for (int i = 0; i < deleteList.size(); i++) {
                                        FileUtil.deleteFile(deleteList.get(i).getPath());
                                        FileUtil.deleteFile(deleteList.get(i).getThumbPath());
                                        DBUtil.deleteMediaFile(deleteList.get(i).getPath());
                                    }
                                    // Dialog, toast and fragment changes must run on the UI
                                    // thread. quitEditMode runs before the reload, so the
                                    // refreshed grid is not in edit mode, and an empty result
                                    // switches to the empty page.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissCustomDialog();
                                            showToastSuccess(AlbumImageLocalActivity.this, getString(R.string.delete_photo_success));
                                            quitEditMode();
                                            prepareLoadLocalFiles();
                                        }
                                    });
                                }
                            }).start();

                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onFeedbackClicked(View v) {

    }

    private boolean isAlbumImageFragmentAlive() {
        // Delegates to the base class check, passing the expected class so that the loading and
        // empty pages count as not alive.
        return isChildFragmentAlive(mFragment, AlbumImageFragment.class);
    }

}
