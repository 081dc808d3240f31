/*
 * Shows a pageable grid of video files, grouped into date sections, that one of three album host
 * activities hands over. Pull-to-refresh and load-more are passed back to that host, which calls
 * addVideoFiles with each page of up to 20 files. For the device and remote hosts, each page is
 * copied into a database table keyed by the video type, and that table is cleared when a page
 * starting at index 0 arrives. For the device host with playback protocol 1, thumbnails are
 * fetched one file at a time over a private-protocol socket, and each finished file starts the
 * next. A generation counter lets a newer chain silence the callbacks of an older one.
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
import com.hikvision.automobile.activity.AlbumVideoDeviceActivity;
import com.hikvision.automobile.activity.AlbumVideoLocalActivity;
import com.hikvision.automobile.activity.AlbumVideoRemoteActivity;
import com.hikvision.automobile.activity.HikPlayActivity;
import com.hikvision.automobile.adapter.AlbumVideoAdapter;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileDBModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PhoneUtil;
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

public class AlbumVideoFragment extends BaseFragment {

    public static final String TAG = AlbumVideoFragment.class.getSimpleName();
    public static final String PARAM_VIDEO_LIST = "param_video_list";
    public static final String PARAM_VIDEO_TYPE= "param_video_type";

    /**
     * Offset of the first file in the most recently requested page. Load-more advances it by 20
     * and refresh resets it to 0.
     */
    protected int mIndexFile;
    protected PullToRefreshLayout rlFile;
    protected StickyGridHeadersGridView gvFile;
    protected List<MediaFileModel> mFileList = new ArrayList<MediaFileModel>();
    /**
     * True when the host's total exceeds mIndexFile + 20. This decides whether pull-up (load-more)
     * is enabled.
     */
    protected boolean mHasMoreFile = false;

    /**
     * Total file count reported by the host with the latest page.
     */
    private int mTotal;
    /**
     * Video type taken from the arguments. It is the key for the database rows and is passed to
     * the player.
     */
    private int mType;
    /**
     * Next section number to hand out; numbering starts at 1.
     */
    private int mSection = 1;
    /**
     * Maps each date label to its section number. Nothing shown clears it, so a label keeps its
     * number across refreshes.
     */
    private Map<String, Integer> mSectionMap = new HashMap<>();
    private AlbumVideoAdapter mVideoAdapter;

    /**
     * Bytes received so far for the thumbnail being downloaded, joined chunk by chunk.
     */
    private byte[] mThumbBytes = null;
    /**
     * Position in mFileList of the file whose thumbnail is being fetched.
     */
    private int mThumbIndex = 0;
    private volatile int mThumbGeneration = 0;      //当前缩略图下载链的编号

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_album_video);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Start from an empty list and offset 0 before the adapter is bound to mFileList.
        mFileList.clear();
        mIndexFile = 0;
        mVideoAdapter = new AlbumVideoAdapter(mActivity, mFileList);
        gvFile.setAdapter(mVideoAdapter);

        // A null file model leaves the grid empty, because addVideoFiles ignores null.
        DeviceFileModel fileModel = (DeviceFileModel) getArguments().getSerializable(PARAM_VIDEO_LIST);
        mType = getArguments().getInt(PARAM_VIDEO_TYPE);
        addVideoFiles(fileModel);
    }

    @Override
    public void findView(View view) {
        gvFile = (StickyGridHeadersGridView) view.findViewById(R.id.file_grid_view);
        rlFile = (PullToRefreshLayout) view.findViewById(R.id.file_refresh_layout);
        // For device and remote hosts, refresh restarts paging at index 0. The local host reloads
        // its whole list itself.
        rlFile.setOnRefreshListener(new RefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout view) {
                //from AlbumVideoDeviceActivity
                if (isParentActivityAlive(mActivity, AlbumVideoDeviceActivity.class)) {
                    mIndexFile = 0;
                    mFileList.clear();
                    // A running thumbnail chain stops at its next callback.
                    mThumbGeneration++;
                    ((AlbumVideoDeviceActivity) mActivity).prepareGetFileList(mIndexFile);
                }
                //from AlbumVideoLocalActivity
                else if (isParentActivityAlive(mActivity, AlbumVideoLocalActivity.class)) {
                    ((AlbumVideoLocalActivity) mActivity).prepareLoadLocalFiles();
                }
                //from AlbumVideoRemoteActivity
                else if (isParentActivityAlive(mActivity, AlbumVideoRemoteActivity.class)) {
                    mIndexFile = 0;
                    mFileList.clear();
                    ((AlbumVideoRemoteActivity) mActivity).prepareGetFileList(mIndexFile);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout view) {
                //from AlbumVideoDeviceActivity
                if (isParentActivityAlive(mActivity, AlbumVideoDeviceActivity.class)) {
                    // Asks for the next page only while files remain past the current one.
                    // Example: with total 45 and index 20, 45 > 40, so the index becomes 40. At
                    // index 40, 45 > 60 fails and the indicators are just closed.
                    if (mTotal > mIndexFile + 20) {
                        mIndexFile += 20;
                        ((AlbumVideoDeviceActivity) mActivity).prepareGetFileList(mIndexFile);
                    } else {
                        // Both finish calls are made so that whichever indicator is showing stops.
                        rlFile.refreshFinish(0);
                        rlFile.loadmoreFinish(0);
                    }
                }
                //from AlbumVideoRemoteActivity
                else if (isParentActivityAlive(mActivity, AlbumVideoRemoteActivity.class)) {
                    if (mTotal > mIndexFile + 20) {
                        mIndexFile += 20;
                        ((AlbumVideoRemoteActivity) mActivity).prepareGetFileList(mIndexFile);
                    } else {
                        rlFile.refreshFinish(0);
                        rlFile.loadmoreFinish(0);
                    }
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        // 绑定点击事件
        gvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode, a tap only toggles that cell's selection.
                if (mVideoAdapter.getEditMode()) {
                    mVideoAdapter.setItemSelected(position);
                } else {
                    Intent intent = new Intent(mActivity, HikPlayActivity.class);
                    // Ignores positions past the end of the list, for example after a refresh has
                    // cleared it.
                    if (null != mFileList && mFileList.size() > position) {
                        intent.putExtra("param_file_path", mFileList.get(position).getPath());
                        if (mActivity instanceof AlbumVideoDeviceActivity) {
                            intent.putExtra("param_type", mType);
                            intent.putExtra("param_resolution",
                                    ((AlbumVideoDeviceActivity)mActivity).getResolution());
                        } else if (mActivity instanceof AlbumVideoRemoteActivity) {
                            intent.putExtra("param_type", mType);
                        }
                        else if (mActivity instanceof AlbumVideoLocalActivity) {
                            // Local files always open with the fixed type 5 instead of mType.
                            intent.putExtra("param_type", 5);
                        }
                        // Skips the launch when PhoneUtil.isFastClick reports a rapid repeated
                        // tap.
                        if (!PhoneUtil.isFastClick()) {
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
        if (mActivity instanceof AlbumVideoDeviceActivity) {
            mVideoAdapter.notifyDataSetChanged();
        } else if (mActivity instanceof AlbumVideoRemoteActivity) {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener stored under TAG when the view goes away.
        AmbaUtil.getInstance().removeAmbaListener(TAG);
    }


    /**
     * @Description: 添加视频文件列表
     */
    public void addVideoFiles(DeviceFileModel fileModel) {
        // A page at index 0 starts a new listing, so earlier rows are dropped. For device and
        // remote hosts, the stored rows of this type are dropped too.
        if (null != fileModel) {
            if (fileModel.getCurrIndex() == 0) {
                mFileList.clear();
                if (isParentActivityAlive(mActivity, AlbumVideoDeviceActivity.class)
                        || isParentActivityAlive(mActivity, AlbumVideoRemoteActivity.class)) {
                    clearTable(mType);
                }
            }
            mTotal = fileModel.getTotal();
            // Compares against the fragment's own mIndexFile, not the page's index, so onLoadMore
            // must already have advanced it.
            mHasMoreFile = fileModel.getTotal() > mIndexFile + 20;
            // The local host delivers everything at once, so both pull gestures are turned off.
            if (isParentActivityAlive(mActivity, AlbumVideoLocalActivity.class)) {
                gvFile.setCanPullDown(false);
                gvFile.setCanPullUp(false);
            } else {
                gvFile.setCanPullDown(true);
                gvFile.setCanPullUp(mHasMoreFile);
                // 没有更多文件时添加no more data项，并调整网格布局的下边距
                if (!mHasMoreFile) {
                    // Time -1 marks a placeholder cell that sortList labels "no more data". Its
                    // final position depends on the comparator.
                    MediaFileModel fileModel1 = new MediaFileModel();
                    fileModel1.setTime(-1);
                    mFileList.add(fileModel1);
                    // One quarter of the screen width after subtracting 34dp. Example at 3x
                    // density on a 1080px screen: (1080-102)/4 = 244, so the bottom margin is
                    // -244+66 = -178px.
                    int width = (ScreenUtil.getScreenWidth(mActivity) - TranslateUtil.dip2px(
                            mActivity, 34)) / 4;

                    RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    laParams.setMargins(0, 0, 0,
                            0 - width + TranslateUtil.dip2px(mActivity, 22));
                    gvFile.setLayoutParams(laParams);
                } else {
                    // 网格布局还原
                    RelativeLayout.LayoutParams laParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    laParams.setMargins(0, 0, 0, 0);
                    gvFile.setLayoutParams(laParams);
                }
            }
            // The new page is appended and the whole list is re-sorted. Every item's section is
            // then assigned again.
            final List<MediaFileModel> list = fileModel.getFileList();
            mFileList.addAll(list);
            sortList(mFileList);
            mVideoAdapter.notifyDataSetChanged();
            if (isParentActivityAlive(mActivity, AlbumVideoDeviceActivity.class)) {
                // 协议为1时通过私有协议下载缩略图
                if (1 == GlobalConfiguration.sPlaybackProtocol) {
                    showLoading(getString(R.string.refreshing));
                    // 新的下载链取代正在进行的下载链，旧链在下一次回调时停止
                    mThumbGeneration++;
                    // Restarts from the first file and discards any bytes left from the previous
                    // chain.
                    mThumbIndex = 0;
                    mThumbBytes = null;
                    downloadThumbnails();
                }
                // Saves only the newly received page; earlier pages were saved when they arrived.
                saveTable(list, mType);
            } else if (isParentActivityAlive(mActivity, AlbumVideoRemoteActivity.class)) {
                saveTable(list, mType);
            } else {
                // No saveTable call happens on this path, so the refresh indicators are closed
                // here.
                rlFile.refreshFinish(0);
                rlFile.loadmoreFinish(0);
            }
        }
    }

    /**
     * @Description: 清空数据库中type=videoType的表
     */
    private void clearTable(int type) {
        // A failed delete is only logged, and the new page is still shown and saved.
        DbManager db = DBUtil.getDbManager();
        try {
            db.delete(MediaFileDBModel.class, WhereBuilder.b("type", "=",
                    String.valueOf(type)));
        } catch (DbException e) {
            HikLog.errorLog(TAG, "DbException :" + e.getMessage());
        }
    }

    /**
     * @Description: 保存数据到数据库
     */
    private void saveTable(List<MediaFileModel> list, int type) {
        DbManager db = DBUtil.getDbManager();
        // Rows are saved one at a time. A failed save is logged and the loop moves on to the next
        // file.
        for (int i = 0; i < list.size(); i++) {
            MediaFileDBModel mediaFileDBModel = new MediaFileDBModel();
            mediaFileDBModel.setFilePath(list.get(i).getPath());
            mediaFileDBModel.setThumbPath(list.get(i).getThumbPath());
            mediaFileDBModel.setGpsPath(list.get(i).getGpsPath());
            mediaFileDBModel.setStartTime(list.get(i).getStartTime());
            mediaFileDBModel.setDuration(list.get(i).getDuration());
            mediaFileDBModel.setFileSize(list.get(i).getFileSize());
            mediaFileDBModel.setType(type);
            mediaFileDBModel.setFileName(list.get(i).getFileName());
            try {
                db.save(mediaFileDBModel);
            } catch (DbException e) {
                HikLog.errorLog(TAG, "DbException :" + e.getMessage());
            }
        }
        // The device and remote paths rely on this call to stop the refresh indicators.
        rlFile.refreshFinish(0);
        rlFile.loadmoreFinish(0);
    }

    /**
     * Sorts with YMComparator, then gives each item a section by its day label: -1 becomes "no
     * more data", 0 becomes "unknown", and anything else becomes a formatted date. Example: the
     * first new label gets 1 and the next new label gets 2. A later item with the first label
     * reuses 1.
     */
    private void sortList(List<MediaFileModel> list) {
        Collections.sort(list, new YMComparator());
        for (MediaFileModel mediaFileModel: list) {
            String time;
            if (mediaFileModel.getTime() == -1) {
                time = getString(R.string.load_no_more_data);
            } else if (mediaFileModel.getTime() == 0) {
                time = getString(R.string.unknown);
            } else {
                time = FileUtil.parseTimeToYMD(mediaFileModel.getTime(),
                        getString(R.string.date_format_en));
            }
            if (!mSectionMap.containsKey(time)) {
                mediaFileModel.setSection(mSection);
                mSectionMap.put(time, mSection);
                mSection++;
            } else {
                mediaFileModel.setSection(mSectionMap.get(time));
            }
        }
    }

    /**
     * Both gestures are disabled so paging cannot change the list while items are being selected.
     */
    public void enterEditMode() {
        gvFile.setCanPullDown(false);
        gvFile.setCanPullUp(false);
        mVideoAdapter.setEditMode(true);
    }

    /**
     * Restores the same gesture rules that addVideoFiles applies.
     */
    public void quitEditMode() {
        if (mActivity instanceof AlbumVideoLocalActivity) {
            gvFile.setCanPullDown(false);
            gvFile.setCanPullUp(false);
        } else {
            gvFile.setCanPullDown(true);
            gvFile.setCanPullUp(mHasMoreFile);
        }
        mVideoAdapter.setEditMode(false);
    }

    public void notifyDataSetChanged() {
        mVideoAdapter.notifyDataSetChanged();
    }

    public void selectAll() {
        mVideoAdapter.setSelectAll(true);
    }

    public void unSelectAll() {
        mVideoAdapter.setSelectAll(false);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in the grid.
     */
    public List<MediaFileModel> getFileList() {
        return mFileList;
    }

    /**
     * Moves straight on to the next file when the thumb path is empty or a cached file already
     * exists under CACHE_PATH. Otherwise it downloads the thumbnail into that path.
     */
    private void downloadThumbnails() {
        HikLog.infoLog("private", "downloadThumbnails mThumbIndex = " + mThumbIndex);
        // Past the end of the list, for example after the list shrank, the chain stops and the
        // loading dialog is hidden.
        if (mThumbIndex >= mFileList.size()) {
            HikLog.errorLog("private", mThumbIndex + " >= " + mFileList.size());
            dismissLoading();
            mThumbIndex = 0;
            return;
        }
        final String fileName = mFileList.get(mThumbIndex).getThumbPath();
        if (TextUtils.isEmpty(fileName)) {
            downloadThumbnailsFinished();
            return;
        }
        final String shortName = FileUtil.getFileNameWithType(fileName);
        final String path = Config.CACHE_PATH + File.separator + shortName;
        if (FileUtil.fileExists(path)) {
            downloadThumbnailsFinished();
            return ;
        }
        // The generation is captured when the download starts. Each callback returns at once if a
        // refresh or a new page has changed it, so it never touches the newer chain's bytes or
        // index.
        final int generation = mThumbGeneration;
        PrivateProtocolThread protocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
            @Override
            public void onDataStarted(int total) {
            }

            @Override
            public void onDataReceived(byte[] bytes) {
                if (generation != mThumbGeneration) {
                    return;
                }
                // Chunks are joined in the order they arrive.
                if (mThumbBytes == null) {
                    mThumbBytes = bytes;
                } else {
                    mThumbBytes = FileUtil.addBytes(mThumbBytes, bytes);
                }
            }

            @Override
            public void onDataFailed(int errorCode) {
                if (generation != mThumbGeneration) {
                    return;
                }
                // A failure skips this file but keeps the chain going.
                downloadThumbnailsFinished();
                mThumbBytes = null;
            }

            @Override
            public void onDataFinished() {
                if (generation != mThumbGeneration) {
                    return;
                }
                // When no data arrived, nothing is written and the chain still advances.
                if (mThumbBytes != null && mThumbBytes.length > 0) {
                    HikLog.infoLog("private", "mThumbBytes length = " + mThumbBytes.length);
                    try {
                        // A failed write is only logged.
                        FileUtil.writeBytesToFile(mThumbBytes, path);
                    } catch (Exception e) {
                        HikLog.infoLog(TAG, e.getMessage());
                    }
                }
                mThumbBytes = null;
                downloadThumbnailsFinished();
            }
        }, fileName);
        // Runs on the application's single-thread executor, so socket jobs run one at a time.
        MyApplication.getInstance().getSingleThreadExecutor().execute(protocolThread);
    }

    /**
     * At the last index, the chain ends: loading is dismissed and the grid is redrawn once.
     * Otherwise the index advances and the next download starts. Example with 3 files: indexes 0
     * and 1 advance, and index 2 (which equals 3-1) ends the chain.
     */
    private void downloadThumbnailsFinished() {
        if (mThumbIndex == mFileList.size() - 1) {
            dismissLoading();
            HikLog.infoLog("private", "thumb download finished notifyDataSetChanged");
            mVideoAdapter.notifyDataSetChanged();
            mThumbIndex = 0;
        } else {
            mThumbIndex++;
            HikLog.infoLog("private", "thumb download next mThumbIndex = " + mThumbIndex);
            downloadThumbnails();
        }
    }
}
