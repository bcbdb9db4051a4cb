/*
 * Handles a group-buy network reply for the activity: a lookup of a group (kind 0) or a
 * cancellation (any other kind). Both read the HTTP success flag and the already parsed JSON body,
 * which must not be null. The lookup uses the group's status to either report it finished or offer
 * to join. The cancellation either resets the screen or restores the cancel button.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;
import com.welsarex.miu.util.LoadingDialogUtil;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 团购相关网络请求结果处理任务
 */
public final class GroupBuyResultTask implements Runnable {
    public final int kind;
    public final GroupBuyActivity activity;
    public final Response response;
    public final JSONObject json;

    public GroupBuyResultTask(GroupBuyActivity activity, Response response, JSONObject json, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.response = response;
        this.json = json;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                executeQuery();
                break;
            default:
                executeCancel();
                break;
        }
    }

    private void executeCancel() {
        // Success needs both a 2xx HTTP result and a body code of 0. A missing code reads as -1
        // and so counts as failure.
        if (response.isSuccessful() && json.optInt("code", -1) == 0) {
            // 取消成功，重置到初始状态
            JSONObject data = json.optJSONObject("data");
            // The server's data.message is shown if present; otherwise the default cancel-success
            // text is used.
            String msg = data != null ? data.optString("message",
                    activity.getString(R.string.group_buy_cancel_success)) :
                    activity.getString(R.string.group_buy_cancel_success);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            activity.resetToInitialState();
        } else {
            Toast.makeText(activity, json.optString("error",
                    activity.getString(R.string.group_buy_cancel_failed)), Toast.LENGTH_SHORT).show();
            // Re-enables the button and restores its label, so the user can try cancelling again.
            activity.createGroupButton.setEnabled(true);
            activity.createGroupButton.setText(activity.getString(R.string.group_buy_cancel));
        }
    }

    private void executeQuery() {
        // The loading dialog is closed first, so it goes away on every outcome, including a parse
        // failure.
        LoadingDialogUtil.dismissLoading();
        try {
            if (response.isSuccessful()) {
                // getJSONObject and getString throw when data or status is missing. The catch
                // below logs this and shows the query-failed toast.
                JSONObject data = json.getJSONObject("data");
                String queryStatus = data.getString("status");

                // 'completed' shows the finished message, and 'expired' and 'refunding' share the
                // expired message. Any other status, including an unknown one, opens the join
                // dialog, with empty strings for missing fields.
                if ("completed".equals(queryStatus)) {
                    Toast.makeText(activity, activity.getString(R.string.group_buy_already_completed),
                            Toast.LENGTH_SHORT).show();
                } else if ("expired".equals(queryStatus) || "refunding".equals(queryStatus)) {
                    Toast.makeText(activity, activity.getString(R.string.group_buy_already_expired),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 弹出确认参团框
                    activity.showJoinConfirmDialog(
                            data.optString("creator_nickname", ""),
                            data.optString("creator_avatar", ""),
                            data.optString("price_per_person", ""));
                }
            } else {
                Toast.makeText(activity, json.optString("error",
                        activity.getString(R.string.group_buy_query_failed)), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("GroupBuy", "\u89e3\u6790\u67e5\u8be2\u7ed3\u679c\u5931\u8d25", e);
            Toast.makeText(activity, activity.getString(R.string.group_buy_query_failed),
                    Toast.LENGTH_LONG).show();
        }
    }
}
