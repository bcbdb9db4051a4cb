/*
 * Lists recharge records in a RecyclerView. Each row shows the name, amount, time, payment type,
 * order number and a detail line chosen by recharge type. A status of 2 marks the row as refunded:
 * a tag shows, name and amount are dimmed, and the group-buy link is hidden. The handled types are
 * point, group_buy, vip and upgrade; any other type leaves the detail blank, and only group_buy
 * rows get a click listener on the link.
 */
package com.welsarex.miu.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.R;
import com.welsarex.miu.model.RechargeRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RechargeRecordAdapter.ViewHolder> {

    public final List<RechargeRecord> records;

    /**
     * The caller's list is kept by reference, so changes to it appear after a notify call.
     */
    public RechargeRecordAdapter(ArrayList<RechargeRecord> records) {
        this.records = records;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recharge_record, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.name = (TextView) view.findViewById(R.id.tv_name);
        holder.amount = (TextView) view.findViewById(R.id.tv_amount);
        holder.time = (TextView) view.findViewById(R.id.tv_time);
        holder.paymentMethod = (TextView) view.findViewById(R.id.tv_payment_method);
        holder.detail = (TextView) view.findViewById(R.id.tv_detail);
        holder.orderNo = (TextView) view.findViewById(R.id.tv_order_no);
        holder.refundTag = (TextView) view.findViewById(R.id.tv_refund_tag);
        holder.viewGroupBuy = (TextView) view.findViewById(R.id.tv_view_group_buy);
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RechargeRecord record = records.get(position);
        holder.name.setText(record.getName());
        holder.amount.setText(String.format(Locale.CHINA, "", record.getMoney()));
        holder.time.setText(record.getTime());
        holder.paymentMethod.setText(record.getType());
        
        // A null or empty order number falls back to the out-trade number, which is then placed
        // into the order_no_format string.
        String orderNo = TextUtils.isEmpty(record.getOrderNo())
                ? record.getOutTradeNo()
                : record.getOrderNo();
        holder.orderNo.setText(holder.itemView.getContext().getString(R.string.order_no_format, orderNo));

        // 状态为 2 时显示退款标签并降低透明度
        if (record.getStatus() == 2) {
            holder.refundTag.setVisibility(View.VISIBLE);
            holder.name.setAlpha(0.5f);
            holder.amount.setAlpha(0.5f);
        } else {
            // The reset matters because holders are reused; a row that last showed a refunded
            // record would otherwise stay dimmed and tagged.
            holder.refundTag.setVisibility(View.GONE);
            holder.name.setAlpha(1.0f);
            holder.amount.setAlpha(1.0f);
        }

        // Calling equals on the literal keeps a null recharge type out of every branch except the
        // last.
        boolean isGroupBuy = "group_buy".equals(record.getRechargeType());
        if ("point".equals(record.getRechargeType())) {
            // Point rows show a plus sign, the point count and the points label, so 50 points
            // becomes +50 followed by that label.
            holder.detail.setText("+" + record.getPoints() + holder.itemView.getContext().getString(R.string.miao_points));
            holder.viewGroupBuy.setVisibility(View.GONE);
        } else if (isGroupBuy) {
            holder.detail.setText(holder.itemView.getContext().getString(R.string.group_buy_title));
            // On refunded group-buy rows the link is hidden, although the listener is still
            // attached.
            holder.viewGroupBuy.setVisibility(record.getStatus() == 2 ? View.GONE : View.VISIBLE);
            // GroupBuyClickListener receives the holder, not the record.
            holder.viewGroupBuy.setOnClickListener(new GroupBuyClickListener(holder));
        } else if ("vip".equals(record.getRechargeType()) || "upgrade".equals(record.getRechargeType())) {
            // vip and upgrade share one text, built from the record's VIP day count.
            holder.detail.setText(holder.itemView.getContext().getString(R.string.membership_add_days, record.getVipDays()));
            holder.viewGroupBuy.setVisibility(View.GONE);
        } else {
            holder.detail.setText("");
            // Every branch sets the link's visibility, so a reused row never keeps a stale one.
            holder.viewGroupBuy.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView amount;
        public TextView time;
        public TextView paymentMethod;
        public TextView detail;
        public TextView orderNo;
        public TextView refundTag;
        public TextView viewGroupBuy;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
