/*
 * Shows a list of image files as a grid with date section headers, filled one page of up to twenty
 * files at a time. Each page arrives as a DeviceFileModel, first from the fragment arguments and
 * later through addImageFiles. Pull-down and pull-up ask the host activity for the page starting
 * at mIndexFile. Every page is merged into mFileList, which the adapter shares, then sorted and
 * grouped by date and written to a database table under a type code. Under playback protocol 1,
 * thumbnails are then fetched one at a time on a background executor.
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
import com.hikvision.automobile.activity.AlbumImageActivity;
import com.hikvision.automobile.activity.AlbumImageLocalActivity;
import com.hikvision.automobile.activity.AlbumImageRemoteActivity;
import com.hikvision.automobile.activity.ImageViewActivity;
import com.hikvision.automobile.adapter.AlbumImageAdapter;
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

public class AlbumImageFragment extends BaseFragment {

    /**
     * Used as a log tag, and as the key under which the Amba listener is removed in onDestroyView.
     */
    public static final String TAG = AlbumImageFragment.class.getSimpleName();
    
    /**
     * Argument key holding the first DeviceFileModel page that onViewCreated feeds to
     * addImageFiles.
     */
    public static final String PARAM_IMAGE_LIST = "param_image_list";

    protected StickyGridHeadersGridView gvFile;
    
    protected PullToRefreshLayout rlFile;

    /**
     * The same list instance is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged. When no more pages remain it also holds one extra entry whose time is
     * -1.
     */
    protected List<MediaFileModel> mFileList = new ArrayList<MediaFileModel>();

    /**
     * 当前搜索的文件索引
     */
    protected int mIndexFile;
    
    /**
     * 是否能加载跟多
     */
    protected boolean mHasMoreFile = false;

    private AlbumImageAdapter mImageAdapter;
    
    /**
     * Total file count from the last page, compared with mIndexFile + 20 to decide whether another
     * page exists.
     */
    private int mTotal;
    
    /**
     * Next section number to hand out; it starts at 1 and is never reset, not even on refresh.
     */
    private int mSection = 1;
    
    /**
     * Maps a date label to its section number and lives across pages, so files of the same date
     * share one header.
     */
    private Map<String, Integer> mSectionMap = new HashMap<String, Integer>();
    
    private PrivateProtocolThread mPrivateProtocolThread = null;
    
    /**
     * Collects the byte chunks of the thumbnail being downloaded; it is set back to null after
     * each file.
     */
    private byte[] mThumbBytes = null;
    
    /**
     * Position in mFileList of the thumbnail being fetched; it returns to 0 after the last one.
     */
    private int mThumbIndex = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_album_image);
    }

    /**
     * Resets the list and index, binds the adapter to mFileList and loads the first page.
     * Arguments must be set, and a missing PARAM_IMAGE_LIST gives null, which addImageFiles
     * ignores.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        //clear data
        mFileList.clear();
        mIndexFile = 0;
        
        mImageAdapter = new AlbumImageAdapter(mActivity, mFileList);
        gvFile.setAdapter(mImageAdapter);
        
        DeviceFileModel deviceFileModel = (DeviceFileModel) this.getArguments().getSerializable(PARAM_IMAGE_LIST);
        addImageFiles(deviceFileModel);
    }
    
    
    @Override
    public void findView(View view) {
        gvFile = (StickyGridHeadersGridView) view.findViewById(R.id.file_grid_view);
        rlFile = (PullToRefreshLayout) view.findViewById(R.id.file_refresh_layout);
        rlFile.setOnRefreshListener(new RefreshListener() {
            
            @Override
            public void onRefresh(PullToRefreshLayout view) {
                // Refresh restarts from index 0 and empties the list before the host activity is
                // asked for the first page; hosts of other types get no request.
                if (isParentActivityAlive(mActivity, AlbumImageActivity.class)) {
                    mIndexFile = 0;
                    mFileList.clear();
                    ((AlbumImageActivity)mActivity).prepareGetFileList(mIndexFile);
                } else if (isParentActivityAlive(mActivity, AlbumImageRemoteActivity.class)) {
                    mIndexFile = 0;
                    mFileList.clear();
                    ((AlbumImageRemoteActivity)mActivity).prepareGetFileList(mIndexFile);
                }
                
            }
            
            @Override
            public void onLoadMore(PullToRefreshLayout view) {
                // Moves on by the page size of 20 only while files remain. With mTotal 45: at
                // index 20, 45 > 40 asks for index 40; at index 40, 45 > 60 fails and only the
                // spinners are stopped.
                if (isParentActivityAlive(mActivity, AlbumImageActivity.class)) {
                    if (mTotal > mIndexFile + 20) {
                        mIndexFile += 20;
                        ((AlbumImageActivity)mActivity).prepareGetFileList(mIndexFile);
                    } else {
                        rlFile.refreshFinish(0);
                        rlFile.loadmoreFinish(0);
                    }
                } else if (isParentActivityAlive(mActivity, AlbumImageRemoteActivity.class)) {
                    if (mTotal > mIndexFile + 20) {
                        mIndexFile += 20;
                        ((AlbumImageRemoteActivity)mActivity).prepareGetFileList(mIndexFile);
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
        // In edit mode a tap toggles selection; otherwise it opens ImageViewActivity with the file
        // path and a type code of 1, 4 or 6 chosen by the host activity class.
        gvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mImageAdapter.getEditMode()) {
                    mImageAdapter.setItemSelected(position);
                } else {
                    Intent intent = new Intent(mActivity, ImageViewActivity.class);
                    // The size check guards against a position that no longer exists in a list
                    // that has just been cleared.
                    if (null != mFileList && mFileList.size() > position) {
                        intent.putExtra("param_file_path", mFileList.get(position).getPath());
                        if (mActivity instanceof AlbumImageActivity) {
                            intent.putExtra("param_type", 1);
                        } else if (mActivity instanceof AlbumImageLocalActivity) {
                            intent.putExtra("param_type", 4);
                        } else if (mActivity instanceof AlbumImageRemoteActivity) {
                            intent.putExtra("param_type", 6);
                        }
                        // isFastClick drops a rapid second tap so the viewer is not launched
                        // twice.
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
        // Only the two hosts that load pages redraw the grid on resume.
        if (mActivity instanceof AlbumImageActivity) {
            mImageAdapter.notifyDataSetChanged();
        } else if (mActivity instanceof AlbumImageRemoteActivity) {
            mImageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AmbaUtil.getInstance().removeAmbaListener(TAG);
    }

    /**
     * A page with currIndex 0 starts over: the list and that host's database rows are cleared
     * first. mHasMoreFile uses mIndexFile, which the refresh listener has already moved to this
     * page's start.
     */
    public void addImageFiles(DeviceFileModel deviceFileModel) {
        if (null != deviceFileModel) {
            if (deviceFileModel.getCurrIndex() == 0) {
                mFileList.clear();
                if (isParentActivityAlive(mActivity, AlbumImageActivity.class)) {
                    clearTable(1);
                } else if (isParentActivityAlive(mActivity, AlbumImageRemoteActivity.class)) {
                    clearTable(6);
                }
            }
            
            mTotal = deviceFileModel.getTotal();
            mHasMoreFile = deviceFileModel.getTotal() > (mIndexFile + 20);
            // Hosts of the local activity type never allow pulling. For other hosts, pull-up is
            // enabled only while more files remain.
            if (isParentActivityAlive(mActivity, AlbumImageLocalActivity.class)) {
                gvFile.setCanPullDown(false);
                gvFile.setCanPullUp(false);
            } else {
                gvFile.setCanPullDown(true);
                gvFile.setCanPullUp(mHasMoreFile);
                if (!mHasMoreFile) {
                    // With no more pages, an entry with time -1 is appended so that sortList gives
                    // it its own "no more data" label.
                    MediaFileModel f = new MediaFileModel();
                    f.setTime(-1);
                    mFileList.add(f);
                    int itemMarginSize = TranslateUtil.dip2px(mActivity, 34);
                    int columnWidth = (ScreenUtil.getScreenWidth(mActivity) - itemMarginSize)/4;
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    // Pulls the grid's bottom edge up by one column width less 22 dp. On a 1080 px
                    // screen, if 34 dp and 22 dp convert to 102 and 66 px, the column is (1080 -
                    // 102) / 4 = 244 by integer division, so the margin is -244 + 66 = -178.
                    rlp.setMargins(0, 0, 0, 0 - columnWidth + TranslateUtil.dip2px(mActivity, 22));
                    gvFile.setLayoutParams(rlp);
                } else {
                    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    rlp.setMargins(0, 0, 0, 0);
                    gvFile.setLayoutParams(rlp);
                }
            }
            
            //数据库存储
            List<MediaFileModel> list = deviceFileModel.getFileList();
            // The new page is appended and then the whole list is sorted again, so entries from
            // earlier pages may move.
            mFileList.addAll(list);
            sortList(mFileList);
            mImageAdapter.notifyDataSetChanged();
            
            // Only this host under protocol 1 downloads thumbnails; the loading dialog shown here
            // is dismissed when the last thumbnail is handled.
            if (isParentActivityAlive(mActivity, AlbumImageActivity.class)) {
                if (1 == GlobalConfiguration.sPlaybackProtocol) {
                    showLoading(getString(R.string.refreshing));
                    downloadThumbnails();
                }
                // Only the new page is stored, without the -1 entry. saveTable also stops the
                // spinners, which the last branch does directly.
                saveTable(list, 1);
            } else if (isParentActivityAlive(mActivity, AlbumImageRemoteActivity.class)) {
                saveTable(list, 6);
            } else {
                rlFile.refreshFinish(0);
                rlFile.loadmoreFinish(0);
            }
        }
		
	
    }
    
    /**
     * Deletes every row whose type column equals the code; a database error is logged and
     * otherwise ignored.
     */
    private void clearTable(int type) {
        DbManager dbManager = DBUtil.getDbManager();
        try {
            dbManager.delete(MediaFileDBModel.class, WhereBuilder.b("type", "=", String.valueOf(type)));
        } catch (DbException e) {
            HikLog.errorLog(TAG, "DbException :" + e.getMessage());
        }
    }
    
    /**
     * Saves one row per file in its own try block, so a failed row is logged and the rest are
     * still saved. The refresh and load-more spinners are stopped afterwards.
     */
    private void saveTable(List<MediaFileModel> list, int type) {
        DbManager dbManager = DBUtil.getDbManager();
        
        for (int i = 0; i < list.size(); i++) {
            MediaFileDBModel db = new MediaFileDBModel();
            db.setFilePath(list.get(i).getPath());
            db.setThumbPath(list.get(i).getThumbPath());
            db.setGpsPath(list.get(i).getGpsPath());
            db.setStartTime(list.get(i).getStartTime());
            db.setType(type);
            db.setFileName(list.get(i).getFileName());
            try {
                dbManager.save(db);
            } catch (DbException e) {
                HikLog.errorLog("dbUtils", "DbException :" + e.getMessage());
            }
        }
        
        rlFile.refreshFinish(0);
        rlFile.loadmoreFinish(0);
    }
    
    /**
     * Sorts with YMComparator, then tags each file with the section number of its label. Time -1
     * gives the "no more data" label, 0 gives "unknown", and any other value gives a formatted
     * date. Because the map persists, if page one has dates A and B (sections 1 and 2) and page
     * two adds C and A, C gets 3 and A keeps 1.
     */
    private void sortList(List<MediaFileModel> mediaFileList) {
        Collections.sort(mediaFileList, new YMComparator());
        for (MediaFileModel file : mediaFileList) {
            String currentYm = "";
            if (file.getTime() == -1) {
                currentYm = getString(R.string.load_no_more_data);
            } else if (file.getTime() == 0) {
                //不知道创建时间
                currentYm = getString(R.string.unknown);
            } else {
                currentYm = FileUtil.parseTimeToYMD(file.getTime(),
                        getString(R.string.date_format_en));
            }
            
            if (!mSectionMap.containsKey(currentYm)) {
                file.setSection(mSection);
                mSectionMap.put(currentYm, mSection);
                mSection++;
            } else {
                file.setSection(mSectionMap.get(currentYm));
            }
        }
    }
    
    /**
     * Both pulls are turned off so that no refresh clears the list while items are being selected.
     */
    public void enterEditMode() {
        gvFile.setCanPullDown(false);
        gvFile.setCanPullUp(false);
        mImageAdapter.setEditMode(true);
    }
    
    /**
     * Restores the same pull rules that addImageFiles sets for the host type.
     */
    public void quitEditMode() {
        if (mActivity instanceof AlbumImageLocalActivity) {
            gvFile.setCanPullDown(false);
            gvFile.setCanPullUp(false);
        } else {
            gvFile.setCanPullDown(true);
            gvFile.setCanPullUp(mHasMoreFile);
        }
        
        mImageAdapter.setEditMode(false);
    }
    
    public void notifyDataSetChanged() {
        mImageAdapter.notifyDataSetChanged();
    }
    
    public void selectAll() {
        mImageAdapter.setSelectAll(true);
    }
    
    public void unSelectAll() {
        mImageAdapter.setSelectAll(false);
    }

    /**
     * Returns the live list shared with the adapter, including any -1 entry.
     */
    public List<MediaFileModel> getFileList() {
        return mFileList;
    }
    
    /**
     * Handles one file per call, chained through downloadThumbnailsFinished. An empty path or an
     * already cached file moves on at once; otherwise the download runs on the single-thread
     * executor.
     */
    private void downloadThumbnails() {
        HikLog.infoLog("private", "downloadThumbnails mThumbIndex = " + mThumbIndex);
        // An empty list, or an index past its end, returns without fetching anything.
        if (mThumbIndex >= mFileList.size()) {
            HikLog.errorLog("private", mThumbIndex + " >= " + mFileList.size());
            return;
        }
        
        //缩略图下载
        final String thumbPath = mFileList.get(mThumbIndex).getThumbPath();
        if (TextUtils.isEmpty(thumbPath)) {
            downloadThumbnailsFinished();
        } else {
            final String thumbName = FileUtil.getFileNameWithType(thumbPath);
            final String thumbLocalPath = Config.CACHE_PATH + File.separator + thumbName;
            if (FileUtil.fileExists(thumbLocalPath)) {
                downloadThumbnailsFinished();
            } else {
                mPrivateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
    
                    @Override
                    public void onDataReceived(byte[] data) {
                        // The first chunk is kept as it is, and later chunks are appended to it.
                        if (null == mThumbBytes) {
                            mThumbBytes = data;
                        } else {
                            mThumbBytes = FileUtil.addBytes(mThumbBytes, data);
                        }
                    }
                    
                    @Override
                    public void onDataFinished() {
                        // Writes only when bytes arrived; a write failure is logged. Either way
                        // the chain moves on to the next file.
                        if (null != mThumbBytes && mThumbBytes.length > 0) {
                            HikLog.infoLog("private", "mThumbBytes length = " + mThumbBytes.length);
                            try {
                                FileUtil.writeBytesToFile(mThumbBytes, thumbLocalPath);
                            } catch (Exception e) {
                                HikLog.errorLog(TAG, e.getMessage());
                            }
                        }
                        mThumbBytes = null;
                        downloadThumbnailsFinished();
                    }
    
                    @Override
                    public void onDataStarted(int fileSize) {
                        
                    }
    
                    @Override
                    public void onDataFailed(int errorCode) {
                        // A failed download also advances the chain, so one bad thumbnail does not
                        // stop the rest.
                        downloadThumbnailsFinished();
                        mThumbBytes = null;
                    }
                    
                }, thumbPath);
                
                MyApplication.getInstance().getSingleThreadExecutor().execute(mPrivateProtocolThread);
            }
        }
    }
    
    /**
     * After the last index it dismisses the loading dialog, redraws the grid and resets the index.
     * Otherwise it advances and fetches the next file, so a list of 3 walks through indexes 0, 1
     * and 2 and then returns to 0.
     */
    private void downloadThumbnailsFinished() {
        if (mThumbIndex == (mFileList.size() - 1)) {
            dismissLoading();
            HikLog.infoLog("private", "thumb download finished notifyDataSetChanged");
            mImageAdapter.notifyDataSetChanged();
            mThumbIndex = 0;
        } else {
            mThumbIndex++;
            HikLog.infoLog("private", "thumb download next mThumbIndex = " + mThumbIndex);
            downloadThumbnails();
        }
    }
    
}
