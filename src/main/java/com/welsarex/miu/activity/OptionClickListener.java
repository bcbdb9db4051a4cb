/*
 * Handles taps on recharge options: mode 0 selects a point option and any other mode selects a VIP
 * option. Both branches clear the previous selection, highlight the tapped view and refresh the
 * payment bar. They also store the option as selectedOption, which RechargeClickListener later
 * reads to build the order.
 */
package com.welsarex.miu.activity;

import android.view.View;

import com.welsarex.miu.R;
public final class OptionClickListener implements View.OnClickListener {
    public final int mode;
    public final RechargeActivity activity;
    public final RechargeActivity.OptionData option;

    public OptionClickListener(RechargeActivity activity, RechargeActivity.OptionData option, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.option = option;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                // Point option selected
                RechargeActivity activity = this.activity;
                // Clearing first resets whichever point or VIP view was selected before, so only
                // one option stays highlighted across both lists.
                activity.clearSelection();
                activity.selectedPointView = v;
                v.setBackgroundResource(R.drawable.bg_recharge_selected);
                activity.applyPointItemSelection(v, true);
                activity.selectedOption = this.option;
                activity.updatePaymentBar(this.option);
                return;
            }
            default: {
                // VIP option selected
                RechargeActivity activity = this.activity;
                activity.clearSelection();
                activity.selectedVipView = v;
                v.setBackgroundResource(R.drawable.bg_recharge_selected);
                // Refreshes the view's outline after the background swap, so clipping and shadow
                // follow the new drawable.
                v.invalidateOutline();
                activity.applyVipItemSelection(v, true);
                activity.applyVipLabelStyle(v, true);
                activity.animateVipBubbles(v, true);
                activity.selectedOption = this.option;
                activity.updatePaymentBar(this.option);
            }
        }
    }
}
