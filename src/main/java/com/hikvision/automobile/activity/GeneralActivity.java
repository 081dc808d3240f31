package com.hikvision.automobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.utils.PreferencesUtils;
import com.hikvision.automobile.utils.TranslateUtil;

/**
 * 通用设置
 * <p>
 * The app's own settings, reached from the Me screens. Its one row is the play buffer: the choice
 * stored under the "play_buffer" preference (play_buffer_0, _5 or _10; none stored means
 * play_buffer_0), which the players read before they start. The row opens ParamsListActivity,
 * which stores the new choice, and shows what it returns.
 */
public class GeneralActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_SET_SINGLE_PARAM = 1;

    private static final String[] PLAY_BUFFER_OPTIONS = {"play_buffer_0", "play_buffer_5", "play_buffer_10"};

    private TextView tvPlayBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        initTitleBar(getString(R.string.lay_general));

        tvPlayBuffer = (TextView) findViewById(R.id.tv_play_buffer);
        tvPlayBuffer.setText(TranslateUtil.translateToCN(
                PreferencesUtils.getString(this, "play_buffer", "play_buffer_0"), this));
        findViewById(R.id.rl_play_buffer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_play_buffer) {
            // param_options_request holds the stored values and param_options_show their texts at
            // the same indexes; the current text marks the chosen row.
            CharSequence[] options = new CharSequence[PLAY_BUFFER_OPTIONS.length];
            for (int i = 0; i < PLAY_BUFFER_OPTIONS.length; i++) {
                options[i] = TranslateUtil.translateToCN(PLAY_BUFFER_OPTIONS[i], this);
            }
            Bundle bundle = new Bundle();
            bundle.putCharSequenceArray(ParamsListActivity.PARAM_OPTIONS_SHOW, options);
            bundle.putCharSequenceArray(ParamsListActivity.PARAM_OPTIONS_REQUEST, PLAY_BUFFER_OPTIONS);
            bundle.putString(ParamsListActivity.PARAM_TITLE, getString(R.string.scr_play_buffer));
            bundle.putString(ParamsListActivity.PARAM_PARAM, tvPlayBuffer.getText().toString());
            bundle.putString(ParamsListActivity.PARAM_TYPE, ParamsListActivity.TYPE_PLAY_BUFFER);
            Intent intent = new Intent(this, ParamsListActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_SET_SINGLE_PARAM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SET_SINGLE_PARAM && resultCode == RESULT_OK && data != null
                && ParamsListActivity.TYPE_PLAY_BUFFER.equalsIgnoreCase(data.getStringExtra(ParamsListActivity.PARAM_TYPE))) {
            tvPlayBuffer.setText(data.getStringExtra(ParamsListActivity.PARAM_PARAM));
        }
    }
}
