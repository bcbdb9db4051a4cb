/*
 * Routes clicks on the group-buy screen to one action picked by an integer fixed at construction:
 * copying the group code, opening the terms screen, going back, reloading, starting a purchase, or
 * joining with an entered code. It reads and writes state held on the activity, such as the group
 * code, the load flags and the views. Network work goes to the activity's background executor.
 * Purchase and join both need a stored token and a ticked agreement box before going further.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.activity.LoginActivity;
import com.welsarex.miu.activity.TermsActivity;
import com.welsarex.miu.util.LoadingDialogUtil;
import com.welsarex.miu.util.PrefsUtil;

public final class GroupBuyClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; 0 to 5 have their own cases, and any other value opens the
     * terms screen like 6.
     */
    public final int action;
    public final GroupBuyActivity activity;

    public GroupBuyClickListener(GroupBuyActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 4:
                // Copy group code
                if (activity.groupCode != null) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("group_code", activity.groupCode);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(activity, activity.getString(R.string.group_buy_code_copied), Toast.LENGTH_SHORT).show();
                }
                break;
            case 5:
                // Open terms activity
                Intent intent = new Intent(activity, TermsActivity.class);
                activity.startActivity(intent);
                break;
            case 0:
                // Go back
                activity.onBackPressed();
                break;
            case 1:
                // Refresh page
                activity.hasGroupInfo = false;
                activity.hasDetail = false;
                activity.hasError = false;
                activity.loadingView.setVisibility(View.VISIBLE);
                activity.errorView.setVisibility(View.GONE);
                activity.contentScrollView.setVisibility(View.GONE);

                activity.backgroundExecutor.execute(new GroupBuyTask(activity, 1));
                activity.refreshGroupStatus();
                break;
            case 2:
                // Start/join purchase
                String token = PrefsUtil.getToken(activity);
                // Without a saved token the user is sent to login and nothing else happens; the
                // join path below uses the same gate.
                if (TextUtils.isEmpty(token)) {
                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(loginIntent);
                    return;
                }
                if (!activity.agreeCheckBox.isChecked()) {
                    activity.showAgreementDialog(true);
                    return;
                }
                // With free joining the cancel confirmation is shown instead of the payment method
                // choice.
                if (activity.freeJoin) {
                    activity.showCancelConfirmDialog();
                } else {
                    activity.showPayMethodDialog(true);
                }
                break;
            case 3:
                // Confirm join action
                String token2 = PrefsUtil.getToken(activity);
                if (TextUtils.isEmpty(token2)) {
                    Intent loginIntent2 = new Intent(activity, LoginActivity.class);
                    activity.startActivity(loginIntent2);
                    return;
                }
                if (!activity.agreeCheckBox.isChecked()) {
                    activity.showAgreementDialog(false);
                    return;
                }
                String input = MathStringUtil.getTrimmedText(activity.groupCodeInput);
                if (TextUtils.isEmpty(input)) {
                    Toast.makeText(activity, activity.getString(R.string.group_buy_code_required), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both sides are trimmed and compared ignoring case, so entering " abc1 " when the
                // known code is "ABC1" counts as the user's own code and is refused.
                boolean isOwnCode = false;
                if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(activity.groupCode)) {
                    isOwnCode = input.trim().equalsIgnoreCase(activity.groupCode.trim());
                }
                if (isOwnCode) {
                    activity.showCannotJoinOwnDialog();
                    return;
                }
                // The code is upper-cased, then stored on the activity and saved before the query,
                // so "abc1" is sent and kept as "ABC1". Later copy clicks and own-code checks use
                // this stored value.
                String upperCode = input.toUpperCase();
                activity.groupCode = upperCode;
                activity.saveGroupCode(upperCode);
                LoadingDialogUtil.showLoading(activity, activity.getString(R.string.group_buy_querying));

                // The loading dialog shown above is not dismissed here while the request runs on
                // the background executor.
                activity.backgroundExecutor.execute(new GroupBuyRequestTask(activity, upperCode, 0));
                break;
            case 6:
            default:
                // Open terms of service
                Intent termsIntent = new Intent(activity, TermsActivity.class);
                activity.startActivity(termsIntent);
                break;
        }
    }
}
