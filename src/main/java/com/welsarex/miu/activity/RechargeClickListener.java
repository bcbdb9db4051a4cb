/*
 * Handles the recharge screen's buttons: mode 0 starts an Alipay order, mode 1 a WeChat Pay order,
 * and any other mode runs RechargeAction mode 2, after an exit animation on the lifetime area when
 * that area exists. Both pay modes dismiss the floating window, need a selectedOption set earlier
 * by OptionClickListener, and pass its fields to CreateOrderTask on the activity's executor. The
 * two pay modes differ only in how the toast text is sourced and in the task's final argument.
 */
package com.welsarex.miu.activity;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.util.AppFloatingWindowUtil;

import unnamed.CreateOrderTask;
import unnamed.RechargeAction;

// Recharge buttons
public final class RechargeClickListener implements View.OnClickListener {
    public final int mode;
    public final RechargeActivity activity;

    public RechargeClickListener(RechargeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                AppFloatingWindowUtil.dismissFloatingWindow();
                RechargeActivity activity = this.activity;
                // With no option selected, only a toast is shown and no order is created.
                if (activity.selectedOption == null) {
                    Toast.makeText(activity, "请先选择充值选项", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("Alipay", "准备发起支付: 金额=" + activity.selectedOption.price + ", 名称=" + activity.selectedOption.description + ", 积分=" + activity.selectedOption.points + ", VIP天数=" + activity.selectedOption.days);
                    RechargeActivity.OptionData option = activity.selectedOption;
                    double price = option.price;
                    String description = option.description;
                    String type = option.type;
                    int points = option.points;
                    // Values are copied out of the selection before the task is queued, so a later
                    // tap that replaces selectedOption does not change this order.
                    int noWatermarkImages = option.days;
                    // onClick runs on the UI thread, so runOnUiThread calls this RechargeAction at
                    // once, before the order task is queued.
                    activity.runOnUiThread(new RechargeAction(activity, 1));
                    // The final argument 1 marks the Alipay path; mode 1 passes 0 for WeChat Pay.
                    activity.executor.execute(new CreateOrderTask(activity, price, description, type, points, noWatermarkImages, 1));
                }
                return;
            }
            case 1: {
                // WeChat pay
                AppFloatingWindowUtil.dismissFloatingWindow();
                RechargeActivity activity = this.activity;
                if (activity.selectedOption == null) {
                    Toast.makeText(activity, activity.getString(R.string.please_select_recharge_option), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("WeChatPay", "准备发起微信支付: 金额=" + activity.selectedOption.price + ", 名称=" + activity.selectedOption.description + ", 积分=" + activity.selectedOption.points + ", VIP天数=" + activity.selectedOption.days);
                    RechargeActivity.OptionData option = activity.selectedOption;
                    double price = option.price;
                    String description = option.description;
                    String type = option.type;
                    int points = option.points;
                    int noWatermarkImages = option.days;
                    activity.runOnUiThread(new RechargeAction(activity, 1));
                    // Same task as mode 0, with final argument 0 for the WeChat Pay order.
                    activity.executor.execute(new CreateOrderTask(activity, price, description, type, points, noWatermarkImages, 0));
                }
                return;
            }
            default: {
                RechargeActivity activity = this.activity;
                RechargeAction action = new RechargeAction(activity, 2);
                // With no lifetime area the action runs straight away; otherwise it is handed to
                // RunnableAnimationListener on the exit animation.
                if (activity.lifetimeArea == null) {
                    action.run();
                } else {
                    Animation exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.lifetime_exit_fade_scale);
                    exitAnimation.setAnimationListener(new RunnableAnimationListener(action));
                    activity.lifetimeArea.startAnimation(exitAnimation);
                }
            }
        }
    }
}
