/*
 * Starts a group-buy payment when a button is clicked and picks the payment channel string from
 * kind: 0 sends "alipay" and any other value sends "wxpay". Both paths first dismiss the app's
 * floating window. Then withLoading decides whether the request is queued behind a loading dialog
 * or joinGroup is called directly.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.util.AppFloatingWindowUtil;
import com.welsarex.miu.util.LoadingDialogUtil;

public final class PaymentClickListener implements View.OnClickListener {

    public final int kind;
    public final GroupBuyActivity activity;
    public final boolean withLoading;

    /**
     * Here too kind comes last in the constructor, although it is the first field.
     */
    public PaymentClickListener(GroupBuyActivity activity, boolean withLoading, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.withLoading = withLoading;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 0) {
            AppFloatingWindowUtil.dismissFloatingWindow();
            // With withLoading, a loading dialog is shown and GroupBuyRequestTask runs on the background
            // executor. Otherwise joinGroup is called directly on the click thread.
            if (withLoading) {
                LoadingDialogUtil.showLoading(activity, activity.getString(R.string.group_buy_creating));
                // The loading dialog is shown before the task is queued, so it is already up when
                // the background request begins.
                activity.backgroundExecutor.execute(new GroupBuyRequestTask(activity, "alipay", 1));
            } else {
                activity.joinGroup("alipay");
            }
        } else {
            AppFloatingWindowUtil.dismissFloatingWindow();
            if (withLoading) {
                LoadingDialogUtil.showLoading(activity, activity.getString(R.string.group_buy_creating));
                activity.backgroundExecutor.execute(new GroupBuyRequestTask(activity, "wxpay", 1));
            } else {
                activity.joinGroup("wxpay");
            }
        }
    }
}
