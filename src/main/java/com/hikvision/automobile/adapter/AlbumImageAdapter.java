/*
 * Binds a list of media items to a grid with sticky date headers, where items are grouped by their
 * section value and each header shows that section's date. Thumbnails load through Glide from a
 * local thumbnail file, a cache copy or the raw thumbnail path. In edit mode each item and each
 * header gets a checkbox. Selection is kept three ways: each item's selected flag, a per-section
 * selected count and a total count. Every selection change pushes the total to the host activity's
 * bottom panel. setEditMode must run before header checkboxes can reflect full sections, because
 * only it fills the per-section totals.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hikvision.automobile.R;
import com.hikvision.automobile.activity.AlbumImageActivity;
import com.hikvision.automobile.activity.AlbumImageLocalActivity;
import com.hikvision.automobile.activity.AlbumImageRemoteActivity;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.TranslateUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * Items whose time is -1 act as an end-of-list marker: their header reads "no more data" and
 * select-all and header clicks leave them unselected.
 */
public class AlbumImageAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    public static final String TAG = AlbumImageAdapter.class.getSimpleName();
    
    /**
     * Decides whether item and header checkboxes are shown; changing it goes through setEditMode
     * so the section totals are rebuilt.
     */
    private boolean isEditMode;

    private Context mContext;

    private List<MediaFileModel> mList;

    private BaseActivity mActivity;

    /**
     * Section value to number of items in that section, rebuilt only in setEditMode; the count
     * includes marker items.
     */
    private SparseIntArray mSecAllCount = new SparseIntArray();
    /**
     * Section value to number of selected items; entries are created lazily when a header is bound
     * or when a selection is changed.
     */
    private SparseIntArray mSecSelCount = new SparseIntArray();

    /**
     * Total selected items across all sections, the value reported to the host activity.
     */
    private int mSelectedCount = 0;

    public AlbumImageAdapter(Context mContext, List<MediaFileModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // The context must be a BaseActivity, otherwise this cast throws ClassCastException.
        mActivity = (BaseActivity) mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        // Four thumbnails share the screen width left after the margin; e.g. a 1080 px screen with
        // a 100 px margin gives (1080 - 100) / 4 = 245 px per cell, truncated by integer division.
        int margin = TranslateUtil.dip2px(mContext, 34.0F);

        int thumbHeight = (ScreenUtil.getScreenWidth(mContext) - margin) / 4;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_album_image, parent, false);
            mViewHolder.ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            // The height is set only when the cell is first inflated, so recycled cells keep the
            // height computed at that time.
            mViewHolder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    thumbHeight));
            mViewHolder.ivDownloaded = (ImageView) convertView.findViewById(R.id.iv_downloaded);
            mViewHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_selected);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Guards against a position past the end of the list; such a cell is returned without
        // being rebound.
        if (position < mList.size()) {

            MediaFileModel item = mList.get(position);

            // An entry with an empty path is hidden instead of removed, so positions stay aligned
            // with the list.
            if (TextUtils.isEmpty(item.getPath())) {
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                final String fileName = item.getFileName();

                // Crops to fill the square cell, and shows the same placeholder while loading and
                // when the load model is null.
                RequestOptions options = new RequestOptions();
                options.centerCrop()
                        .placeholder(R.drawable.placeholder_image)
                        .fallback(R.drawable.placeholder_image);

                // A thumbnail file that already exists on disk is loaded directly.
                if (FileUtil.fileExists(item.getThumbPath())) {
                    Glide.with(mContext)
                            .asBitmap()
                            .load(new File(item.getThumbPath()))
                            .apply(options)
                            .into(mViewHolder.ivThumb);
                } else if (1 == GlobalConfiguration.sPlaybackProtocol) {
                    // thumbnail cached locally under the cache directory
                    String thumbPath = Config.CACHE_PATH + File.separator + FileUtil.getFileNameWithType(item.getThumbPath());
                    // When the playback protocol flag is 1, the thumbnail is read from the cache
                    // directory using only the file name taken from the thumbnail path.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(new File(thumbPath))
                            .apply(options)
                            .into(mViewHolder.ivThumb);
                } else {
                    // Otherwise the thumbnail path string is handed to Glide as is, which resolves
                    // it as a URL or a path.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(item.getThumbPath())
                            .apply(options)
                            .into(mViewHolder.ivThumb);
                }

                // The downloaded badge is never shown in the local album; elsewhere it appears
                // when a file with the same name exists under the external directory.
                if (mActivity instanceof AlbumImageLocalActivity) {
                    mViewHolder.ivDownloaded.setVisibility(View.GONE);
                } else {
                    String filePath = Config.EXTERNAL_PATH + File.separator + fileName;
                    if (FileUtil.fileExists(filePath)) {
                        mViewHolder.ivDownloaded.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.ivDownloaded.setVisibility(View.GONE);
                    }
                }

                if (isEditMode) {
                    mViewHolder.cbSelected.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.cbSelected.setVisibility(View.GONE);
                }

                // Both states are set explicitly because a recycled cell still carries the
                // checkbox state of its previous item.
                if (item.isSelected()) {
                    mViewHolder.cbSelected.setChecked(true);
                } else {
                    mViewHolder.cbSelected.setChecked(false);
                }
            }
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder mHeaderHolder;

        if (convertView == null) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_album_header, parent, false);
            mHeaderHolder.rlDate = (RelativeLayout) convertView.findViewById(R.id.rl_date);
            mHeaderHolder.cbDate = (CheckBox) convertView.findViewById(R.id.cb_date);
            mHeaderHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }

        if (mList.size() > 0) {

            // Time -1 marks the end-of-list entry. Its text is centred, and in edit mode it is
            // made INVISIBLE rather than GONE so the header keeps its height.
            if (mList.get(position).getTime() == -1) {

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                // Layout params are reset on every bind because a recycled header may still have
                // the centred layout from a marker header.
                mHeaderHolder.tvDate.setLayoutParams(params);
                mHeaderHolder.tvDate.setText(mContext.getString(R.string.load_no_more_data));

                if (isEditMode){
                    mHeaderHolder.tvDate.setVisibility(View.INVISIBLE);
                }else {
                    mHeaderHolder.tvDate.setVisibility(View.VISIBLE);
                }

            } else if (mList.get(position).getTime() == 0) {

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A time of 0 means the date is unknown; the label sits right of the checkbox like
                // a normal date.
                params.addRule(RelativeLayout.RIGHT_OF, mHeaderHolder.cbDate.getId());
                mHeaderHolder.tvDate.setVisibility(View.VISIBLE);
                mHeaderHolder.tvDate.setLayoutParams(params);
                mHeaderHolder.tvDate.setText(mContext.getString(R.string.unknown));

            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.RIGHT_OF, mHeaderHolder.cbDate.getId());
                mHeaderHolder.tvDate.setVisibility(View.VISIBLE);
                mHeaderHolder.tvDate.setLayoutParams(params);
                // Any other time is formatted as a date with the English date-format string.
                mHeaderHolder.tvDate.setText(FileUtil.parseTimeToYMD(mList.get(position).getTime(),
                        mContext.getString(R.string.date_format_en)));
            }

            final int sec = mList.get(position).getSection();

            //每种类型第一次加载的数据为空，SparseIntArray的get方法默认返回0，所以加一个putIfAbsent
            if (mSecSelCount.get(sec, -1) == -1) {
                mSecSelCount.put(sec, 0);
            }

            // The marker header is recognised by comparing its displayed text with the "no more
            // data" string. For any other header the checkbox is checked only when the section's
            // total equals its selected count; e.g. 5 items with 5 selected gives a checked box,
            // and 5 with 4 gives an unchecked one.
            if (isEditMode && !mContext.getString(R.string.load_no_more_data)
                    .equalsIgnoreCase(mHeaderHolder.tvDate.getText().toString())) {

                if (mSecAllCount.get(sec) == mSecSelCount.get(sec)) {
                    mHeaderHolder.cbDate.setVisibility(View.VISIBLE);
                    mHeaderHolder.cbDate.setChecked(true);
                } else {
                    mHeaderHolder.cbDate.setVisibility(View.VISIBLE);
                    mHeaderHolder.cbDate.setChecked(false);
                }

            } else {
                mHeaderHolder.cbDate.setVisibility(View.GONE);
            }

            // A final copy is needed so the anonymous listener can update this header's checkbox.
            final HeaderViewHolder finalHolder = mHeaderHolder;

            // The listener is replaced on every bind so it always acts on the section this header
            // currently shows.
            mHeaderHolder.rlDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A fully selected section is cleared. Each item that was selected lowers the
                    // total by one, so the total stays equal to the number of flagged items.
                    if (mSecAllCount.get(sec) == mSecSelCount.get(sec)) {

                        for (MediaFileModel item : mList) {
                            if (item.getSection() == sec) {
                                if (item.isSelected()) {
                                    mSelectedCount--;
                                }
                                item.setSelected(false);
                            }
                        }

                        mSecSelCount.put(sec, 0);
                        finalHolder.cbDate.setChecked(false);

                    } else {

                        // Otherwise every non-marker item in the section is selected, and the
                        // total rises only for items that were not already selected.
                        for (MediaFileModel item : mList) {
                            if (item.getSection() == sec && item.getTime() != -1) {
                                if (!item.isSelected()) {
                                    mSelectedCount++;
                                }
                                item.setSelected(true);
                            }
                        }

                        // The section's selected count is set to its full total rather than the
                        // number of items just flagged.
                        mSecSelCount.put(sec, mSecAllCount.get(sec));
                        finalHolder.cbDate.setChecked(true);

                        // The analytics event is sent only when a section is selected, not when it
                        // is cleared.
                        MobclickAgent.onEvent(mActivity, "A_select_day");
                    }

                    // Redraws item checkboxes and the other headers after the flags changed.
                    notifyDataSetChanged();

                    // 刷新底部布局
                    if (mActivity != null) {
                        // Only these three activity types receive the new total; any other host
                        // gets no update.
                        if (mActivity instanceof AlbumImageActivity) {
                            ((AlbumImageActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
                        } else if (mActivity instanceof AlbumImageRemoteActivity) {
                            ((AlbumImageRemoteActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
                        } else if (mActivity instanceof AlbumImageLocalActivity) {
                            ((AlbumImageLocalActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 设置选中/反选全部
     */
    public void setSelectAll(boolean isSelectAll) {

        // The list must not be empty, because its last element is read here; an empty list throws
        // IndexOutOfBoundsException.
        if (isSelectAll) {
            // Only the last entry is checked for the marker; e.g. 21 entries ending in a marker
            // give a total of 20.
            if (mList.get(mList.size() - 1).getTime() == -1) {
                mSelectedCount = mList.size() - 1;
            } else {
                mSelectedCount = mList.size();
            }

            // Copies each section's total into the selected counts, so only sections counted by
            // setEditMode are affected.
            for (int i = 0; i < mSecAllCount.size(); i++) {
                int key = mSecAllCount.keyAt(i);
                mSecSelCount.put(key, mSecAllCount.get(key));
            }
        } else {
            // Deselecting resets the total and sets every known section's selected count to 0.
            mSelectedCount = 0;

            for (int i = 0; i < mSecAllCount.size(); i++) {
                int key = mSecAllCount.keyAt(i);
                mSecSelCount.put(key, 0);
            }
        }

        if (mActivity instanceof AlbumImageActivity) {
            ((AlbumImageActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
        } else if (mActivity instanceof AlbumImageRemoteActivity) {
            ((AlbumImageRemoteActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
        } else if (mActivity instanceof AlbumImageLocalActivity) {
            ((AlbumImageLocalActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
        }

        for (MediaFileModel item : mList) {

            // Marker items keep their flag so they are never counted as selected.
            if (item.getTime() != -1) {
                item.setSelected(isSelectAll);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 设置管理模式
     */
    public void setEditMode(boolean isEditMode) {
        // Both maps are cleared. Selected counts come back as 0 when each header is next bound;
        // the total and the item flags are left unchanged.
        this.isEditMode = isEditMode;
        mSecAllCount.clear();
        mSecSelCount.clear();

        //统计每个section下有多少个数据
        for (int i = 0; i < mList.size(); i++) {
            // Counts items per section; e.g. sections [1, 1, 2] produce {1: 2, 2: 1}.
            int count = mSecAllCount.get(mList.get(i).getSection(), 0);
            mSecAllCount.put(mList.get(i).getSection(), ++count);
        }

        notifyDataSetChanged();
    }

    public boolean getEditMode() {
        return isEditMode;
    }

    /**
     * 设置item选中/取消
     */
    public void setItemSelected(int position) {

        // Toggles one item and moves the total and its section count by one in the same direction.
        MediaFileModel item = mList.get(position);

        if (item.isSelected()) {
            item.setSelected(false);
            --mSelectedCount;
            // A section with no entry yet is read as 0, so a first toggle stores -1 or 1.
            mSecSelCount.put(item.getSection(), mSecSelCount.get(item.getSection()) - 1);

        } else {
            item.setSelected(true);
            ++mSelectedCount;
            mSecSelCount.put(item.getSection(), mSecSelCount.get(item.getSection()) + 1);
        }

        // The grid is refreshed before the host activity is told the new total.
        notifyDataSetChanged();

        if (mActivity instanceof AlbumImageActivity) {
            ((AlbumImageActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
        } else if (mActivity instanceof AlbumImageRemoteActivity) {
            ((AlbumImageRemoteActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
        } else if (mActivity instanceof AlbumImageLocalActivity) {
            ((AlbumImageLocalActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
        }
    }

    /**
     * Caches the cell's child views in the cell's tag so recycling skips findViewById.
     */
    private static class ViewHolder {
        ImageView ivThumb, ivDownloaded;
        CheckBox cbSelected;
    }

    @Override
    public long getHeaderId(int position) {
        return mList.get(position).getSection();
    }

    /**
     * Caches the header's child views in the header's tag for reuse on recycling.
     */
    private static class HeaderViewHolder {
        RelativeLayout rlDate;
        CheckBox cbDate;
        TextView tvDate;
    }
}
