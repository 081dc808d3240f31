/*
 * Wraps one album page that asks the dashcam for its normal-video list and swaps a child fragment
 * in fl_container to show the loading, list, empty, no-card or error state. Depending on
 * isNewProtocol, list requests, deletions and card notifications go either through CalverelApi and
 * FileApi callbacks or through AmbaUtil messages, which arrive in receiverMessage and are handled
 * in handleMessage. A list request starts at prepareGetFileList, passes the storage permission
 * check, and is skipped in getFileList while a list is already shown. Deletions are sent five
 * paths at a time, each reply triggering the next batch until the last one, then the list reloads
 * from index 0.
 */
package com.hikvision.automobile.fragment;

import android.app.Activity;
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
 * <pre>
 *     desc   : 视频文件布局包裹类
 * </pre>
 */
public class AlbumNormalContainerFragment extends BaseFragment implements AmbaListener, WeakReferenceHandler.IHandler, NotificationListener {


	public static final String TAG = AlbumNormalContainerFragment.class.getSimpleName();

	/**
	 * Holds this fragment weakly; receiverMessage posts into it and the messages come back through
	 * handleMessage.
	 */
	private final WeakReferenceHandler<AlbumNormalContainerFragment> mHandler = new WeakReferenceHandler<>(this);

	/**
	 * 是否已经加载数据
	 */
	private boolean isFileLoaded = false;

	/**
	 * 包裹的Fragment
	 */
	private Fragment mFragment;

	/**
	 * 文件集合
	 */
	private DeviceFileModel model;

	/**
	 * 本页面列表搜索起点位置data
	 */
	private int mIndex;

	/**
	 * 监听器索引
	 */
	private int mNotificationListenerIndex;

	/**
	 * 删除文件的临时缓存List
	 */
	private List<String> mUrlList = new ArrayList<>();

	/**
	 * 当前删除的分段
	 */
	private int mDeleteCurrentPart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, R.layout.fragment_album_container);
	}

	@Override
	public void findView(View rootView) {

	}

	@Override
	public void initView(View rootView) {

	}

	/**
	 * Registers through exactly one path chosen by isNewProtocol, and onDestroyView removes the
	 * same path, so both calls rely on the flag not changing in between. The loading page is shown
	 * without a request; fetching begins only when prepareGetFileList is called.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//注册监听
		if (CalverelApi.getInstance().isNewProtocol()) {
			//calverelAPI接口调用
			mNotificationListenerIndex = CalverelApi.getInstance().addNotificationListener(this);
		} else {
			//API接口调用
			addSubscribeList();
		}
		//显示Loading布局
		showLoadingFragmentWithoutRequest();
	}

	/**
	 * Subscribes under TAG to the three message ids that handleMessage switches on;
	 * removeAmbaListener(TAG) in onDestroyView drops the subscription.
	 */
	private void addSubscribeList() {
		List<Integer> subscribeList = new ArrayList<>();
		subscribeList.add(1288);
		subscribeList.add(2304);
		subscribeList.add(7);
		AmbaUtil.getInstance().registerAmbaListener(TAG, subscribeList, this);
	}

	/**
	 * 准备获取文件列表
	 *
	 * @param index 本页面列表搜索起点位置data
	 */
	public void prepareGetFileList(int index) {
		// mIndex must be stored before the permission check, because the granted path reads it
		// back in checkStoragePermissionAfter instead of receiving it as a parameter.
		this.mIndex = index;
		checkStoragePermission();
	}

	@Override
	protected void checkStoragePermissionAfter() {
		super.checkStoragePermissionAfter();
		getFileList(mIndex);
	}

	@Override
	protected void checkStoragePermissionDenied() {
		super.checkStoragePermissionDenied();
		// On denial no request is sent; the empty page is shown, which also clears model so a
		// later call fetches again.
		showEmptyFragment();
	}

	/**
	 * 该文件是否加载
	 * @param isLoaded 是否加载
	 */
	public void setFileLoaded(boolean isLoaded) {
		this.isFileLoaded = isLoaded;
	}

	/**
	 * 获取普通视频文件列表
	 */
	private void getFileList(int index) {
		// Once a page is shown and the model is kept, no new request is sent and only the select
		// button is restored. The loading, no-card, empty and error pages clear one of these flags
		// so the list is fetched again.
		if (isFileLoaded && model != null) {
			if (isAlbumVideoActivityAlive()) {
				((AlbumVideoActivity) mActivity).showBtnSelect();
			}
		} else {
			if (!isAlbumVideoActivityAlive()) {
				return;
			}
			// Only the status "normal", ignoring case, leads to a request; any other value,
			// including null, shows the no-card page.
			if ("normal".equalsIgnoreCase(GlobalConfiguration.sSDStatus)) {
				if (CalverelApi.getInstance().isNewProtocol()) {
					//calverelAPI接口调用
					getNormalVideoFileList(index);
				} else {
					AmbaUtil.getInstance().sendRequest(1288, String.valueOf(index), null);
				}
			} else {
				showNoCardFragment();
			}
		}
	}

	/**
	 * 通过dashcamAPI获取普通视频文件列表
	 */
	private void getNormalVideoFileList(int index) {
		// Asks channel 1 for a page of 20 normal videos starting at index, with a time window wide
		// enough to cover every stored file.
		GetVideoFileListDTO dto = new GetVideoFileListDTO();
		dto.setChanNo(1);
		dto.setIndex(index);
		dto.setType(VideoType.NORMAL_VIDEO);
		dto.setStartTime("1970-01-01 00:00:00");
		dto.setStopTime("2037-12-30 00:00:00");
		dto.setPageSize(20);
		dto.setOrder(0);
		// The request number is tracked in mCalverelRequestList and removed in both callbacks, so
		// only pending requests stay listed.
		int msgNo = FileApi.getVideoFileList(dto, new CalverelResponseListener<GetMediaFileListBO>() {
			@Override
			public void onCalverelResponseSuccess(GetMediaFileListBO bo) {
				mCalverelRequestList.remove(Integer.valueOf(bo.getMsgNo()));
				//数据解析
				model = new DeviceFileModel();
				List<MediaFileModel> list = new ArrayList<>();
				model.setTotal(bo.getTotalNum());
				model.setCurrIndex(bo.getIndex());
				// A null file list leaves the list empty while the total still comes from the
				// reply. Each FileModel becomes a MediaFileModel whose name is taken from its path
				// and whose time is parsed from its start time string.
				if (bo.getFileList() != null) {
					for (int i = 0; i < bo.getFileList().size(); i++) {
						FileModel fileModel = (FileModel) bo.getFileList().get(i);
						MediaFileModel item = new MediaFileModel();
						item.setPath(fileModel.getFilePath());
						item.setThumbPath(fileModel.getThumbPath());
						item.setGpsPath(fileModel.getGPSPath());
						String fileName = FileUtil.getFileNameWithType(fileModel.getFilePath());
						item.setFileName(fileName);
						item.setStartTime(fileModel.getStartTime());
						item.setTime(FileUtil.parseYMDToTime(fileModel.getStartTime()));
						item.setDuration(fileModel.getDuration());
						item.setFileSize(fileModel.getFileSize());
						list.add(item);
					}
				}
				model.setFileList(list);
				getNormalVideoFileListAfter();
			}

			@Override
			public void onCalverelResponseFailure(BaseBO bo) {
				mCalverelRequestList.remove(Integer.valueOf(bo.getMsgNo()));
				// The request number is removed before the alive check, so the pending list is
				// cleaned up even if the fragment has gone.
				if (!isAlive()) {
					return;
				}
				showToastFailure(mActivity, bo.getErrorMsg());
				showErrorFragment();
			}
		});
		mCalverelRequestList.add(msgNo);
	}

	/**
	 * 获取普通视频文件列表后进行的操作
	 */
	private void getNormalVideoFileListAfter() {
		// A total of 0 shows the empty page. Otherwise, if a list fragment is already on screen,
		// the new page is appended through addNormalFiles; if not, a new list fragment is created
		// with the model.
		if (!isAlive()) {
			return;
		}
		if (model.getTotal() == 0) {
			showEmptyFragment();
		} else {
			if (isAlbumNormalFragmentAlive()) {
				this.isFileLoaded = true;
				((AlbumNormalFragment) mFragment).addNormalFiles(model);
			} else {
				showNormalFragment(model);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//取消监听
		if (CalverelApi.getInstance().isNewProtocol()) {
			//calverelAPI接口调用
			CalverelApi.getInstance().removeNotificationListener(mNotificationListenerIndex);
		} else {
			//原API接口调用
			AmbaUtil.getInstance().removeAmbaListener(TAG);
		}
	}

	/**
	 * 处理返回结果，成功时重新加载
	 *
	 * @param requestCode 请求码
	 * @param resultCode  结果码
	 * @param data        返回数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK reloads from scratch through showLoadingFragment, which
		// clears isFileLoaded and requests index 0; any other result leaves the current page as it
		// is.
		switch (requestCode) {
			case 1:
				if (Activity.RESULT_OK == resultCode) {
					showLoadingFragment();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces the cached list, shows the progress dialog and starts at part 1. Later batches read
	 * this list by index, so it must not change until the last reply arrives.
	 */
	public void deleteMediaFiles(List<String> urlList) {
		this.mUrlList = urlList;
		showCustomProgressDialog(getString(R.string.file_deleting), 30000, false, getString(R.string.delete_failed));
		mDeleteCurrentPart = 1;
		deleteFileInMultiPart();
	}

	/**
	 * 分段删除文件
	 */
	private void deleteFileInMultiPart() {
		List<String> listToDelete = new ArrayList<>();
		//计算出操作五条后是否还有文件需要操作，有则默认需要操作五条
		if (mDeleteCurrentPart * 5 >= mUrlList.size()) {
			for (int i = ((mDeleteCurrentPart - 1) * 5); i < mUrlList.size(); i++) {
				listToDelete.add(mUrlList.get(i));
			}
			if (CalverelApi.getInstance().isNewProtocol()) {
				deleteDeviceFile(listToDelete);
			} else {
				AmbaUtil.getInstance().sendRequestForDeleteFile(listToDelete);
			}
			// 0 marks the final batch, so the next success reply ends the deletion instead of
			// sending another batch.
			mDeleteCurrentPart = 0;
		} else {
			for (int i = (mDeleteCurrentPart - 1) * 5; i < mDeleteCurrentPart * 5; i++) {
				listToDelete.add(mUrlList.get(i));
			}
			if (CalverelApi.getInstance().isNewProtocol()) {
				deleteDeviceFile(listToDelete);
			} else {
				AmbaUtil.getInstance().sendRequestForDeleteFile(listToDelete);
			}
			mDeleteCurrentPart++;
		}
	}

	/**
	 * 通过dashcamAPI删除文件
	 */
	private void deleteDeviceFile(List<String> listToDelete) {
		DeleteFileDTO deleteFileDTO = new DeleteFileDTO();
		deleteFileDTO.setFileList(listToDelete);
		// Success moves on through deleteFileSuccess; failure only shows a toast and sends no
		// further batch.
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
		// Makes the same decision as case 2304 in handleMessage does for the older protocol.
		if (mDeleteCurrentPart == 0) {
			dismissCustomDialog();
			if (isAlbumVideoActivityAlive()) {
				((AlbumVideoActivity) mActivity).quitEditMode();
			}
			//提示并刷新
			if (getUserVisibleHint()) {
				showToastSuccess(mActivity, getString(R.string.delete_video_success));
				showLoadingFragment();
			}
		} else {
			deleteFileInMultiPart();
		}
	}

	/**
	 * 显示Loading页面，不发起请求
	 */
	private void showLoadingFragmentWithoutRequest() {
		// Differs from showLoadingFragment only by not calling prepareGetFileList; clearing
		// isFileLoaded makes the next getFileList send a request.
		isFileLoaded = false;
		mFragment = new AlbumLoadingFragment();
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
				.commitAllowingStateLoss();
	}

	/**
	 * 显示Loading页面
	 */
	private void showLoadingFragment() {
		isFileLoaded = false;
		mFragment = new AlbumLoadingFragment();
		// commitAllowingStateLoss lets the replacement go through even after the fragment state
		// has been saved.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
				.commitAllowingStateLoss();
		prepareGetFileList(0);
	}

	/**
	 * 显示空布局页面
	 */
	private void showEmptyFragment() {
		// Clearing model makes the next getFileList request again; the activity leaves edit mode
		// and hides the select button because there is nothing to select.
		model = null;
		if (isAlbumVideoActivityAlive()) {
			((AlbumVideoActivity)mActivity).quitEditMode();
			((AlbumVideoActivity)mActivity).hideBtnSelect();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("param_type", 3);
		mFragment = new AlbumEmptyFragment();
		mFragment.setArguments(bundle);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
				.commitAllowingStateLoss();
	}

	/**
	 * 显示SD卡不可用页面
	 */
	private void showNoCardFragment() {
		// Same reset as the empty page, with the no-card child and a param_type of 2.
		model = null;
		if (isAlbumVideoActivityAlive()) {
			((AlbumVideoActivity)mActivity).quitEditMode();
			((AlbumVideoActivity)mActivity).hideBtnSelect();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("param_type", 2);
		mFragment = new AlbumNoCardFragment();
		mFragment.setArguments(bundle);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
				.commitAllowingStateLoss();
	}

	/**
	 * 显示获取文件列表失败页面
	 */
	private void showErrorFragment() {
		// Same reset as the empty page, with the error child and the same param_type value as the
		// empty page.
		model = null;
		if (isAlbumVideoActivityAlive()) {
			((AlbumVideoActivity)mActivity).quitEditMode();
			((AlbumVideoActivity)mActivity).hideBtnSelect();
		}
		Bundle bundle = new Bundle();
		bundle.putInt("param_type", 3);
		mFragment = new AlbumErrorFragment();
		mFragment.setArguments(bundle);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
				.commitAllowingStateLoss();
	}

	/**
	 * 显示管理布局
	 */
	private void showNormalFragment(DeviceFileModel model) {
		// Marks the list as loaded, so a later getFileList only restores the select button; the
		// model reaches the child as a Serializable argument.
		isFileLoaded = true;
		if (isAlbumVideoActivityAlive()) {
			((AlbumVideoActivity) mActivity).showBtnSelect();
		}
		mFragment = new AlbumNormalFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("param_normal_list", model);
		mFragment.setArguments(bundle);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
				.commitAllowingStateLoss();
	}

	/**
	 * Returns whichever child is currently in fl_container, which may be a loading, empty,
	 * no-card, error or list fragment, so callers must check its type.
	 */
	public Fragment getChildFragment() {
		return mFragment;
	}

	@Override
	public void receiverMessage(int msgID, String msg) {
		// Wraps the id and the text in a pooled Message so that handling happens in handleMessage
		// and not inside the listener call.
		Message message = Message.obtain();
		message.what = msgID;
		message.obj = msg;
		mHandler.sendMessage(message);
	}

	@Override
	public void handleMessage(@NonNull Message msg) {
		int msgID = msg.what;
		// A null obj becomes an empty string before preHandleMessage checks it. When that check
		// fails, only a list reply changes the page, to the error page; failed delete replies and
		// notifications are dropped.
		String message = msg.obj == null ? "" : msg.obj.toString();
		if (!preHandleMessage(message)) {
			if (1288 == msgID) {
				showErrorFragment();
			}
			return;
		}
		switch (msgID) {
			case 1288:
				// Parses the reply with the normal-video type, then follows the same path as the
				// FileApi success callback.
				model = AmbaUtil.getInstance().getDeviceFileList(message, AmbaUtil.getInstance().getNormalType());
				getNormalVideoFileListAfter();
				break;
			case 2304:
				if (mDeleteCurrentPart == 0) {
					dismissCustomDialog();
					if (isAlbumVideoActivityAlive()) {
						((AlbumVideoActivity) mActivity).quitEditMode();
					}
					//提示并刷新
					if (getUserVisibleHint()) {
						showToastSuccess(mActivity, getString(R.string.delete_video_success));
						showLoadingFragment();
					}
				} else {
					deleteFileInMultiPart();
				}
				break;
			case 7:
				// "SD_rm" and card error types show the no-card page, "SD_insert" reloads from
				// index 0, "format_success" shows the empty page, and "format_error" and any other
				// type change nothing.
				NotificationJson notif = AmbaUtil.getNotificationJSON(message);
				if ("SD_rm".equalsIgnoreCase(notif.getType())) {
					showNoCardFragment();
				} else if (AmbaUtil.isCardError(notif.getType())) {
					showNoCardFragment();
				} else if ("SD_insert".equalsIgnoreCase(notif.getType())) {
					showLoadingFragment();
				} else if ("format_success".equalsIgnoreCase(notif.getType())) {
					showEmptyFragment();
				} else if ("format_error".equalsIgnoreCase(notif.getType())) {
					//无操作
				}
				break;
			default:
				break;
		}
	}

	/**
	 * calverelAPI通知监听
	 * @param notificationModel 通知
	 */
	@Override
	public void onNotificationArrive(NotificationModel notificationModel) {
		// Used for the new protocol; unlike the older path, a format notification reloads the list
		// instead of showing the empty page. Any other type is ignored.
		if ("SDRemove".equalsIgnoreCase(notificationModel.getType())) {
			//SD卡被移除
			showNoCardFragment();
		} else if ("SDInsert".equalsIgnoreCase(notificationModel.getType())) {
			//SD卡插入
			showLoadingFragment();
		} else if ("SDErr".equalsIgnoreCase(notificationModel.getType())) {
			//SD卡错误
			showNoCardFragment();
		} else if ("sdFormat".equalsIgnoreCase(notificationModel.getType())) {
			//SD卡格式化
			showLoadingFragment();
		}
	}

	/**
	 * Decides in getNormalVideoFileListAfter whether a page is appended to the current list or a
	 * new list fragment replaces the child.
	 */
	private boolean isAlbumNormalFragmentAlive() {
		return isChildFragmentAlive(mFragment, AlbumNormalFragment.class);
	}

	private boolean isAlbumVideoActivityAlive() {
		return isParentActivityAlive(mActivity, AlbumVideoActivity.class);
	}

}
