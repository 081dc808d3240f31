/*
 * Hosts one child fragment in fl_container that shows the device's event-video list as a loading,
 * empty, no-card, error or list view, and swaps that child as list replies, deletions and card
 * notifications arrive. Two device protocols are supported, chosen each time by
 * CalverelApi.isNewProtocol(): the new one uses FileApi callbacks and onNotificationArrive, and
 * the old one sends numbered requests through AmbaUtil and gets replies through receiverMessage
 * and handleMessage. A load runs showLoadingFragment, then the storage-permission check, then
 * getFileList, then getEventVideoFileListAfter, which picks the child to show. Deletion sends
 * paths five at a time, each batch only after the previous batch's reply, with mDeleteCurrentPart
 * shared between the sender and the reply handlers.
 */
package com.hikvision.automobile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calverel.library.CalverelApi;
import com.calverel.library.api.FileApi;
import com.calverel.library.enums.VideoType;
import com.calverel.library.listener.CalverelResponseListener;
import com.calverel.library.listener.NotificationListener;
import com.calverel.library.model.FileModel;
import com.calverel.library.model.NotificationModel;
import com.calverel.library.model.bo.BaseBO;
import com.calverel.library.model.bo.GetMediaFileListBO;
import com.calverel.library.model.dto.DeleteFileDTO;
import com.calverel.library.model.dto.GetVideoFileListDTO;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.AlbumVideoActivity;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.listener.AmbaListener;
import com.hikvision.automobile.model.DeviceFileModel;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.model.NotificationJson;
import com.hikvision.automobile.utils.AmbaUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.calverel.library.util.WeakReferenceHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Album Event Container Fragment.
 */
public class AlbumEventContainerFragment extends BaseFragment implements AmbaListener, WeakReferenceHandler.IHandler,
        NotificationListener {


    /**
     * Key under which the AmbaUtil listener is registered and later removed.
     */
    public static final String TAG = AlbumEventContainerFragment.class.getSimpleName();

    /**
     * The child currently placed in fl_container; every show method replaces it, and
     * getEventVideoFileListAfter checks its type to decide whether to append a page or build a new
     * list view.
     */
    private Fragment mFragment;

    /**
     * Last loaded file list; set to null whenever the empty, no-card or error child is shown, so
     * getFileList only skips the request when this is non-null and isFileLoaded is true.
     */
    private DeviceFileModel model;

    private final WeakReferenceHandler<AlbumEventContainerFragment> mHandler = new
            WeakReferenceHandler<>(this);

    /**
     * Index for the next list request, kept here because the permission check finishes in
     * checkStoragePermissionAfter, which takes no parameter.
     */
    private int mIndex;

    private boolean isFileLoaded = false;// 是否已加载文件列表
    /**
     * 1-based number of the next five-path batch to send, or 0 once the last batch has been sent;
     * the reply handlers read it to choose between sending more and finishing.
     */
    private int mDeleteCurrentPart; // 当前删除的分包
    private List<String> mUrlList = new ArrayList<>(); // 删除的文件地址
    /**
     * Handle returned by addNotificationListener, needed to remove this listener in onDestroyView.
     */
    private int mNotificationListenerIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return super.onCreateView(inflater, container, R.layout.fragment_album_container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // 添加通知监听
        if (CalverelApi.getInstance().isNewProtocol()) {
            // The registration path must match the removal path in onDestroyView, which makes the
            // same isNewProtocol() check.
            mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);
        } else {
            addSubscribeList();
        }

        showLoadingFragment();
    }

    private void addSubscribeList() {
        // Subscribes to the three message ids that handleMessage switches on: 1289 for list
        // replies, 2304 for delete replies and 7 for device notifications.
        List<Integer> subscribeList = new ArrayList<>();
        subscribeList.add(Integer.valueOf(1289));
        subscribeList.add(Integer.valueOf(2304));
        subscribeList.add(Integer.valueOf(7));

        AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
    }

    @Override
    public void initView(View rootView) {

    }

    @Override
    public void findView(View rootView) {

    }

    /**
     * 记录索引，检查存储权限后获取文件列表
     *
     * @param index index
     */
    public void prepareGetFileList(int index) {
        // Public, so a caller can ask for a page at any index; when the list child is already
        // shown, that reply is appended to it.
        mIndex = index;
        checkStoragePermission();

    }

    @Override
    protected void checkStoragePermissionAfter() {
        super.checkStoragePermissionAfter();
        // Permission granted: continue with the index saved by prepareGetFileList.
        getFileList(mIndex);
    }

    @Override
    protected void checkStoragePermissionDenied() {
        super.checkStoragePermissionDenied();
        showEmptyFragment();
    }

    /**
     * Clearing this lets the next getFileList request again even though model still holds a list.
     */
    public void setFileLoaded(boolean fileLoaded) {
        isFileLoaded = fileLoaded;
    }

    /**
     * get event video file list
     *
     * @param index Index.
     */
    private void getFileList(int index) {
        // Already loaded: nothing is requested and only the select button is shown again.
        // showLoadingFragment clears isFileLoaded first, so its reloads never stop here.
        if (isFileLoaded && model != null) {
            if (isAlbumVideoActivityAlive()) {
                ((AlbumVideoActivity) mActivity).showBtnSelect();
            }
        } else {
            // If the host is not a live AlbumVideoActivity, nothing is requested and the loading
            // child stays.
            if (isAlbumVideoActivityAlive()) {
                // Only a card status of "normal" leads to a request; any other value, null
                // included, shows the no-card child.
                if ("normal".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
                    if (CalverelApi.getInstance().isNewProtocol()) {
                        getEventVideoFileList(index);
                    } else {
                        // Old protocol: the reply comes back later as message 1289 through
                        // receiverMessage and handleMessage.
                        AmbaUtil.getInstance().sendRequest(1289, String
                                .valueOf(index), null);
                    }
                } else {
                    showNoCardFragment();
                }
            }
        }
    }

    private void getEventVideoFileList(int index) {
        GetVideoFileListDTO dto = new GetVideoFileListDTO();
        // Asks for event videos on channel 1, up to 20 files starting at the given index, within a
        // fixed start and stop range.
        dto.setChanNo(1);
        dto.setIndex(index);
        dto.setType(VideoType.EVENT_VIDEO);
        dto.setStartTime("1970-01-01 00:00:00");
        dto.setStopTime("2037-12-30 00:00:00");
        dto.setPageSize(20);
        dto.setOrder(0);


        // The returned message number stays in mCalverelRequestList until either callback removes
        // it.
        int msgNo = FileApi.getVideoFileList(dto, new CalverelResponseListener<GetMediaFileListBO>() {
            @Override
            public void onCalverelResponseSuccess(GetMediaFileListBO bo) {
                mCalverelRequestList.remove(Integer.valueOf(bo.getMsgNo()));

                // Each reply builds a fresh model, so a page fetched at a non-zero index holds
                // only that page's files plus the device's total count.
                model = new DeviceFileModel();
                List<MediaFileModel> list = new ArrayList<>();
                model.setTotal(bo.getTotalNum());
                model.setCurrIndex(bo.getIndex());
                // A null file list gives an empty page, not an error; with a total above 0 that
                // page still goes to the list child.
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
                        // The start time string is kept as is and also parsed into a numeric time
                        // by FileUtil.
                        item.setTime(FileUtil.parseYMDToTime(fileModel.getStartTime()));
                        item.setDuration(fileModel.getDuration());
                        item.setFileSize(fileModel.getFileSize());
                        list.add(item);

                    }
                }
                model.setFileList(list);

                getEventVideoFileListAfter();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                mCalverelRequestList.remove(Integer.valueOf(bo.getMsgNo()));
                // The request id is removed before this check, so it is released even when the
                // view is gone.
                if (!isAlive()) {
                    return;
                }
                showToastFailure(mActivity, bo.getErrorMsg());
                showErrorFragment();
            }
        });

        mCalverelRequestList.add(msgNo);
    }

    private void getEventVideoFileListAfter() {

        // Nothing is shown once the fragment is no longer alive, though model still keeps the
        // reply.
        if (isAlive()) {
            // A total of 0 shows the empty child. Otherwise, if the list child is already shown,
            // the files are appended as another page; if not, as after the loading child, a new
            // list child is built from this model.
            if (model.getTotal() == 0) {
                showEmptyFragment();
            } else if (isAlbumEventFragmentAlive()) {
                isFileLoaded = true;
                ((AlbumEventFragment) mFragment).addEventFiles(model);
            } else {
                showNormalFragment(model);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (CalverelApi.getInstance().isNewProtocol()) {
            CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
        } else {
            AmbaUtil.getInstance().removeAmbaListener(TAG);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // -1 is Activity.RESULT_OK; a successful result for request code 1 reloads the
                // list from index 0.
                if (-1 == resultCode) {
                    showLoadingFragment();
                }
                break;
            default:
                break;
        }
    }

    public void deleteMediaFiles(List<String> urlList) {
        // Only the reference is kept; each batch reads its paths from this list when it is sent.
        mUrlList = urlList;

        // The progress dialog stays open across all batches and is dismissed only when the reply
        // to the last batch arrives.
        showCustomProgressDialog(getString(R.string.file_deleting), 30 * 1000, false,
                getString(R.string.delete_failed));
        mDeleteCurrentPart = 1; // 这里是为了开始分包请求
        deleteFileInMultiPart();
    }

    /**
     * 分包请求，一次五个，一次请求收到回执之后才会发送下一次请求
     */
    private void deleteFileInMultiPart() {
        List<String> listToDelete = new ArrayList<>();
        // Example with 12 paths: part 1 sends positions 0–4 and becomes 2, part 2 sends 5–9 and
        // becomes 3, part 3 sees 15 >= 12, sends 10–11 and sets 0. With exactly 10 paths the
        // second batch is already the last, since 10 >= 10.
        if (mDeleteCurrentPart * 5 >= mUrlList.size()) {// 当前请求是最后一个分包时
            for (int i = (mDeleteCurrentPart - 1) * 5; i < mUrlList.size(); i++) {
                listToDelete.add(mUrlList.get(i));
            }
            if (CalverelApi.getInstance().isNewProtocol()) {
                deleteDeviceFile(listToDelete);
            } else {
                AmbaUtil.getInstance().sendRequestForDeleteFile(listToDelete);
            }

            // 0 marks that the last batch is out; deleteFileSuccess and the 2304 case read it and
            // finish instead of sending more.
            mDeleteCurrentPart = 0;
        } else {// 请求不是最后一个分包
            for (int i = (mDeleteCurrentPart - 1) * 5; i < mDeleteCurrentPart * 5; i++) {
                listToDelete.add(mUrlList.get(i));
            }
            if (CalverelApi.getInstance().isNewProtocol()) {
                deleteDeviceFile(listToDelete);
            } else {
                AmbaUtil.getInstance().sendRequestForDeleteFile(listToDelete);
            }

            // Advancing here means the next reply's call to deleteFileInMultiPart sends the
            // following batch.
            mDeleteCurrentPart++;
        }
    }

    private void deleteDeviceFile(List<String> listToDelete) {
        DeleteFileDTO deleteFileDTO = new DeleteFileDTO();
        deleteFileDTO.setFileList(listToDelete);
        // Success goes through deleteFileSuccess, which either sends the next batch or finishes;
        // failure only shows the error text, so no further batch is sent and mDeleteCurrentPart
        // keeps its value.
        FileApi.deleteFile(deleteFileDTO, new CalverelResponseListener<BaseBO>() {
            @Override
            public void onCalverelResponseSuccess(BaseBO bo) {
                deleteFileSuccess();
            }

            @Override
            public void onCalverelResponseFailure(BaseBO bo) {
                showToastFailure(mActivity, bo.getErrorMsg());
            }
        });
    }

    private void deleteFileSuccess() {
        // Same batch logic as the 2304 case in handleMessage, used for the new protocol.
        if (mDeleteCurrentPart == 0) {// 当前是最后一个分包
            dismissCustomDialog();

            if (isAlbumVideoActivityAlive()) {
                ((AlbumVideoActivity) mActivity).quitEditMode();
            }
            // The success toast and reload happen only while this page is visible to the user;
            // otherwise the old list stays until the next load.
            if (getUserVisibleHint()) {
                showToastSuccess(mActivity, getString(R.string.delete_video_success));
                showLoadingFragment();
            }
        } else {// 请求不是最后一个分包
            // 请求下一个分包
            deleteFileInMultiPart();
        }
    }

    private void showLoadingFragment() {
        // Clearing isFileLoaded before prepareGetFileList(0) makes getFileList request a fresh
        // first page.
        isFileLoaded = false;
        mFragment = new AlbumLoadingFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment,
                mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        prepareGetFileList(0);
    }

    private void showEmptyFragment() {
        // Dropping the model makes the next getFileList request again; the empty, no-card and
        // error children are all given param_type 2.
        model = null;
        if (isAlbumVideoActivityAlive()) {
            ((AlbumVideoActivity) mActivity).quitEditMode();
            ((AlbumVideoActivity) mActivity).hideBtnSelect();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 2);
        mFragment = new AlbumEmptyFragment();
        mFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment,
                mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    private void showNoCardFragment() {
        model = null;
        if (isAlbumVideoActivityAlive()) {
            ((AlbumVideoActivity) mActivity).quitEditMode();
            ((AlbumVideoActivity) mActivity).hideBtnSelect();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 2);
        mFragment = new AlbumNoCardFragment();
        mFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment,
                mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    private void showErrorFragment() {
        model = null;
        if (isAlbumVideoActivityAlive()) {
            ((AlbumVideoActivity) mActivity).quitEditMode();
            ((AlbumVideoActivity) mActivity).hideBtnSelect();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("param_type", 2);
        mFragment = new AlbumErrorFragment();
        mFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment,
                mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    private void showNormalFragment(DeviceFileModel model) {
        // Marks the list as loaded; the whole model goes to the new child as a serializable
        // argument.
        isFileLoaded = true;
        if (isAlbumVideoActivityAlive()) {
            ((AlbumVideoActivity) mActivity).showBtnSelect();
        }
        mFragment = new AlbumEventFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_event_list", model);
        mFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_container, mFragment,
                mFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public Fragment getChildFragment() {
        return mFragment;
    }

    @Override
    public void receiverMessage(int msgID, String msg) {
        // Only wraps the id and text in a Message, so the work runs in handleMessage when mHandler
        // dispatches it, not inside the listener call.
        Message message = Message.obtain();
        message.what = msgID;
        message.obj = msg;
        mHandler.sendMessage(message);
    }


    @Override
    public void handleMessage(@NonNull Message message) {
        int msgID = message.what;
        // A null payload becomes an empty string. If preHandleMessage rejects the payload, only a
        // list reply (1289) turns into the error child; other ids are dropped.
        String msg = message.obj == null ? "" : message.obj.toString();
        if (!preHandleMessage(msg)) {
            if (1289 == msgID) {
                showErrorFragment();
            }
            return;
        }

        switch (msgID) {
            case 1289:
                // AmbaUtil parses the old protocol's reply text into the same DeviceFileModel the
                // new protocol builds, so both paths share getEventVideoFileListAfter.
                model = AmbaUtil.getInstance().getDeviceFileList(msg, AmbaUtil.getInstance()
                        .getEventType());
                getEventVideoFileListAfter();
                break;
            case 2304:
                if (mDeleteCurrentPart == 0) {// 当前是最后一个分包
                    dismissCustomDialog();
                    if (isAlbumVideoActivityAlive()) {
                        ((AlbumVideoActivity) mActivity).quitEditMode();
                    }
                    if (getUserVisibleHint()) {
                        showToastSuccess(mActivity, getString(R.string.delete_video_success));
                        showLoadingFragment();
                    }
                } else {// 请求不是最后一个分包
                    // 请求下一个分包
                    deleteFileInMultiPart();
                }
                break;
            case 7:
                // Card removal or a card error shows the no-card child, insertion reloads, a
                // finished format shows the empty child, and a format error changes nothing.
                NotificationJson notif = AmbaUtil.getNotificationJSON(msg);
                if ("SD_rm".equalsIgnoreCase(notif.getType())) {
                    showNoCardFragment();
                } else if (AmbaUtil.isCardError(notif.getType())) {
                    showNoCardFragment();
                } else if ("SD_insert".equalsIgnoreCase(notif.getType())) {
                    showLoadingFragment();
                } else if ("format_success".equalsIgnoreCase(notif.getType())) {
                    showEmptyFragment();
                } else if ("format_error".equalsIgnoreCase(notif.getType())) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotificationArrive(NotificationModel notificationModel) {
        // New-protocol notices: unlike the old path, a format notice reloads the list instead of
        // showing the empty child.
        if ("SDRemove".equalsIgnoreCase(notificationModel.getType())) {
            showNoCardFragment();
        } else if ("SDInsert".equalsIgnoreCase(notificationModel.getType())) {
            showLoadingFragment();
        } else if ("SDErr".equalsIgnoreCase(notificationModel.getType())) {
            showNoCardFragment();
        } else if ("sdFormat".equalsIgnoreCase(notificationModel.getType())) {
            showLoadingFragment();
        }
    }

    private boolean isAlbumEventFragmentAlive() {
        // True only when the current child is a live AlbumEventFragment; this guards the cast in
        // getEventVideoFileListAfter.
        return isChildFragmentAlive(mFragment, AlbumEventFragment.class);
    }

    private boolean isAlbumVideoActivityAlive() {
        return isParentActivityAlive(mActivity, AlbumVideoActivity.class);
    }
}
