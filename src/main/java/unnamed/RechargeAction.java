/*
 * Runnable that performs one RechargeActivity step chosen by action. The steps are returning to
 * MainActivity, showing or dismissing the loading indicator, revealing the comparison and payment
 * sections, showing error toasts, querying order status, and opening the redeem-code or
 * invite-code screen. The cases that change views or show toasts need to run on the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.InviteCodeActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.activity.RedeemCodeActivity;
import com.welsarex.miu.util.OverlayToastUtil;

/**
 * RechargeActivity 的通用 Runnable 处理器，通过 action 字段区分行为。
 */
public final class RechargeAction implements Runnable {
    /**
     * Values 0 through 8 each select a case; every other value falls to default and opens
     * InviteCodeActivity.
     */
    public final int action;
    public final RechargeActivity activity;

    public RechargeAction(RechargeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        RechargeActivity activity = this.activity;
        switch (action) {
            case 0: {
                int i8 = RechargeActivity.defaultValue;
                Intent intent = new Intent(activity, MainActivity.class);
                // setFlags replaces any existing flags with these two combined, and the activity
                // finishes right after starting MainActivity.
                intent.setFlags(67108864 | 268435456);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
            case 1: {
                int i8 = RechargeActivity.defaultValue;
                activity.showLoading();
                return;
            }
            // lifetimeArea is hidden without a null check, so it must be set before this case
            // runs; the other three views are skipped when they are null.
            case 2: {
                View view;

                // 隐藏终身会员专区
                activity.lifetimeArea.setVisibility(View.GONE);

                // 显示Record Analysis工具栏（带动画）
                Animation toolbarAnim = AnimationUtils.loadAnimation(activity, R.anim.content_fade_in);
                // The toolbar animation is loaded even when the view is null. Each view gets its
                // own Animation because the start offsets differ: 0 ms for the toolbar, 150 ms for
                // the comparison matrix and 300 ms for the payment bar, giving a staggered
                // fade-in.
                view = activity.analysisRecordsToolbar;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    view.startAnimation(toolbarAnim);
                }

                // 显示功能对比矩阵（带动画）
                view = activity.functionComparison;
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    Animation matrixAnim = AnimationUtils.loadAnimation(activity, R.anim.content_fade_in);
                    matrixAnim.setStartOffset(150);
                    view.startAnimation(matrixAnim);
                }

                // 处理底部支付栏 - 终身会员时隐藏，否则显示
                view = activity.paymentBar;
                if (view != null) {
                    // Lifetime members get a hidden payment bar and no animation for it.
                    if (activity.isLifetimeMember()) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.content_fade_in);
                        anim.setStartOffset(300);
                        view.startAnimation(anim);
                    }
                }
                return;
            }
            case 3: {
                int i8 = RechargeActivity.defaultValue;
                activity.dismissLoading();
                Toast.makeText(activity, "用户未登录", Toast.LENGTH_SHORT).show();
                return;
            }
            case 4: {
                int i8 = RechargeActivity.defaultValue;
                activity.dismissLoading();
                return;
            }
            // Unlike the other error cases, this one leaves the loading indicator as it is and
            // uses a long toast.
            case 5: {
                int i8 = RechargeActivity.defaultValue;
                // 下单失败提示
                Toast.makeText(activity, activity.getString(R.string.payment_order_failed), Toast.LENGTH_LONG).show();
                return;
            }
            // Performs exactly the steps of case 3: it dismisses loading and shows the short
            // not-logged-in toast.
            case 6: {
                int i8 = RechargeActivity.defaultValue;
                activity.dismissLoading();
                Toast.makeText(activity, "用户未登录", Toast.LENGTH_SHORT).show();
                return;
            }
            case 7: {
                int i8 = RechargeActivity.defaultValue;
                // The order id is read from the activity when this runs, not when the action was
                // created.
                Log.d("WeChatPay", "用户点击'我已支付'，开始查询订单状态 - 订单号: " + activity.orderId);
                activity.queryOrderStatus(activity.orderId);
                return;
            }
            case 8: {
                int i8 = RechargeActivity.defaultValue;
                // 检查登录状态
                SharedPreferences prefs = activity.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
                // Login is judged only by whether the "user_id" key exists in "user_prefs"; the
                // stored value itself is not examined.
                if (!prefs.contains("user_id")) {
                    OverlayToastUtil.showOverlayToast(
                            activity.getApplicationContext(),
                            "请先登录",
                            2000);
                    return;
                }
                activity.startActivity(new Intent(activity, RedeemCodeActivity.class));
                return;
            }
            default: {
                int i8 = RechargeActivity.defaultValue;
                activity.startActivity(new Intent(activity, InviteCodeActivity.class));
                return;
            }
        }
    }
}
