/*
 * Shows the picked feedback media in a grid, with one extra "add" cell at the end until the list
 * reaches the maximum count. addMedia skips duplicates and deleteMedia removes by index, and both
 * refresh the grid. clearMedia empties the list without refreshing it. getView binds each media
 * cell with a thumbnail, a play icon for video and a size error, and binds the add cell with an
 * add icon. Taps on content, delete and add are passed by position to the one
 * OnImageClickListener.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.FileUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 意见反馈上传图片Adapter
 */
public class SuggestionFeedbackImageUploadAdapter extends BaseAdapter {

    /**
     * Used to inflate cells and as the Glide context for every image load.
     */
    @NonNull
    private final Context mContext;

    private OnImageClickListener mOnImageClickListener;
    /**
     * Stays null until clearMedia or addMedia first runs; getCount treats null as an empty list
     * and shows only the add cell.
     */
    private List<LocalMedia> mMediaList;
    /**
     * The add cell is dropped once the list holds this many items.
     */
    private int mMaxNum;


    public SuggestionFeedbackImageUploadAdapter(@NonNull Context context, int maxNum) {
        super();
        this.mContext = context;
        this.mMaxNum = maxNum;
    }



    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the grid after clearing.
     */
    public void clearMedia() {
        if (mMediaList == null) {
            mMediaList = new ArrayList<>();
        } else {
            mMediaList.clear();
        }
    }

    public void addMedia(LocalMedia media) {
        // A null item or one without a path is ignored, because the path is needed to load its
        // image.
        if (null == media || TextUtils.isEmpty(media.getPath())) {
            return;
        }
        if (null == mMediaList) {
            mMediaList = new ArrayList<>();
        }
        if (!mMediaList.contains(media)) {
            // The equals check misses separate objects for the same file, so paths are also
            // compared ignoring case; "/dcim/A.mp4" is treated as a duplicate of "/dcim/a.mp4".
            for (LocalMedia localMedia : mMediaList) {
                if (localMedia.getPath().equalsIgnoreCase(media.getPath())) {
                    return;
                }
            }

            mMediaList.add(media);
            notifyDataSetChanged();
        }
    }

    public void deleteMedia(int position) {
        // An out-of-range position is ignored; after a removal, later items shift down one
        // position.
        if (null != mMediaList && position >= 0 && position < mMediaList.size()) {
            mMediaList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.mOnImageClickListener = onImageClickListener;
    }



    @Override
    public int getCount() {
        // With mMaxNum 3: a null list gives 1 cell (add only), 2 items give 3 cells (2 media plus
        // add), and 3 items give 3 cells with no add cell.
        return null == mMediaList ? 1 : mMediaList.size() >= mMaxNum ? mMediaList.size() : mMediaList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Items are addressed by position through the listener, so no item object or id is given
        // out.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder;
        if (null == convertView) {
            // Inflated with no parent, so the layout's root params are not applied here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_suggestion_feedback_image_upload, null);
            itemHolder = new ItemHolder();
            itemHolder.ivContent = (ImageView) convertView.findViewById(R.id.item_suggestion_feedback_image_uploader_content);
            itemHolder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_play);
            itemHolder.ivDelete = (ImageView) convertView.findViewById(R.id.item_suggestion_feedback_image_uploader_delete);
            itemHolder.ivError = (ImageView) convertView.findViewById(R.id.iv_error);
            itemHolder.tvError = (TextView) convertView.findViewById(R.id.tv_error);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) convertView.getTag();
        }

        // Set on every cell, but it is only visible on media cells; the listener must be set
        // before any tap because it is called without a null check.
        itemHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnImageClickListener.onDeleteImageClick(v, position);
            }
        });
        // Positions 0 to size-1 are media cells; the position equal to size is the add cell.
        if (null != mMediaList && position < mMediaList.size()) {
            String path = mMediaList.get(position).getPath();
            itemHolder.ivDelete.setVisibility(View.VISIBLE);
            itemHolder.ivContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
            itemHolder.ivContent.setOnClickListener(null);
            // A ready thumbnail for the path is loaded when its file exists; otherwise Glide
            // decodes the full media file.
            String thumbPath = FileUtil.getThumbPathWithThm(path);
            if (FileUtil.fileExists(thumbPath)) {
                Glide.with(mContext).load(new File(thumbPath)).into(itemHolder.ivContent);
            } else {
                Glide.with(mContext).load(new File(path)).into(itemHolder.ivContent);
            }
            // Recycled views may still show an earlier cell's error, so the error views are hidden
            // before the size check.
            itemHolder.ivError.setVisibility(View.GONE);
            itemHolder.tvError.setVisibility(View.GONE);
            // File type 3 is video; videos over 100 MB are flagged as an error
            if (3 == FileUtil.getFileType(path)) {
                File file = new File(path);
                // The limit is 104857600 bytes, which is 100 × 1024 × 1024. The play icon is shown
                // for every video, whatever its size.
                if (file.length() > 104857600L) {
                    itemHolder.ivError.setVisibility(View.VISIBLE);
                    itemHolder.tvError.setVisibility(View.VISIBLE);
                }
                itemHolder.ivPlay.setVisibility(View.VISIBLE);
            } else {
                itemHolder.ivContent.setAlpha(1.0f);
                itemHolder.ivPlay.setVisibility(View.GONE);
            }
            itemHolder.ivContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnImageClickListener.onImageClick(v, position);
                }
            });
        } else {
            // The add cell resets every overlay, because its view may be a recycled media cell.
            itemHolder.ivError.setVisibility(View.GONE);
            itemHolder.tvError.setVisibility(View.GONE);
            itemHolder.ivDelete.setVisibility(View.GONE);
            itemHolder.ivContent.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            itemHolder.ivContent.setAlpha(1.0f);
            itemHolder.ivPlay.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions();
            // The bg_feedback_image_upload_add drawable is shown if the add icon fails to load.
            options.error(R.drawable.bg_feedback_image_upload_add);
            Glide.with(mContext).asBitmap().load(R.drawable.clipboard_btn_add).apply(options).into(itemHolder.ivContent);
            itemHolder.ivContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnImageClickListener.onAddImageClick(v);
                }
            });
        }
        return convertView;
    }

    /**
     * The index passed is the adapter position, which equals the index in the media list because
     * media cells come first.
     */
    public interface OnImageClickListener {

        void onAddImageClick(View view);

        void onImageClick(View view, int index);

        void onDeleteImageClick(View view, int index);
    }

    /**
     * Kept in the view's tag so recycled cells skip the findViewById lookups.
     */
    private static class ItemHolder {
        ImageView ivContent;
        ImageView ivPlay;
        ImageView ivDelete;
        ImageView ivError;
        TextView tvError;
    }
}
