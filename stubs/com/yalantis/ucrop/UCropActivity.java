/*
 * Shows the source image under a bar with an OK button and, on OK, writes a centred crop of the
 * asked ratio as JPEG to the output Uri; unlike uCrop's own screen, the user cannot move, zoom or
 * rotate the crop here.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's crop screen (not served here). It shows the source image; confirming crops
 * it to the largest centred box of the asked aspect ratio (the whole image when the ratio is
 * free), writes it as JPEG at the compression quality to the output Uri and returns that Uri.
 * A source that cannot be read or an output that cannot be written ends the screen with
 * RESULT_CANCELED.
 */
public class UCropActivity extends Activity {

    private Bitmap mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mSource = decode((Uri) extras.getParcelable(UCrop.EXTRA_INPUT_URI));
        if (mSource == null) {
            // A source that cannot be read ends the screen with RESULT_CANCELED and no cause,
            // whereas uCrop returns UCrop.RESULT_ERROR with the error in the result; a failed
            // write below is handled the same way.
            finish();
            return;
        }
        if (extras.containsKey(UCrop.Options.EXTRA_STATUS_BAR_COLOR) && Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(extras.getInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR));
        }
        Button crop = new Button(this);
        crop.setText(android.R.string.ok);
        if (extras.containsKey(UCrop.Options.EXTRA_UCROP_WIDGET_COLOR_TOOLBAR)) {
            crop.setTextColor(extras.getInt(UCrop.Options.EXTRA_UCROP_WIDGET_COLOR_TOOLBAR));
        }
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndFinish();
            }
        });
        LinearLayout bar = new LinearLayout(this);
        if (extras.containsKey(UCrop.Options.EXTRA_TOOL_BAR_COLOR)) {
            bar.setBackgroundColor(extras.getInt(UCrop.Options.EXTRA_TOOL_BAR_COLOR));
        }
        bar.addView(crop);
        ImageView image = new ImageView(this);
        image.setImageBitmap(mSource);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void cropAndFinish() {
        Bundle extras = getIntent().getExtras();
        float ratioX = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int width = mSource.getWidth();
        int height = mSource.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                width = Math.max(1, Math.round(height * ratioX / ratioY));
            } else {
                height = Math.max(1, Math.round(width * ratioY / ratioX));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(mSource, (mSource.getWidth() - width) / 2,
                (mSource.getHeight() - height) / 2, width, height);
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        int quality = extras.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            if (out != null && cropped.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            }
        } catch (IOException | RuntimeException e) {
            // left as RESULT_CANCELED
        }
        finish();
    }
}
