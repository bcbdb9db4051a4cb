/*
 * Opens GroupBuyActivity when the tapped control in a recharge-record row is pressed, starting it
 * from the context of that row's view.
 */
package com.welsarex.miu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welsarex.miu.activity.GroupBuyActivity;

public final class GroupBuyClickListener implements View.OnClickListener {

    public final RechargeRecordAdapter.ViewHolder holder;

    public GroupBuyClickListener(RechargeRecordAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        View holderView = holder.itemView;
        // The row view supplies the context, so no separate context reference has to be kept alive
        // in the listener.
        Context context = holderView.getContext();
        Intent intent = new Intent(context, GroupBuyActivity.class);
        context.startActivity(intent);
    }
}
