/*
 * Runnable that selects one of three tabs, chosen by mode: 0 the first, 1 the second, any other
 * value the third. It clears selection on the first three entries of tabButtons, marks the chosen
 * tab's TextView selected and bold with the other two in the default face, and shows only the
 * matching panel. The onTabChanged callback runs last, after every view has been updated.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.welsarex.miu.service.FloatingBallService;

public final class TabSelectRunnable implements Runnable {
    /**
     * Must hold at least three entries; only indexes 0 to 2 are touched, and a shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    public final View[] tabButtons;
    public final TextView tabFirst;
    public final TextView tabSecond;
    public final TextView tabThird;
    public final View panelFirst;
    public final View panelSecond;
    public final View panelThird;
    public final ActionRunnable onTabChanged;
    public final int mode;

    public TabSelectRunnable(View[] tabButtons, TextView tabFirst, TextView tabSecond, TextView tabThird, View panelFirst, View panelSecond, View panelThird, ActionRunnable onTabChanged, int mode) {
        this.mode = mode;
        this.tabButtons = tabButtons;
        this.tabFirst = tabFirst;
        this.tabSecond = tabSecond;
        this.tabThird = tabThird;
        this.panelFirst = panelFirst;
        this.panelSecond = panelSecond;
        this.panelThird = panelThird;
        this.onTabChanged = onTabChanged;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Context context = FloatingBallService.context;
                // Every button is deselected before the chosen TextView is marked, so the
                // previously selected tab loses its state.
                for (int i = 0; i < 3; i++) {
                    this.tabButtons[i].setSelected(false);
                }
                this.tabFirst.setSelected(true);
                this.tabFirst.setTypeface(Typeface.DEFAULT_BOLD);
                this.tabSecond.setTypeface(Typeface.DEFAULT);
                this.tabThird.setTypeface(Typeface.DEFAULT);
                // Hidden panels use GONE, so they take no layout space.
                this.panelFirst.setVisibility(View.VISIBLE);
                this.panelSecond.setVisibility(View.GONE);
                this.panelThird.setVisibility(View.GONE);
                this.onTabChanged.run();
                break;
            case 1:
                Context context2 = FloatingBallService.context;
                for (int i = 0; i < 3; i++) {
                    this.tabButtons[i].setSelected(false);
                }
                this.tabSecond.setSelected(true);
                this.tabSecond.setTypeface(Typeface.DEFAULT_BOLD);
                this.tabFirst.setTypeface(Typeface.DEFAULT);
                this.tabThird.setTypeface(Typeface.DEFAULT);
                this.panelFirst.setVisibility(View.GONE);
                this.panelSecond.setVisibility(View.VISIBLE);
                this.panelThird.setVisibility(View.GONE);
                this.onTabChanged.run();
                break;
            // Any mode other than 0 or 1, negatives included, selects the third tab.
            default:
                Context context3 = FloatingBallService.context;
                for (int i = 0; i < 3; i++) {
                    this.tabButtons[i].setSelected(false);
                }
                this.tabThird.setSelected(true);
                // The typeface calls come in a different order here, but the result matches the
                // other branches: only the selected tab is bold.
                this.tabSecond.setTypeface(Typeface.DEFAULT);
                this.tabThird.setTypeface(Typeface.DEFAULT_BOLD);
                this.tabFirst.setTypeface(Typeface.DEFAULT);
                this.panelFirst.setVisibility(View.GONE);
                this.panelSecond.setVisibility(View.GONE);
                this.panelThird.setVisibility(View.VISIBLE);
                this.onTabChanged.run();
                break;
        }
    }
}
