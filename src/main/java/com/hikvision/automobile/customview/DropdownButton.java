/*
 * Shows the current option's name in a row that opens a full-screen popup list of options beneath
 * it. setDataList must run first: it marks the first option selected, builds the popup with its
 * ListView and adapter, and enables the row only when there is more than one option. A click flips
 * the checked state, and setChecked opens or closes the popup; any dismissal of the popup loops
 * back through dismiss() to uncheck the row. Picking an item moves the selected flag in the shared
 * option list, updates the label, closes the popup and reports the position to the listener.
 */
package com.hikvision.automobile.customview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.model.OptionsModel;
import com.hikvision.automobile.utils.ScreenUtil;

import java.util.List;

public class DropdownButton extends RelativeLayout implements Checkable, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Mirrors whether the popup is meant to be open; setChecked is the only writer.
     */
    private boolean isChecked;
    private TextView tvParam;
    private PopupWindow mPopupWindow;
    private DropDownAdapter mAdapter;
    private List<OptionsModel> mDataList;
    /**
     * Index of the option that currently carries status true; onItemClick clears that entry before
     * marking the new one.
     */
    private int mSelectedPosition;

    public DropdownButton(Context context) {
        this(context, null);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 初始化View
    private void init(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dropdown_button, this, true);
        tvParam = view.findViewById(R.id.tv_param);
        setOnClickListener(this);

    }

    public void setDataList(List<OptionsModel> dataList) {
        // A null or empty list is ignored, which leaves any earlier list and popup in place.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        mDataList = dataList;
        // Only the first entry is set here. The other entries keep whatever status they already
        // carry, and the caller's option objects are changed in place.
        mDataList.get(0).setStatus(true);
        tvParam.setText(mDataList.get(0).getOptionName());
        Drawable icon = getResources().getDrawable(R.drawable.public_list_btn_dropdown_n);
        if (dataList.size() > 1) {
            tvParam.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            setEnabled(true);
        } else {
            tvParam.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            setEnabled(false);
        }
        mSelectedPosition = 0;
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dropdown_popup_window, null);
        // Tapping the view with id rl_window inside the popup closes it.
        contentView.findViewById(R.id.rl_window).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        ListView listView = contentView.findViewById(R.id.lv_param);
        listView.setOnItemClickListener(this);

        mAdapter = new DropDownAdapter(mDataList, getContext());
        listView.setAdapter(mAdapter);
        initPopupWindow(contentView);
    }

    public void initPopupWindow(View view) {
        //参数为1.View 2.宽度 3.高度
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置背景颜色
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        //点击外部关闭。
        mPopupWindow.setOutsideTouchable(true);
        // The popup first spans the whole screen; on API 24 and up, show() shrinks its height to
        // the space below this view.
        mPopupWindow.setHeight(ScreenUtil.getScreenHeight(getContext()));
        mPopupWindow.setWidth(ScreenUtil.getScreenWidth(getContext()));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether it comes from hide() or from a touch outside.
                // isChecked and the icon therefore return to the closed state.
                dismiss();
            }
        });
    }

    @Override
    public void setChecked(boolean checked) {
        isChecked = checked;
        Drawable icon;
        if (isChecked) {
            icon = getResources().getDrawable(R.drawable.public_list_btn_dropdown_p);
            show();
        } else {
            icon = getResources().getDrawable(R.drawable.public_list_btn_dropdown_n);
            // hide() dismisses the popup, and the popup's listener calls setChecked(false) again.
            // That second pass finds the popup no longer showing and stops, so the loop ends after
            // one round.
            hide();
        }
        // This reads mDataList, so it throws a NullPointerException if setDataList has not
        // supplied a list yet.
        if (mDataList.size() > 1) {
            tvParam.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        } else {
            tvParam.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // This is the height left below this view. For example, a screen height of 1920 with
            // the view's bottom at 400 and a 96 px navigation bar gives 1920 - 400 - 96 = 1424.
            int h = ScreenUtil.getScreenHeight(getContext()) - rect.bottom;
            h -= ScreenUtil.getNavigationBarHeight(getContext());
            mPopupWindow.setHeight(h);
        }
        mPopupWindow.showAsDropDown(this);
    }

    private void hide() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }

    private void dismiss() {
        setChecked(false);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    @Override
    public void onClick(View v) {
        toggle();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing before setting keeps a single selected entry. Choosing the row that is already
        // selected clears and re-sets the same entry, and the listener still fires.
        mDataList.get(mSelectedPosition).setStatus(false);
        mDataList.get(position).setStatus(true);
        tvParam.setText(mDataList.get(position).getOptionName());
        mAdapter.notifyDataSetChanged();
        mSelectedPosition = position;
        hide();
        if (onDropItemSelectListener != null) {
            onDropItemSelectListener.onDropItemSelect(position);
        }
    }

    private class DropDownAdapter extends BaseAdapter {

        private Context mContext;
        private List<OptionsModel> mDataList;

        private DropDownAdapter(List<OptionsModel> dataList, Context context) {
            mDataList = dataList;
            mContext = context;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as an Integer, not the OptionsModel; callers that want the
            // option must read the list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row is inflated only when no recycled view is offered; recycled rows reuse the
            // ViewHolder stored in their tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_params_list, parent, false);

                viewHolder.tvParam = convertView.findViewById(R.id.tv_param);
                viewHolder.ivChecked = convertView.findViewById(R.id.iv_checked);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvParam.setText(mDataList.get(position).getOptionName());
            // The check mark follows each option's status flag, which onItemClick updates before
            // notifyDataSetChanged redraws the rows.
            if (mDataList.get(position).isStatus()) {
                viewHolder.ivChecked.setVisibility(VISIBLE);
            } else {
                viewHolder.ivChecked.setVisibility(GONE);
            }
            return convertView;
        }

        private class ViewHolder {

            TextView tvParam;
            ImageView ivChecked;
        }
    }

    public interface OnDropItemSelectListener {

        void onDropItemSelect(int position);
    }

    private OnDropItemSelectListener onDropItemSelectListener;

    public void setOnDropItemSelectListener(OnDropItemSelectListener onDropItemSelectListener) {
        this.onDropItemSelectListener = onDropItemSelectListener;
    }
}
