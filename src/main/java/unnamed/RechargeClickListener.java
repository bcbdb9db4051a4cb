/*
 * Click handler for the recharge screen, with the variant choosing the action. Variant 0 opens the
 * recharge records, 2 opens group buy, and 3 runs the checks before paying. Variants 1, 4 and any
 * other value open the terms page. Variants 0 and 3 treat a "user_id" entry in the "user_prefs"
 * preferences as being logged in, and show a login toast otherwise.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.activity.RechargeRecordActivity;
import com.welsarex.miu.activity.TermsActivity;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.OverlayToastUtil;

public final class RechargeClickListener implements View.OnClickListener {
    public final int variant;
    public final RechargeActivity activity;

    public RechargeClickListener(RechargeActivity rechargeActivity, int i) {
        this.variant = i;
        this.activity = rechargeActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                int i = RechargeActivity.defaultValue;
                RechargeActivity rechargeActivity = this.activity;
                if (!rechargeActivity.getSharedPreferences("user_prefs", 0).contains("user_id")) {
                    OverlayToastUtil.showOverlayToast(rechargeActivity.getApplicationContext(), rechargeActivity.getString(R.string.please_login_first), 2000);
                    return;
                } else {
                    rechargeActivity.startActivity(new Intent(rechargeActivity, (Class<?>) RechargeRecordActivity.class));
                    return;
                }
            case 1:
                int i2 = RechargeActivity.defaultValue;
                this.activity.startActivity(new Intent(this.activity, (Class<?>) TermsActivity.class));
                return;
            case 2:
                int i3 = RechargeActivity.defaultValue;
                this.activity.startActivity(new Intent(this.activity, (Class<?>) GroupBuyActivity.class));
                return;
            case 3:
                int i4 = RechargeActivity.defaultValue;
                RechargeActivity rechargeActivity2 = this.activity;
                // The payment checks run in a fixed order: logged in, then an option selected,
                // then the agreement box ticked. Each failed check stops with its own prompt, and
                // the pay method dialog opens only when all three pass.
                if (!rechargeActivity2.getSharedPreferences("user_prefs", 0).contains("user_id")) {
                    OverlayToastUtil.showOverlayToast(rechargeActivity2.getApplicationContext(), rechargeActivity2.getString(R.string.please_login_first), 2000);
                    return;
                } else if (rechargeActivity2.selectedOption == null) {
                    Toast.makeText(rechargeActivity2, rechargeActivity2.getString(R.string.please_select_recharge_option), Toast.LENGTH_SHORT).show();
                    return;
                } else if (!((CheckBox) rechargeActivity2.findViewById(R.id.cb_agree)).isChecked()) {
                    // When the page's agreement box is unticked, a prompt view is inflated from
                    // the agreement layout and its controls are wired up here. The terms link
                    // reuses this class with variant 4.
                    View dialogView = DialogUtils.inflateDialog(rechargeActivity2, R.layout.dialog_agreement_prompt, false);
                    CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.dialog_cb_agree);
                    TextView textView = (TextView) dialogView.findViewById(R.id.dialog_tv_terms_link);
                    Button button = (Button) dialogView.findViewById(R.id.btn_confirm);
                    Button button2 = (Button) dialogView.findViewById(R.id.btn_cancel);
                    textView.setOnClickListener(new RechargeClickListener(rechargeActivity2, 4));
                    // The confirm handler receives the dialog's own checkbox and view, which are
                    // separate from the page's cb_agree box. The cancel handler receives only the
                    // dialog view.
                    button.setOnClickListener(new ClickDispatcher(rechargeActivity2, 29, checkBox, dialogView));
                    button2.setOnClickListener(new ViewClickHandler(13, dialogView));
                    return;
                } else {
                    rechargeActivity2.showPayMethodDialog();
                    return;
                }
            case 4:
                int i5 = RechargeActivity.defaultValue;
                this.activity.startActivity(new Intent(this.activity, (Class<?>) TermsActivity.class));
                return;
            default:
                int i6 = RechargeActivity.defaultValue;
                this.activity.startActivity(new Intent(this.activity, (Class<?>) TermsActivity.class));
                return;
        }
    }
}
