package unnamed;

import com.welsarex.miu.activity.GroupBuyActivity;

/**
 * Shows a completed group with its creator's and partner's nickname and avatar. Mode 0 comes from
 * the status poll; any other mode comes from the page load by the saved code (GroupBuyRequestTask 2) and,
 * like that load's other outcomes, first marks the detail as loaded.
 */
public final class CompletedGroupDisplayTask implements Runnable {
    public final int mode;
    public final GroupBuyActivity activity;
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;

    public CompletedGroupDisplayTask(GroupBuyActivity activity, String first, String second, String third, String fourth, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                int i = GroupBuyActivity.ERROR_CODE_SUCCESS;
                this.activity.showSuccessState();
                this.activity.showMemberInfo(this.first, this.second, this.third, this.fourth);
                break;

            default:
                this.activity.hasDetail = true;
                this.activity.showSuccessState();
                this.activity.showMemberInfo(this.first, this.second, this.third, this.fourth);
                break;
        }
    }
}
