/*
 * Fills a VIP info view on the recharge screen with a label, a name and an amount captured at
 * construction, and makes that view visible. As a Runnable it can be posted and run later with
 * those captured values. Each of the three text views is filled only when the layout contains it.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.RechargeActivity;

public final class VipInfoUpdater implements Runnable {
    public final RechargeActivity activity;
    public final View vipView;
    public final String label;
    public final String name;
    public final double amount;

    public VipInfoUpdater(RechargeActivity activity, View view, String label, String ordername, double amount) {
        this.activity = activity;
        this.vipView = view;
        this.label = label;
        this.name = ordername;
        this.amount = amount;
    }

    @Override
    public final void run() {
        int i = RechargeActivity.defaultValue;
        this.vipView.setVisibility(0);
        TextView tvLabel = (TextView) this.vipView.findViewById(R.id.vip_label);
        TextView tvName = (TextView) this.vipView.findViewById(R.id.vip_name);
        TextView tvAmount = (TextView) this.vipView.findViewById(R.id.vip_amount);
        if (tvLabel != null) {
            String label = this.label == null ? null : this.label.trim();
            // The label is trimmed and hidden (GONE) when null, empty or the literal text null in
            // any letter case, e.g. " NULL " hides it while " Gold " shows "Gold".
            if (!TextUtils.isEmpty(label) && !"null".equalsIgnoreCase(label)) {
                tvLabel.setText(label);
                tvLabel.setVisibility(0);
            } else {
                tvLabel.setVisibility(8);
            }
        }
        if (tvName != null) {
            tvName.setText(this.name);
        }
        if (tvAmount != null) {
            // Amount shows a yuan sign and two decimals, e.g. 12.5 becomes ¥12.50; String.format
            // uses the default locale, so the decimal separator can vary.
            tvAmount.setText(String.format("¥%.2f", Double.valueOf(this.amount)));
            tvAmount.setTextColor(this.activity.getColor(R.color.white));
        }
    }
}
