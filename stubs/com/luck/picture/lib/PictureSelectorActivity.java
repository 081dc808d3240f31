/*
 * Files are found by walking three public folders on disk, with their type judged by file
 * extension alone, where the library queries the media store. The list shows names only, with no
 * thumbnails, folder switch or camera entry, so isCamera has no effect here.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for PictureSelector's picker screen (not served here). It lists the images and videos
 * in the shared DCIM, Pictures and Movies folders and below (where the system's media store finds
 * them), newest first, of the kind the selection asks for, with the files of the earlier selection ticked. The user ticks up
 * to maxSelectNum of them and confirms; in single mode a tap picks at once. Picked images are
 * written again as JPEG within compressMaxKB when the selection compresses.
 */
public class PictureSelectorActivity extends Activity {

    private static final int MIME_VIDEO = 2;

    private final List<File> mFiles = new ArrayList<>();

    private PictureSelectionModel mModel;

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = PictureSelectionModel.sCurrent;
        if (mModel == null) {
            finish();
            return;
        }
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_MOVIES}) {
            collect(Environment.getExternalStoragePublicDirectory(folder), mFiles);
        }
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File file : mFiles) {
            names.add(file.getName());
        }
        final boolean single = mModel.selectionMode == PictureConfig.SINGLE;
        mListView = new ListView(this);
        mListView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, single ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        for (LocalMedia media : mModel.selection) {
            int index = indexOf(media.getPath());
            if (index >= 0) {
                mListView.setItemChecked(index, true);
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (single) {
                    finishWith(position);
                } else if (mListView.getCheckedItemCount() > mModel.maxSelectNum) {
                    mListView.setItemChecked(position, false);
                }
            }
        });
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than minSelectNum ticked, the button does nothing and shows no
                // message, unlike the library.
                if (mListView.getCheckedItemCount() >= mModel.minSelectNum) {
                    finishWith(-1);
                }
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }

    private void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, out);
            } else if (accepts(child.getPath())) {
                out.add(child);
            }
        }
    }

    private boolean accepts(String path) {
        String type = typeOf(path);
        if (type == null || (!mModel.gif && type.equals("image/gif"))) {
            return false;
        }
        return mModel.mimeType == PictureMimeType.ofAll()
                || (mModel.mimeType == PictureMimeType.ofImage()) == type.startsWith("image/");
    }

    /**
     * Only these six extensions count, so any other image or video format on disk is left out of
     * the list.
     */
    private static String typeOf(String path) {
        String name = path.toLowerCase(Locale.US);
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".3gp")) {
            return "video/3gp";
        }
        return null;
    }

    private int indexOf(String path) {
        for (int i = 0; i < mFiles.size(); i++) {
            if (mFiles.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the ticked files, or only the one at position when it is not -1.
     */
    private void finishWith(int position) {
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < mFiles.size(); i++) {
            if (position == i || (position == -1 && mListView.isItemChecked(i))) {
                picked.add(toMedia(mFiles.get(i)));
            }
        }
        setResult(RESULT_OK, PictureSelector.putIntentResult(picked));
        finish();
    }

    private LocalMedia toMedia(File file) {
        LocalMedia media = new LocalMedia();
        String type = typeOf(file.getPath());
        media.setPath(file.getPath());
        media.setPictureType(type);
        if (type.startsWith("image/")) {
            media.setMimeType(PictureMimeType.ofImage());
            if (mModel.compress) {
                media.setCompressPath(compress(file));
            }
        } else {
            media.setMimeType(MIME_VIDEO);
            media.setDuration(PictureMimeType.getLocalVideoDuration(file.getPath()));
        }
        return media;
    }

    /**
     * Writes the image as JPEG at the highest quality (90 down to 10) that fits compressMaxKB, and
     * gives the original path back when it cannot be decoded or written.
     */
    private String compress(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return file.getPath();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int quality = 90; quality >= 10; quality -= 10) {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (bytes.size() <= mModel.compressMaxKB * 1024) {
                break;
            }
        }
        File dir = new File(getCacheDir(), "picture_compress");
        File out = new File(dir, System.currentTimeMillis() + "_" + file.getName() + ".jpg");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return file.getPath();
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bytes.writeTo(stream);
        } catch (IOException e) {
            return file.getPath();
        }
        return out.getPath();
    }
}
