/*
 * Binds each QuerySimOrderBO into an item_sim_card_order_list row showing creation time,
 * commodity, amount, account, sale price, payment details and recharge status. The sale price is
 * converted from hundredths to a two-decimal string. Numeric pay and recharge status codes map to
 * string resources, and the recharge code also picks the text colour. Row clicks go to an optional
 * listener with the bound position.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.automobile.R;
import com.hikvision.automobile.model.httpbo.QuerySimOrderBO;
import com.hikvision.automobile.utils.StringUtil;

import java.util.List;

/**
 * 描述: SIM卡充值记录列表adapter
 */
public class SIMCardOrderListRecyclerAdapter extends RecyclerView.Adapter<SIMCardOrderListRecyclerAdapter.ViewHolder> {

    private LayoutInflater mInflater;

    /**
     * Needed by the status helpers, which return an empty string or -1 instead of resources when
     * it is null.
     */
    private Context mContext;

    /**
     * Kept by reference, so getItemCount follows this list's size.
     */
    private List<QuerySimOrderBO> mData;

    private OnItemClickListener mListener;

    public SIMCardOrderListRecyclerAdapter(Context context, List<QuerySimOrderBO> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_sim_card_order_list, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * Recycled holders are rebound here field by field, so each text view is set on every bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        QuerySimOrderBO querySimOrderBO = mData.get(position);
        viewHolder.tvCreateTime.setText(querySimOrderBO.getCreateDate());
        viewHolder.tvCommodityName.setText(querySimOrderBO.getCommodityName());
        viewHolder.tvRechargeAmount.setText(querySimOrderBO.getAmount());
        viewHolder.tvRechargeAccount.setText(querySimOrderBO.getMobile());
        // The price string is divided by 100 and formatted to two digits, so "1990" becomes 19.9
        // before formatting. A null or non-numeric price makes parseDouble throw, and the catch
        // blanks the field instead of failing the bind.
        try {
            viewHolder.tvSalePrice.setText(StringUtil.formatDoubleString((Double.parseDouble(querySimOrderBO.getSalePrice())/100), 2));
        } catch (Exception e) {
            viewHolder.tvSalePrice.setText("");
        }
        viewHolder.tvPayStatus.setText(getPayStatusString(querySimOrderBO.getPayStatus()));
        viewHolder.tvPayType.setText(querySimOrderBO.getPayType());
        viewHolder.tvPayTime.setText(querySimOrderBO.getPayDate());
        // Text and colour come from the same status code, so the colour groups below line up with
        // the success and failure texts.
        viewHolder.tvRechargeStatus.setText(getRechargeStatusString(querySimOrderBO.getRechargeStatus()));
        viewHolder.tvRechargeStatus.setTextColor(getRechargeStatusColor(querySimOrderBO.getRechargeStatus()));
        // The listener is only attached if it was set before this row was bound.
        if (mListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.onItemClicked(view, position);
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCreateTime;

        TextView tvCommodityName;

        TextView tvRechargeAmount;

        TextView tvRechargeAccount;

        TextView tvSalePrice;

        TextView tvPayStatus;

        TextView tvPayType;

        TextView tvPayTime;

        TextView tvRechargeStatus;

        ViewHolder(View itemView) {
            super(itemView);
            tvCreateTime = itemView.findViewById(R.id.tv_create_time);
            tvCommodityName = itemView.findViewById(R.id.tv_commodity_name);
            tvRechargeAmount = itemView.findViewById(R.id.tv_recharge_amount);
            tvRechargeAccount = itemView.findViewById(R.id.tv_recharge_account);
            tvSalePrice = itemView.findViewById(R.id.tv_sale_price);
            tvPayStatus = itemView.findViewById(R.id.tv_pay_status);
            tvPayType = itemView.findViewById(R.id.tv_pay_type);
            tvPayTime = itemView.findViewById(R.id.tv_pay_time);
            tvRechargeStatus = itemView.findViewById(R.id.tv_recharge_status);
        }
    }

    /**
     * Takes effect only for rows bound after this call.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Codes 0 to 4 each have their own text, and any other code is shown as payment failed.
     */
    private String getPayStatusString(int payStatus) {
        if (mContext == null) {
            return "";
        }
        switch (payStatus) {
            case 0:
                return mContext.getString(R.string.sim_order_pay_status_paying);
            case 1:
                return mContext.getString(R.string.sim_order_pay_status_payed);
            case 2:
                return mContext.getString(R.string.sim_order_pay_status_pay_failed);
            case 3:
                return mContext.getString(R.string.sim_order_pay_status_refunded);
            case 4:
                return mContext.getString(R.string.sim_order_pay_status_refund_failed);
            default:
                return mContext.getString(R.string.sim_order_pay_status_pay_failed);
        }
    }

    /**
     * Codes 0, 2 and any unknown code all read as failed, 1 as succeeded, and 3 uses the separate
     * order-succeeded text.
     */
    private String getRechargeStatusString(int rechargeStatus) {
        if (mContext == null) {
            return "";
        }
        switch (rechargeStatus) {
            case 0:
                return mContext.getString(R.string.sim_order_recharge_status_failed);
            case 1:
                return mContext.getString(R.string.sim_order_recharge_status_succeed);
            case 2:
                return mContext.getString(R.string.sim_order_recharge_status_failed);
            case 3:
                return mContext.getString(R.string.sim_order_recharge_status_order_succeed);
            default:
                return mContext.getString(R.string.sim_order_recharge_status_failed);
        }
    }

    /**
     * Codes 0 and 2 use color_fd5e48 and codes 1 and 3 use color_57cdb6. Other codes use
     * color_333333, so an unknown code shows failed text in that colour. Without a context the
     * result is -1, which as a colour int is opaque white.
     */
    @ColorInt
    private int getRechargeStatusColor(int rechargeStatus) {
        if (mContext == null) {
            return -1;
        }
        switch (rechargeStatus) {
            case 0:
                return ContextCompat.getColor(mContext, R.color.color_fd5e48);
            case 1:
                return ContextCompat.getColor(mContext, R.color.color_57cdb6);
            case 2:
                return ContextCompat.getColor(mContext, R.color.color_fd5e48);
            case 3:
                return ContextCompat.getColor(mContext, R.color.color_57cdb6);
            default:
                return ContextCompat.getColor(mContext, R.color.color_333333);
        }
    }

    /**
     * Callback for row clicks, receiving the clicked view and its bound position.
     */
    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }
}
