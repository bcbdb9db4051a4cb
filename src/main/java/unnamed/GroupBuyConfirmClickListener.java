package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.LoadingDialogUtil;

/**
 对 点击监听器，提交确认按钮。
 */
public final class GroupBuyConfirmClickListener implements View.OnClickListener {
    public final View view;
    public final boolean retry;
    public final GroupBuyActivity activity;
    public final CheckBox agreeCheckBox;

    /** 初始化*/

    public GroupBuyConfirmClickListener(final GroupBuyActivity activity, final CheckBox checkBox, final View view, final boolean z) {
        this.activity = activity;
        this.agreeCheckBox = checkBox;
        this.view = view;
        this.retry = z;
    }

    @Override
    public final void onClick(View view) {
        // Nothing proceeds until the dialog's own agreement box is checked. It is then mirrored
        // onto the activity's checkbox.
        boolean agreedToMembership = agreeCheckBox.isChecked();
        GroupBuyActivity activity = this.activity;
        if (agreedToMembership) {
            activity.agreeCheckBox.setChecked(true);
            DialogUtils.hideKeyboard(this.view);
            // A retry skips code entry entirely. It continues an order that is already ready,
            // otherwise it prepares one with true.
            if (retry) {
                if (activity.orderReady) {
                    activity.continueOrder();
                } else {
                    activity.prepareOrder(true);
                }
                return;
            }

            String trim = MathStringUtil.textOf(activity.groupCodeInput);
            if (TextUtils.isEmpty(trim)) {
                Toast.makeText(activity, activity.getString(R.string.group_buy_code_required), Toast.LENGTH_SHORT).show();
                return;
            }
            // The match ignores case and surrounding spaces, so " ab12 " matches a lastCode of
            // "AB12". A repeat shows the stored result without a new query.
            boolean z = !TextUtils.isEmpty(trim) && !TextUtils.isEmpty(activity.lastCode) && trim.trim().equalsIgnoreCase(activity.lastCode.trim());
            if (z) {
                activity.showCodeResult();
            } else {
                String trim2 = trim.toUpperCase();
                // lastCode is set before the query finishes, so a second tap with the same code
                // takes the showCodeResult branch even while the query runs.
                activity.lastCode = trim2;
                activity.saveGroupCode(trim2);
                LoadingDialogUtil.showLoading(activity, activity.getString(R.string.group_buy_querying));
                activity.backgroundExecutor.execute(new GroupBuyTask3(activity, trim2, 0));
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.please_agree_service_agreement), Toast.LENGTH_SHORT).show();
        }
    }
}
