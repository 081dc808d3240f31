/*
 * Lets the user replace their avatar and saves the new one to their profile. The user takes a
 * camera photo, which is then cropped with UCrop, or picks a gallery image, which the picker crops
 * and compresses itself. The upload target is requested from the server in onCreate. The chosen
 * local path goes into mFilePath, and commit uploads it only once both mFilePath and mUploadInfo
 * are set. Camera, crop and picker results all arrive through onActivityResult, dispatched by
 * request code. A successful profile update returns the new URL under RESULT_AVATAR_URL and
 * finishes.
 */
package com.hikvision.automobile.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.at.idea.Url;
import com.hikvision.at.mc.contract.user.UserInfoMutation;
import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.mc.idea.user.UserInfo;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.listener.AutoLoginListener;
import com.hikvision.automobile.model.httpbo.GetFileUploadInfoBO;
import com.hikvision.automobile.model.httpdto.GetFileUploadInfoDTO;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.FileUploadUtil;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PhotoUtil;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.util.accessor.Accessor;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.UCrop;

import easypermissions.EasyPermissions;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 修改用户头像页面
 */
public class ModifyUserAvatarActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Intent extras: PARAM_USER_INFO must hold a Parcelable UserInfo or the screen closes at once;
     * PARAM_AVATAR_URL is optional and only sets the initial preview.
     */
    public static final String PARAM_USER_INFO = "param_user_info";
    public static final String PARAM_AVATAR_URL = "param_avatar_url";

    /**
     * Result extra key; its value is the saved avatar URL, or an empty string when the updated
     * profile has none.
     */
    public static final String RESULT_AVATAR_URL = "result_avatar_url";

    /**
     * Request code for the camera intent, matched in onActivityResult to send the shot on to
     * cropping.
     */
    private static final int REQUEST_CODE_PHOTOGRAPH = 1;

    /**
     * Original profile; setUserAvatar copies it and changes only the avatar URL.
     */
    private UserInfo mUserInfo;

    private ImageView ivAvatar;

    /**
     * Target file handed to the camera intent and kept until the camera result arrives; null when
     * the DCIM file could not be created.
     */
    private File mPhoto;

    /**
     * Local path of the image to upload, set only after a successful crop or gallery pick; while
     * empty, commit just closes the screen.
     */
    private String mFilePath;

    /**
     * Upload ticket (host, remote file name, form parameters) from getFileUploadInfo; stays null
     * until that request succeeds.
     */
    private GetFileUploadInfoBO mUploadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_avatar);
        initTitleBar(getString(R.string.my_avatar));

        // Without the user info there is nothing to modify, so the activity finishes straight
        // away.
        mUserInfo = getIntent().getParcelableExtra(PARAM_USER_INFO);
        if (mUserInfo == null) {
            finish();
        } else {
            ivAvatar = findViewById(R.id.iv_avatar);
            /**
             * 先设置为用户原来头像
             */
            String avatarUrl = getIntent().getStringExtra(PARAM_AVATAR_URL);
            if (TextUtils.isEmpty(avatarUrl)) {
                Glide.with(this).load(R.drawable.my_image_head).into(ivAvatar);
            } else {
                Glide.with(this).load(avatarUrl).into(ivAvatar);
            }

            findViewById(R.id.btn_camera).setOnClickListener(this);
            findViewById(R.id.btn_album).setOnClickListener(this);
            findViewById(R.id.btn_commit).setOnClickListener(this);

            // Requested at once so the ticket is usually ready before the user presses commit.
            getFileUploadInfo();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_camera) {
            checkCameraPermission();

        } else if (viewId == R.id.btn_album) {
            selectImageFromAlbum();

        } else if (viewId == R.id.btn_commit) {
            // No new image chosen: commit acts as a plain close and sets no result.
            if (TextUtils.isEmpty(mFilePath)) {
                finish();
            } else {
                uploadFile();
            }

        }
    }

    /**
     * 检查调用相机权限
     */
    public void checkCameraPermission() {
        String[] permissionArray = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both permissions are needed: the camera, and storage to write the photo file into DCIM.
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            mPhoto = takePhoto();
        } else {
            // Request code 3 is the value onPermissionsGranted and onPermissionsDenied switch on.
            EasyPermissions.requestPermissions(this, getString(R.string.suggestion_fragment_image_picker_camera_permission_denied),
                    3, permissionArray);
        }
    }

    /**
     * 拍照
     */
    private File takePhoto() {
        // A millisecond timestamp name gives each shot a new file instead of overwriting an
        // earlier one.
        String fileName = System.currentTimeMillis() + ".jpg";
        File photo = PhotoUtil.createInDCIM(fileName);
        // If the file was not created, the camera is not launched and null is returned, so mPhoto
        // stays null.
        if (photo == null || !photo.exists()) {
            photo = null;
        } else {
            Intent intent = PhotoUtil.photograph(this, photo);
            startActivityForResult(intent, REQUEST_CODE_PHOTOGRAPH);
        }
        return photo;
    }

    /**
     * 从相册中选择图片
     */
    private void selectImageFromAlbum() {
        // Single-image picker with cropping, no camera tile and no GIFs; compression caps output
        // at 1024 * 5 = 5120 KB. The result comes back under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(false)
                .enableCrop(true)
                .compress(true)
                .compressMaxKB(1024 * 5)
                .freeStyleCropEnabled(true)
                .previewImage(true)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so any earlier selection in mFilePath stays in
        // place.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_CODE_PHOTOGRAPH:
                // A camera shot is not used directly; it goes through startCrop, whose output
                // returns as UCrop.REQUEST_CROP.
                handleTakePhotoResult();
                break;
            case UCrop.REQUEST_CROP:
                handleImageCutResult(data);
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                handleImagePickerResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * 处理拍照结果
     */
    private void handleTakePhotoResult() {
        // Reached only if the activity has no photo file for this result, so the user gets a
        // failure toast instead of a crop.
        if (mPhoto == null) {
            showToastFailure(this, getString(R.string.suggestion_fragment_image_picker_gallery_fail));
        } else {
            startCrop(mPhoto.getAbsolutePath());
        }
    }

    /**
     * 开始裁剪图片
     */
    private void startCrop(String filePath) {
        UCrop.Options options = new UCrop.Options();
        int toolbarColor = getResources().getColor(R.color.color_2b3552);
        int statusColor = getResources().getColor(R.color.color_2b3552);
        int titleColor = getResources().getColor(R.color.white);
        options.setToolbarColor(toolbarColor);
        options.setStatusBarColor(statusColor);
        options.setToolbarWidgetColor(titleColor);
        options.setCircleDimmedLayer(false);
        options.setShowCropFrame(true);
        options.setShowCropGrid(true);
        options.setHideBottomControls(true);
        options.setCompressionQuality(90);
        options.setFreeStyleCropEnabled(true);
        String currentUrl = filePath;
        // The source may be an http URL, parsed as is, or a local path, which is wrapped in a file
        // Uri.
        boolean isHttp = PictureMimeType.isHttp(currentUrl);
        Uri uri = isHttp ? Uri.parse(currentUrl) : Uri.fromFile(new File(currentUrl));
        // The crop is written to a new timestamped JPEG in the app cache directory, leaving the
        // source image untouched.
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(0, 0)
                .withOptions(options)
                .start(this);
    }

    /**
     * 裁剪图片结果回调
     */
    private void handleImageCutResult(Intent data) {
        // UCrop reports the cropped file's Uri in the result intent; null means no output was
        // produced.
        Uri output = UCrop.getOutput(data);
        if (output == null) {
            showToastFailure(this, getString(R.string.suggestion_fragment_image_picker_gallery_fail));
            return;
        }
        String outputFilePath = output.getPath();
        if (TextUtils.isEmpty(outputFilePath)) {
            showToastFailure(this, getString(R.string.suggestion_fragment_image_picker_gallery_fail));
        } else {
            // Only the path and preview change here; nothing is uploaded until commit.
            mFilePath = outputFilePath;
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.my_image_head)
                    .fallback(R.drawable.my_image_head);
            Glide.with(this).load(new File(outputFilePath)).apply(options).into(ivAvatar);
        }
    }

    /**
     * 处理从相册中选择图片结果
     */
    private void handleImagePickerResult(Intent data) {
        // A null intent carries no selection, so a failure toast is shown.
        if (data == null) {
            showToastFailure(this, getString(R.string.suggestion_fragment_image_picker_gallery_fail));
        } else {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() > 0) {
                // The compressed copy is used; an empty compress path counts as failure even when
                // an original exists.
                String filePath = selectList.get(0).getCompressPath();
                if (TextUtils.isEmpty(filePath)) {
                    showToastFailure(this, getString(R.string.suggestion_fragment_image_picker_gallery_fail));
                } else {
                    mFilePath = filePath;
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.my_image_head)
                            .fallback(R.drawable.my_image_head);
                    Glide.with(this).load(new File(filePath)).apply(options).into(ivAvatar);
                }
            } else {
                showToastFailure(this, getString(R.string.suggestion_fragment_image_picker_gallery_fail));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, ModifyUserAvatarActivity.this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 3:
                // 针对相机权限
                mPhoto = takePhoto();
                break;
            default:
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 3:
                // Denial only shows a toast; the gallery path still works.
                showToastFailure(this, getString(R.string.suggestion_fragment_image_picker_camera_permission_denied));
                break;
            default:
        }
    }

    /**
     * 获取文件上传信息
     */
    private void getFileUploadInfo() {
        GetFileUploadInfoDTO infoDTO = new GetFileUploadInfoDTO();
        infoDTO.setBusinessType(1);
        RequestParams httpParams = infoDTO.toRequestParams();
        try {
            // Building the JSON for the log may throw; it is caught so logging never stops the
            // request.
            HikLog.infoLog("httpUtils", "get file upload info request: " + (httpParams.toJSONString()));
        } catch (Exception e1) {
            HikLog.infoLog("httpUtils", e1.getMessage());
        }
        x.http().post(httpParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HikLog.infoLog("httpUtils", "get file upload info result: " + result);
                GetFileUploadInfoBO resultBo = new GetFileUploadInfoBO();
                resultBo.resolve(result);
                if (resultBo.isSuccess()) {
                    // Stored for uploadFile and setUserAvatar, which both read host and file name
                    // from it.
                    mUploadInfo = resultBo;
                } else if (ErrorCodesUtil.isUserNotLogin(resultBo.getCode())) {
                    // Session expired: log in again and, on success, repeat the whole request. If
                    // login fails, mUploadInfo stays null and a later commit reports upload
                    // failure.
                    autoLogin(new AutoLoginListener() {
                        @Override
                        public void onAutoLoginSuccess() {
                            getFileUploadInfo();
                        }

                        @Override
                        public void onAutoLoginFailure() {

                        }
                    });

                } else {
                    showToastFailure(ModifyUserAvatarActivity.this, ErrorCodesUtil.getHttpErrorMsg(resultBo.getCode()));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                HikLog.errorLog("httpUtils", "get file upload info error " + ex.getMessage());
                showToastFailure(ModifyUserAvatarActivity.this, ErrorCodesUtil.getHttpErrorMsg("network.error"));
                // Without the upload ticket no avatar can be saved, so a network error closes the
                // screen.
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 上传头像文件
     */
    private void uploadFile() {
        // 上传信息尚未获取成功时无法上传
        if (mUploadInfo == null) {
            // Covers commit pressed before the ticket arrived, or after the ticket request failed.
            showToastFailure(this, getString(R.string.upload_failed));
            return;
        }
        // The dialog stays up through the upload and the profile update; it is dismissed on upload
        // failure or in setUserAvatar's callbacks.
        showCustomProgressDialog(getString(R.string.set_param_loading), 60 * 1000, false, "");
        HikLog.infoLog("httpUtils", "begin upload file = " + mFilePath);
        HikLog.infoLog("httpUtils", "begin upload file size = " + (new File(mFilePath).length()));
        FileUploadUtil.uploadLocalFile(mFilePath, FileUtil.getFileNameWithType(mFilePath),
                mUploadInfo.getHost(), mUploadInfo.getFileName(), mUploadInfo.getParamsMap(),
                new FileUploadUtil.UploadCompleteListener() {
                    @Override
                    public void onUploadComplete(final boolean isSuccess, File uploadFile) {
                        // The listener may fire after the activity has gone; isAlive skips all UI
                        // work then, and live work is posted to the main thread.
                        if (isAlive()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        HikLog.infoLog("httpUtils", "upload file success");
                                        // On success the dialog is left open; setUserAvatar
                                        // dismisses it when the profile update answers.
                                        setUserAvatar();
                                    } else {
                                        dismissCustomDialog();
                                        HikLog.infoLog("httpUtils", "upload file error");
                                        showToastFailure(ModifyUserAvatarActivity.this,
                                                getString(R.string.upload_failed));
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 设置用户头像
     */
    public void setUserAvatar() {
        // The session saved in preferences supplies the session ID for the profile update.
        Session session = PreferencesUtils.readSession(this);
        // The new URL is the ticket host joined to the remote file name with File.separator; host
        // H and name N give H/N.
        UserInfo newUserInfo = UserInfo.builder(mUserInfo)
                .avatarUrl(Url.of(mUploadInfo.getHost() + File.separator + mUploadInfo.getFileName()))
                .build();
        Users.connections()
                .toModifyUserInfo()
                .sessionId(session.getId())
                .userInfo(newUserInfo)
                .asAccessor()
                .access(new Accessor.Callback<UserInfoMutation.Result>() {
                    @Override
                    public void onResult(@NonNull UserInfoMutation.Result result) {
                        dismissCustomDialog();
                        Intent intent = new Intent();
                        // optAvatarUrl may be absent, in which case an empty string is returned
                        // instead of null.
                        intent.putExtra(RESULT_AVATAR_URL, result.getUserInfo().optAvatarUrl().orNull() == null ? ""
                                : result.getUserInfo().optAvatarUrl().get().asString());
                        setResult(RESULT_OK, intent);
                        // The caller gets RESULT_OK and the server-confirmed URL, which may differ
                        // from the one sent.
                        finish();
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        dismissCustomDialog();
                        // On failure the screen stays open with the file already uploaded, so
                        // commit can be pressed again.
                        showToastFailure(ModifyUserAvatarActivity.this, ErrorCodesUtil.getHttpErrorMsg(e));
                    }
                });
    }

}
