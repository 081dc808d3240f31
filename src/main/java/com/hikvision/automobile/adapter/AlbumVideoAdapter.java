/*
 * Feeds a sticky-header grid of videos grouped by section, drawing each cell's thumbnail, time
 * label, downloaded mark and checkbox, and tracks multi-selection in edit mode. Selection lives in
 * each MediaFileModel's selected flag plus three counters: a running total and per-section total
 * and selected counts kept in SparseIntArrays. setEditMode must run after the list is filled,
 * because it is the only place that rebuilds the per-section totals that select-all and the header
 * checkboxes compare against. Every selection change pushes the running total to whichever of
 * three album activities hosts the adapter. An item whose time is -1 serves as a "no more data"
 * footer: select-all skips it and its header shows a centred notice.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.net.Uri;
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
import com.hikvision.automobile.activity.AlbumVideoDeviceActivity;
import com.hikvision.automobile.activity.AlbumVideoLocalActivity;
import com.hikvision.automobile.activity.AlbumVideoRemoteActivity;
import com.hikvision.automobile.base.BaseActivity;
import com.hikvision.automobile.constant.Config;
import com.hikvision.automobile.constant.GlobalConfiguration;
import com.hikvision.automobile.model.MediaFileModel;
import com.hikvision.automobile.utils.FileUtil;
import com.hikvision.automobile.utils.ScreenUtil;
import com.hikvision.automobile.utils.TranslateUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.util.List;

/**
 * 视频点播界面 - 视频Adapter
 */
public class AlbumVideoAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    public final static String TAG = AlbumVideoAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's later changes to this list show here once
     * notifyDataSetChanged runs.
     */
    private List<MediaFileModel> mList;
    /**
     * The same object as mContext, cast once so the host activity type can be tested when
     * reporting the selected count.
     */
    private BaseActivity mActivity;
    /**
     * 当前Activity是否处于编辑模式
     */
    private boolean isEditMode;
    /**
     * 被选中视频的个数
     */
    private int mSelectedCount = 0;
    /**
     * 每一段的视频总数
     */
    private SparseIntArray mSecAllCount = new SparseIntArray();
    /**
     * 每一段被选的视频数
     */
    private SparseIntArray mSecSelCount = new SparseIntArray();

    /**
     * The context must be a BaseActivity, otherwise the cast below throws ClassCastException.
     */
    public AlbumVideoAdapter(Context context, List<MediaFileModel> list) {
        mContext = context;
        mList = list;
        mActivity = (BaseActivity) context;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        // Both maps are cleared and the totals recounted from scratch. For example, sections [1,
        // 1, 2] give {1: 2, 2: 1}. Per-section selected counts are dropped here, while item flags
        // and mSelectedCount are left unchanged.
        mSecAllCount.clear();
        mSecSelCount.clear();
        for (int i = 0; i < mList.size(); i++) {
            int currentCount = mSecAllCount.get(mList.get(i).getSection(), 0);
            currentCount++;
            mSecAllCount.put(mList.get(i).getSection(), currentCount);
        }
        notifyDataSetChanged();
    }

    public boolean getEditMode() {
        return isEditMode;
    }

    public void setSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            // The list must be non-empty here. A trailing footer item (time -1) is left out of the
            // count, so four items ending in a footer count as 3 selected.
            if (mList.get(mList.size() - 1).getTime() == -1) {
                mSelectedCount = mList.size() - 1;
            } else {
                mSelectedCount = mList.size();
            }
            // Copying each section's total into its selected count makes every header see total ==
            // selected and show its checkbox as checked.
            for (int i = 0; i < mSecAllCount.size(); i++) {
                int key = mSecAllCount.keyAt(i);
                mSecSelCount.put(key, mSecAllCount.get(key));
            }
        } else {
            mSelectedCount = 0;
            for (int i = 0; i < mSecAllCount.size(); i++) {
                int key = mSecAllCount.keyAt(i);
                mSecSelCount.put(key, 0);
            }
        }
        // Only these three host types are told the new count. Any other BaseActivity gets no
        // callback.
        if (mActivity instanceof AlbumVideoDeviceActivity) {
            ((AlbumVideoDeviceActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
        } else if (mActivity instanceof AlbumVideoLocalActivity) {
            ((AlbumVideoLocalActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
        } else if (mActivity instanceof AlbumVideoRemoteActivity) {
            ((AlbumVideoRemoteActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
        }
        // The footer's flag is never set, so it can't become selected.
        for (MediaFileModel item : mList) {
            if (item.getTime() != -1) {
                item.setSelected(isSelectAll);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Toggles one item and moves the running and per-section counts by one in the same direction.
     * A missing section key reads as 0 before the ±1.
     */
    public void setItemSelected(int position) {
        MediaFileModel item = mList.get(position);
        if (item.isSelected()) {
            item.setSelected(false);
            mSelectedCount--;
            mSecSelCount.put(item.getSection(), mSecSelCount.get(item.getSection()) - 1);
        } else {
            item.setSelected(true);
            mSelectedCount++;
            mSecSelCount.put(item.getSection(), mSecSelCount.get(item.getSection()) + 1);
        }
        notifyDataSetChanged();
        if (mActivity instanceof AlbumVideoDeviceActivity) {
            ((AlbumVideoDeviceActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
        } else if (mActivity instanceof AlbumVideoLocalActivity) {
            ((AlbumVideoLocalActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
        } else if (mActivity instanceof AlbumVideoRemoteActivity) {
            ((AlbumVideoRemoteActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
        }
    }

    /**
     * 获取child数据的总个数
     *
     * @return
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * 返回位置为position的child的数据模型
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * 获取child的唯一ID
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取header的ID（所在分段）
     *
     * @param position
     * @return
     */
    @Override
    public long getHeaderId(int position) {
        // The header id is the item's section number, so items that share a section value are
        // grouped under one header.
        return mList.get(position).getSection();
    }

    /**
     * 加载child的显示内容
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (null == convertView) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_album_video, parent, false);
            // Splits the screen into two columns after 22dp of spacing and gives each thumbnail a
            // 16:9 height. For example, a 1080px screen at density 3 gives (1080 − 66) / 2 = 507
            // wide and 507 × 9 / 16 = 285 high. This runs only when a cell is first inflated, and
            // recycled cells keep that size.
            int padding = TranslateUtil.dip2px(mContext, 22);
            int width = (ScreenUtil.getScreenWidth(mContext) - padding) / 2;
            int height = width * 9 / 16;
            mViewHolder.ivThumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            mViewHolder.ivThumb.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, height
                    )
            );
            mViewHolder.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
            mViewHolder.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
            mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            mViewHolder.ivDownloaded = (ImageView) convertView.findViewById(R.id.iv_downloaded);
            mViewHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_selected);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Cells with an empty path are hidden rather than removed, so positions still line up with
        // mList.
        if (position < mList.size()) {
            MediaFileModel item = mList.get(position);
            if (!TextUtils.isEmpty(item.getPath())) {
                convertView.setVisibility(View.VISIBLE);
                String downedPath;// 本地文件路径
                String fileName = item.getFileName();
                String thumbPath = item.getThumbPath();
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.placeholder_image).fallback(R.drawable.placeholder_image);
                // For local files a separate thumbnail path from FileUtil is preferred. If that
                // file is absent, Glide loads the video file's URI as a bitmap instead.
                if (mActivity instanceof AlbumVideoLocalActivity) {
                    String thmThumbPath = FileUtil.getThumbPathWithThm(item.getPath());
                    if (FileUtil.fileExists(thmThumbPath)) {
                        Glide.with(mContext)
                                .asBitmap()
                                .load(new File(thmThumbPath))
                                .apply(options)
                                .into(mViewHolder.ivThumb);
                    } else {
                        Glide.with(mContext)
                                .asBitmap()
                                .load(Uri.fromFile(new File(item.getPath())))
                                .apply(options)
                                .into(mViewHolder.ivThumb);
                    }
                } else if (mActivity instanceof AlbumVideoDeviceActivity) {
                    // With playback protocol 1 the thumbnail is read from Config.CACHE_PATH under
                    // the thumb path's file name. Otherwise thumbPath is handed to Glide as it is.
                    if (1 == GlobalConfiguration.sPlaybackProtocol) {
                        downedPath = Config.CACHE_PATH + File.separator + FileUtil.getFileNameWithType(thumbPath);
                        Glide.with(mContext)
                                .asBitmap()
                                .load(new File(downedPath))
                                .apply(options)
                                .into(mViewHolder.ivThumb);
                    } else {
                        Glide.with(mContext)
                                .asBitmap()
                                .load(thumbPath)
                                .apply(options)
                                .into(mViewHolder.ivThumb);
                    }
                } else if (mActivity instanceof AlbumVideoRemoteActivity) {
                    Glide.with(mContext)
                            .asBitmap()
                            .load(thumbPath)
                            .apply(options)
                            .into(mViewHolder.ivThumb);
                } else {
                    // An unknown host activity only shows the placeholder image.
                    Glide.with(mContext)
                            .load(R.drawable.placeholder_image)
                            .apply(options)
                            .into(mViewHolder.ivThumb);
                }
                // 设置时长
                mViewHolder.tvDuration.setText("05:00");
                // 设置尺寸
                mViewHolder.tvSize.setText("1.50MB");
                // 设置时间
                try {
                    // Keeps the part after the first space of the start time. For example, "<date>
                    // 12:34:56.789" has 12 characters after the space and is cut to "12:34:56". A
                    // null start time or one without a space throws, and the label then falls back
                    // to a time taken from the file name.
                    String startTime = mList.get(position).getStartTime().split(" ")[1];
                    if (startTime.length() == 12) {
                        mViewHolder.tvName.setText(startTime.substring(0, 8));
                    } else {
                        mViewHolder.tvName.setText(startTime);
                    }
                } catch (Exception e) {
                    mViewHolder.tvName.setText(FileUtil.getFileTime(fileName));
                }
                // Local items are on the phone already, so no downloaded mark is shown. Other
                // items show the mark when a file of the same name exists under
                // Config.EXTERNAL_PATH.
                if (mActivity instanceof AlbumVideoLocalActivity) {
                    mViewHolder.ivDownloaded.setVisibility(View.GONE);
                } else {
                    downedPath = Config.EXTERNAL_PATH + File.separator + fileName;
                    if (FileUtil.fileExists(downedPath)) {
                        mViewHolder.ivDownloaded.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.ivDownloaded.setVisibility(View.GONE);
                    }
                }
                // Visibility and checked state are set on every bind, because a recycled cell
                // would otherwise keep the previous item's state.
                if (isEditMode) {
                    mViewHolder.cbSelected.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.cbSelected.setVisibility(View.GONE);
                }
                if (item.isSelected()) {
                    mViewHolder.cbSelected.setChecked(true);
                } else {
                    mViewHolder.cbSelected.setChecked(false);
                }
            } else {
                convertView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder mHeaderHolder;
        if (null == convertView) {
            mHeaderHolder = new HeaderViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_album_header, parent, false);
            mHeaderHolder.rlDate = (RelativeLayout) convertView.findViewById(R.id.rl_date);
            mHeaderHolder.cbDate = (CheckBox) convertView.findViewById(R.id.cb_date);
            mHeaderHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (HeaderViewHolder) convertView.getTag();
        }
        // The header's look is chosen by the item's time, not its section: -1 is the footer
        // notice, 0 is an unknown date, and any other value is formatted as year-month-day.
        if (mList.size() > 0) {
            RelativeLayout.LayoutParams params;
            long headerId = mList.get(position).getTime();
            if (headerId == -1) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mHeaderHolder.tvDate.setLayoutParams(params);
                mHeaderHolder.tvDate.setText(mContext.getString(R.string.load_no_more_data));
                // INVISIBLE rather than GONE keeps the footer header's height while hiding the
                // text during editing.
                if (isEditMode) {
                    mHeaderHolder.tvDate.setVisibility(View.INVISIBLE);
                } else {
                    mHeaderHolder.tvDate.setVisibility(View.VISIBLE);
                }
            } else if (headerId == 0) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                // Dated headers place the text to the right of the checkbox. The footer centres
                // its text instead, which is why the layout params are rebuilt on each bind.
                params.addRule(RelativeLayout.RIGHT_OF, mHeaderHolder.cbDate.getId());
                mHeaderHolder.tvDate.setVisibility(View.VISIBLE);
                mHeaderHolder.tvDate.setLayoutParams(params);
                mHeaderHolder.tvDate.setText(mContext.getString(R.string.unknown));
            } else {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.RIGHT_OF, mHeaderHolder.cbDate.getId());
                mHeaderHolder.tvDate.setVisibility(View.VISIBLE);
                mHeaderHolder.tvDate.setLayoutParams(params);
                mHeaderHolder.tvDate.setText(FileUtil.parseTimeToYMD(headerId, mContext.getString(R.string.date_format_en)));
            }
            final int sec = mList.get(position).getSection();
            // Seeds a 0 the first time a section's header is drawn, so the comparison below and
            // later updates work from a stored value.
            if (mSecSelCount.get(sec, -1) == -1) {
                mSecSelCount.put(sec, 0);
            }
            // The footer header is recognised by comparing its displayed text with the footer
            // string, and it never shows a checkbox.
            if (isEditMode && !mContext.getString(R.string.load_no_more_data).equalsIgnoreCase(mHeaderHolder.tvDate.getText()
                    .toString())) {
                // The header box is checked only when every counted item in the section is
                // selected. For example, a total of 3 with 3 selected shows checked, and 2 of 3
                // shows unchecked.
                if ((mSecAllCount.get(sec)) == (mSecSelCount.get(sec))) {
                    mHeaderHolder.cbDate.setVisibility(View.VISIBLE);
                    mHeaderHolder.cbDate.setChecked(true);
                } else {
                    mHeaderHolder.cbDate.setVisibility(View.VISIBLE);
                    mHeaderHolder.cbDate.setChecked(false);
                }
            } else {
                mHeaderHolder.cbDate.setVisibility(View.GONE);
            }
            final HeaderViewHolder holder = mHeaderHolder;
            // A new listener replaces the old one on each bind, capturing this bind's section and
            // holder. A click on a fully selected section clears it, and any other click selects
            // the whole section.
            mHeaderHolder.rlDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((mSecAllCount.get(sec)) == (mSecSelCount.get(sec))) {
                        // Only items that were selected lower the running count, so the count
                        // stays equal to the number of selected flags.
                        for (MediaFileModel item : mList) {
                            if (item.getSection() == sec) {
                                if (item.isSelected()) {
                                    mSelectedCount--;
                                }
                                item.setSelected(false);
                            }
                        }
                        mSecSelCount.put(sec, 0);
                        holder.cbDate.setChecked(false);
                    } else {
                        for (MediaFileModel item : mList) {
                            // Footer items are skipped when selecting. Items already selected
                            // don't raise the count again.
                            if (item.getSection() == sec && item.getTime() != -1) {
                                if (!item.isSelected()) {
                                    mSelectedCount++;
                                }
                                item.setSelected(true);
                            }
                        }
                        // The section's selected count is set to its total so that header binds
                        // and the next click see the section as fully selected.
                        mSecSelCount.put(sec, mSecAllCount.get(sec));
                        holder.cbDate.setChecked(true);
                    }
                    notifyDataSetChanged();
                    // The host is told the new total after the grid refreshes, the same way as in
                    // setSelectAll and setItemSelected.
                    if (mActivity != null) {
                        if (mActivity instanceof AlbumVideoDeviceActivity) {
                            ((AlbumVideoDeviceActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
                        } else if (mActivity instanceof AlbumVideoLocalActivity) {
                            ((AlbumVideoLocalActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
                        } else if (mActivity instanceof AlbumVideoRemoteActivity) {
                            ((AlbumVideoRemoteActivity) mActivity).setBottomFragmentStatus(mSelectedCount);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Stored in the header view's tag so a recycled header skips the findViewById lookups.
     */
    private static class HeaderViewHolder {
        RelativeLayout rlDate;
        CheckBox cbDate;
        TextView tvDate;
    }

    /**
     * Stored in each cell's tag and reused, together with the thumbnail size fixed when the cell
     * was inflated.
     */
    private static class ViewHolder {
        ImageView ivThumb;
        TextView tvDuration;
        TextView tvSize;
        TextView tvName;
        ImageView ivDownloaded;
        CheckBox cbSelected;
    }
}
