/*
 * Applies group-buy detail results to GroupBuyActivity and moves its UI into one of four states:
 * success, back to initial, refunding, or waiting. The activity fields are written before the
 * state view is chosen, so the views and the join button text see the new values.
 */
package unnamed;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;

public final class GroupBuyStateUpdater implements Runnable {
    public final GroupBuyActivity activity;
    public final String status;
    public final boolean cancelled;
    public final String orderId;
    public final String groupId;
    public final String token;
    public final String sku;
    public final long expireTime;
    public final String message;

    public GroupBuyStateUpdater(GroupBuyActivity activity, String status, boolean cancelled,
                                String orderId, String groupId, String token, String sku,
                                long expireTime, String message) {
        this.activity = activity;
        this.status = status;
        this.cancelled = cancelled;
        this.orderId = orderId;
        this.groupId = groupId;
        this.token = token;
        this.sku = sku;
        this.expireTime = expireTime;
        this.message = message;
    }

    @Override
    public final void run() {
        GroupBuyActivity activity = this.activity;
        // Set before any branch, so cancelled and expired results also count as detail received.
        activity.hasDetail = true;

        String status = this.status;
        boolean isPending = "pending".equals(status);
        boolean isAttached = "waiting".equals(status);
        boolean isRefunding = "refunding".equals(status);
        boolean isExpired = "expired".equals(status);

        // When cancelled is true, the page shows the success view with the member info. Polling is
        // not started and the button and error state are left unchanged.
        if (cancelled) {
            activity.showSuccessState();
            activity.showMemberInfo(orderId, groupId, token, sku);
            return;
        }
        // An expired group is over, so, as the status poll does for it, the page returns to
        // create/join.
        if (isExpired) {
            activity.resetToInitialState();
            activity.updateErrorVisibility();
            return;
        }

        // expireTime is stored as lastRefreshTime and message as groupCode. The create button
        // becomes an enabled cancel button for the group that is now in progress.
        activity.lastRefreshTime = expireTime;
        activity.groupCode = message;
        activity.freeJoin = true;
        activity.createGroupButton.setText(activity.getString(R.string.group_buy_cancel));
        activity.createGroupButton.setEnabled(true);
        activity.updateJoinButtonText();

        // Only "refunding" gets its own view. Every other status, including pending, falls to the
        // waiting view. Both branches start status polling.
        if ("refunding".equals(status)) {
            activity.showRefundingState();
            activity.startStatusPolling();
        } else {
            activity.showWaitingState();
            activity.startStatusPolling();
        }
        activity.updateErrorVisibility();
    }
}
