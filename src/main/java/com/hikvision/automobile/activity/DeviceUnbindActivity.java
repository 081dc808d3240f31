/*
 * Screen that offers to bind a device, optionally pre-filling a serial number supplied through its
 * Builder. The bind button opens BindDeviceActivity for a result and forwards the serial number
 * when one was given. If binding returns RESULT_OK, this screen reports RESULT_OK to its own
 * caller and closes. Any other result leaves it open, and the back button closes it without
 * setting a result.
 */
package com.hikvision.automobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.hikvision.app.AbsActivityBuilder;
import com.hikvision.automobile.R;

public final class DeviceUnbindActivity extends FragmentActivity {

    /**
     * Extra key written by Builder.serialNumber and read in onCreate.
     */
    @NonNull
    private static final String EXTRA_SERIAL_NUMBER = "extra:serialNumber";

    private static final int REQUEST_CODE_DEVICE_BIND = 443;

    @Nullable
    private String mSerialNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stays null when the launcher did not call serialNumber.
        mSerialNumber = getIntent().getStringExtra(EXTRA_SERIAL_NUMBER);
        setContentView(R.layout.activity_device_unbind);
        findViewById(R.id.ib_back).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_bind_device).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_DEVICE_BIND:
                onDeviceBindResult(resultCode, data);
                break;
        }
    }

    private void onDeviceBindResult(int resultCode, @Nullable Intent data) {
        // Only RESULT_OK is acted on; a cancelled or failed bind keeps this screen showing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.ib_back) {
                finish();
            } else if (id == R.id.btn_bind_device) {
                BindDeviceActivity.Builder builder = BindDeviceActivity.builder();
                // The serial number is only forwarded when present, otherwise the bind screen
                // starts without it.
                if (mSerialNumber != null) {
                    builder = builder.serialNumber(mSerialNumber);
                }
                // Starting for result with REQUEST_CODE_DEVICE_BIND routes the outcome to
                // onDeviceBindResult.
                builder.asStarter().forResult().requestCode(REQUEST_CODE_DEVICE_BIND).startFrom(DeviceUnbindActivity.this);
            }
        }
    };

    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends AbsActivityBuilder {

        /**
         * The constructor is package-private, so callers outside the package start with
         * DeviceUnbindActivity.builder().
         */
        Builder() {
            super(DeviceUnbindActivity.class);
        }

        @NonNull
        public Builder serialNumber(@NonNull String serialNumber) {
            // The value is stored in the builder's arguments under EXTRA_SERIAL_NUMBER, the key
            // onCreate reads.
            arguments().putString(EXTRA_SERIAL_NUMBER, serialNumber);
            return this;
        }
    }


}
