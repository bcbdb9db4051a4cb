package unnamed;

import com.welsarex.miu.activity.GroupBuyActivity;

/**
 * Refreshes GroupBuyActivity's result views with four strings. Mode 0 keeps the current flow; any
 * other mode sets useAlternateFlow first.
 */
public final class GroupBuyTask2 implements Runnable {
    public final int mode;
    public final GroupBuyActivity activity;
    public final String first;
    public final String second;
    public final String third;
    public final String fourth;

    public GroupBuyTask2(GroupBuyActivity activity, String first, String second, String third, String fourth, int mode) {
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
                int i = GroupBuyActivity.DEFAULT_MODE;
                this.activity.resetViews();
                this.activity.showResult(this.first, this.second, this.third, this.fourth);
                break;

            default:
                // The flag is set before resetViews and showResult, so both calls run with it
                // already set.
                this.activity.useAlternateFlow = true;
                this.activity.resetViews();
                this.activity.showResult(this.first, this.second, this.third, this.fourth);
                break;
        }
    }
}
