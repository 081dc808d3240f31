/*
 * Collects a feedback message, a contact string and up to nine photos or videos, then either posts
 * them to the feedback endpoint at once or saves them as a draft for a later upload. A submit
 * click is validated in onClick and routed by checkUploadWithMobileNetwork. That method either
 * asks NetworkUtil for the cellular network, saves the draft and finishes, or shows an upload hint
 * dialog. Submission resumes in onCellularAvailable: media paths go through ImageCompressUtil on a
 * single-thread executor, upload progress comes back through the ImageUploadListener methods, and
 * imageUploaded sends the final POST. mSelectedList is the shared selection kept in step with the
 * grid adapter, and a broadcast receiver mirrors background upload progress into the same progress
 * dialog. The chosen device and video source are written to preferences as request strings.
 */
package com.hikvision.automobile.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.hikvision.automobile.BuildConfig;
import com.hikvision.automobile.R;
import com.hikvision.automobile.adapter.SuggestionFeedbackImageUploadAdapter;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.fragment.FileUploadingDialogFragment;
import com.hikvision.automobile.fragment.HikDialogFragment;
import com.hikvision.automobile.fragment.ImagePickerNavigatorFragment;
import com.hikvision.automobile.fragment.UploadHintDialogFragment;
import com.hikvision.automobile.interfaces.INetworkChangeOnAvailable;
import com.hikvision.automobile.listener.ImageCompressedListener;
import com.hikvision.automobile.listener.ImageUploadListener;
import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.DeviceInfoPO;
import com.hikvision.automobile.model.DeviceInfoRemoteDBModel;
import com.hikvision.automobile.model.SuggestionModel;
import com.hikvision.automobile.utils.DBUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.ImageCompressUtil;
import com.hikvision.automobile.utils.ImageUploadUtil;
import com.hikvision.automobile.utils.NetworkUtil;
import com.hikvision.automobile.utils.PhotoUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.SSLUtil;
import com.hikvision.automobile.utils.TextWatcherWithMaxLength;
import com.luck.picture.lib.PicturePreviewActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocketFactory;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 意见反馈Activity
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
        INetworkChangeOnAvailable, ImageUploadListener {

    private static final String TAG = FeedbackActivity.class.getSimpleName();

    /**
     * Message and contact inputs; the submit button is enabled only while both hold at least one
     * character.
     */
    private EditText etSuggest, etPhoneNum;

    private TextView tvSuggestHint;

    /**
     * Contact strings longer than this are rejected with a toast at submit time. Typing is not
     * limited, so 41 characters can be entered but not sent.
     */
    private static final int CONTACT_INFORMATION_MAX_LENGTH = 40;

    /**
     * Caps both the grid adapter's slots and the number of items the gallery picker lets the user
     * select.
     */
    private static final int MAX_IMAGE_COUNT = 9;

    /**
     * Created lazily in compressImages as a one-thread pool, so compression jobs run one after
     * another. It is shut down in onDestroy.
     */
    private ExecutorService mExecutorService;

    /**
     * Current media selection. Its indices match the grid adapter's items, which is why removals
     * hit both at the same position. onCreate may replace the whole list with a restored draft's
     * list.
     */
    private List<LocalMedia> mSelectedList = new ArrayList<>();

    /**
     * Used only with requestPermissions; the answer arrives in onRequestPermissionsResult, not
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 0;

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on these and on
     * PictureConfig.CHOOSE_REQUEST from the gallery picker.
     */
    private static final int REQUEST_CODE_PHOTOGRAPH = 1;
    private static final int REQUEST_CODE_PREVIEW = 2;
    private final int REQUEST_CODE_SET_SINGLE_PARAM = 3;

    /**
     * Intent extra holding file paths. When it is non-empty, those files become the initial
     * selection and any saved draft is discarded.
     */
    public static final String PARAM_PATH_LIST = "param_path_list";

    /**
     * File created before the camera is launched, read back in handleImagePickerCameraResult. It
     * stays null when the file could not be created.
     */
    private File mPhoto;

    private GridView gvImageUploadGridView;

    private SuggestionFeedbackImageUploadAdapter mImageUploadGridViewAdapter;

    /**
     * Last values that passed validation, kept so the cellular callback and the retry dialog can
     * resubmit without rereading the form.
     */
    private String mContact;
    private String mMessage;

    private View vSubmit;
    private ImageUploadUtil mImageUploadUtil;

    /**
     * Set by checkUploadWithMobileNetwork when any selected file is a video. imageUploadStarted
     * shows the per-file progress dialog only when it is true.
     */
    private boolean hasVideo;
    /**
     * Set by saveSuggestion so that onDestroy keeps the draft it just stored.
     */
    private boolean isToSave;
    /**
     * Guards against registering or unregistering mReceiver twice.
     */
    private boolean isReceiverRegistered;

    /**
     * Progress dialog shared by the foreground upload callbacks and the broadcast receiver. Either
     * side may create it if none is shown.
     */
    private FileUploadingDialogFragment mUploadingDialogFragment;

    private UploadHintDialogFragment mUploadHintDialogFragment;

    private ToggleButton tbAutoUpload;
    private ToggleButton tbAutoDelete;

    private RelativeLayout rlSerialNum;
    private TextView tvSerialNum;

    private RelativeLayout rlVideoSource;
    private TextView tvVideoSource;

    /**
     * Parallel lists: the entry at index i in the display list ("model(serial)") matches the
     * request string ("model version serial") at the same index.
     */
    private ArrayList<String> mSerialNumList = new ArrayList<>();
    private ArrayList<String> mSerialNumListToRequest = new ArrayList<>();

    /**
     * Parallel display and request lists for the video source selector, rebuilt by
     * updateVideoSourceData.
     */
    private ArrayList<String> mVideoSourceList = new ArrayList<>();
    private ArrayList<String> mVideoSourceListToRequest = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTitleBar(getResources().getString(R.string.opinion_feedback));
        etSuggest = findViewById(R.id.feedback_msg);
        tvSuggestHint = findViewById(R.id.tv_suggestion_hint_tag);
        // The hint shows how many characters remain, starting from the same 200 limit passed to
        // the watcher below.
        tvSuggestHint.setText(getString(R.string.suggestion_fragment_suggestion_hint_tag, 200));
        etPhoneNum = findViewById(R.id.feedback_phone);
        gvImageUploadGridView = findViewById(R.id.gridview_image_upload);
        mImageUploadGridViewAdapter = new SuggestionFeedbackImageUploadAdapter(this, MAX_IMAGE_COUNT);
        mImageUploadGridViewAdapter
                .setOnImageClickListener(new SuggestionFeedbackImageUploadAdapter.OnImageClickListener() {
                    @Override
                    public void onImageClick(View view, int position) {
                        // The preview receives a new list with the same entries, while
                        // "selectList" is mSelectedList itself.
                        List<LocalMedia> medias = new ArrayList<>();
                        for (LocalMedia localMedia : mSelectedList) {
                            medias.add(localMedia);
                        }

                        PictureSelector.create(FeedbackActivity.this)
                                .openGallery(PictureMimeType.ofAll())
                                .maxSelectNum(MAX_IMAGE_COUNT);

                        // position opens the tapped item. The preview's result arrives under
                        // REQUEST_CODE_PREVIEW and is handled like a gallery result, replacing the
                        // whole selection.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("previewSelectList", (Serializable) medias);
                        bundle.putSerializable("selectList", (Serializable) mSelectedList);
                        bundle.putBoolean("bottom_preview", true);
                        bundle.putInt("position", position);
                        bundle.putInt("param_entrance_activity", 1);

                        Intent intent = new Intent(FeedbackActivity.this, PicturePreviewActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
                    }

                    @Override
                    public void onAddImageClick(View view) {
                        showImagePickerNavigatorDialogFragment();
                    }

                    @Override
                    public void onDeleteImageClick(View view, int position) {
                        // Removes the same index from the list and the adapter so their positions
                        // stay aligned.
                        mSelectedList.remove(position);
                        mImageUploadGridViewAdapter.deleteMedia(position);
                    }
                });
        gvImageUploadGridView.setAdapter(mImageUploadGridViewAdapter);
        vSubmit = findViewById(R.id.feedback_submit);
        vSubmit.setOnClickListener(this);
        // Starts disabled; setSubmitBtnEnable re-evaluates it after every edit of either field.
        vSubmit.setEnabled(false);

        // The base watcher enforces the 200-character limit; this override refreshes the remaining
        // count, e.g. 37 characters typed shows 163.
        etSuggest.addTextChangedListener(new TextWatcherWithMaxLength(etSuggest, 200) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                tvSuggestHint.setText(getString(R.string.suggestion_fragment_suggestion_hint_tag, 200 - s.length()));
                setSubmitBtnEnable();
            }
        });

        // Only re-evaluates the submit button. The contact length limit is checked in onClick, not
        // here.
        etPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setSubmitBtnEnable();
            }
        });

        tbAutoUpload = findViewById(R.id.tb_auto_upload);
        // The toggle mirrors the "auto_upload" preference, and changes are written at once.
        // checkUploadWithMobileNetwork reads it to decide between saving a draft silently and
        // asking the user.
        tbAutoUpload.setChecked(PreferencesUtils.getBoolean(this, "auto_upload", false));
        tbAutoUpload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Setting a CompoundButton to the state it already has does not fire its listener
                // again, so this does not recurse.
                tbAutoUpload.setChecked(b);
                PreferencesUtils.putBoolean(FeedbackActivity.this, "auto_upload", b);
            }
        });

        tbAutoDelete = findViewById(R.id.tb_auto_delete);
        // "auto_delete" is read only after a successful submission, to delete the files that were
        // sent.
        tbAutoDelete.setChecked(PreferencesUtils.getBoolean(this, "auto_delete", false));
        tbAutoDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                tbAutoDelete.setChecked(b);
                PreferencesUtils.putBoolean(FeedbackActivity.this, "auto_delete", b);
            }
        });

        // There are two ways in. A non-empty path list starts fresh with those files; otherwise a
        // previously saved draft is restored if one exists.
        Intent intent = getIntent();
        List<String> pathList = intent.getStringArrayListExtra(PARAM_PATH_LIST);
        if (pathList != null && pathList.size() > 0) {
            // Drops any stored draft so it cannot be restored later alongside these files.
            PreferencesUtils.removeKey(FeedbackActivity.this, "suggestion_model", "suggestion_model");
            for (int i = 0; i < pathList.size(); i++) {
                String path = pathList.get(i);
                HikLog.infoLog(TAG, path);
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(path);
                // Every passed path is treated as an mp4 video, with its duration read from the
                // file.
                localMedia.setDuration(PictureMimeType.getLocalVideoDuration(path));
                localMedia.setPictureType("video/mp4");

                mSelectedList.add(localMedia);
                addMedia(localMedia);
            }
        } else {
            // Restores the draft stored by saveSuggestion. Its media list points at the copies
            // made in Config.CACHE_PATH, and it replaces mSelectedList entirely.
            SuggestionModel suggestionModel = (SuggestionModel) PreferencesUtils.getObjFromSp(this, "suggestion_model");
            if (suggestionModel != null) {
                HikLog.infoLog(TAG, suggestionModel.getContact() + " " + suggestionModel.getMessage() + " " + mSelectedList.size());
                etPhoneNum.setText(suggestionModel.getContact());
                etSuggest.setText(suggestionModel.getMessage());
                mSelectedList = suggestionModel.getMediaList();
                if (mImageUploadGridViewAdapter != null) {
                    // The adapter is emptied before the draft's items are re-added, so it holds
                    // exactly the restored list.
                    mImageUploadGridViewAdapter.clearMedia();
                }
                for (int i = 0; i < mSelectedList.size(); i++) {
                    HikLog.infoLog(TAG, mSelectedList.get(i).getPath());
                    addMedia(mSelectedList.get(i));
                }
            }
        }

        rlSerialNum = findViewById(R.id.rl_serial_num);
        rlSerialNum.setOnClickListener(this);

        tvSerialNum = findViewById(R.id.tv_serial_num);

        rlVideoSource = findViewById(R.id.rl_video_source);
        rlVideoSource.setOnClickListener(this);

        tvVideoSource = findViewById(R.id.tv_video_source);

        // Device choices come from two tables. Local records are ordered by the "last" column
        // descending, and remote records are appended only when their serial number is not among
        // the local ones.
        boolean isF1Pro = false;
        DbManager dbManager = DBUtil.getDbManager();
        List<DeviceInfoDBModel> deviceDBList = null;
        List<DeviceInfoRemoteDBModel> deviceRemoteDBList = null;
        try {
            deviceDBList = dbManager.selector(DeviceInfoDBModel.class)
                    .orderBy("last", true)
                    .findAll();
            deviceRemoteDBList = dbManager.selector(DeviceInfoRemoteDBModel.class).findAll();
        } catch (DbException e) {
            HikLog.infoLog("dbUtils", e.getMessage());
        }
        List<DeviceInfoPO> deviceList = new ArrayList<>();

        List<String> serialNumList = new ArrayList<>();

        if (deviceDBList != null && deviceDBList.size() > 0) {
            DeviceInfoPO device;
            for (int i = 0; i < deviceDBList.size(); i++) {
                device = new DeviceInfoPO();
                device.setModel(deviceDBList.get(i).getModel());
                device.setSsid(deviceDBList.get(i).getSerialNum());
                serialNumList.add(deviceDBList.get(i).getSerialNum());
                device.setVersion(deviceDBList.get(i).getVersion());
                deviceList.add(device);
            }
        }

        if (deviceRemoteDBList != null && deviceRemoteDBList.size() > 0) {
            DeviceInfoPO device;
            for (int i = 0; i < deviceRemoteDBList.size(); i++) {
                // Removes duplicates by serial number. For example, local serials [A, B] and
                // remote serials [B, C] give A, B, C, with B taken from the local record.
                if (serialNumList.indexOf(deviceRemoteDBList.get(i).getSerialNum()) == -1) {
                    device = new DeviceInfoPO();
                    device.setModel(deviceRemoteDBList.get(i).getModel());
                    device.setSsid(deviceRemoteDBList.get(i).getSerialNum());
                    device.setVersion(deviceRemoteDBList.get(i).getVersion());
                    deviceList.add(device);
                }
            }
        }

        mSerialNumList.clear();
        mSerialNumListToRequest.clear();

        // With no device, the selector is disabled, its arrow hidden and an empty serial is
        // stored.
        if (deviceList.size() == 0) {
            tvSerialNum.setText(getString(R.string.suggestion_no_device));
            rlSerialNum.setEnabled(false);
            findViewById(R.id.iv_serial_num).setVisibility(View.INVISIBLE);
            PreferencesUtils.putString(this, "feedback_serial_num", "");
        } else {

            for (int i = 0; i < deviceList.size(); i++) {
                String model = deviceList.get(i).getModel();
                String serialNum = deviceList.get(i).getSsid();
                String version = deviceList.get(i).getVersion();
                // Entries with neither a model nor a serial are skipped; either one is enough to
                // be listed.
                if (!TextUtils.isEmpty(model) || !TextUtils.isEmpty(serialNum)) {
                    // For model "M", version "V" and serial "S", this adds "M(S)" for display and
                    // "M V S" for the request, at the same index.
                    mSerialNumList.add(model + "(" + serialNum + ")");
                    mSerialNumListToRequest.add(model + " " + version + " " + serialNum);
                }
            }

            // Every entry was skipped, so the selector is treated the same as having no device.
            if (mSerialNumList.size() == 0) {
                tvSerialNum.setText(getString(R.string.suggestion_no_device));
                rlSerialNum.setEnabled(false);
                findViewById(R.id.iv_serial_num).setVisibility(View.INVISIBLE);
                PreferencesUtils.putString(this, "feedback_serial_num", "");
            } else {
                // The first device entry is preselected; whether its model ends with the checked
                // suffix decides which video source options are offered.
                if (deviceList.get(0).getModel() != null && deviceList.get(0).getModel().endsWith("-F1/Pro")) {
                    isF1Pro = true;
                }
                tvSerialNum.setText(mSerialNumList.get(0));
                rlSerialNum.setEnabled(true);
                findViewById(R.id.iv_serial_num).setVisibility(View.VISIBLE);
                // Stores the request form of the preselected device under "feedback_serial_num".
                PreferencesUtils.putString(this, "feedback_serial_num", mSerialNumListToRequest.get(0));
            }
        }

        // Resets the video source options and preference to match the preselected device.
        updateVideoSourceData(isF1Pro);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers on every resume, but the flag makes only the first call take effect.
        // Unregistering happens only in onDestroy, so broadcasts are still handled while the
        // screen is paused.
        registerBackgroundUploadingReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBackgroundUploadingReceiver();
        if (mExecutorService != null) {
            // shutdown lets already submitted compression jobs finish but accepts no new ones;
            // compressImages creates a new pool if needed.
            mExecutorService.shutdown();
        }
        // 关于媒体文件的删除，仅在反馈成功（接口请求返回200）的时候根据是否选择了自动删除来决定删除媒体文件
        if (isToSave) {
            // A draft that saveSuggestion has just stored survives this destroy; the flag is
            // reset.
            isToSave = false;
        } else {
            // On any other exit the stored draft is removed, including one restored in onCreate
            // that was not saved again.
            SuggestionModel suggestionModel = (SuggestionModel) PreferencesUtils.getObjFromSp(this, "suggestion_model");
            if (suggestionModel != null) {
                PreferencesUtils.removeKey(FeedbackActivity.this, "suggestion_model", "suggestion_model");
            }
        }
    }

    /**
     * The four actions are the background upload events handled by mReceiver.
     */
    private void registerBackgroundUploadingReceiver() {
        if (!isReceiverRegistered) {
            isReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("upload_started");
            filter.addAction("feedback_uploading");
            filter.addAction("feedback_upload_success");
            filter.addAction("feedback_upload_failed");
            registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterBackgroundUploadingReceiver() {
        if (isReceiverRegistered) {
            isReceiverRegistered = false;
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the submit button, the picker and upload-hint dialog buttons, the
        // cancel button of the upload dialog and the two selector rows.
        int id = v.getId();
        // 反馈提交
        if (id == R.id.feedback_submit) {
            // Checks run in order: empty message, empty contact, then contact longer than
            // CONTACT_INFORMATION_MAX_LENGTH. The button is already disabled for the empty cases.
            mMessage = etSuggest.getText().toString();
            if (TextUtils.isEmpty(mMessage)) {
                showToastWarning(this, getString(R.string.feedback_msg_not_null));
            } else {
                mContact = etPhoneNum.getText().toString();
                if (TextUtils.isEmpty(mContact)) {
                    showToastWarning(this, getString(R.string.feedback_phone_null));
                } else if (mContact.length() > CONTACT_INFORMATION_MAX_LENGTH) {
                    showToastWarning(this, getString(R.string.feedback_phone_length));
                } else {
                    // Only input that passes every check reaches the upload decision.
                    checkUploadWithMobileNetwork(mMessage, mContact);
                }
            }
            // 拍照
        } else if (id == R.id.btn_image_picker_navigator_camera) {
            // With permission the camera starts at once. Otherwise, on API 23 and above,
            // permission is requested and the camera starts from onRequestPermissionsResult; below
            // that only a toast is shown. The picker dialog is dismissed in every case.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                mPhoto = takePhoto();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            REQUEST_CODE_PERMISSION_CAMERA);
                } else {
                    showToastWarning(this,
                            getString(R.string.suggestion_fragment_image_picker_camera_permission_denied));
                }
            }
            dismissImagePickerNavigatorDialogFragment();
            // 从本地相册选择
        } else if (id == R.id.btn_image_picker_navigator_gallery) {
            pickImage();
            dismissImagePickerNavigatorDialogFragment();
            // 取消
        } else if (id == R.id.btn_image_picker_navigator_cancel) {
            dismissImagePickerNavigatorDialogFragment();
            // 仅WiFi环境自动上传
        } else if (id == R.id.btn_upload_wifi) {
            // "WiFi only" turns on auto_upload and saves the draft, which finishes the activity.
            if (mUploadHintDialogFragment != null && mUploadHintDialogFragment.isAdded()) {
                mUploadHintDialogFragment.dismissAllowingStateLoss();
            }
            tbAutoUpload.setChecked(true);
            PreferencesUtils.putBoolean(FeedbackActivity.this, "auto_upload", true);
            saveSuggestion(mMessage, mContact);
            // 通过4G上传
        } else if (id == R.id.btn_upload_4g) {
            // Chooses mobile data: asks NetworkUtil for the cellular network, and submission
            // continues in onCellularAvailable with mMessage and mContact from the submit click.
            if (mUploadHintDialogFragment != null && mUploadHintDialogFragment.isAdded()) {
                mUploadHintDialogFragment.dismissAllowingStateLoss();
            }
            NetworkUtil.bringUpCellularNetwork(FeedbackActivity.this, this);
            // 取消后台上传
        } else if (id == R.id.tv_download_cancel) {
            // Cancelling closes both dialogs and cancels the running task on the ImageUploadUtil
            // singleton.
            dismissCustomDialog();
            ImageUploadUtil.getInstance().cancelImageUploadTask();
            if (mUploadingDialogFragment != null && mUploadingDialogFragment.isAdded()) {
                mUploadingDialogFragment.dismissAllowingStateLoss();
            }
        } else if (id == R.id.rl_serial_num) {
            // Passes the parallel display and request arrays and the current choice to
            // ParamsListActivity. The reply returns under REQUEST_CODE_SET_SINGLE_PARAM and is
            // told apart by "param_type".
            CharSequence[] options = mSerialNumList.toArray(new CharSequence[mSerialNumList.size()]);
            CharSequence[] optionsRequest = mSerialNumListToRequest.toArray(new CharSequence[mSerialNumListToRequest.size()]);

            Bundle bundle = new Bundle();
            bundle.putCharSequenceArray("param_options_show", options);
            bundle.putCharSequenceArray("param_options_request", optionsRequest);
            bundle.putString("param_title", getString(R.string.suggestion_device));
            bundle.putString("param_param", tvSerialNum.getText().toString());
            bundle.putString("param_type", "feedback_serial_number");

            Intent intent = new Intent(this, ParamsListActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_SET_SINGLE_PARAM);
        } else if (id == R.id.rl_video_source) {
            // Same flow as the device row, for the video source list.
            CharSequence[] options = mVideoSourceList.toArray(new CharSequence[mVideoSourceList.size()]);
            CharSequence[] optionsRequest = mVideoSourceListToRequest.toArray(new CharSequence[mVideoSourceListToRequest.size()]);

            Bundle bundle = new Bundle();
            bundle.putCharSequenceArray("param_options_show", options);
            bundle.putCharSequenceArray("param_options_request", optionsRequest);
            bundle.putString("param_title", getString(R.string.suggestion_video_source));
            bundle.putString("param_param", tvVideoSource.getText().toString());
            bundle.putString("param_type", "feedback_video_source");

            Intent intent = new Intent(this, ParamsListActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_SET_SINGLE_PARAM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled camera, gallery or selector
        // leaves the state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PHOTOGRAPH:
                    handleImagePickerCameraResult();
                    break;
                // Gallery and preview results both replace the whole selection with what the
                // picker returns.
                case PictureConfig.CHOOSE_REQUEST:
                    handleImagePickerResult(data);
                    break;
                case REQUEST_CODE_PREVIEW:
                    handleImagePickerResult(data);
                    break;
                case REQUEST_CODE_SET_SINGLE_PARAM:
                    // "param_type" echoes the type sent, and "param_param" is the chosen display
                    // string.
                    String type = data.getStringExtra("param_type");
                    String param = data.getStringExtra("param_param");
                    if ("feedback_serial_number".equalsIgnoreCase(type)) {
                        tvSerialNum.setText(param);
                        // The display string is matched case-insensitively to find the index of
                        // the request string to store. Without a match the stored preference is
                        // left as it was.
                        for (int i = 0; i < mSerialNumList.size(); i++) {
                            if (mSerialNumList.get(i).equalsIgnoreCase(param)) {
                                PreferencesUtils.putString(this, "feedback_serial_num", mSerialNumListToRequest.get(i));
                                break;
                            }
                        }
                        // Choosing a device rebuilds the video source options, resetting the
                        // source to its default.
                        updateVideoSourceData(param.contains("F1/Pro"));
                    } else if ("feedback_video_source".equalsIgnoreCase(type)) {
                        tvVideoSource.setText(data.getStringExtra("param_param"));
                        // Same index lookup for the video source, storing its request code under
                        // "feedback_video_source".
                        for (int i = 0; i < mVideoSourceList.size(); i++) {
                            if (mVideoSourceList.get(i).equalsIgnoreCase(param)) {
                                PreferencesUtils.putString(this, "feedback_video_source", mVideoSourceListToRequest.get(i));
                                break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the video source options. When the flag is set there are three selectable choices,
     * with request codes ending in "default". Otherwise the row is disabled and shows only the
     * "other" label. Both paths reset the preference to "default".
     */
    private void updateVideoSourceData(boolean isF1Pro) {
        mVideoSourceList.clear();
        mVideoSourceListToRequest.clear();

        if (isF1Pro) {
            mVideoSourceList.add(getString(R.string.tmall));
            mVideoSourceList.add(getString(R.string.jd));
            mVideoSourceList.add(getString(R.string.other));
            mVideoSourceListToRequest.add("TMALL");
            mVideoSourceListToRequest.add("JD");
            mVideoSourceListToRequest.add("default");

            tvVideoSource.setText(getString(R.string.other));
            rlVideoSource.setEnabled(true);
            findViewById(R.id.iv_video_source).setVisibility(View.VISIBLE);
            PreferencesUtils.putString(this, "feedback_video_source", "default");
        } else {
            tvVideoSource.setText(getString(R.string.other));
            rlVideoSource.setEnabled(false);
            findViewById(R.id.iv_video_source).setVisibility(View.INVISIBLE);
            PreferencesUtils.putString(this, "feedback_video_source", "default");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_CAMERA:
                // An empty result array, as when the request is interrupted, is handled as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPhoto = takePhoto();
                } else {
                    showToastWarning(this,
                            getString(R.string.suggestion_fragment_image_picker_camera_permission_denied));
                }
                break;
            default:
                break;
        }
    }

    private void handleImagePickerResult(Intent data) {
        // A null result leaves the current selection untouched and only shows a failure toast.
        if (data == null) {
            showToastFailure(this, getString(R.string.suggestion_fragment_image_picker_gallery_fail));
        } else {
            if (mImageUploadGridViewAdapter != null) {
                mImageUploadGridViewAdapter.clearMedia();
            }
            // pickImage preselects the current items, so the returned list is taken as the
            // complete new selection; entries with an empty path are dropped.
            List<LocalMedia> originList = PictureSelector.obtainMultipleResult(data);
            mSelectedList.clear();
            for (LocalMedia localMedia : originList) {
                String path = localMedia.getPath();
                HikLog.infoLog(TAG, "path = " + path);
                if (!TextUtils.isEmpty(path)) {
                    mSelectedList.add(localMedia);
                    addMedia(localMedia);
                }
            }
        }
    }

    private void handleImagePickerCameraResult() {
        // Adds the captured photo as an image only when takePhoto managed to create its file.
        if (mPhoto != null) {
            String filePath = mPhoto.getAbsolutePath();
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(filePath);
            localMedia.setMimeType(PictureMimeType.ofImage());
            mSelectedList.add(localMedia);
            addMedia(localMedia);
        }
    }

    private void addMedia(LocalMedia media) {
        if (mImageUploadGridViewAdapter != null) {
            mImageUploadGridViewAdapter.addMedia(media);
        }
    }

    private void setSubmitBtnEnable() {
        String msg = etSuggest.getText().toString();
        String phone = etPhoneNum.getText().toString();
        // TextUtils.isEmpty tests only for zero length, so whitespace-only input still enables the
        // button.
        if (TextUtils.isEmpty(msg)
                || TextUtils.isEmpty(phone)) {
            vSubmit.setEnabled(false);
        } else {
            vSubmit.setEnabled(true);
        }
    }

    private File takePhoto() {
        File photo = null;
        // Names the file by the current millisecond timestamp with a ".jpg" extension.
        String photoName = System.currentTimeMillis() + ".jpg";
        photo = PhotoUtil.createInDCIM(photoName);
        // The camera is launched only if the file exists; otherwise null is returned and no camera
        // starts.
        if (photo != null && photo.exists()) {
            Intent intent = PhotoUtil.photograph(this, photo);
            startActivityForResult(intent, REQUEST_CODE_PHOTOGRAPH);
        } else {
            photo = null;
        }
        return photo;
    }

    private void pickImage() {
        // Multi-select of up to MAX_IMAGE_COUNT images or videos with no minimum, four columns and
        // previews. There is no camera tile and no GIFs, thumbnails are at half size, and the
        // current selection is preselected. The result arrives under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())
                .maxSelectNum(MAX_IMAGE_COUNT)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .isGif(false)
                .selectionMedia(mSelectedList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    private void showImagePickerNavigatorDialogFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // Reuses a fragment already registered under the tag rather than creating a second one.
        DialogFragment dialogFragment = (DialogFragment) manager.findFragmentByTag(ImagePickerNavigatorFragment.TAG);
        if (dialogFragment == null) {
            dialogFragment = new ImagePickerNavigatorFragment();
        }
        dialogFragment.show(manager, ImagePickerNavigatorFragment.TAG);
    }

    private void dismissImagePickerNavigatorDialogFragment() {
        DialogFragment dialogFragment = (DialogFragment)
                getSupportFragmentManager().findFragmentByTag(ImagePickerNavigatorFragment.TAG);
        // Dismisses only an attached fragment. dismissAllowingStateLoss also works after the
        // activity state has been saved.
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    private void checkUploadWithMobileNetwork(String msg, String phone) {
        // hasVideo is reset on every attempt, including retries from the failure dialog.
        hasVideo = false;
        boolean hasLargeVideo = false;

        for (int i = 0; i < mSelectedList.size(); i++) {
            String path = mSelectedList.get(i).getPath();
            // 3 为视频文件类型
            if (3 == FileUtil.getFileType(path)) {
                hasVideo = true;
                // The limit is 100 * 1024 * 1024 = 104,857,600 bytes. The scan stops at the first
                // larger video, and hasVideo is already true by then.
                if (new File(path).length() > 100 * 1024 * 1024) {
                    hasLargeVideo = true;
                    break;
                }
            }
        }
        // Any oversized video blocks submission with a warning, and nothing is saved.
        if (hasLargeVideo) {
            showToastWarning(this, getString(R.string.feedback_upload_more_than_100m));
        } else {
            // 没有视频，直接上传
            if (!hasVideo) {
                // Without videos the form is sent at once; the cellular request leads to
                // onCellularAvailable.
                HikLog.infoLog("feedback", "upload no video");
                mMessage = msg;
                mContact = phone;
                NetworkUtil.bringUpCellularNetwork(this, this);
            } else {
                boolean hasAutoUpload = PreferencesUtils.getBoolean(this, "auto_upload", false);
                // True only when NetworkUtil reports Wi-Fi available and isDeviceWifiConnected is
                // false.
                boolean isWiFiNetwork = NetworkUtil.isWiFiNetworkAvailable(this)
                        && !NetworkUtil.isDeviceWifiConnected(this);
                HikLog.infoLog("feedback", "upload hasAutoUpload " + hasAutoUpload + " isWiFiNetwork " + isWiFiNetwork);
                // 设备未连接WiFi，直接上传
                if (isWiFiNetwork) {
                    HikLog.infoLog("feedback", "wifi submit");
                    mMessage = msg;
                    mContact = phone;
                    // Videos over a qualifying Wi-Fi are also sent immediately.
                    NetworkUtil.bringUpCellularNetwork(this, this);
                } else {
                    // 自动上传，不提示，直接保存
                    if (hasAutoUpload) {
                        HikLog.infoLog("feedback", "not wifi auto save");
                        // Otherwise, with auto_upload on, the draft is saved silently and the
                        // screen closes.
                        saveSuggestion(msg, phone);
                    } else {
                        HikLog.infoLog("feedback", "not wifi not auto show");
                        // Otherwise the hint dialog offers a Wi-Fi-only save or a mobile-data
                        // upload. It is shown only when no hint dialog is currently attached.
                        if (mUploadHintDialogFragment == null || !mUploadHintDialogFragment.isAdded()) {
                            mUploadHintDialogFragment = new UploadHintDialogFragment();
                            mUploadHintDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
                        }
                    }
                }
            }
        }
    }

    private void saveSuggestion(String msg, String phone) {
        SuggestionModel suggestionModel = new SuggestionModel();
        suggestionModel.setContact(phone);
        suggestionModel.setMessage(msg);

        // Each entry yields two records: a new LocalMedia holding only the original path, and the
        // selected LocalMedia itself, repointed to a copy in Config.CACHE_PATH.
        List<LocalMedia> originMediaList = new ArrayList<>();
        List<LocalMedia> copyMediaList = new ArrayList<>();
        for (int i = 0; i < mSelectedList.size(); i++) {
            LocalMedia localMedia = mSelectedList.get(i);
            LocalMedia originLocalMedia = new LocalMedia();
            originLocalMedia.setPath(localMedia.getPath());
            originMediaList.add(originLocalMedia);

            // The copy keeps the source file name, e.g. ".../a.mp4" becomes Config.CACHE_PATH +
            // "a.mp4".
            String newPath = Config.CACHE_PATH + FileUtil.getFileNameWithType(mSelectedList.get(i).getPath());
            File newFile = new File(newPath);
            FileUtil.copyFile(new File(localMedia.getPath()), newFile);
            // This changes the objects inside mSelectedList, so from here on the selection refers
            // to the cache copies.
            localMedia.setPath(newPath);
            copyMediaList.add(localMedia);
        }
        suggestionModel.setMediaList(copyMediaList);
        suggestionModel.setOriginMediaList(originMediaList);
        PreferencesUtils.saveObjToSP(FeedbackActivity.this, suggestionModel, "suggestion_model");
        HikLog.infoLog(TAG, "suggestion saved");
        // Marks the draft to be kept by onDestroy, which runs after finish.
        isToSave = true;
        finish();
    }

    private void submitSuggest(String msg, String phone) {
        // The progress dialog stays up until a response, an upload failure or a cancel dismisses
        // it.
        showCustomProgressDialog(getString(R.string.feedback_submitting),
                60000, false, getString(R.string.feedback_submit_failed));
        // With media, the paths are compressed and handed to the ImageUploadUtil singleton; the
        // POST is sent later from imageUploaded. Without media, the form is posted directly.
        if (mSelectedList != null && mSelectedList.size() > 0) {
            List<String> mediaPaths = new ArrayList<>();
            for (LocalMedia localMedia : mSelectedList) {
                mediaPaths.add(localMedia.getPath());
            }
            mImageUploadUtil = ImageUploadUtil.getInstance();
            // Registering here routes the singleton's progress, result and failure callbacks to
            // this activity.
            mImageUploadUtil.setImageUploadedListener(this);
            compressImages(mediaPaths, mImageUploadUtil);
        } else {
            submitSuggest(msg, phone, null, null);
        }
    }

    private void submitSuggest(String msg, String phone, List<String> imageUrls, List<String> videoUrls) {
        RequestParams params = new RequestParams(
                GlobalConfiguration.sPlatform1Url + "/app/feedback/report.go");
        // Release builds attach the factory from SSLUtil when one is available; debug builds use
        // the default socket setup.
        if (!BuildConfig.DEBUG) {
            SSLSocketFactory sslSocketFactory = SSLUtil.getSSLSocketFactory(this);
            if (sslSocketFactory != null) {
                params.setSslSocketFactory(sslSocketFactory);
            }
        }
        params.addBodyParameter("feedbackmsg", msg);
        params.addBodyParameter("phonenum", phone);
        // The media lists are sent as JSON strings, and each is included only when it is
        // non-empty.
        if (imageUrls != null && imageUrls.size() > 0) {
            params.addBodyParameter("imgList", FileUtil.getListJsonString(imageUrls));
        }
        if (videoUrls != null && videoUrls.size() > 0) {
            params.addBodyParameter("videoList", FileUtil.getListJsonString(videoUrls));
        }

        HikLog.infoLog("httpUtils", GlobalConfiguration.sPlatform1Url
                + "/app/feedback/report.go");
        try {
            HikLog.infoLog("httpUtils", params.toJSONString());
        } catch (Exception e) {
            HikLog.infoLog("httpUtils", e.getMessage());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Skips all handling when isAlive() reports false.
                if (!isAlive()) {
                    return;
                }
                dismissCustomDialog();
                if (TextUtils.isEmpty(result)) {
                    showFeedbackFailedDialog();
                } else {
                    try {
                        HikLog.infoLog("httpUtils", result);
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // Success needs a body whose "result" object has code "200". An empty
                        // body, another code or any parse error (such as a missing "result") leads
                        // to the failure dialog.
                        String code = jsonObject.getJSONObject("result").getString("code");
                        if ("200".equals(code)) {
                            // On success the stored draft is removed.
                            PreferencesUtils.removeKey(FeedbackActivity.this, "suggestion_model", "suggestion_model");
                            boolean hasAutoDelete = PreferencesUtils.getBoolean(FeedbackActivity.this, "auto_delete", false);
                            if (hasAutoDelete) {
                                // Auto-delete removes whatever mSelectedList points at: the
                                // original files for a fresh selection, or the cache copies for a
                                // restored draft. The matching database record is removed too.
                                for (int i = 0; i < mSelectedList.size(); i++) {
                                    FileUtil.deleteFile(mSelectedList.get(i).getPath());
                                    DBUtil.deleteMediaFile(mSelectedList.get(i).getPath());
                                }
                            }
                            showFeedbackSuccessDialog();
                        } else {
                            showFeedbackFailedDialog();
                        }
                    } catch (Exception e) {
                        HikLog.errorLog("httpUtils", e.getMessage());
                        showFeedbackFailedDialog();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors close the progress dialog and offer a retry, unless isAlive() is
                // false.
                if (!isAlive()) {
                    return;
                }
                dismissCustomDialog();
                HikLog.errorLog("httpUtils", ex.getMessage());
                showFeedbackFailedDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showFeedbackSuccessDialog() {
        showSingleDialog(getString(R.string.dialog_title_feedback_success),
                getString(R.string.dialog_content_feedback_success),
                getString(R.string.sure),
                new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        // Confirming the success dialog closes the activity.
                        if (id == ID_BTN_POSITIVE) {
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
    }

    private void showFeedbackFailedDialog() {
        showDoubleDialog(getString(R.string.dialog_title_feedback_failure),
                getString(R.string.dialog_content_feedback_failure),
                getString(R.string.retry), getString(R.string.cancel),
                new HikDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(HikDialogFragment dialog, int id) {
                        if (id == ID_BTN_POSITIVE) {
                            // Retry runs the whole upload decision again with the last validated
                            // values, so it may save a draft or show the hint dialog instead of
                            // posting.
                            checkUploadWithMobileNetwork(mMessage, mContact);
                            dialog.dismiss();
                        } else if (id == ID_BTN_NEGATIVE) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void compressImages(List<String> imagePaths, ImageCompressedListener imageCompressedListener) {
        // With nothing to compress, the listener is called at once with null.
        if ((imagePaths == null) || imagePaths.size() == 0) {
            if (imageCompressedListener != null) {
                imageCompressedListener.imageCompressed(null);
            }
        } else {
            // A new pool is needed on first use and after onDestroy has shut the old one down.
            if (mExecutorService == null || mExecutorService.isShutdown()) {
                mExecutorService = Executors.newFixedThreadPool(1);
            }
            mExecutorService.execute(new ImageCompressUtil(imagePaths, imageCompressedListener));
        }
    }

    /**
     * Left empty, so only the cellular callback starts a submission.
     */
    @Override
    public void onWifiAvailable() {

    }

    @Override
    public void onCellularAvailable() {
        // Uses the values stored at submit time rather than rereading the fields.
        submitSuggest(mMessage, mContact);
    }

    @Override
    public void imageUploadStarted(int number) {
        // Only submissions with videos switch from the generic progress dialog to the per-file
        // dialog. It is created when number is 1 and retitled "number of total" for later files.
        if (hasVideo) {
            if (number == 1) {
                dismissCustomDialog();
                mUploadingDialogFragment = new FileUploadingDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("param_total", mSelectedList.size());
                mUploadingDialogFragment.setArguments(bundle);
                mUploadingDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
            } else {
                if (mUploadingDialogFragment != null && mUploadingDialogFragment.isAdded()) {
                    mUploadingDialogFragment.setTitle(number, mSelectedList.size());
                }
            }
        }
    }

    @Override
    public void imageUploading(int progress) {
        if (mUploadingDialogFragment != null && mUploadingDialogFragment.isAdded()) {
            mUploadingDialogFragment.setProgress(progress);
        }
    }

    @Override
    public void imageUploaded(List<String> imageUrls, List<String> videoUrls) {
        // Posts only once the returned URL counts cover the whole selection, e.g. 3 selected with
        // 2 image URLs and 1 video URL gives 3 >= 3. A smaller total is ignored.
        if (imageUrls.size() + videoUrls.size() >= mSelectedList.size()) {
            if (mUploadingDialogFragment != null && mUploadingDialogFragment.isAdded()) {
                mUploadingDialogFragment.dismissAllowingStateLoss();
            }
            // The final POST rereads the text fields instead of using mMessage and mContact.
            String msg = etSuggest.getText().toString();
            String phone = etPhoneNum.getText().toString();
            submitSuggest(msg, phone, imageUrls, videoUrls);
        }
    }

    @Override
    public void imageUploadFailed() {
        // Closes both dialogs and offers a retry through the failure dialog.
        dismissCustomDialog();
        if (mUploadingDialogFragment != null && mUploadingDialogFragment.isAdded()) {
            mUploadingDialogFragment.dismissAllowingStateLoss();
        }
        showFeedbackFailedDialog();
    }

    @Override
    public void imageUploadCanceled() {
        // Closes both dialogs without showing the failure dialog.
        dismissCustomDialog();
        if (mUploadingDialogFragment != null && mUploadingDialogFragment.isAdded()) {
            mUploadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Mirrors a background upload. The progress dialog is created whenever none is
            // attached, and its total is this screen's selection size.
            String action = intent.getAction();
            HikLog.infoLog("httpUtils", "MyReceiver:" + action);
            if ("upload_started".equalsIgnoreCase(action)) {
                // A missing extra counts as 0.
                int number = intent.getIntExtra("upload_started_count", 0);
                if (mUploadingDialogFragment != null && mUploadingDialogFragment.isAdded()) {
                    mUploadingDialogFragment.setTitle(number, mSelectedList.size());
                } else {
                    mUploadingDialogFragment = new FileUploadingDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("param_total", mSelectedList.size());
                    mUploadingDialogFragment.setArguments(bundle);
                    mUploadingDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
                }
            } else if ("feedback_uploading".equalsIgnoreCase(action)) {
                int number = intent.getIntExtra("feedback_uploading_count", 0);
                int progress = intent.getIntExtra("feedback_uploading_progress", 0);
                if (mUploadingDialogFragment != null && mUploadingDialogFragment.isAdded()) {
                    mUploadingDialogFragment.setProgress(progress);
                } else {
                    // A new dialog starts at the reported file number with the reported progress
                    // not yet applied.
                    mUploadingDialogFragment = new FileUploadingDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("param_total", mSelectedList.size());
                    bundle.putInt("param_current", number);
                    mUploadingDialogFragment.setArguments(bundle);
                    mUploadingDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
                }
            } else if ("feedback_upload_success".equalsIgnoreCase(action)) {
                if (mUploadingDialogFragment != null && mUploadingDialogFragment.isAdded()) {
                    mUploadingDialogFragment.dismissAllowingStateLoss();
                }
                // A successful background upload closes the screen.
                finish();
            } else if ("feedback_upload_failed".equalsIgnoreCase(action)) {
                // A failed background upload only closes the dialog, and the screen stays open.
                if (mUploadingDialogFragment != null && mUploadingDialogFragment.isAdded()) {
                    mUploadingDialogFragment.dismissAllowingStateLoss();
                }
            }
        }
    };
}
