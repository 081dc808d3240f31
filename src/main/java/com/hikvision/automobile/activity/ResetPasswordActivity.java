/*
 * Hosts one of three password-reset fragments inside the fl_container layout, chosen in onCreate
 * from the integer PARAM_RESET_TYPE extra, and supplies a shared commit button beneath it.
 * Clicking the button does no work here; it forwards to the hosted fragment through
 * IOnCommitClickListener. The public setCommitButtonStatus and resetPasswordSuccess methods let
 * other code toggle that button and close the screen with RESULT_OK.
 */
package com.hikvision.automobile.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.fragment.ResetPasswordWithMobileFragment;
import com.hikvision.automobile.fragment.ResetPasswordWithPasswordFragment;
import com.hikvision.automobile.fragment.ResetPasswordWithoutMobileFragment;

public class ResetPasswordActivity extends BaseActivity {

    /**
     * These values are matched against PARAM_RESET_TYPE in onCreate. Any other value, including
     * the default 0 used when the extra is absent, places no fragment.
     */
    public static final int RESET_TYPE_WITHOUT_MOBILE = 1; //不需要验证手机号
    public static final int RESET_TYPE_WITH_MOBILE = 2; //需要验证手机号
    public static final int RESET_TYPE_WITH_PASSWORD = 3; //需要验证旧密码
    public static final String PARAM_RESET_TYPE = "param_reset_type";

    /**
     * Holds the fragment currently placed in the container. The commit click casts it to
     * IOnCommitClickListener, so whatever fragment is stored here must implement that interface,
     * or the click throws ClassCastException.
     */
    private Fragment mFragment;
    private Button btnCommit;

    public interface IOnCommitClickListener {
        void onCommitClicked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initTitleBar(getString(R.string.reset_password));

        int resetType = getIntent().getIntExtra(PARAM_RESET_TYPE, 0);
        switch (resetType) {
            case RESET_TYPE_WITHOUT_MOBILE:
                showResetPasswordWithoutMobile();
                break;
            case RESET_TYPE_WITH_MOBILE:
                showResetPasswordWithMobile();
                break;
            case RESET_TYPE_WITH_PASSWORD:
                showResetPasswordWithPassword();
                break;
            default:
                break;
        }

        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IOnCommitClickListener) mFragment).onCommitClicked();
            }
        });
    }

    public void setCommitButtonStatus(boolean enable) {
        btnCommit.setEnabled(enable);
    }

    private void showResetPasswordWithoutMobile() {
        mFragment = new ResetPasswordWithoutMobileFragment();
        // Replacing rather than adding keeps a single fragment in the container, tagged with its
        // simple class name. commitAllowingStateLoss does not throw if the activity state was
        // already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showResetPasswordWithMobile() {
        mFragment = new ResetPasswordWithMobileFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    private void showResetPasswordWithPassword() {
        mFragment = new ResetPasswordWithPasswordFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, mFragment, mFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * ResetPasswordEntryActivity waits for this RESULT_OK so that it can close itself as well.
     */
    public void resetPasswordSuccess() {
        setResult(RESULT_OK);
        finish();
    }
}
