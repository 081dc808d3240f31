/*
 * Lists image file paths as thumbnails, with one empty header cell before them and one empty
 * footer cell after them. Both spacers get a fixed size. Their width is half of the screen width
 * that is left after taking away the thumb_gallery_width dimension, and their height is
 * thumb_gallery_height. Adapter positions are shifted by one against mData to make room for the
 * header.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.automobile.R;
import com.hikvision.automobile.utils.ScreenUtil;

import java.io.File;
import java.util.List;

public class ThumbGalleryAdapter extends RecyclerView.Adapter<ThumbGalleryAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_NORMAL = 2;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Only a reference to the caller's list is kept, so its later changes show up after a notify
     * call.
     */
    private List<String> mData;
    private int mHeaderWidth;
    private int mHeaderHeight;

    public ThumbGalleryAdapter(Context context, List<String> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        int thumbGalleryWidth = mContext.getResources().getDimensionPixelSize(R.dimen.thumb_gallery_width);
        // For example, a 1080 px screen and a 200 px gallery width give a 440 px spacer on each
        // side.
        mHeaderWidth = (screenWidth - thumbGalleryWidth) / 2;
        mHeaderHeight = mContext.getResources().getDimensionPixelSize(R.dimen.thumb_gallery_height);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 paths: position 0 is the header, positions 1 to 3 are thumbnails, and position 4
        // is the footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == mData.size() + 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // Two extra cells: the header and the footer.
        return mData.size() + 2;
    }

    @Override
    public ThumbGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null only for an unknown type, and getItemViewType returns only the three known
        // types.
        ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.item_thumb_gallery_header, viewGroup, false);

            // Replaces the inflated params, so the spacer takes the computed size instead of the
            // layout's own.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mHeaderWidth, mHeaderHeight);
            view.setLayoutParams(layoutParams);
            holder = new ViewHolder(view, TYPE_HEADER);
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.item_thumb_gallery_header, viewGroup, false);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mHeaderWidth, mHeaderHeight);
            view.setLayoutParams(layoutParams);
            holder = new ViewHolder(view, TYPE_FOOTER);
        } else if (viewType == TYPE_NORMAL) {
            View view = mInflater.inflate(R.layout.item_thumb_gallery, viewGroup, false);
            holder = new ViewHolder(view, TYPE_NORMAL);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The spacers have no content to bind.
        if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        // Subtracting one skips the header, so position 1 maps to mData index 0.
        String path = mData.get(position - 1);

        RequestOptions options = new RequestOptions();
        // The placeholder shows while the file loads, and the fallback shows when the model is
        // null.
        options.placeholder(R.drawable.placeholder_image).fallback(R.drawable.placeholder_image);
        if (null != viewHolder.ivThumb) {
            Glide.with(mContext).load(new File(path)).apply(options).into(viewHolder.ivThumb);
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivThumb;

        /**
         * Spacer holders leave ivThumb null, which is why the bind step checks it.
         */
        ViewHolder(View itemView, int type) {
            super(itemView);
            if (type == TYPE_HEADER || type == TYPE_FOOTER) {
                return;
            }
            ivThumb = (ImageView) itemView.findViewById(R.id.iv_thumb_gallery);
        }
    }

}
