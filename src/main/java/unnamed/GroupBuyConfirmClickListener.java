/*
 * Handles the confirm button of the group-buy agreement dialog. Nothing happens until the
 * agreement box is checked; then the activity's own box is checked and the dialog is closed. If
 * the dialog came from the create button, the create flow goes on. Otherwise the entered group
 * code is checked: an empty code or the user's own code is refused. Any other code is uppercased,
 * saved and sent to the background executor for a lookup while a loading dialog shows.
 */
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
    public final boolean fromCreate;
    public final GroupBuyActivity activity;
    public final CheckBox agreeCheckBox;

    /** 初始化*/

    public GroupBuyConfirmClickListener(final GroupBuyActivity activity, final CheckBox checkBox, final View view, final boolean z) {
        this.activity = activity;
        this.agreeCheckBox = checkBox;
        this.view = view;
        this.fromCreate = z;
    }

    @Override
    public final void onClick(View view) {
        boolean agreedToMembership = agreeCheckBox.isChecked();
        GroupBuyActivity activity = this.activity;
        if (agreedToMembership) {
            // The dialog's checkbox state is copied to the activity's box, so the agreement stays
            // on record there.
            activity.agreeCheckBox.setChecked(true);
            DialogUtils.dismissDialog(this.view);
            // Raised by the create button (showAgreementDialog(true)): the create step follows, a
            // member of a group is asked to cancel it, anyone else picks the pay method.
            if (fromCreate) {
                if (activity.freeJoin) {
                    activity.showCancelConfirmDialog();
                } else {
                    activity.showPayMethodDialog(true);
                }
                return;
            }

            String trim = MathStringUtil.getTrimmedText(activity.groupCodeInput);
            // An empty or whitespace-only code only shows a toast, and the dialog has already been
            // dismissed by this point.
            if (TextUtils.isEmpty(trim)) {
                Toast.makeText(activity, activity.getString(R.string.group_buy_code_required), Toast.LENGTH_SHORT).show();
                return;
            }
            // The match ignores case and surrounding spaces, so " ab12 " matches a groupCode of
            // "AB12": one's own group cannot be joined.
            boolean z = !TextUtils.isEmpty(trim) && !TextUtils.isEmpty(activity.groupCode) && trim.trim().equalsIgnoreCase(activity.groupCode.trim());
            if (z) {
                activity.showCannotJoinOwnDialog();
            } else {
                // The code is stored and sent in uppercase, so "ab12" becomes "AB12" in groupCode,
                // in saveGroupCode and in the request.
                String trim2 = trim.toUpperCase();
                activity.groupCode = trim2;
                activity.saveGroupCode(trim2);
                LoadingDialogUtil.showLoading(activity, activity.getString(R.string.group_buy_querying));
                activity.backgroundExecutor.execute(new GroupBuyRequestTask(activity, trim2, 0));
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.please_agree_service_agreement), Toast.LENGTH_SHORT).show();
        }
    }
}
