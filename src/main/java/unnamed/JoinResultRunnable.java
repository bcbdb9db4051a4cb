package unnamed;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.GroupBuyActivity;

/**
 * Main-thread result of a free join (GroupBuyRequestTask 3): the group now holds this user, so the
 * button turns into "cancel"; a granted reward shows the members, otherwise the page waits and
 * polls the group's status. status is the group's state as the server reported it.
 */
public final class JoinResultRunnable implements Runnable {
    public final GroupBuyActivity activity;
    public final boolean rewardGranted;
    public final String creatorNickname;
    public final String creatorAvatar;
    public final String partnerNickname;
    public final String partnerAvatar;
    public final String status;

    public JoinResultRunnable(GroupBuyActivity activity, boolean rewardGranted, String creatorNickname, String creatorAvatar, String partnerNickname, String partnerAvatar, String status) {
        this.activity = activity;
        this.rewardGranted = rewardGranted;
        this.creatorNickname = creatorNickname;
        this.creatorAvatar = creatorAvatar;
        this.partnerNickname = partnerNickname;
        this.partnerAvatar = partnerAvatar;
        this.status = status;
    }

    @Override
    public final void run() {
        GroupBuyActivity activity = this.activity;
        activity.freeJoin = true;
        activity.createGroupButton.setText(activity.getString(R.string.group_buy_cancel));
        activity.createGroupButton.setEnabled(true);
        activity.updateJoinButtonText();
        if (this.rewardGranted) {
            activity.showSuccessState();
            activity.showMemberInfo(this.creatorNickname, this.creatorAvatar, this.partnerNickname, this.partnerAvatar);
        } else if (activity.groupCode != null) {
            activity.showWaitingState();
            activity.startStatusPolling();
        }
    }
}
