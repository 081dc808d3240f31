/*
 * Shows recorded videos from the device's card as a paged, vertically scrolling list, and plays
 * the row whose video area is fully on screen inline, either in portrait or in full-screen
 * landscape. Pages come from FileApi under the new protocol, or as AmbaUtil message 1288
 * otherwise. Both routes end in getVideoFileListSuccess, which appends a hidden placeholder row
 * and brings up the HTTP network. onWifiAvailable then builds the adapter on the first load, or
 * resumes at a chosen second afterwards. A centre-play tap records the row in currentViewHolder
 * and mFileUrl, HikRecordPlayer callbacks drive that row's controls, and setEndValue stops the
 * player and resets the row. Card notifications swap a no-card, error, empty or error-card
 * fragment into fl_container.
 */
package com.hikvision.automobile.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calverel.library.CalverelApi;
import com.calverel.library.api.FileApi;
import com.calverel.library.enums.VideoType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.model.FileModel;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetMediaFileListBO;
import com.calverel.library.model.dto.GetVideoFileListDTO;
import com.hikvision.automobile.MyApplication;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.customview.NoScrollListView;
import com.hikvision.automobile.fragment.AlbumEmptyFragment;
import com.hikvision.automobile.fragment.AlbumErrorCardFragment;
import com.hikvision.automobile.fragment.AlbumErrorFragment;
import com.hikvision.automobile.fragment.AlbumNoCardFragment;
import com.hikvision.automobile.fragment.HikPlayerFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.NotificationJson;
import com.hikvision.automobile.model.httpbo.GetVideoListRemoteBO;
import com.hikvision.automobile.model.httpbo.GetVideoRemoteBO;
import com.hikvision.automobile.model.httpdto.GetVideoListRemoteDTO;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.AnalysicResult;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.StringUtil;
import com.calverel.library.util.WeakReferenceHandler;
import com.hikvision.playerlibrary.HikRecordPlayer;
import com.hikvision.playerlibrary.HikVideoCallBack;
import com.hikvision.playerlibrary.HikVideoModel;
import com.hikvision.playerlibrary.PackageFormat;
import com.hikvision.playerlibrary.PlaybackProtocol;
import com.hikvision.playerlibrary.PrivateProtocolThread;
import com.tonicartos.widget.stickygridheaders.PullToRefreshLayout;
import com.tonicartos.widget.stickygridheaders.RefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 回放
 *
 */
public class HikPlaybackActivity extends BaseActivity implements AmbaListener, WeakReferenceHandler.IHandler, INetworkChangeOnAvailable, NotificationListener, HikVideoCallBack {
    public static final String TAG = HikPlaybackActivity.class.getSimpleName();
    // 控制条隐藏时间
    private final int disappearSeconds = 5000;
    // 处理者
    private final WeakReferenceHandler<HikPlaybackActivity> mHandler = new WeakReferenceHandler<>(this);
    // view类
    private PullToRefreshLayout ptrlVideo;
    /**
     * NoScrollListView is locked with setNoScroll(true) in landscape, so the playing row stays on
     * screen, and unlocked again in portrait.
     */
    private NoScrollListView lvVideo;
    private RelativeLayout rlTitleBar;
    // 当前屏幕上,第一个可见item,可见item总数
    private int firstVisible = 0, visibleCount = 0;
    private VideoListAdapter mAdapter;
    private DeviceFileModel mDeviceFileModel;
    private FrameLayout flContainer;
    private HikPlayerFragment playerFragment;
    // 当前活跃的视频所在的position
    private int mActivePosition = 0;
    // 正在播放视频的position
    private int mPlayingPosition = -1;
    /**
     * Rows shown by the adapter. After every page load the last element is an empty MediaFileModel
     * that getView hides, so real files sit at indexes 0 to size-2. Later pages change this same
     * object in place, and the adapter sees those changes on notifyDataSetChanged.
     */
    private List<MediaFileModel> list;
    /**
     * waitDouble is true when no first tap is pending. isPause is true while the player is paused
     * or buffering. isZooming is true from a zoom request until a second after the next
     * configuration change, and while it is set getView returns rows without rebinding them.
     */
    private boolean waitDouble = true, isPause, isZooming;
    /**
     * Handle returned by addNotificationListener; onDestroy passes it back to
     * removeNotificationListener.
     */
    private int mNotificationListenerIndex;
    // 两次点击的时间间隔
    private final int DOUBLE_CLICK_TIME = 300;
    // 分页
    private int mIndexFile;
    /**
     * Top of the playing row, saved when going landscape so the row can be put back at the same
     * offset on returning to portrait.
     */
    private int mTop;
    /**
     * isFirstFrame selects the path onWifiAvailable takes. isPlaying is true from playOnLine until
     * setEndValue. isPlaybackPaused asks for playback to be paused again once the resume message
     * 230 arrives.
     */
    private boolean isFirstFrame = true, isPlaying = false, isPlaybackPaused = false;
    // 当前视频总的秒数
    private long fileTotalSeconds = 0;
    // 当前播放到的秒数
    private int playedTime = 0;
    // 回放播放器
    private HikRecordPlayer mRecordPlayer;
    // 是否流已经关闭了
    private boolean streamClosed = false;
    // 正在播放的控制条
    private VideoListAdapter.ViewHolder currentViewHolder;
    // 正在播放的view item
    private View mCurrentView;
    /**
     * Buffer setting given to each new HikRecordPlayer. It is 0, 5 or 10, read from the
     * play_buffer preference in onCreate.
     */
    private int playBufferSize = 0;
    // 是否已经播放完成了
    private boolean playEnd = false;
    // 播放url，或播放路径
    private String mFileUrl = "";
    private String mThumbUrl = "";

    // 播放进度条监听
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            HikLog.infoLog(TAG, "onProgressChanged :" + progress);
            // Only user drags update the label here. Progress from the player comes through
            // message 217, which sets the text itself.
            if (fromUser) {
                currentViewHolder.sbPlay.setProgress(progress);
                currentViewHolder.tvCurrentTime.setText(StringUtil.formatLongToTimeStr((long) progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            HikLog.infoLog(TAG, "onStartTrackingTouch");
            // Dragging pauses the stream. Message 217 ignores ticks while isPause is set, so the
            // thumb is not moved under the finger. pausePlay also shows the controller bar and
            // cancels its auto-hide.
            if (mRecordPlayer != null && !isPause) {
                pausePlay();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            HikLog.infoLog(TAG, "onStopTrackingTouch");
            // The bar stays disabled until the player reports message 216 or 230, the only places
            // it is enabled again, so a second drag cannot begin while the seek is pending.
            currentViewHolder.sbPlay.setEnabled(false);
            // Clears any pending re-pause, so the stream keeps playing after the seek.
            isPlaybackPaused = false;
            if (mRecordPlayer != null) {
                // The drop position becomes playedTime. Bringing up the HTTP network leads to
                // onWifiAvailable, which calls startPlayOnlineAtTime(playedTime) because
                // isFirstFrame is already false. For example, dropping the thumb at 95 restarts
                // the stream at second 95.
                playedTime = seekBar.getProgress();
                // 重新开启wifi网络
                NetworkUtil.bringUpHttpNetwork(HikPlaybackActivity.this, HikPlaybackActivity.this);
            }
        }
    };

    // 几秒后控制条自动消失
    Runnable mAutoDisappear = new Runnable() {
        @Override
        public void run() {
            // Posted on mHandler each time the controller bar is shown. When it runs, it hides the
            // bar of whichever row currentViewHolder points to. Every caller removes the pending
            // copy before posting, so only the latest five-second timer fires.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentViewHolder.rlControllerBar.setVisibility(View.INVISIBLE);
                }
            });
        }
    };
    // 恢复isZooming的状态
    private Runnable mZoomedFalse = new Runnable() {
        @Override
        public void run() {
            // Posted a second after each configuration change. It ends the zoom window during
            // which getView skips rebinding.
            isZooming = false;
        }
    };
    // 单、双击监听
    private View.OnClickListener mSingleAndDoubleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A first tap marks itself pending, and the check runs again on a helper thread after
            // DOUBLE_CLICK_TIME. A second tap inside that window sets waitDouble back and runs
            // doubleClick, so the delayed check finds waitDouble true and skips singleClick. Taps
            // 200 ms apart pause or resume playback. Taps 400 ms apart give two single clicks,
            // which show the bar and then hide it.
            if (waitDouble) {
                waitDouble = false;
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            // 判断是否双击的间隔
                            sleep(DOUBLE_CLICK_TIME);
                            // The delayed check reads and writes waitDouble and touches views, so
                            // it is run back on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!waitDouble) {
                                        waitDouble = true;
                                        singleClick();
                                    }
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            } else {
                waitDouble = true;
                doubleClick();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hik_playback);
        initTitleBar(getString(R.string.playback));
        ((ImageButton) findViewById(R.id.ib_back)).setImageResource(R.drawable.selector_publicnav_btn_cancel);
        rlTitleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        ptrlVideo = (PullToRefreshLayout) findViewById(R.id.ptrl_video);
        lvVideo = (NoScrollListView) findViewById(R.id.lv_video);
        // Only pull-up (load more) is allowed. getVideoFileListSuccess turns it off once the list
        // holds every file.
        lvVideo.setCanPullDown(false);
        lvVideo.setCanPullUp(true);
        ptrlVideo.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-to-refresh stays disabled until the page reply arrives. Each reply path,
                // success or failure, enables it again and calls loadmoreFinish.
                ptrlVideo.setEnabled(false);
                // The next page starts 20 files further on, so the first three pages use offsets
                // 0, 20 and 40.
                mIndexFile += 20;
                if (CalverelApi.getInstance().isNewProtocol()) {
                    getVideoFileList(mIndexFile);
                } else {
                    AmbaUtil.getInstance().sendRequest(1288, String.valueOf(mIndexFile), null);
                }
            }
        });
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        // 滚动监听
        lvVideo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        HikLog.debugLog(TAG, "SCROLL_STATE_IDLE");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        HikLog.debugLog(TAG, "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        HikLog.debugLog(TAG, "SCROLL_STATE_FLING");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The visible range is cached for onListViewScroll, which works on child indexes
                // counted from firstVisible.
                firstVisible = firstVisibleItem;
                visibleCount = visibleItemCount;
                onListViewScroll(view);
            }
        });
        // Card notifications come from CalverelApi under the new protocol, and from AmbaUtil
        // messages 7 and 1288 otherwise. onDestroy undoes whichever registration was made.
        if (CalverelApi.getInstance().isNewProtocol()) {
            mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);
        } else {
            addSubscribeList();
        }
        getMediaFileListNormal();
        // Maps the stored choice to the player buffer size. Any value other than play_buffer_5 or
        // play_buffer_10, including the default play_buffer_0, gives 0.
        String playBuffer = PreferencesUtils.getString(this, "play_buffer", "play_buffer_0");
        switch (playBuffer) {
            case "play_buffer_5":
                playBufferSize = 5;
                break;
            case "play_buffer_10":
                playBufferSize = 10;
                break;
            default:
                playBufferSize = 0;
                break;
        }
    }

    /**
     * Performs a full reload, and is also used on card insert and format. With a normal card it
     * fetches the first page; otherwise it shows the no-card fragment or the error-card fragment.
     * sSDStatus is compared ignoring case.
     */
    private void getMediaFileListNormal() {
        if ("normal".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
            ptrlVideo.setEnabled(false);
            // Resetting the offset makes getVideoFileListSuccess treat the reply as a first page
            // and rebuild the list.
            mIndexFile = 0;
            if (CalverelApi.getInstance().isNewProtocol()) {
                getVideoFileList(0);
            } else {
                // 获取mp4文件
                AmbaUtil.getInstance().sendRequest(1288, String.valueOf(0), null);
            }
        } else {
            if ("no card".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
                showNoCardFragment();
            } else {
                showErrorCardFragment();
            }
        }
    }

    /**
     * 获取视频文件列表接口
     *
     * @param index
     */
    private void getVideoFileList(final int index) {
        // Requests one page of normal videos on channel 1, 20 files starting at index, over a
        // fixed window from 1970-01-01 to 2037-12-30. On success each FileModel is turned into a
        // MediaFileModel and the page goes to getVideoFileListSuccess.
        GetVideoFileListDTO dto = new GetVideoFileListDTO();
        dto.setChanNo(1);
        dto.setIndex(index);
        dto.setType(VideoType.NORMAL_VIDEO);
        dto.setStartTime("1970-01-01 00:00:00");
        dto.setStopTime("2037-12-30 00:00:00");
        dto.setPageSize(20);
        dto.setOrder(0);
        FileApi.getVideoFileList(dto, new CalverelResponseListener<GetMediaFileListBO>() {
            @Override
            public void onCalverelResponseSuccess(GetMediaFileListBO bo) {
                ptrlVideo.setEnabled(true);
                ptrlVideo.loadmoreFinish(0);
                // A fresh DeviceFileModel holds only this page; the rows gathered so far live in
                // list.
                mDeviceFileModel = new DeviceFileModel();
                List<MediaFileModel> list = new ArrayList<>();
                mDeviceFileModel.setTotal(bo.getTotalNum());
                mDeviceFileModel.setCurrIndex(bo.getIndex());
                // A null file list gives an empty page. The reported total still decides between
                // the empty fragment and the list.
                if (bo.getFileList() != null) {
                    for (int i = 0; i < bo.getFileList().size(); i++) {
                        FileModel fileModel = bo.getFileList().get(i);
                        MediaFileModel item = new MediaFileModel();
                        item.setPath(fileModel.getFilePath());
                        item.setThumbPath(fileModel.getThumbPath());
                        item.setGpsPath(fileModel.getGPSPath());
                        String fileName = FileUtil.getFileNameWithType(fileModel.getFilePath());
                        item.setFileName(fileName);
                        item.setStartTime(fileModel.getStartTime());
                        // time is parsed from the start string by FileUtil.parseYMDToTime, while
                        // startTime keeps the text that getView shows as the row title.
                        item.setTime(FileUtil.parseYMDToTime(fileModel.getStartTime()));
                        item.setDuration(fileModel.getDuration());
                        item.setFileSize(fileModel.getFileSize());
                        list.add(item);
                    }
                }
                mDeviceFileModel.setFileList(list);
                getVideoFileListSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                // Any failure, on the first page or a later one, covers the list with the error
                // fragment.
                ptrlVideo.setEnabled(true);
                ptrlVideo.loadmoreFinish(0);
                showErrorFragment();
            }
        });
    }

    /**
     * 获取远程视频文件列表接口
     *
     * @param index
     */
    private void getVideoList(final int index) {
        GetVideoListRemoteDTO getVideoListRemoteDTO = new GetVideoListRemoteDTO();
        getVideoListRemoteDTO.setSessionId(PreferencesUtils.readSession(this).getId().toString());
        getVideoListRemoteDTO.setDeviceCode(GlobalConfiguration.sCurrentSerialNum);
        getVideoListRemoteDTO.setChannelNo(1);
        getVideoListRemoteDTO.setFileType(1);
        getVideoListRemoteDTO.setStartTime("1970-01-01 00:00:00");
        getVideoListRemoteDTO.setEndTime("2037-12-30 00:00:00");
        getVideoListRemoteDTO.setStreamType(1);
        getVideoListRemoteDTO.setStartIndex(index);
        getVideoListRemoteDTO.setPageNum(20);
        RequestParams params = getVideoListRemoteDTO.toRequestParams();
        params.setConnectTimeout(600000);
        params.setReadTimeout(600000);
        try {
            HikLog.infoLog("httpUtils", "get video list uri: " + params.getUri());
            HikLog.infoLog("httpUtils", "get video list request: " + params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get video list result: " + result);
                GetVideoListRemoteBO getVideoListRemoteBO = new GetVideoListRemoteBO();
                getVideoListRemoteBO.resolve(result);
                if (getVideoListRemoteBO.isSuccess()) {
                    mDeviceFileModel = new DeviceFileModel();
                    List<MediaFileModel> list = new ArrayList<>();
                    mDeviceFileModel.setTotal(getVideoListRemoteBO.getTotal());
                    mDeviceFileModel.setCurrIndex(index);
                    if (getVideoListRemoteBO.getVideoList() != null) {
                        for (int i = 0; i < getVideoListRemoteBO.getVideoList().size(); i++) {
                            GetVideoRemoteBO getVideoRemoteBO = getVideoListRemoteBO.getVideoList().get(i);
                            MediaFileModel item = new MediaFileModel();
                            item.setPath(getVideoRemoteBO.getName());
                            item.setThumbPath("");
                            item.setGpsPath("");
                            item.setFileName(getVideoRemoteBO.getName());
                            item.setStartTime(getVideoRemoteBO.getStartTime());
                            item.setTime(FileUtil.parseYMDToTime(getVideoRemoteBO.getStartTime()));
                            item.setDuration(FileUtil.getVideoDuration(getVideoRemoteBO.getStartTime(), getVideoRemoteBO.getEndTime()));
                            item.setFileSize(getVideoRemoteBO.getSize());
                            list.add(item);
                        }
                    }
                    mDeviceFileModel.setFileList(list);
                    getVideoFileListSuccess();
                } else {
                    showToastFailure(HikPlaybackActivity.this, ErrorCodesUtil.getHttpErrorMsg(getVideoListRemoteBO.getCode()));
                    showErrorFragment();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get video list error " + ex.getMessage());
                showToastFailure(HikPlaybackActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                showErrorFragment();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Merges a received page into list. A total of 0 shows the empty fragment. A first page
     * replaces list, appends a placeholder, ends any playback and brings up the HTTP network, so
     * that onWifiAvailable builds the adapter. A later page swaps the old placeholder for the new
     * files plus a new placeholder, then refreshes the adapter.
     */
    private void getVideoFileListSuccess() {
        if (mDeviceFileModel.getTotal() == 0) {
            showEmptyFragment();
        } else {
            flContainer.setVisibility(View.GONE);
            if (mIndexFile == 0) {
                list = mDeviceFileModel.getFileList();
                // The empty trailing row marks the end of the data. getView hides it, and
                // downloadThumbnailsFinished stops when it reaches this index.
                list.add(new MediaFileModel());
                setEndValue();
                // Sends onWifiAvailable down the build-adapter path even if a video has played
                // before this reload.
                isFirstFrame = true;
                // 打开wifi网络
                NetworkUtil.bringUpHttpNetwork(this, this);
            } else {
                // Removes the previous placeholder so that there is only one, and it stays last.
                list.remove(list.size() - 1);
                list.addAll(mDeviceFileModel.getFileList());
                list.add(new MediaFileModel());
                // The placeholder makes size one larger than the number of files loaded. With a
                // total of 45 and pages of 20, size goes 21, 41, 46, and only the check 45 < 46
                // stops pull-up.
                if (mDeviceFileModel.getTotal() < list.size()) {
                    lvVideo.setCanPullUp(false);
                } else {
                    lvVideo.setCanPullUp(true);
                }
                mAdapter.notifyDataSetChanged();
                // With the private protocol, thumbnails for the new rows are fetched into the
                // cache behind a progress dialog, which downloadThumbnailsFinished dismisses.
                if (1 == GlobalConfiguration.sPlaybackProtocol) {
                    showCustomProgressDialog(getString(R.string.refreshing));
                    downloadThumbnails();
                }
            }
        }
    }

    /**
     * Subscribes to AmbaUtil messages 1288 (file list replies) and 7 (card notifications). They
     * arrive in receiverMessage under the key TAG, which onDestroy removes.
     */
    private void addSubscribeList() {
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(1288);
        subscribeList.add(7);
        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    /**
     * ListView滚动监听
     *
     * @param listView
     */
    private void onListViewScroll(AbsListView listView) {
        HikLog.debugLog(TAG, "firstVisiblePos  =  " + firstVisible + " visibleItemCount =  " + visibleCount);
        // Picks as active the first visible row whose TextureView is fully on screen. It shows the
        // mask on every other visible row it checks, and ends playback when the active row differs
        // from the playing one.
        boolean isSomeoneActive = false;
        for (int i = 0; i < visibleCount; i++) {
            if (listView != null && listView.getChildAt(i) != null) {
                TextureView tvPlayer = ((TextureView) listView.getChildAt(i).findViewById(R.id.tv_player));
                ImageView ivMask = ((ImageView) listView.getChildAt(i).findViewById(R.id.iv_mask));
                ivMask.setVisibility(View.VISIBLE);
                Rect rect = new Rect();
                tvPlayer.getLocalVisibleRect(rect);
                int tvPlayerHeight = tvPlayer.getHeight();
                HikLog.debugLog(TAG, "i = " + i + " tvPlayerHeight = " + tvPlayerHeight + " rect.top = " + rect.top + "rect.bottom = " + rect.bottom);
                // getLocalVisibleRect reports the visible part of the view, so top 0 and bottom
                // equal to the height mean nothing is clipped. With firstVisible 3, child 0 cut
                // off at the top and child 1 whole, position 4 becomes active.
                if (rect.top == 0 && rect.bottom == tvPlayerHeight && !isSomeoneActive) {
                    isSomeoneActive = true;
                    mActivePosition = firstVisible + i;
                    HikLog.debugLog(TAG, "mActivePosition " + mActivePosition + " firstVisible = " + firstVisible + " mPlayingPosition = " + mPlayingPosition);
                    // Scrolling the playing row out of full view stops it. setEndValue acts only
                    // while isPlaying, so calls made when nothing is playing do nothing.
                    if (mActivePosition != mPlayingPosition) {
                        setEndValue();
                    }
                    ivMask.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the player before the listeners are removed and the cellular network
        // is brought back.
        setEndValue();
        if (CalverelApi.getInstance().isNewProtocol()) {
            CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
        } else {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
        // 回放界面销毁时打开手机网络
        NetworkUtil.bringUpCellularNetwork(this, this);
    }

    /**
     * 放大
     */
    private void zoomOut() {
        // Requests landscape full screen; the resizing itself happens in onConfigurationChanged.
        // Removing any pending mZoomedFalse keeps an older one from ending this zoom early, and
        // isZooming stays true until the one posted after the change runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rlTitleBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(mZoomedFalse);
        isZooming = true;
    }

    /**
     * 缩小
     */
    public void zoomIn() {
        // Portrait counterpart of zoomOut, with the same isZooming handling. The back key and the
        // row's back button both use it while in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rlTitleBar.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(mZoomedFalse);
        isZooming = true;
    }

    /**
     * 缩小到某一秒
     */
    public void zoomIn(int time, boolean isPause) {
        // Returns to portrait and records where playback stood. playedTime is used by the next
        // onWifiAvailable or first-frame callback, and isPlaybackPaused makes the next resume
        // message pause again.
        isPlaybackPaused = isPause;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rlTitleBar.setVisibility(View.VISIBLE);
        playedTime = time;
        HikLog.infoLog(TAG, time + " " + isPlaybackPaused);
    }

    /**
     * 监听屏幕旋转
     *
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Saved before the row is resized, so the portrait branch can restore this offset.
            // Both branches use currentViewHolder and mCurrentView as set by a centre-play tap.
            mTop = mCurrentView.getTop();
            // In landscape the player, texture and cover take the full screen height. In portrait
            // they take 9/16 of the width, so a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607
            // after integer division.
            currentViewHolder.rlPlayer.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this)));
            currentViewHolder.tvPlayer.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this)));
            currentViewHolder.ivCover.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this)));
            currentViewHolder.ibPlayBack.setVisibility(View.VISIBLE);
            currentViewHolder.rlControllerBar.setVisibility(View.VISIBLE);
            // While a row is playing and not paused, the bar is shown and its five-second
            // auto-hide restarted. A row that is not playing keeps the bar hidden.
            if (isPlaying) {
                currentViewHolder.rlControllerBar.setVisibility(View.VISIBLE);
                if (!isPause) {
                    mHandler.removeCallbacks(mAutoDisappear);
                    mHandler.postDelayed(mAutoDisappear, disappearSeconds);
                }
            } else {
                currentViewHolder.rlControllerBar.setVisibility(View.INVISIBLE);
            }
            currentViewHolder.ibZoom.setImageResource(R.drawable.public_btn_fullscreen_2);
            // The 200 ms delay lets the list lay out the resized row before it is scrolled to.
            // Scrolling is then locked, so the full-screen row cannot be moved away.
            lvVideo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvVideo.setSelection(mActivePosition);
                    lvVideo.setNoScroll(true);
                }
            },200);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            currentViewHolder.rlPlayer.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(this) * 9 / 16));
            currentViewHolder.tvPlayer.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(this) * 9 / 16));
            currentViewHolder.ivCover.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(this) * 9 / 16));
            currentViewHolder.ibPlayBack.setVisibility(View.INVISIBLE);
            if (isPlaying) {
                currentViewHolder.rlControllerBar.setVisibility(View.VISIBLE);
                if (!isPause) {
                    mHandler.removeCallbacks(mAutoDisappear);
                    mHandler.postDelayed(mAutoDisappear, disappearSeconds);
                }
            } else {
                currentViewHolder.rlControllerBar.setVisibility(View.INVISIBLE);
            }
            currentViewHolder.ibZoom.setImageResource(R.drawable.public_btn_fullscreen_1);
            lvVideo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // On Lollipop and later the row returns to its saved top offset; earlier
                    // versions only select it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        lvVideo.setSelectionFromTop(mActivePosition, mTop);
                    } else {
                        lvVideo.setSelection(mActivePosition);
                    }
                    lvVideo.setNoScroll(false);
                }
            },200);
        }
        // Ends the zoom window a second after the change, after both delayed list updates above
        // have run.
        mHandler.postDelayed(mZoomedFalse, 1000);
    }

    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        // Starts playback for the row chosen by the centre-play button, which sets
        // currentViewHolder, mFileUrl and mPlayingPosition before calling checkStoragePermission.
        startPlay();
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Puts the current row into its loading state, with the seek bar off, the spinner on, the
        // centre controls hidden and the pause icon shown, then opens the stream with playOnLine.
        currentViewHolder.sbPlay.setEnabled(false);
        currentViewHolder.pbBuffering.setVisibility(View.VISIBLE);
        currentViewHolder.ibCenterPlay.setVisibility(View.INVISIBLE);
        currentViewHolder.tvCenterPlay.setVisibility(View.INVISIBLE);
        currentViewHolder.ibPause.setImageResource(R.drawable.selector_public_btn_pause);
        playOnLine();
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        if (mRecordPlayer != null) {
            mRecordPlayer.stopPlay();
            // Dropping the reference lets pauseOrResume build a fresh player next time.
            mRecordPlayer = null;
        }
    }

    /**
     * 在线播放
     */
    public void playOnLine() {
        // A new HikRecordPlayer is built for every start, with this activity as its callback and
        // temp.txt under Config.CACHE_PATH as its cache file. The flags below are reset so that
        // message 216 takes the first-play path.
        mRecordPlayer = new HikRecordPlayer();
        mRecordPlayer.setVideoCallBack(this);
        mRecordPlayer.setPlayBufferSize(playBufferSize);
        mRecordPlayer.setCacheFilePath(Config.CACHE_PATH + "temp.txt");
        playEnd = false;
        isPause = false;
        isFirstFrame = true;
        isPlaying = true;
        streamClosed = false;
        if (mRecordPlayer != null) {
            HikVideoModel videoModel = new HikVideoModel();
            videoModel.setTextureView(currentViewHolder.tvPlayer);
            videoModel.setUrl(mFileUrl);
            videoModel.setHardDecode(true);
            // An sPlaybackProtocol of 1 selects the private protocol; any other value selects
            // HTTP.
            if (1 == GlobalConfiguration.sPlaybackProtocol) {
                videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_PRIVATE);
            } else {
                videoModel.setPlaybackProtocol(PlaybackProtocol.PLAYBACK_PROTOCOL_HTTP);
            }
            // PS packaging takes its total time from the list entry, so mPlayingPosition must
            // index a real row. MP4 leaves the total time to the player.
            if (GlobalConfiguration.sPackageFormat == 0) {
                videoModel.setPackageFormat(PackageFormat.PACKAGE_FORMAT_PS);
                videoModel.setTotalTime(list.get(mPlayingPosition).getDuration());
            } else {
                videoModel.setPackageFormat(PackageFormat.PACKAGE_FORMAT_MP4);
            }
            mRecordPlayer.playOnline(videoModel);
        }
    }

    /**
     * 暂停或继续播放
     */
    private void pauseOrResume() {
        // Double taps and the pause button both land here. With no player, because play never
        // started or has ended, it starts play; otherwise it toggles on isPause.
        if (mRecordPlayer == null) {
            startPlay();
        } else {
            if (isPause) {
                resumePlay();
            } else {
                pausePlay();
            }
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlay() {
        // The body runs when not yet paused, or when isPlaybackPaused is set even if already
        // paused. It shows the play icon and the bar with no auto-hide, then pauses the player.
        if (!isPause || isPlaybackPaused) {
            isPause = true;
            currentViewHolder.ibPause.setImageResource(R.drawable.selector_public_btn_play);
            currentViewHolder.tvCenterPlay.setVisibility(View.VISIBLE);
            currentViewHolder.rlControllerBar.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mAutoDisappear);
            if (mRecordPlayer != null) {
                mRecordPlayer.pausePlay();
            }
        }
    }

    /**
     * 恢复播放
     */
    private void resumePlay() {
        // Only asks the player to resume; isPause and the controls are updated when message 230
        // arrives.
        if (isPause && mRecordPlayer != null) {
            mRecordPlayer.resumePlay();
        }
    }

    /**
     * 加载后定位时间段播放
     *
     * @param time
     */
    private void startPlayOnlineAtTime(int time) {
        if (mRecordPlayer != null) {
            // onWifiAvailable calls this once the first frame has played, to restart the stream at
            // a second chosen by a seek or by zoomIn(int, boolean).
            mRecordPlayer.playOnlineAtTime(time);
        }
    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // Wraps each AmbaUtil message in a Message and posts it to mHandler, so handleMessage does
        // the view work on the handler's thread rather than the caller's.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // Message 7 carries a card notification whose type picks a fragment or reloads the list.
        // Message 1288 carries a file-list reply, which is accepted only when its rval is 0.
        int msgID = message.what;
        switch (msgID) {
            case 7:
                // A null payload is treated as an empty string before parsing.
                String msg2 = message.obj == null ? "" : message.obj.toString();
                NotificationJson notif = AmbaUtil.getNotificationJSON(msg2);
                if ("SD_rm".equalsIgnoreCase(notif.getType())) {
                    // 没卡
                    showNoCardFragment();
                } else if (AmbaUtil.isCardError(notif.getType())) {
                    // sd卡异常
                    showErrorCardFragment();
                } else if ("SD_insert".equalsIgnoreCase(notif.getType())) {
                    getMediaFileListNormal();
                } else if ("format_success".equalsIgnoreCase(notif.getType())) {
                    // 格式化成功
                    showEmptyFragment();
                } else if ("format_error".equalsIgnoreCase(notif.getType())) {
                }
                break;
            case 1288:
                // Pull-to-refresh is released before the reply is checked, so an empty or failed
                // reply still ends the loading state.
                ptrlVideo.setEnabled(true);
                ptrlVideo.loadmoreFinish(0);
                // 获取文件列表回调
                String msg1 = message.obj == null ? "" : message.obj.toString();
                if (TextUtils.isEmpty(msg1)) {
                    showToastFailure(this, "null");
                } else {
                    int rval = AnalysicResult.getRval(msg1);
                    // Any nonzero rval covers the list with the error fragment.
                    if (rval != 0) {
                        showErrorFragment();
                    } else {
                        // 成功
                        mDeviceFileModel = AmbaUtil.getInstance().getDeviceFileList(msg1, AmbaUtil.getInstance().getNormalType());
                        getVideoFileListSuccess();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置播放完成后的值
     */
    private void setEndValue() {
        // Guarded by isPlaying, so repeated calls from scrolling, destroy, end-of-file and failure
        // do nothing after the first. It acts on currentViewHolder, the row playOnLine last played
        // into: it restores that row's cover and centre button, clears its progress and releases
        // the player.
        if (isPlaying) {
            isPlaying = false;
            // playedTime is cleared so that a later onWifiAvailable or first frame does not seek
            // into the old file.
            playedTime = 0;
            isPause = false;
            currentViewHolder.tvPlayer.setEnabled(false);
            currentViewHolder.rlControllerBar.setVisibility(View.INVISIBLE);
            currentViewHolder.ibPause.setImageResource(R.drawable.selector_public_btn_play);
            currentViewHolder.tvCurrentTime.setText(getString(R.string.zero_time));
            currentViewHolder.sbPlay.setProgress(0);
            currentViewHolder.ivCover.setVisibility(View.VISIBLE);
            currentViewHolder.ibCenterPlay.setVisibility(View.VISIBLE);
            currentViewHolder.pbBuffering.setVisibility(View.INVISIBLE);
            currentViewHolder.tvCenterPlay.setVisibility(View.INVISIBLE);
            stopPlay();
        }
    }

    @Override
    public void onWifiAvailable() {
        // isFirstFrame is true before anything has played, after a first-page reload (and again
        // from playOnLine until message 216), so this path builds the list. Once a first frame has
        // arrived, the same callback
        // resumes the stream at playedTime after a seek or a return from full screen.
        if (isFirstFrame) {
            // A new adapter is built over the current list each time this path runs, and replaces
            // any earlier one.
            mAdapter = new VideoListAdapter(this, list);
            lvVideo.setAdapter(mAdapter);
            if (1 == GlobalConfiguration.sPlaybackProtocol) {
                showCustomProgressDialog(getString(R.string.refreshing));
                downloadThumbnails();
            }
        } else {
            startPlayOnlineAtTime(playedTime);
        }
    }

    @Override
    public void onCellularAvailable() {

    }

    /**
     * 显示no card界面
     */
    private void showNoCardFragment() {
        // Each show method makes fl_container visible over the list and replaces its fragment,
        // tagged with the fragment's class name. commitAllowingStateLoss lets the replace go
        // through even if it arrives after the activity state has been saved.
        flContainer.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 2);
        Fragment fragment = new AlbumNoCardFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * 显示错误卡界面
     */
    private void showErrorCardFragment() {
        flContainer.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 2);
        Fragment fragment = new AlbumErrorCardFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * 显示空界面
     */
    private void showEmptyFragment() {
        // Shown when the device reports a total of zero files, and after a format_success
        // notification.
        flContainer.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 3);
        Fragment fragment = new AlbumEmptyFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * 显示错误界面
     */
    private void showErrorFragment() {
        // Shown for any failed list request or nonzero rval, whether on the first page or a later
        // one.
        flContainer.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 3);
        Fragment fragment = new AlbumErrorFragment();
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * 单击操作
     */
    private void singleClick() {
        // Toggles the controller bar only while playing unpaused; when paused the bar stays up
        // because pausePlay showed it. Showing the bar starts a fresh five-second hide timer, and
        // hiding it cancels the timer.
        if (!isPause) {
            if (currentViewHolder.rlControllerBar.getVisibility() != View.VISIBLE) {
                currentViewHolder.rlControllerBar.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(mAutoDisappear);
                mHandler.postDelayed(mAutoDisappear, disappearSeconds);
            } else {
                currentViewHolder.rlControllerBar.setVisibility(View.INVISIBLE);
                mHandler.removeCallbacks(mAutoDisappear);
            }
        }
    }

    /**
     * 双击操作
     */
    private void doubleClick() {
        pauseOrResume();
    }

    @Override
    public void disconnectShutdown() {
        super.disconnectShutdown();
        // Closes the screen after the base handling; onDestroy then stops the player and removes
        // the listeners.
        finish();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back leaves full screen instead of leaving the activity.
        if (ScreenUtil.isLandscape(this)) {
            zoomIn();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * New-protocol counterpart of message 7. Removal and error show their fragments, while insert
     * and format both reload from the first page, which shows the empty fragment if no files
     * remain.
     */
    @Override
    public void onNotificationArrive(NotificationModel notificationModel) {
        // 卡状态
        if ("SDRemove".equalsIgnoreCase(notificationModel.getType())) {
            // 没卡
            showNoCardFragment();
        } else if ("SDInsert".equalsIgnoreCase(notificationModel.getType())) {
            // 插入卡
            getMediaFileListNormal();
        } else if ("SDErr".equalsIgnoreCase(notificationModel.getType())) {
            // sd卡异常
            showErrorCardFragment();
        } else if ("sdFormat".equalsIgnoreCase(notificationModel.getType())) {
            // 格式化
            getMediaFileListNormal();
        }
    }

    @Override
    public void onVideoSuccess(int msgID, String msg) {
        HikLog.infoLog(TAG, "onVideoSuccess msgID = " + msgID + " msg = " + msg);
        switch (msgID) {
            case 216:
                // 第一帧播放成功
                isFirstFrame = false;
                // The seek bar is enabled only here and on message 230, so it cannot be dragged
                // before the first frame.
                currentViewHolder.sbPlay.setEnabled(true);
                // The player's total is used unless it equals 0xFFFFFFFF, which Long.toHexString
                // prints as ffffffff. In that case the row's listed duration is used instead. A
                // value of -1 would print as sixteen f characters and would not match.
                fileTotalSeconds = mRecordPlayer.getTotalTime();
                HikLog.infoLog(TAG, "file total seconds = " + fileTotalSeconds);
                if (!Long.toHexString(fileTotalSeconds).equalsIgnoreCase("FFFFFFFF")) {
                    String fileTotalLength = StringUtil.formatLongToTimeStr(fileTotalSeconds);
                    HikLog.infoLog(TAG, "file total length = " + fileTotalLength);
                    currentViewHolder.tvTotalTime.setText(fileTotalLength);
                    currentViewHolder.sbPlay.setMax((int) fileTotalSeconds);
                } else {
                    fileTotalSeconds = list.get(mPlayingPosition).getDuration();
                    String fileTotalLength = StringUtil.formatLongToTimeStr(fileTotalSeconds);
                    HikLog.infoLog(TAG, "file total length = " + fileTotalLength);
                    currentViewHolder.tvTotalTime.setText(fileTotalLength);
                    currentViewHolder.sbPlay.setMax((int) fileTotalSeconds);
                }
                // The cover and spinner are hidden and the bar is shown for five seconds. The
                // texture is enabled so taps reach the single/double tap listener; setEndValue
                // disables it again.
                currentViewHolder.ivCover.setVisibility(View.INVISIBLE);
                currentViewHolder.pbBuffering.setVisibility(View.INVISIBLE);
                currentViewHolder.rlControllerBar.setVisibility(View.VISIBLE);
                currentViewHolder.ivMask.setVisibility(View.INVISIBLE);
                currentViewHolder.tvPlayer.setEnabled(true);
                mHandler.removeCallbacks(mAutoDisappear);
                mHandler.postDelayed(mAutoDisappear, disappearSeconds);
                // A nonzero playedTime means a position was asked for before this frame, by a seek
                // or by zoomIn(int, boolean). Playback is paused. For a URL outside
                // Config.EXTERNAL_PATH, the bar is also set to that second and the HTTP network
                // brought up again, so onWifiAvailable seeks with startPlayOnlineAtTime.
                if (playedTime != 0 ) {
                    HikLog.infoLog(TAG, "played time = " + playedTime);
                    pausePlay();
                    if (!mFileUrl.startsWith(Config.EXTERNAL_PATH)) {
                        // 远程
                        currentViewHolder.tvCurrentTime.setText(StringUtil.formatLongToTimeStr((long) playedTime));
                        currentViewHolder.sbPlay.setProgress(playedTime);
                        NetworkUtil.bringUpHttpNetwork(this, this);
                    }
                }
                break;
            case 217:
                // 进度监听
                if (mRecordPlayer != null) {
                    // The progress text is clamped to the total, while the bar gets the raw value.
                    // With a total of 60 and 62 played, the text shows 60 seconds and the bar
                    // stops at its maximum of 60.
                    int time = mRecordPlayer.getPlayedTime();
                    if (!Long.toHexString(fileTotalSeconds).equalsIgnoreCase("FFFFFFFF")) {
                        // Ticks that arrive while paused or buffering are ignored, so a drag in
                        // progress is not overwritten.
                        if (!isPause) {
                            playedTime = time;
                            // 显示的时间不超过总时长
                            long shownSeconds;
                            if (playedTime > fileTotalSeconds) {
                                shownSeconds = fileTotalSeconds;
                            } else {
                                shownSeconds = playedTime;
                            }
                            currentViewHolder.tvCurrentTime.setText(StringUtil.formatLongToTimeStr(shownSeconds));
                            currentViewHolder.sbPlay.setProgress(playedTime);
                            HikLog.infoLog(TAG, playedTime + " " + shownSeconds);
                        }
                    } else {
                        // If the total is still 0xFFFFFFFF, only the time label advances and the
                        // bar is left alone.
                        currentViewHolder.tvCurrentTime.setText(StringUtil.formatLongToTimeStr((long) time));
                    }
                }
                break;
            case 218:
                // 播放结束
                mPlayingPosition = -1;
                setEndValue();
                break;
            case 310:
                // 缓冲中
                isPause = true;
                currentViewHolder.ibPause.setEnabled(false);
                currentViewHolder.pbBuffering.setVisibility(View.VISIBLE);
                currentViewHolder.rlControllerBar.setVisibility(View.VISIBLE);
                mHandler.removeCallbacks(mAutoDisappear);
                break;
            case 230:
                // 恢复播放
                isPause = false;
                currentViewHolder.sbPlay.setEnabled(true);
                currentViewHolder.ibPause.setEnabled(true);
                currentViewHolder.ibPause.setImageResource(R.drawable.selector_public_btn_pause);
                currentViewHolder.ibCenterPlay.setVisibility(View.INVISIBLE);
                currentViewHolder.tvCenterPlay.setVisibility(View.INVISIBLE);
                currentViewHolder.pbBuffering.setVisibility(View.INVISIBLE);
                mHandler.removeCallbacks(mAutoDisappear);
                mHandler.postDelayed(mAutoDisappear, disappearSeconds);
                // A pending re-pause from zoomIn(int, boolean) is applied once and then cleared.
                if (isPlaybackPaused) {
                    pausePlay();
                    isPlaybackPaused = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoFailure(int msgID, String msg, int errorCode) {
        HikLog.infoLog(TAG, "onVideoFailure msgID = " + msgID + " msg = " + msg + " errorCode = " + errorCode);
        switch (msgID) {
            // Message 220 is the only failure acted on: it shows the not-exists toast and resets
            // the row. All other failures are only logged.
            case 220:
                showToastFailure(this, getString(R.string.video_play_failure_not_exits));
                setEndValue();
                break;
            default:
                break;
        }
    }

    /**
     * Bytes of the thumbnail being fetched. They build up chunk by chunk and are reset after each
     * file.
     */
    private byte[] mThumbBytes = null;
    /**
     * Index into list of the thumbnail being handled. downloadThumbnailsFinished advances it, and
     * resets it to 0 after the last row.
     */
    private int mThumbIndex = 0;

    /**
     * Fetches thumbnails one row at a time over the private protocol. Rows with no thumb path, or
     * whose file is already cached, are skipped. Other rows are read by a PrivateProtocolThread on
     * the app's single-thread executor and written under Config.CACHE_PATH. Every outcome calls
     * downloadThumbnailsFinished, which moves to the next row, so the chain follows list order.
     * After a second page loads, the first twenty rows are found in the cache and skipped.
     */
    private void downloadThumbnails() {
        HikLog.infoLog("private", "downloadThumbnails mThumbIndex = " + mThumbIndex);
        String thumbPath = list.get(mThumbIndex).getThumbPath();
        if (TextUtils.isEmpty(thumbPath)) {
            downloadThumbnailsFinished();
        } else {
            String thumbName = FileUtil.getFileNameWithType(thumbPath);
            String thumbLocalPath = Config.CACHE_PATH + File.separator + thumbName;
            if (FileUtil.fileExists(thumbLocalPath)) {
                downloadThumbnailsFinished();
            } else {
                // The listener captures thumbLocalPath, so each download writes to the file for
                // its own row.
                PrivateProtocolThread privateProtocolThread = new PrivateProtocolThread(new PrivateProtocolThread.ISocketDataListener() {
                    @Override
                    public void onDataStarted(int fileSize) {

                    }

                    @Override
                    public void onDataReceived(byte[] buffer) {
                        if (mThumbBytes == null) {
                            mThumbBytes = buffer;
                        } else {
                            // Appends each chunk with FileUtil.addBytes. The buffer is shared,
                            // which holds together because the next download starts only after
                            // this one reports an outcome.
                            mThumbBytes = FileUtil.addBytes(mThumbBytes, buffer);
                        }
                    }

                    @Override
                    public void onDataFailed(int retVal) {
                        // A failed fetch moves on to the next row and discards any partial bytes.
                        downloadThumbnailsFinished();
                        mThumbBytes = null;
                    }

                    @Override
                    public void onDataFinished() {
                        // An empty download writes nothing. A write error is logged, and the chain
                        // still continues.
                        if (mThumbBytes != null && mThumbBytes.length > 0) {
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
                }, thumbPath);
                MyApplication.getInstance().getSingleThreadExecutor().execute(privateProtocolThread);
            }
        }
    }

    private void downloadThumbnailsFinished() {
        // At the last index, which is the hidden placeholder row, the chain ends: the dialog is
        // dismissed and rows are redrawn so covers load from the cache. Any other index moves on
        // to the next row.
        if (mThumbIndex == list.size() - 1) {
            dismissCustomDialog();
            HikLog.infoLog("private", "thumb download finished notifyDataSetChanged");
            mAdapter.notifyDataSetChanged();
            mThumbIndex = 0;
        } else {
            mThumbIndex++;
            HikLog.infoLog("private", "thumb download next mThumbIndex = " + mThumbIndex);
            downloadThumbnails();
        }
    }

    /**
     * Adapter over list in which every row has its own player surface, cover, mask and controls.
     * The last element is drawn invisible as the placeholder.
     */
    public class VideoListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<MediaFileModel> mList;

        VideoListAdapter(Context context, List<MediaFileModel> list) {
            mInflater = LayoutInflater.from(context);
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A reused row keeps its ViewHolder, but its centre-play tag is set to the new
            // position before any early return, so the click handler always reads the row's
            // current position.
            if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.ibCenterPlay.setTag(position);
            } else {
                viewHolder = new ViewHolder();
                // New rows size the texture, cover and mask to the full screen width at 16:9, so a
                // 720-pixel width gives a height of 405.
                convertView = mInflater.inflate(R.layout.item_playback_list, null);
                viewHolder.rlPlayer = (RelativeLayout) convertView.findViewById(R.id.rl_surface_view);
                viewHolder.tvPlayer = (TextureView) convertView.findViewById(R.id.tv_player);
                int screenWidth = ScreenUtil.getScreenWidth(HikPlaybackActivity.this);
                viewHolder.tvPlayer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
                viewHolder.ivCover = (ImageView) convertView.findViewById(R.id.iv_cover);
                viewHolder.ivCover.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
                viewHolder.ivMask = (ImageView) convertView.findViewById(R.id.iv_mask);
                viewHolder.ivMask.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16));
                viewHolder.pbBuffering = (ProgressBar) convertView.findViewById(R.id.pb_buffering);
                viewHolder.ibCenterPlay = (ImageButton) convertView.findViewById(R.id.ib_center_play);
                viewHolder.ibCenterPlay.setTag(position);
                viewHolder.tvCenterPlay = (TextView) convertView.findViewById(R.id.tv_center_play);
                viewHolder.ibPause = (ImageButton) convertView.findViewById(R.id.ib_pause);
                viewHolder.ibZoom = (ImageButton) convertView.findViewById(R.id.ib_zoom);
                viewHolder.rlControllerBar = (RelativeLayout) convertView.findViewById(R.id.rl_controller_bar);
                viewHolder.sbPlay = (SeekBar) convertView.findViewById(R.id.sb_play);
                viewHolder.tvCurrentTime = (TextView) convertView.findViewById(R.id.tv_current_time);
                viewHolder.tvTotalTime = (TextView) convertView.findViewById(R.id.tv_total_time);
                viewHolder.tvTitle = (TextView) convertView
                        .findViewById(R.id.tv_title);
                viewHolder.ibPlayBack = (ImageButton) convertView.findViewById(R.id.ib_play_back);
                convertView.setTag(viewHolder);
            }
            // The trailing placeholder is laid out but kept invisible.
            if (position == mList.size() - 1) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                // While a zoom is in progress or the screen is landscape, rows are returned
                // without rebinding, so relayout during rotation does not reset the playing row's
                // cover, controller bar and progress. The playing row itself is never rebound.
                if (isZooming || ScreenUtil.isLandscape(HikPlaybackActivity.this)
                        || isPlaying && position == mPlayingPosition && viewHolder == currentViewHolder) {
                    return convertView;
                } else {
                    final View finalConvertView = convertView;
                    final ViewHolder holder = viewHolder;
                    viewHolder.ibCenterPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HikLog.infoLog(TAG, "mActivePosition =  " + mActivePosition);
                            HikLog.infoLog(TAG, "mPlayingPosition =  " + mPlayingPosition);
                            HikLog.infoLog(TAG, "position =  " + position);
                            // The tag is read instead of the captured position because the tag is
                            // refreshed even when rebinding is skipped.
                            int realPosition = (int) view.getTag();
                            HikLog.infoLog(TAG, "real position = " + realPosition);
                            // Only the active row, the fully visible one chosen in
                            // onListViewScroll, can start; tapping a partly hidden row does
                            // nothing. The tapped row becomes the current one and gets the tap and
                            // seek listeners, then play starts after checkStoragePermission.
                            if (mActivePosition == realPosition) {
                                mPlayingPosition = realPosition;
                                mFileUrl = mList.get(realPosition).getPath();
                                mThumbUrl = mList.get(realPosition).getThumbPath();
                                currentViewHolder = holder;
                                mCurrentView = finalConvertView;
                                currentViewHolder.tvPlayer.setOnClickListener(mSingleAndDoubleClickListener);
                                currentViewHolder.sbPlay.setOnSeekBarChangeListener(mSeekBarChangeListener);
                                checkStoragePermission();
                            }
                        }
                    });
                    // Rebinding returns the row to its idle look: cover, mask and centre button
                    // shown, bar hidden and times at zero.
                    viewHolder.ivCover.setVisibility(View.VISIBLE);
                    viewHolder.ivMask.setVisibility(View.VISIBLE);
                    viewHolder.ibCenterPlay.setVisibility(View.VISIBLE);
                    // With the private protocol, the cover loads from the cache file derived from
                    // the video path; otherwise Glide loads the thumb path from the list.
                    if (1 == GlobalConfiguration.sPlaybackProtocol) {
                        String thumbPath = Config.CACHE_PATH + FileUtil.getThumbPathWithThm(mList.get(position).getPath());
                        Glide.with(HikPlaybackActivity.this).load(new File(thumbPath)).into(viewHolder.ivCover);
                    } else {
                        Glide.with(HikPlaybackActivity.this).load(mList.get(position).getThumbPath()).into(viewHolder.ivCover);
                    }
                    viewHolder.rlControllerBar.setVisibility(View.INVISIBLE);
                    viewHolder.ibPause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pauseOrResume();
                        }
                    });
                    viewHolder.ibZoom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ScreenUtil.isLandscape(HikPlaybackActivity.this)) {
                                zoomIn();
                            } else {
                                zoomOut();
                            }
                        }
                    });
                    viewHolder.sbPlay.setProgress(0);
                    viewHolder.tvCurrentTime.setText(getString(R.string.zero_time));
                    viewHolder.tvTotalTime.setText(getString(R.string.zero_time));
                    // The title shows the file's start-time string as received.
                    viewHolder.tvTitle.setText(mList.get(position).getStartTime());
                    viewHolder.ibPlayBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            zoomIn();
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Views of one row, kept in the row's tag. currentViewHolder points to the playing row's
         * instance.
         */
        class ViewHolder {
            RelativeLayout rlPlayer;
            TextureView tvPlayer;
            ImageView ivCover, ivMask;
            ProgressBar pbBuffering;
            ImageButton ibCenterPlay, ibPause, ibZoom;
            TextView tvCenterPlay;
            RelativeLayout rlControllerBar;
            SeekBar sbPlay;
            TextView tvCurrentTime, tvTotalTime, tvTitle;
            ImageButton ibPlayBack;
        }
    }
}
