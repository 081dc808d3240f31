/*
 * Shows a paged list of event video files in a sticky-header grid with pull-to-refresh and
 * load-more, and opens a tapped file for playback. Pages of up to 20 files arrive through
 * addEventFiles, which merges them into mFileList, sorts and sections them by day, and adjusts
 * pulling and the grid margin. Under AlbumVideoActivity it also mirrors each page into database
 * table type 2. Refresh and load-more fetch nothing themselves: they ask the parent
 * AlbumEventContainerFragment for the page at mIndexFile, or the local activity to reload. When
 * sPlaybackProtocol is 1, thumbnails are fetched one file at a time, and mThumbGeneration lets a
 * newer chain silence the callbacks of an older one.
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
import com.hikvision.automobile.activity.AlbumVideoLocalActivity;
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

public class AlbumEventFragment extends BaseFragment {

    public static final String TAG = AlbumEventFragment.class.getSimpleName();

    public static final String PARAM_EVENT_LIST = "param_event_list";

    private PullToRefreshLayout rlFile;
    private StickyGridHeadersGridView gvFile;

    private int mIndexFile;                         //当前请求的文件起始位置
    private int mTotal;                             //总文件数
    private List<MediaFileModel> mFileList = new ArrayList<>();

    private boolean mHasMoreFile = false;           //查看是否还有更多的数据需要请求

    private AlbumVideoAdapter mVideoAdapter;
    /**
     * Next section number to hand out; it starts at 1 and only grows, so sections keep their
     * number across pages.
     */
    private int mSection = 1;
    /**
     * Maps a formatted day string, or the unknown label, to its section number; nothing here
     * clears it, so a day seen on an earlier page reuses its number.
     */
    private Map<String, Integer> mSectionMap = new HashMap<>();

    private PrivateProtocolThread mPrivateProtocolThread = null;
    /**
     * Bytes of the thumbnail being downloaded, appended chunk by chunk and reset to null after
     * each file finishes or fails.
     */
    private byte[] mThumbBytes = null;
    /**
     * Position in mFileList of the thumbnail the chain is working on; reset to 0 when a chain
     * starts and when it reaches the end.
     */
    private int mThumbIndex = 0;
    /**
     * Volatile because the download callbacks compare against it from the executor task, while
     * refresh and addEventFiles bump it.
     */
    private volatile int mThumbGeneration = 0;      //当前缩略图下载链的编号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_album_video);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFileList.clear();
        mIndexFile = 0;
        // The adapter is given this same list instance, so every later change to mFileList shows
        // after notifyDataSetChanged; gvFile must already be bound by findView here.
        mVideoAdapter = new AlbumVideoAdapter(mActivity, mFileList);
        gvFile.setAdapter(mVideoAdapter);

        // The first page comes from the fragment arguments; a missing value is ignored by the null
        // check in addEventFiles.
        DeviceFileModel model = (DeviceFileModel) getArguments().getSerializable(PARAM_EVENT_LIST);
        addEventFiles(model);
    }

    @Override
    public void findView(View rootView) {
        gvFile = (StickyGridHeadersGridView) rootView.findViewById(R.id.file_grid_view);
        rlFile = (PullToRefreshLayout) rootView.findViewById(R.id.file_refresh_layout);
        rlFile.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Only the remote album refetches; the list is emptied and the offset reset so the
                // parent's answer for offset 0 is handled as a first page.
                if (isAlbumVideoActivityAlive()) {
                    mIndexFile = 0;
                    mFileList.clear();
                    // A running thumbnail chain stops at its next callback.
                    mThumbGeneration++;
                    if (isParentFragmentAlive(getParentFragment(), AlbumEventContainerFragment.class)) {
                        ((AlbumEventContainerFragment) getParentFragment()).setFileLoaded(false);
                        ((AlbumEventContainerFragment) getParentFragment()).prepareGetFileList(mIndexFile);
                    }
                } else if (isParentActivityAlive(mActivity, AlbumVideoLocalActivity.class)) {
                    ((AlbumVideoLocalActivity) mActivity).prepareLoadLocalFiles();
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if (mActivity instanceof AlbumVideoActivity) {
                    // Advance only if a page exists past the current one: with mTotal 45, offset
                    // 20 moves to 40 because 45 > 40, but offset 40 stays because 45 is not above
                    // 60.
                    if (mTotal > mIndexFile + 20) {
                        mIndexFile += 20;
                        if (isParentFragmentAlive(getParentFragment(), AlbumEventContainerFragment.class)) {
                            ((AlbumEventContainerFragment) getParentFragment()).setFileLoaded(false);
                            ((AlbumEventContainerFragment) getParentFragment()).prepareGetFileList(mIndexFile);
                        }
                    } else {
                        // Nothing more to fetch, so both spinners are closed at once; otherwise
                        // the layout would stay in its loading state.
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
                // In edit mode a tap toggles selection instead of starting playback.
                if (mVideoAdapter.getEditMode()) {
                    mVideoAdapter.setItemSelected(position);
                } else {
                    Intent intent = new Intent(mActivity, HikPlayActivity.class);
                    // Ignores a tap whose position is no longer inside the list.
                    if (null != mFileList && mFileList.size() > position) {
                        intent.putExtra("param_file_path", mFileList.get(position).getPath());
                        if (mActivity instanceof AlbumVideoActivity) {
                            // Remote files use type 2 and start from the parent fragment, so its
                            // result handler receives request 1; otherwise type 5 starts from the
                            // activity itself.
                            intent.putExtra("param_type", 2);
                            getParentFragment().startActivityForResult(intent, 1);
                        } else {
                            intent.putExtra("param_type", 5);
                            mActivity.startActivityForResult(intent, 1);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid on return, for example after playback, but only for the remote album.
        if (isAlbumVideoActivityAlive()) {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 添加事件文件列表
     *
     * @param model 文件列表
     */
    public void addEventFiles(DeviceFileModel model) {

        if (model != null) {
            // An index of 0 marks a first page: the previous list and, in the remote album, its
            // cached rows of type 2 are dropped before the new page is added.
            if (0 == model.getCurrIndex()) {
                mFileList.clear();
                if (isParentActivityAlive(mActivity, AlbumVideoActivity.class)) {
                    clearTable(2);
                }
            }

            mTotal = model.getTotal();
            // More pages exist when the total exceeds the offset plus one page of 20; for example,
            // a total of 30 gives true at offset 0 and false at offset 20.
            mHasMoreFile = model.getTotal() > mIndexFile + 20;

            // Local albums never pull; remote albums can always refresh, and can load more only
            // while pages remain.
            if (isParentActivityAlive(mActivity, AlbumVideoLocalActivity.class)) {
                gvFile.setCanPullDown(false);
                gvFile.setCanPullUp(false);
            } else {
                gvFile.setCanPullDown(true);
                gvFile.setCanPullUp(mHasMoreFile);

                if (!mHasMoreFile) {
                    // After the last page a marker entry with time -1 is appended; it goes through
                    // the same sorting and sectioning as the real files.
                    MediaFileModel noMoreData = new MediaFileModel();
                    noMoreData.setTime(-1L);
                    mFileList.add(noMoreData);
                    int totalMargin = TranslateUtil.dip2px(mActivity, 22.0F);

                    // Height of one grid row: two columns across the screen less 22dp of margins,
                    // at 16:9. At 1080px wide and 3x density this is (1080 - 66) / 2 = 507 and 507
                    // * 9 / 16 = 285, so the bottom margin becomes -285.
                    int width = (ScreenUtil.getScreenWidth(mActivity) - totalMargin) / 2;
                    int height = width * 9 / 16;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    //底部留一行的margin
                    params.setMargins(0, 0, 0, 0 - height);
                    gvFile.setLayoutParams(params);
                } else {
                    // While pages remain, the margin goes back to zero, undoing a negative margin
                    // set for an earlier last page.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, 0);
                    gvFile.setLayoutParams(params);
                }
            }

            List<MediaFileModel> list = model.getFileList();

            // The whole list is re-sorted after each append, so earlier and new pages end up in
            // one comparator order.
            mFileList.addAll(list);
            sortList(mFileList);
            mVideoAdapter.notifyDataSetChanged();

            // The chain restarts at index 0 over the entire list; files whose thumbnail is already
            // cached are skipped without a request.
            if (1 == GlobalConfiguration.sPlaybackProtocol) {
                // A new chain replaces any earlier one, which stops at its next callback.
                mThumbGeneration++;
                mThumbIndex = 0;
                mThumbBytes = null;
                downloadThumbnails();
            }

            // Only the new page is saved, since earlier pages were written when they arrived;
            // saveTable also closes the spinners, so both branches end the loading state.
            if (isParentActivityAlive(mActivity, AlbumVideoActivity.class)) {
                saveTable(list, 2);
            } else {
                rlFile.refreshFinish(0);
                rlFile.loadmoreFinish(0);
            }
        }
    }

    /**
     * 清除对应的缓存表
     *
     * @param type : 表类型
     */
    private void clearTable(int type) {
        DbManager db = DBUtil.getDbManager();
        try {
            // Removes every cached row whose type column equals type; a failure is logged and not
            // rethrown.
            db.delete(MediaFileDBModel.class, WhereBuilder.b("type", "=", String.valueOf(type)));
        } catch (DbException e) {
            HikLog.errorLog(TAG, "DbException :" + e.getMessage());
        }
    }

    /**
     * 保存文件到数据库
     *
     * @param list : 文件列表
     */
    private void saveTable(List<MediaFileModel> list, int type) {
        DbManager db = DBUtil.getDbManager();
        // Each file is saved separately, so one failing insert is logged and the remaining rows
        // are still written.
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
        rlFile.refreshFinish(0);
        rlFile.loadmoreFinish(0);
    }

    /**
     * 将文件列表排序
     *
     * @param list 要排序的列表
     */
    private void sortList(List<MediaFileModel> list) {
        // Sorting comes first so section numbers are handed out in display order: the first file
        // of a new day takes mSection, and later files of that day reuse it.
        Collections.sort(list, new YMComparator());

        //添加section
        for (MediaFileModel mediaFile : list) {
            String YMTime;
            // A time of 0 groups the file under the unknown label instead of a date.
            if (mediaFile.getTime() == 0) {
                YMTime = getString(R.string.unknown);
            } else {
                YMTime = FileUtil.parseTimeToYMD(mediaFile.getTime(), getString(R.string.date_format_en));
            }
            if (!mSectionMap.containsKey(YMTime)) {
                mediaFile.setSection(mSection);
                mSectionMap.put(YMTime, mSection);
                mSection++;
            } else {
                mediaFile.setSection(mSectionMap.get(YMTime));
            }
        }
    }

    /**
     * Both pulls stay off during selection; quitEditMode restores them by the same rules
     * addEventFiles uses.
     */
    public void enterEditMode() {
        gvFile.setCanPullDown(false);
        gvFile.setCanPullUp(false);
        mVideoAdapter.setEditMode(true);
    }

    public void quitEditMode() {

        if (isParentActivityAlive(mActivity, AlbumVideoLocalActivity.class)) {
            gvFile.setCanPullDown(false);
            gvFile.setCanPullUp(false);
        } else {
            gvFile.setCanPullDown(true);
            gvFile.setCanPullUp(mHasMoreFile);
        }

        mVideoAdapter.setEditMode(false);
    }

    public void selectAll() {
        mVideoAdapter.setSelectAll(true);
    }

    public void unSelectAll() {
        mVideoAdapter.setSelectAll(false);
    }

    /**
     * Returns the list the adapter shows, not a copy, so callers share all later changes to it.
     */
    public List<MediaFileModel> getFileList() {
        return mFileList;
    }

    /**
     * 如果父Activity为AlbumVideoActivity
     *
     * @return 为true，否则为false
     */
    private boolean isAlbumVideoActivityAlive() {
        return isParentActivityAlive(mActivity, AlbumVideoActivity.class);
    }

    private void downloadThumbnails() {
        // Works on the entry at mThumbIndex; an empty thumb path or a thumbnail already in the
        // cache directory moves the chain on at once without a request.
        String url = mFileList.get(mThumbIndex).getThumbPath();

        if (TextUtils.isEmpty(url)) {
            downloadThumbnailsFinished();
        } else {
            String thumbName = FileUtil.getFileNameWithType(url);
            final String localPath = Config.CACHE_PATH + File.separator + thumbName;
            if (FileUtil.fileExists(localPath)) {
                downloadThumbnailsFinished();
            } else {
                // Captured so each callback can tell whether a refresh or a newer page has started
                // another chain since this request began; stale callbacks return without touching
                // shared state.
                final int generation = mThumbGeneration;
                mPrivateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
                    @Override
                    public void onDataStarted(int fileSize) {

                    }

                    @Override
                    public void onDataReceived(byte[] bytes) {
                        if (generation != mThumbGeneration) {
                            return;
                        }
                        if (mThumbBytes == null) {
                            mThumbBytes = bytes;
                        } else {
                            // Chunks are joined in arrival order until onDataFinished writes them
                            // out.
                            mThumbBytes = FileUtil.addBytes(mThumbBytes, bytes);
                        }
                    }

                    @Override
                    public void onDataFailed(int retVal) {
                        if (generation != mThumbGeneration) {
                            return;
                        }
                        // A failed download drops the partial bytes and moves on, so one missing
                        // thumbnail does not stop the others.
                        mThumbBytes = null;
                        downloadThumbnailsFinished();
                    }

                    @Override
                    public void onDataFinished() {
                        if (generation != mThumbGeneration) {
                            return;
                        }
                        // Only non-empty data is written; a write error is logged, and the chain
                        // continues either way.
                        if (mThumbBytes != null && mThumbBytes.length > 0) {
                            HikLog.infoLog("private", "mThumbBytes length = " + mThumbBytes.length);
                            try {
                                FileUtil.writeBytesToFile(mThumbBytes, localPath);
                            } catch (Exception e) {
                                HikLog.errorLog(TAG, e.getMessage());
                            }
                        }

                        mThumbBytes = null;
                        downloadThumbnailsFinished();
                    }
                }, url);

                // The task runs on the application's single-thread executor, and the next request
                // is issued only after this one finishes or fails, so downloads proceed one at a
                // time.
                MyApplication.getInstance().getSingleThreadExecutor().execute(mPrivateProtocolThread);
            }
        }
    }

    private void downloadThumbnailsFinished() {
        // At the last index the chain closes the dialog, redraws the grid once and resets the
        // index; otherwise it advances, stepping synchronously through cached or empty entries.
        if (mThumbIndex == mFileList.size() - 1) { //下载完成
            dismissCustomDialog();
            mVideoAdapter.notifyDataSetChanged();
            mThumbIndex = 0;
        } else {
            mThumbIndex++;
            downloadThumbnails();
        }
    }
}
