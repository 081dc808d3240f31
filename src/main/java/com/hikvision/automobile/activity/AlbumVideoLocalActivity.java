/*
 * Lists the videos stored on the phone and lets the user select, delete or send them as feedback.
 * Each resume asks the base class to check storage permission. On success, FileUtil's move step
 * runs first, then loadLocalFiles reads the database rows, drops rows whose file is gone, sorts
 * the rest and hands them to an AlbumVideoFragment, or shows an empty-state fragment. mFragment
 * holds whichever content fragment is shown. Edit mode adds a bottom bar whose delete and feedback
 * callbacks act on the items marked selected in the video fragment.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.graphics.RectF;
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
import com.hikvision.automobile.fragment.AlbumLoadingFragment;
import com.hikvision.automobile.fragment.AlbumVideoFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.SuggestionModel;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.TranslateUtil;
import com.hikvision.automobile.utils.YMComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnTopPosCallback;
import zhy.com.highlight.shape.CircleLightShape;

public class AlbumVideoLocalActivity extends BaseActivity implements View.OnClickListener, AlbumBottomEditDialogFragment.OnAlbumBottomClickListener {
    public static final String TAG = AlbumVideoLocalActivity.class.getSimpleName();
    private Button btnSelect;
    private Button btnSelectAll;
    /**
     * Flipped by btnSelect; onPause also clears it by leaving edit mode.
     */
    private boolean isEditMode;

    private FrameLayout flContainerBottom;
    /**
     * Decides whether btnSelectAll selects or clears, and is also set by setBottomFragmentStatus
     * when every item in the list has been picked by hand.
     */
    private boolean isSelectAll;

    /**
     * The fragment last placed in fl_container, which is the loading, empty or video fragment, so
     * it must be checked before any cast.
     */
    private Fragment mFragment;
    /**
     * A new instance is created on each entry into edit mode, and quitEditMode removes it from the
     * layout.
     */
    private AlbumBottomEditDialogFragment mBottom;
    private TextView tvTitle;

    private HighLight mHighLight;
    /**
     * Only ever set to true here, so once permission is denied every later resume shows the empty
     * state without asking again.
     */
    private boolean isStoragePermissionDenied;
    /**
     * Filled with every item by selectAll and rebuilt from the selection flags by onDeleteClicked;
     * unSelectAll empties it.
     */
    private List<MediaFileModel> mFileList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_image);

        initTitleBar(getString(R.string.my_video));

        tvTitle = findViewById(R.id.tv_title);
        flContainerBottom = findViewById(R.id.fl_container_bottom);

        btnSelect = findViewById(R.id.btn_select);
        btnSelect.setOnClickListener(this);
        btnSelectAll = findViewById(R.id.btn_select_all);
        btnSelectAll.setOnClickListener(this);

        // The shared album layout has a dropdown and divider that this screen does not use.
        findViewById(R.id.ll_dropdown).setVisibility(View.GONE);

        findViewById(R.id.divider).setVisibility(View.GONE);

        // The loading fragment stays until the load started in onResume replaces it.
        showLoadingFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isStoragePermissionDenied) {
            showEmptyFragment();
        } else {
            prepareLoadLocalFiles();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving edit mode here removes the bottom bar and clears the selection, so the screen
        // comes back in normal mode.
        if (isEditMode) {
            quitEditMode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showLoadingFragment() {
        btnSelect.setVisibility(View.GONE);

        mFragment = new AlbumLoadingFragment();
        // commitAllowingStateLoss lets the swap go through even if it runs after the activity
        // state was saved, at the cost of that change not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    private void showEmptyFragment() {
        btnSelect.setVisibility(View.GONE);

        Bundle bun = new Bundle();
        bun.putInt("param_type", 10);

        mFragment = new AlbumEmptyFragment();
        mFragment.setArguments(bun);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    private void showNormalFragment(DeviceFileModel model) {
        btnSelect.setVisibility(View.VISIBLE);

        mFragment = new AlbumVideoFragment();
        Bundle bun = new Bundle();
        bun.putSerializable("param_video_list", model);
        mFragment.setArguments(bun);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    //本地文件查询
    public void prepareLoadLocalFiles() {
        // The outcome arrives through checkStoragePermissionAfter or checkStoragePermissionDenied
        // below.
        checkStoragePermission();
    }

    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();

        // Loading starts only from onMoveFinished, so the query runs after FileUtil's move step
        // has finished writing.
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

        List<MediaFileModel> photoList = new ArrayList<>();
        photoList.clear();

        DbManager db = DBUtil.getDbManager();
        try {
            // Selects only rows whose type column equals "5". findAll may give null, which the
            // next check treats like an empty result.
            List<MediaFileDBModel> fileDBModelList = db.selector(MediaFileDBModel.class)
                    .where("type", "=", String.valueOf(5)).findAll();
            if (fileDBModelList != null && fileDBModelList.size() > 0) {
                for (int i = 0; i < fileDBModelList.size(); i++) {
                    MediaFileDBModel fileDBModel = fileDBModelList.get(i);

                    MediaFileModel mediaFileModel = new MediaFileModel();
                    String path = fileDBModel.getFilePath();
                    // Rows for files that are gone are deleted and skipped, so they are neither
                    // shown nor counted in the total.
                    if (!FileUtil.fileExists(path)) {
                        HikLog.infoLog(TAG, "delete not existed file " + path);
                        DBUtil.deleteMediaFile(path);
                        continue;
                    }
                    mediaFileModel.setPath(path);
                    //增加视频缩略图
                    if (TextUtils.isEmpty(fileDBModel.getThumbPath())) {
                        mediaFileModel.setThumbPath(fileDBModel.getFilePath());
                    } else {
                        mediaFileModel.setThumbPath(fileDBModel.getThumbPath());
                    }

                    mediaFileModel.setGpsPath(fileDBModel.getGpsPath());
                    mediaFileModel.setStartTime(fileDBModel.getStartTime());

                    mediaFileModel.setFileName(FileUtil.getFileNameWithType(fileDBModel.getFilePath()));
                    mediaFileModel.setStartTime(fileDBModel.getStartTime());
                    mediaFileModel.setTime(FileUtil.parseYMDToTime(fileDBModel.getStartTime()));
                    photoList.add(mediaFileModel);
                }
            }

            // The total is the number of rows that survived the file check. For example, 3 rows
            // with one missing file give a total of 2, starting at index 0.
            DeviceFileModel fileModel = new DeviceFileModel();
            fileModel.setTotal(photoList.size());
            fileModel.setCurrIndex(0);
            // With nothing left, the empty fragment replaces whatever was shown, including a video
            // fragment from an earlier load.
            if (fileModel.getTotal() == 0) {
                showEmptyFragment();
            } else {
                Collections.sort(photoList, new YMComparator());
                fileModel.setFileList(photoList);

                // On a reload, such as after a delete or on resume, the new list is pushed into
                // the existing video fragment. Otherwise a new one replaces the loading or empty
                // fragment.
                if (isAlbumVideoFragmentAlive()) {
                    ((AlbumVideoFragment) mFragment).addVideoFiles(fileModel);
                } else {
                    showNormalFragment(fileModel);
                }
            }
        } catch (DbException e) {
            // A database error is only logged, so the screen keeps its current fragment, which may
            // be the loading one.
            HikLog.errorLog("dbUtils", e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_select) {
            if (isEditMode) {
                quitEditMode();
            } else {
                enterEditMode();
            }
        } else if (viewId == R.id.btn_select_all) {
            // Select-all acts only while the video fragment is the current content and attached.
            if (mFragment instanceof AlbumVideoFragment) {
                if (mFragment.isAdded()) {
                    if (isSelectAll) {
                        unSelectAll();
                    } else {
                        selectAll();
                    }
                }
            }

        }
    }

    private void enterEditMode() {
        isEditMode = true;

        btnSelect.setText(getString(R.string.cancel));

        btnSelectAll.setVisibility(View.VISIBLE);
        // The back button is hidden while editing, so btnSelect, now reading cancel, is the way
        // out.
        findViewById(R.id.ib_back).setVisibility(View.GONE);
        flContainerBottom.setVisibility(View.VISIBLE);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The listener is this activity, so the bar's download, delete and feedback clicks come
        // back to the callbacks below.
        mBottom = new AlbumBottomEditDialogFragment();
        mBottom.setListener(this);
        Bundle bun = new Bundle();
        bun.putInt("PARAM_TYPE", 2);
        mBottom.setArguments(bun);
        ft.add(R.id.fl_container_bottom, mBottom, mBottom.getClass().getSimpleName());
        ft.commitAllowingStateLoss();

        if (isAlbumVideoFragmentAlive()) {
            ((AlbumVideoFragment) mFragment).enterEditMode();
        }

        tvTitle.setText(getString(R.string.edit_choose_video));
    }

    private void quitEditMode() {
        isEditMode = false;

        btnSelect.setText(getString(R.string.edit_choose));

        btnSelectAll.setVisibility(View.GONE);
        findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
        flContainerBottom.setVisibility(View.GONE);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Removes the bar added by enterEditMode, which is the last one assigned to mBottom.
        ft.remove(mBottom);
        ft.commitAllowingStateLoss();

        if (isAlbumVideoFragmentAlive()) {
            ((AlbumVideoFragment) mFragment).quitEditMode();
        }

        // Resets the select-all label and flag, the fragment's selection and mFileList together.
        unSelectAll();

        tvTitle.setText(getString(R.string.my_video));
    }

    private void selectAll() {
        btnSelectAll.setText(getString(R.string.unselect_all));
        isSelectAll = true;

        if (isAlbumVideoFragmentAlive()) {
            ((AlbumVideoFragment) mFragment).selectAll();
            // mFileList receives every item of the fragment's list, not only the ones already
            // selected.
            List<MediaFileModel> mediaFileModeList = ((AlbumVideoFragment) mFragment).getFileList();
            for (MediaFileModel media : mediaFileModeList) {
                mFileList.add(media);
            }
        }
    }

    private void unSelectAll() {
        btnSelectAll.setText(getString(R.string.select_all));
        isSelectAll = false;

        if (isAlbumVideoFragmentAlive()) {
            ((AlbumVideoFragment) mFragment).unSelectAll();
        }

        mFileList.clear();
    }

    /**
     * size is the number of selected items. Delete and feedback are enabled only when it is above
     * zero. The label and title come from comparing it with the list length: with 4 videos, size 4
     * gives "unselect all" with a count title, size 2 gives "select all" with a count, and size 0
     * gives the plain title.
     */
    public void setBottomFragmentStatus(int size) {
        if (mBottom != null) {
            // mBottom keeps its reference after removal, so isAdded guards against updating a
            // detached bar.
            if (mBottom.isAdded()) {
                mBottom.setDeleteEnabled(size > 0);
                mBottom.setFeedbackEnabled(size > 0);
            }
        }

        if (isAlbumVideoFragmentAlive()) {
            List<MediaFileModel> list = ((AlbumVideoFragment) mFragment).getFileList();
            if (size == list.size()) {
                btnSelectAll.setText(getString(R.string.unselect_all));
                isSelectAll = true;

                tvTitle.setText(getString(R.string.edit_choose_count_video, size));
            } else if (size > 0) {
                btnSelectAll.setText(getString(R.string.select_all));
                isSelectAll = false;

                tvTitle.setText(getString(R.string.edit_choose_count_video, size));
            } else {
                btnSelectAll.setText(getString(R.string.select_all));
                isSelectAll = false;

                tvTitle.setText(getString(R.string.edit_choose_video));
            }
        }
    }

    /**
     * Download has no action on this screen.
     */
    @Override
    public void onDownloadClicked(View v) {

    }

    @Override
    public void onDeleteClicked(View v) {
        // The delete set is rebuilt from each item's selected flag rather than from what selectAll
        // stored.
        mFileList.clear();
        if (isAlbumVideoFragmentAlive()) {
            List<MediaFileModel> selectedList = ((AlbumVideoFragment) mFragment).getFileList();
            for (MediaFileModel image : selectedList) {
                if (image.isSelected()) {
                    mFileList.add(image);
                }
            }
        }

        // A copy is taken so the background thread works on a fixed list, unaffected by
        // quitEditMode later clearing mFileList.
        final List<MediaFileModel> deleteList = new ArrayList<>(mFileList);
        showDoubleDialog(getString(R.string.dialog_title_sure), getString(R.string.delete_video_sure_with_number), getString(R.string.delete), getString(R.string.cancel), (dialog, id) -> {
            if (id == HikDialogFragment.OnClickListener.ID_BTN_POSITIVE) {
                dialog.dismiss();

                showCustomProgressDialog(getString(R.string.file_deleting), 30000, false, getString(R.string.delete_failed));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // For each item, removes the video, its thumbnail, its GPS file and its
                        // clip-thumbnail folder, then its database row.
                        for (int i = 0; i < deleteList.size(); i++) {
                            MediaFileModel mediaFileLocalMode = deleteList.get(i);
                            FileUtil.deleteFile(mediaFileLocalMode.getPath());
                            FileUtil.deleteFile(mediaFileLocalMode.getThumbPath());
                            FileUtil.deleteFile(mediaFileLocalMode.getGpsPath());
                            FileUtil.deleteFolderFile(FileUtil.getClipThumbPath(deleteList.get(i).getPath()));
                            DBUtil.deleteMediaFile(mediaFileLocalMode.getPath());
                        }
                        // View work must return to the main thread. prepareLoadLocalFiles then
                        // repeats the permission check and reload, which refills the existing
                        // video fragment or shows the empty state.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissCustomDialog();
                                showToastSuccess(AlbumVideoLocalActivity.this, getString(R.string.delete_video_success));
                                quitEditMode();
                                prepareLoadLocalFiles();
                            }
                        });
                    }
                }).start();
            } else if (id == HikDialogFragment.OnClickListener.ID_BTN_NEGATIVE) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onFeedbackClicked(View v) {
        ArrayList<String> paths = new ArrayList<>();
        if (isAlbumVideoFragmentAlive()) {
            List<MediaFileModel> selectedList = ((AlbumVideoFragment) mFragment).getFileList();
            for (MediaFileModel image : selectedList) {
                if (image.isSelected()) {
                    paths.add(image.getPath());
                }
            }
        }

        // More than nine selected blocks feedback with a warning. For example, 10 selected are
        // refused and 9 go through.
        if (paths.size() > 9) {
            showToastWarning(this, getString(R.string.feedback_upload_more_than_9));
        } else {
            // A stored suggestion_model means the dialog offers to open FeedbackActivity without
            // the selected paths. Otherwise the paths are sent as param_path_list.
            SuggestionModel suggestionModel = (SuggestionModel) PreferencesUtils.getObjFromSp(this, "suggestion_model");
            if (suggestionModel != null) {
                showDoubleDialog(getString(R.string.dialog_title_sure), getString(R.string.dialog_content_cannot_feedback), getString(R.string.dialog_button_check), getString(R.string.cancel),
                        (dialog, id) -> {
                            if (id == HikDialogFragment.OnClickListener.ID_BTN_POSITIVE) {
                                Intent intent = new Intent(AlbumVideoLocalActivity.this, FeedbackActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                            } else if (id == HikDialogFragment.OnClickListener.ID_BTN_NEGATIVE) {
                                dialog.dismiss();
                            }
                        });
            } else {
                Intent intent = new Intent(this, FeedbackActivity.class);
                intent.putStringArrayListExtra("param_path_list", paths);
                startActivity(intent);
            }
        }
    }

    public void showKnownTipViewOnViewCreated() {
        boolean first = PreferencesUtils.getBoolean(this, "feedback_guide_2");
        // The guide appears only while feedback_guide_2 is unset and feedback_plan is true.
        if (!first) {
            boolean feedback = PreferencesUtils.getBoolean(this, "feedback_plan", false);
            if (feedback) {
                showKnownTipViewOnResume();
            }
        }
    }

    public void showKnownTipViewOnResume() {
        // The flag is written before showing, so later calls to showKnownTipViewOnViewCreated skip
        // the guide.
        PreferencesUtils.putBoolean(this, "feedback_guide_2", true);

        mHighLight = new HighLight(this)
                .autoRemove(false)
                .intercept(true)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        // The highlight is added inside the layout callback, so ib_feedback
                        // already has its position. It stays until tv_known is tapped.
                        mHighLight.addHighLight(R.id.ib_feedback, R.layout.layout_highlight_known_2, new OnTopPosCallback(0) {
                            @Override
                            public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                // Places the tip 10 dp, converted to pixels, from the anchor.
                                marginInfo.bottomMargin = TranslateUtil.dip2px(AlbumVideoLocalActivity.this, 10.0F);
                                marginInfo.leftMargin = 0.0F;
                            }
                        }, new CircleLightShape());
                        mHighLight.show();

                        View decorLayout = mHighLight.getHightLightView();
                        TextView known = decorLayout.findViewById(R.id.tv_known);
                        known.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mHighLight.remove();
                            }
                        });
                    }
                });
    }

    private boolean isAlbumVideoFragmentAlive() {
        // Every cast of mFragment to AlbumVideoFragment in this class is guarded by this check.
        return isChildFragmentAlive(mFragment, AlbumVideoFragment.class);
    }
}
