/*
 * Shows recorded video files from the device as a grid grouped into date sections, a page at a
 * time, and mirrors each received page into the local database under type 3. Pages arrive through
 * addNormalFiles, first from the fragment arguments in onViewCreated and later after
 * pull-to-refresh or load-more ask the parent container to fetch from a new offset in steps of 20.
 * When the playback protocol setting is 1, each page starts a chain of thumbnail downloads that
 * works through the list one file at a time. mThumbGeneration tags each chain, so a refresh or a
 * new page makes callbacks from the older chain return without effect. Edit mode and selection
 * calls are passed through to the adapter.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.AlbumVideoActivity;
import com.hikvision.automobile.activity.HikPlayActivity;
import com.hikvision.automobile.adapter.AlbumVideoAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.TranslateUtil;
import com.hikvision.automobile.utils.YMComparator;
import com.hikvision.playerlibrary.PrivateProtocolThread;
import com.tonicartos.widget.stickygridheaders.PullToRefreshLayout;
import com.tonicartos.widget.stickygridheaders.RefreshListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class AlbumNormalFragment extends BaseFragment {

    public static final String TAG = AlbumNormalFragment.class.getSimpleName();
    /**
     * Argument key under which the first DeviceFileModel page is handed to this fragment; it is
     * read back in onViewCreated.
     */
    public static final String PARAM_NORMAL_LIST = "param_normal_list";

    private StickyGridHeadersGridView gvFile;
    private PullToRefreshLayout rlFile;

    /**
     * The same list object is given to the adapter, so every change here is shown once
     * notifyDataSetChanged is called.
     */
    private List<MediaFileModel> mFileList = new ArrayList<>();

    private AlbumVideoAdapter mVideoAdapter;
    /**
     * Offset of the newest requested page. Load-more advances it by 20 and refresh resets it to 0.
     */
    private int mIndexFile;
    private boolean mHasMoreFile = false;
    private int mTotal;

    /**
     * Next section number to hand out. mSectionMap is never cleared, so a date keeps its number
     * across refreshes and later pages.
     */
    private int mSection = 1;
    private Map<String, Integer> mSectionMap = new HashMap<>();

    private PrivateProtocolThread mPrivateProtocolThread = null;
    /**
     * Chunks of the thumbnail being downloaded, joined as they arrive and reset to null after each
     * file.
     */
    private byte[] mThumbBytes = null;
    private int mThumbIndex = 0;
    /**
     * Volatile so the download callbacks, which run on the executor thread, see increments made on
     * the UI thread.
     */
    private volatile int mThumbGeneration = 0;      //当前缩略图下载链的编号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_album_video);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFileList.clear();
        mIndexFile = 0;
        mVideoAdapter = new AlbumVideoAdapter(mActivity, mFileList);
        gvFile.setAdapter(mVideoAdapter);
        // addNormalFiles does nothing for a null model, so missing page data leaves the grid
        // empty.
        DeviceFileModel model = (DeviceFileModel)getArguments().getSerializable(PARAM_NORMAL_LIST);
        addNormalFiles(model);
    }

    @Override
    public void findView(View rootView) {
        gvFile = (StickyGridHeadersGridView)rootView.findViewById(R.id.file_grid_view);
        rlFile = (PullToRefreshLayout)rootView.findViewById(R.id.file_refresh_layout);
        rlFile.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (isAlbumVideoActivityAlive()) {
                    // A refresh restarts from offset 0 and clears the shown list before asking the
                    // parent container to fetch again.
                    mIndexFile = 0;
                    mFileList.clear();
                    // A running thumbnail chain stops at its next callback.
                    mThumbGeneration++;
                    if (isParentFragmentAlive(getParentFragment(),
                            AlbumNormalContainerFragment.class)) {
                        ((AlbumNormalContainerFragment)getParentFragment()).setFileLoaded(false);
                        ((AlbumNormalContainerFragment)getParentFragment())
                                .prepareGetFileList(mIndexFile);
                    }
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (isAlbumVideoActivityAlive()) {
                    // Example: with total 45 and offset 20, 45 > 40, so offset 40 is requested.
                    // With total 40 and offset 20, 40 > 40 fails, so no request is made.
                    if (mTotal > mIndexFile + 20) {
                        mIndexFile += 20;
                        if (isParentFragmentAlive(getParentFragment(),
                                AlbumNormalContainerFragment.class)) {
                            ((AlbumNormalContainerFragment)getParentFragment()).setFileLoaded(false);
                            ((AlbumNormalContainerFragment)getParentFragment())
                                    .prepareGetFileList(mIndexFile);
                        }
                    } else {
                        // Both indicators are closed so the pull gesture does not keep spinning
                        // when there is nothing more to fetch.
                        rlFile.refreshFinish(0);
                        rlFile.loadmoreFinish(0);
                    }

                }

            }
        });
    }

    @Override
    public void initView(View rootView) {
        gvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In edit mode a tap changes the selection through the adapter instead of opening
                // playback.
                if (mVideoAdapter.getEditMode()) {
                    mVideoAdapter.setItemSelected(position);
                } else {
                    Intent intent = new Intent(mActivity, HikPlayActivity.class);
                    // Guards against a position beyond the current list.
                    if (mFileList != null && mFileList.size() > position) {
                        intent.putExtra("param_file_path",
                                mFileList.get(position).getPath());
                        intent.putExtra("param_type", 3);
                        // Started from the parent fragment, so the result with request code 1 goes
                        // to the parent.
                        getParentFragment().startActivityForResult(intent, 1);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAlbumVideoActivityAlive()) {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void addNormalFiles(DeviceFileModel model) {
        if (model != null) {
            // Current index 0 marks a first page, so the old list and all cached rows of type 3
            // are dropped first.
            if (model.getCurrIndex() == 0) {
                mFileList.clear();
                clearTable(3);
            }
            mTotal = model.getTotal();
            // Example: total 45 at offset 0 gives 45 > 20, so more pages exist. At offset 40, 45 >
            // 60 fails and this is the last page.
            mHasMoreFile = model.getTotal() > mIndexFile + 20;
            gvFile.setCanPullUp(mHasMoreFile);
            if (!mHasMoreFile) {
                // An entry with time -1 is added as a marker after the last real file.
                MediaFileModel noMoreData = new MediaFileModel();
                noMoreData.setTime(-1L);
                mFileList.add(noMoreData);

                // Item size for two columns with 22 dp of gaps at a 16:9 ratio. Example: a 1080 px
                // screen at density 3 gives (1080 - 66) / 2 = 507 wide and 507 * 9 / 16 = 285
                // high, so the bottom margin becomes -285.
                int marginBetweenItem = TranslateUtil.dip2px(mActivity, 2 + 10 + 10);
                int itemWidth = (ScreenUtil.getScreenWidth(mActivity) - marginBetweenItem) / 2;
                int itemHeight = itemWidth * 9 / 16;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // The negative bottom margin stretches the grid one item height below its parent.
                layoutParams.setMargins(0, 0, 0, 0 - itemHeight);
                gvFile.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(0, 0, 0, 0);
                gvFile.setLayoutParams(layoutParams);
            }
            // Only this page's files are saved to the database later, not the whole list and not
            // the marker entry.
            List<MediaFileModel> list = model.getFileList();
            mFileList.addAll(list);

            // The whole list is re-sorted each time, so newly added pages merge into the existing
            // date order.
            sortList(mFileList);
            mVideoAdapter.notifyDataSetChanged();

            if (1 == GlobalConfiguration.sPlaybackProtocol) {
                // A new chain replaces any earlier one, which stops at its next callback.
                mThumbGeneration++;
                // The chain starts again at index 0 over the whole list. Files whose thumbnails
                // are already cached are passed over without a download.
                mThumbIndex = 0;
                mThumbBytes = null;
                downloadThumbnails();
            }

            // Called after the list is built, so the pull indicators close for the page that has
            // just arrived.
            rlFile.refreshFinish(0);
            rlFile.loadmoreFinish(0);
            saveTable(list, 3);
        }
    }

    /**
     * Deletes every cached row of the given type. A database error is only logged.
     */
    private void clearTable(int type) {
        DbManager db = DBUtil.getDbManager();
        try {
            db.delete(MediaFileDBModel.class, WhereBuilder.b("type", "=", String.valueOf(type)));
        } catch (DbException e) {
            HikLog.errorLog(TAG, "DbException :" + e.getMessage());
        }
    }

    /**
     * Writes one row per file. A failed save is logged and the loop goes on with the next file.
     */
    private void saveTable(List<MediaFileModel> list, int type) {
        DbManager db = DBUtil.getDbManager();
        for (int i = 0; i < list.size(); i++) {
            MediaFileDBModel mediaFileDBModel = new MediaFileDBModel();
            mediaFileDBModel.setFilePath(list.get(i).getPath());
            mediaFileDBModel.setThumbPath(list.get(i).getThumbPath());
            mediaFileDBModel.setGpsPath(list.get(i).getGpsPath());
            mediaFileDBModel.setStartTime(list.get(i).getStartTime());
            mediaFileDBModel.setDuration(list.get(i).getDuration());
            mediaFileDBModel.setFileSize(list.get(i).getFileSize());
            mediaFileDBModel.setType(type);
            try {
                db.save(mediaFileDBModel);
            } catch (DbException e) {
                HikLog.errorLog(TAG, "DbException :" + e.getMessage());
            }

        }
    }

    /**
     * Sorts the list in place with YMComparator, then gives each item the section number of its
     * formatted date. Time 0 falls into the shared unknown section.
     */
    private void sortList(List<MediaFileModel> list) {
        List<MediaFileModel> albumInfos = list;

        Collections.sort(albumInfos, new YMComparator());

        for (MediaFileModel mMediaFileModel : albumInfos) {
            String ym;
            if (mMediaFileModel.getTime() == 0) {
                ym = getString(R.string.unknown);
            } else {
                ym = FileUtil.parseTimeToYMD(mMediaFileModel.getTime(), getString(R.string.date_format_en));
            }
            if (!mSectionMap.containsKey(ym)) {
                mMediaFileModel.setSection(mSection);
                mSectionMap.put(ym, mSection);
                mSection++;
            } else {
                mMediaFileModel.setSection(mSectionMap.get(ym));
            }
        }
    }


    /**
     * Both pull directions are disabled while editing so the list cannot change under the
     * selection.
     */
    public void enterEditMode() {
        gvFile.setCanPullDown(false);
        gvFile.setCanPullUp(false);
        mVideoAdapter.setEditMode(true);
    }

    public void quitEditMode() {
        gvFile.setCanPullDown(true);
        // Pull-up comes back only when the last page reported more files.
        gvFile.setCanPullUp(mHasMoreFile);
        mVideoAdapter.setEditMode(false);
    }

    public void selectAll() {
        mVideoAdapter.setSelectAll(true);
    }

    public void unSelectAll() {
        mVideoAdapter.setSelectAll(false);
    }

    /**
     * Returns the live list, not a copy, including the marker entry when one is present.
     */
    public List<MediaFileModel> getFileList() {
        return mFileList;
    }

    private boolean isAlbumVideoActivityAlive() {
        return isParentActivityAlive(mActivity, AlbumVideoActivity.class);
    }

    /**
     * Handles mFileList[mThumbIndex]. An empty thumbnail path or an existing cached file moves on
     * at once, and that step is a direct recursive call through downloadThumbnailsFinished.
     * Otherwise the thumbnail is fetched from the device.
     */
    private void downloadThumbnails() {
        final String thumbPath = mFileList.get(mThumbIndex).getThumbPath();
        if (TextUtils.isEmpty(thumbPath)) {
            downloadThumbnailsFinished();
        } else {
            final String thumbName = FileUtil.getFileNameWithType(thumbPath);
            // The cache file takes the thumbnail's own file name inside Config.CACHE_PATH, which
            // is how the exists check spots a thumbnail that is already cached.
            final String thumbLocalPath = Config.CACHE_PATH + File.separator + thumbName;
            if (FileUtil.fileExists(thumbLocalPath)) {
                downloadThumbnailsFinished();
            } else {
                // The chain's number is captured so that every callback can check whether its
                // chain is still current.
                final int generation = mThumbGeneration;
                mPrivateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
                    @Override
                    public void onDataStarted(int len) {

                    }

                    @Override
                    public void onDataReceived(byte[] data) {
                        // Data from a chain that has been replaced is dropped, so it cannot mix
                        // into the current download.
                        if (generation != mThumbGeneration) {
                            return;
                        }
                        if (mThumbBytes == null) {
                            mThumbBytes = data;
                        } else {
                            // Joins each received chunk onto the bytes gathered so far.
                            mThumbBytes = FileUtil.addBytes(mThumbBytes, data);
                        }
                    }

                    @Override
                    public void onDataFailed(int errorCode) {
                        if (generation != mThumbGeneration) {
                            return;
                        }
                        // A failed download discards its bytes and moves on, so one bad thumbnail
                        // does not stop the chain.
                        mThumbBytes = null;
                        downloadThumbnailsFinished();
                    }

                    @Override
                    public void onDataFinished() {
                        if (generation != mThumbGeneration) {
                            return;
                        }
                        // The file is written only when bytes arrived. Write errors are logged and
                        // the chain still moves on.
                        if (mThumbBytes != null && mThumbBytes.length > 0) {
                            HikLog.infoLog("private","mThumbBytes length = " + mThumbBytes.length );
                            try {
                                FileUtil.writeBytesToFile(mThumbBytes, thumbLocalPath);
                            } catch (Exception e) {
                                HikLog.errorLog(TAG, e.getMessage());
                            }
                        }
                        mThumbBytes = null;
                        downloadThumbnailsFinished();
                    }
                }, thumbPath);
                // Queued on the application's single-thread executor. The next file is handled
                // only after this download's callback ends.
                MyApplication.getInstance().getSingleThreadExecutor().execute(mPrivateProtocolThread);
            }
        }
    }

    private void downloadThumbnailsFinished() {
        // Example: with 3 items the indices run 0, 1, 2, and finishing index 2 closes the dialog,
        // refreshes the grid once and resets the index.
        if(mThumbIndex == mFileList.size() - 1) {
            dismissCustomDialog();
            mVideoAdapter.notifyDataSetChanged();
            mThumbIndex = 0;
        } else {
            mThumbIndex++;
            downloadThumbnails();
        }
    }
}
