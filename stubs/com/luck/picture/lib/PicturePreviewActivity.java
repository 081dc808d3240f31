/*
 * Paging uses the < and > buttons rather than swiping, and the image is a plain bitmap that cannot
 * be zoomed, unlike the library's preview.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector's preview screen (not served here). It pages through the files in
 * "previewSelectList" from "position", showing an image or the name of a video, with a tick that
 * keeps the file in the selection ("selectList", at most the current selection's maxSelectNum).
 * Confirming returns the selection as the picker does; Back returns nothing.
 */
public class PicturePreviewActivity extends Activity {

    private List<LocalMedia> mItems;

    private List<LocalMedia> mSelection;

    private int mPosition;

    private ImageView mImage;

    private TextView mTitle;

    private CheckBox mCheck;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mItems = (List<LocalMedia>) extras.getSerializable("previewSelectList");
        mSelection = (List<LocalMedia>) extras.getSerializable("selectList");
        mItems = mItems == null ? new ArrayList<LocalMedia>() : mItems;
        mSelection = mSelection == null ? new ArrayList<LocalMedia>() : new ArrayList<>(mSelection);
        mPosition = extras.getInt("position", 0);

        mTitle = new TextView(this);
        mImage = new ImageView(this);
        mImage.setAdjustViewBounds(true);
        mCheck = new CheckBox(this);
        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                toggle(checked);
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(button("<", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(mPosition - 1);
            }
        }));
        buttons.addView(button(">", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(mPosition + 1);
            }
        }));
        buttons.addView(button(getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, PictureSelector.putIntentResult(mSelection));
                finish();
            }
        }));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mTitle);
        root.addView(mImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mCheck);
        root.addView(buttons);
        setContentView(root);
        show(mPosition);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void show(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        mPosition = position;
        String path = mItems.get(position).getPath();
        mTitle.setText((position + 1) + "/" + mItems.size() + "  " + new File(path).getName());
        // For a video, decodeFile gives null, so no frame is shown, only the name in the title.
        mImage.setImageBitmap(BitmapFactory.decodeFile(path));
        mCheck.setChecked(indexInSelection(path) >= 0);
    }

    private void toggle(boolean checked) {
        if (mItems.isEmpty()) {
            return;
        }
        LocalMedia media = mItems.get(mPosition);
        int index = indexInSelection(media.getPath());
        PictureSelectionModel model = PictureSelectionModel.sCurrent;
        int max = model == null ? Integer.MAX_VALUE : model.maxSelectNum;
        if (checked && index < 0) {
            if (mSelection.size() < max) {
                mSelection.add(media);
            } else {
                // Past maxSelectNum, the tick is undone without any message, where the library
                // shows a toast.
                mCheck.setChecked(false);
            }
        } else if (!checked && index >= 0) {
            mSelection.remove(index);
        }
    }

    private int indexInSelection(String path) {
        for (int i = 0; i < mSelection.size(); i++) {
            if (mSelection.get(i).getPath() != null && mSelection.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }
}
