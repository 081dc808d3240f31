/*
 * Shows the signed-in user's profile and opens an editor for each field. getUserInfo reads the
 * session from preferences, fetches UserInfo through Users.connections() and keeps it in
 * mUserInfo; every later edit builds on it with UserInfo.builder. Avatar, nickname, name, ID and
 * email are edited in other screens started for a result, and onActivityResult writes the returned
 * values into the views and, for all but email, into mUserInfo. Sex is changed on the server by
 * setUserSex. Avatars load through Glide as circular bitmaps and fall back to a bundled head
 * image. Success callbacks return early once isAlive() is false.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.hikvision.at.idea.IdCard;
import com.hikvision.at.idea.Sex;
import com.hikvision.at.idea.Url;
import com.hikvision.at.mc.contract.user.UserInfoAccession;
import com.hikvision.at.mc.contract.user.UserInfoMutation;
import com.hikvision.at.mc.contract.user.Users;
import com.hikvision.at.mc.idea.user.UserInfo;
import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ModifySexDialogFragment;
import com.hikvision.automobile.utils.ErrorCodesUtil;
import com.hikvision.automobile.utils.HikLog;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.StringUtil;
import com.hikvision.util.accessor.Accessor;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 设置头像请求码
     */
    private static final int REQUEST_CODE_SET_AVATAR = 1;

    /**
     * 设置输入参数请求码
     */
    private static final int REQUEST_CODE_SET_INPUT_PARAM = 2;

    /**
     * ivSex shows the male or female icon next to tvSex. tvMobile and tvId show masked text, so
     * the unmasked values have to come from elsewhere.
     */
    private ImageView ivHead, ivSex;
    private TextView tvNickname, tvSex, tvName, tvMobile,
            tvId, tvEmail, tvAddress;

    /**
     * 总览中的各种需要被编辑的用户信息数据
     */
    private @Nullable
    String mEmail, mAddress;
    /**
     * The unmasked ID number. tvId only shows StringUtil.getHiddenIdNum of it, so the ID editor is
     * given this field rather than the view text.
     */
    private String mId;

    /**
     * 用户总览信息
     */
    private UserInfo mUserInfo;


    /**
     * 当前用户头像地址
     */
    private String mAvatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        initTitleBar(getString(R.string.user_info));
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        ivSex = (ImageView) findViewById(R.id.iv_sex);
        tvName = (TextView)findViewById(R.id.tv_name);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvId = (TextView) findViewById(R.id.tv_id);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvAddress = (TextView) findViewById(R.id.tv_address);

        // The address row is made clickable, but its branch in onClick does nothing.
        findViewById(R.id.rl_head).setOnClickListener(this);
        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_id).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);

        // Profile data is fetched only here, not on resume, so edits made in other screens reach
        // the views only through onActivityResult.
        getUserInfo();
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void getUserInfo() {
        // The session's id authorizes the request, and its username is shown, masked, as the
        // mobile number. The session is used without a null check.
        final Session session = PreferencesUtils.readSession(this);
        Users.connections().toAccessUserInfo()
                .sessionId(session.getId()).asAccessor()
                .access(new Accessor.Callback<UserInfoAccession.Result>() {
                    @Override
                    public void onResult(@NonNull UserInfoAccession.Result result) {
                        // The activity may be gone by the time the reply arrives, and the views
                        // must not be touched then.
                        if (!isAlive()) {
                            return;
                        }
                        mUserInfo = result.getUserInfo();

                        tvNickname.setText(mUserInfo.getNickname());
                        // Any value other than Sex.MALE, including null, is shown as female.
                        if (mUserInfo.getSex() == Sex.MALE) {
                            tvSex.setText(getString(R.string.male));
                            Glide.with(UserInfoActivity.this).load(R.drawable.my_image_list_male).into(ivSex);
                        } else {
                            tvSex.setText(getString(R.string.female));
                            Glide.with(UserInfoActivity.this).load(R.drawable.my_image_list_female).into(ivSex);
                        }
                        // An absent name shows as an empty string.
                        tvName.setText(mUserInfo.optName().or(""));

                        tvMobile.setText(StringUtil.getHiddenMobileNum(session.getUsername()));

                        // An absent ID card becomes "", which is then masked for display and later
                        // passed to the ID editor.
                        mId = mUserInfo.optIdCard().map(IdCard.toAsString()).or("");
                        tvId.setText(StringUtil.getHiddenIdNum(mId));

                        // Email and address are always reset to empty here; nothing is read from
                        // UserInfo for them.
                        mEmail = "";
                        tvEmail.setText(mEmail);
                        mAddress = "";
                        tvAddress.setText(mAddress);

                        // An absent avatar becomes "", which loadHeadImage treats as a request for
                        // the default image.
                        mAvatarUrl = mUserInfo.optAvatarUrl().orNull() == null ? "" : mUserInfo.optAvatarUrl().get().asString();
                        loadHeadImage(mAvatarUrl);
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        // Failure only shows a toast. mUserInfo stays null, so the sex row does
                        // nothing and the other editors receive a null user info extra.
                        showToastFailure(UserInfoActivity.this, ErrorCodesUtil.getHttpErrorMsg(e));
                    }
                });

    }
    /**
     * An empty URL goes straight to the default image. Otherwise the bitmap is center-cropped, the
     * head drawable is shown while loading and for a null model, and setResource wraps the result
     * in a circular drawable.
     */
    private void loadHeadImage(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            loadDefaultHeadImage();
        } else {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions
                    .centerCrop()
                    .placeholder(R.drawable.my_image_head)
                    .fallback(R.drawable.my_image_head);
            Glide.with(UserInfoActivity.this)
                    .asBitmap()
                    .load(avatarUrl)
                    .apply(requestOptions)
                    .into(new BitmapImageViewTarget(ivHead) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            ivHead.setImageDrawable(circularBitmapDrawable);
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            // Only passes through to the superclass, so the placeholder is still
                            // shown.
                            super.onLoadStarted(placeholder);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // After a failed download the default image is loaded through the same
                            // circular path. Glide takes no new load into this view from inside
                            // its callback, so it is posted.
                            ivHead.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadDefaultHeadImage();
                                }
                            });
                        }

                    });
        }
    }

    /**
     * The bundled head drawable takes the same circular path as a downloaded avatar, so both look
     * alike.
     */
    private void loadDefaultHeadImage() {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions
                .centerCrop()
                .placeholder(R.drawable.my_image_head)
                .fallback(R.drawable.my_image_head);
        Glide.with(UserInfoActivity.this)
                .asBitmap()
                .load(R.drawable.my_image_head)
                .apply(requestOptions)
                .into(new BitmapImageViewTarget(ivHead) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        ivHead.setImageDrawable(circularBitmapDrawable);
                    }

                });
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public void setUserSex(int sexCode) {
        Session session = PreferencesUtils.readSession(this);
        UserInfo updatingUserInfo = UserInfo.builder(mUserInfo)
                .sex((sexCode == 0 ? Sex.MALE : Sex.FEMALE))
                .build();
        Users.connections().toModifyUserInfo()
                .sessionId(session.getId())
                .userInfo(updatingUserInfo)
                .asAccessor()
                .access(new Accessor.Callback<UserInfoMutation.Result>() {
                    @Override
                    public void onResult(@NonNull UserInfoMutation.Result result) {
                        if (!isAlive()) {
                            return;
                        }
                        mUserInfo = result.getUserInfo();
                        if (mUserInfo.getSex() == Sex.MALE) {
                            tvSex.setText(getString(R.string.male));
                            Glide.with(UserInfoActivity.this).load(R.drawable.my_image_list_male).into(ivSex);
                        } else {
                            tvSex.setText(getString(R.string.female));
                            Glide.with(UserInfoActivity.this).load(R.drawable.my_image_list_female).into(ivSex);
                        }
                    }

                    @Override
                    public void onException(@NonNull Exception e) {
                        // A failed change is only logged, so the displayed sex stays as it was.
                        HikLog.errorLog("mc", ErrorCodesUtil.getHttpErrorMsg(e));
                    }
                });
    }

    /**
     * 所有的点击事件处理
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 头像
        if (id == R.id.rl_head) {
            Intent intent1 = new Intent(UserInfoActivity.this, ModifyUserAvatarActivity.class);
            // Each editor gets the current mUserInfo, presumably to build a full update from it.
            intent1.putExtra("param_user_info", mUserInfo);
            intent1.putExtra("param_avatar_url", mAvatarUrl);

            startActivityForResult(intent1, REQUEST_CODE_SET_AVATAR);
        // 昵称
        } else if (id == R.id.rl_nickname) {
            Intent intent2 = new Intent(UserInfoActivity.this, ParamsInputActivity.class);
            intent2.putExtra("param_type", "user_nickname");
            intent2.putExtra("param_title", getString(R.string.user_nickname));
            intent2.putExtra("param_param", tvNickname.getText().toString());
            intent2.putExtra("param_user_info", mUserInfo);
            startActivityForResult(intent2, REQUEST_CODE_SET_INPUT_PARAM);
        // 性别
        } else if (id == R.id.rl_sex) {
            // Only this branch guards against mUserInfo still being null after a failed or pending
            // load.
            if (mUserInfo == null) {
                return;
            }
            ModifySexDialogFragment modifySexDialogFragment = new ModifySexDialogFragment();
            Bundle bu = new Bundle();
            // Encodes male as 0 and anything else as 1, matching the sexCode that setUserSex
            // decodes.
            bu.putInt("param_sex", mUserInfo.getSex() == Sex.MALE ? 0 : 1);
            modifySexDialogFragment.setArguments(bu);
            modifySexDialogFragment.showAllowingStateLoss(getSupportFragmentManager());
        // 名字
        } else if (id == R.id.rl_name) {
            Intent intent = new Intent(UserInfoActivity.this, ParamsInputActivity.class);
            intent.putExtra("param_type", "user_name");
            intent.putExtra("param_title", getString(R.string.user_name));
            String param = tvName.getText().toString();
            // A name made only of whitespace is passed on as "" so the editor opens blank.
            if (TextUtils.isEmpty(param.trim())) {
                intent.putExtra("param_param", "");
            } else {
                intent.putExtra("param_param", tvName.getText().toString());
            }
            intent.putExtra("param_user_info", mUserInfo);
            startActivityForResult(intent, REQUEST_CODE_SET_INPUT_PARAM);
        // 证号
        } else if (id == R.id.rl_id) {
            Intent intent3 = new Intent(UserInfoActivity.this, ParamsInputActivity.class);
            intent3.putExtra("param_type", "user_id");
            intent3.putExtra("param_title", getString(R.string.user_id));
            // The unmasked mId is sent, because tvId holds only the hidden form.
            intent3.putExtra("param_param", mId);
            intent3.putExtra("param_user_info", mUserInfo);
            startActivityForResult(intent3, REQUEST_CODE_SET_INPUT_PARAM);
        // 邮箱
        } else if (id == R.id.rl_email) {
            Intent intent4 = new Intent(UserInfoActivity.this, ParamsInputActivity.class);
            intent4.putExtra("param_type", "user_email");
            intent4.putExtra("param_title", getString(R.string.user_email));
            // mEmail is "" after every load, so the email editor always opens empty unless an edit
            // was saved earlier on this screen.
            intent4.putExtra("param_param", mEmail);
            intent4.putExtra("param_user_info", mUserInfo);
            startActivityForResult(intent4, REQUEST_CODE_SET_INPUT_PARAM);
        //地址
        } else if (id == R.id.rl_address) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results or results with no data are ignored, so nothing changes locally.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SET_AVATAR:
                    String result = data.getStringExtra("result_avatar_url");
                    mAvatarUrl = result;
                    // Url.of is applied to the returned extra with no null check, and the rebuilt
                    // mUserInfo keeps the new avatar for the next editor.
                    mUserInfo = UserInfo.builder(mUserInfo).avatarUrl(Url.of(result)).build();
                    loadHeadImage(result);
                    break;
                case REQUEST_CODE_SET_INPUT_PARAM:
                    String type = data.getStringExtra("param_type");
                    String param = data.getStringExtra("param_param");
                    // The result must carry param_type, because switching on a null String throws.
                    // Unknown types are ignored. The saved value also goes into mUserInfo, which the
                    // next save starts from.
                    switch (type) {
                        case "user_nickname":
                            tvNickname.setText(param);
                            mUserInfo = UserInfo.builder(mUserInfo).nickname(param).build();
                            break;
                        case "user_name":
                            tvName.setText(param);
                            mUserInfo = UserInfo.builder(mUserInfo).name(param).build();
                            break;
                        case "user_id":
                            // mId keeps the raw value for the next edit, and the view gets the
                            // masked form.
                            mId = param;
                            mUserInfo = UserInfo.builder(mUserInfo).idCard(IdCard.of(param)).build();
                            tvId.setText(StringUtil.getHiddenIdNum(param));
                            break;
                        case "user_email":
                            // The email is kept only in mEmail and the view; mUserInfo is not
                            // updated with it.
                            mEmail = param;
                            tvEmail.setText(param);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
