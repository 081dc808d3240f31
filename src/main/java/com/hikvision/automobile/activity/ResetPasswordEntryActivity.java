/*
 * Entry screen for password reset. It shows a hint containing the masked username from the saved
 * session and offers two rows that both open ResetPasswordActivity. The remembered-password row
 * asks for the old-password flow, and the forgotten row asks for the mobile-verification flow.
 * When that activity reports RESULT_OK, this screen passes the same result back and closes, so a
 * successful reset unwinds both screens.
 */
package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hikvision.at.user.idea.Session;
import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.StringUtil;

public class ResetPasswordEntryActivity extends BaseActivity implements View
        .OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_entry);
        initTitleBar(getString(R.string.reset_password));

        findViewById(R.id.rl_remember).setOnClickListener(this);
        findViewById(R.id.rl_forget).setOnClickListener(this);

        TextView tvHint = (TextView) findViewById(R.id.tv_hint);
        // The session's username goes through StringUtil.getHiddenMobileNum, so the hint treats it
        // as a mobile number.
        Session session = PreferencesUtils.readSession(ResetPasswordEntryActivity.this);
        tvHint.setText(getString(R.string.reset_password_hint, StringUtil.getHiddenMobileNum
                (session.getUsername())));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(ResetPasswordEntryActivity.this, ResetPasswordActivity.class);
        int id = v.getId();
        if (id == R.id.rl_remember) {
            intent.putExtra(ResetPasswordActivity.PARAM_RESET_TYPE, ResetPasswordActivity
                    .RESET_TYPE_WITH_PASSWORD);
        } else if (id == R.id.rl_forget) {
            intent.putExtra(ResetPasswordActivity.PARAM_RESET_TYPE, ResetPasswordActivity
                    .RESET_TYPE_WITH_MOBILE);
        }
        // onActivityResult does not check request code 1; any RESULT_OK that comes back closes
        // this screen.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
