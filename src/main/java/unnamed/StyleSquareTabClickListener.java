/*
 * Click listener for StyleSquareActivity: tabIndex 0, 1 and 2 select the "recommend", "hot" and
 * "latest" tabs, passing the clicked view to selectTab, and any other index submits the search
 * instead.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.activity.StyleSquareActivity;

/**
 * StyleSquareActivity 内的 OnClickListener 实现类。
 */
public final class StyleSquareTabClickListener implements View.OnClickListener {
    public final StyleSquareActivity activity;
    public final int tabIndex;

    public StyleSquareTabClickListener(StyleSquareActivity activity, int tabIndex) {
        this.tabIndex = tabIndex;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StyleSquareActivity a = this.activity;
        // tabIndex is fixed at construction, so each listener instance always performs the same
        // one of these four actions.
        switch (tabIndex) {
            case 0:
                int bc = StyleSquareActivity.ZERO;
                a.selectTab(v, "recommend");
                break;
            case 1:
                bc = StyleSquareActivity.ZERO;
                a.selectTab(v, "hot");
                break;
            case 2:
                bc = StyleSquareActivity.ZERO;
                a.selectTab(v, "latest");
                break;
            default:
                bc = StyleSquareActivity.ZERO;
                a.submitSearch();
                break;
        }
    }
}
