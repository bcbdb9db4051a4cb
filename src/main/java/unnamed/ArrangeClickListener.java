/*
 * Handles a click on an arrangement choice by setting a shared recalculation flag and updating two
 * views; the mode fixed at construction picks which of the updates runs.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.R;

final public class ArrangeClickListener implements View.OnClickListener {

    /**
     * One-element array, so the flag written in onClick is seen by whoever holds the same array;
     * only index 0 is ever used.
     */
    public final boolean[] needRecalculate;
    public final View topView;
    public final View bottomView;
    public final int mode;

    public ArrangeClickListener(boolean[] needRecalculate, View topView, View bottomView, int i) {
        mode = i;
        this.needRecalculate = needRecalculate;
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                needRecalculate[0] = true;
                topView.setVisibility(View.GONE);
                bottomView.setEnabled(true);
                break;
            case 1:
                needRecalculate[0] = true;
                topView.setBackgroundResource(R.drawable.bg_select_arrangement);
                bottomView.setBackground(null);

                break;
            // Any mode other than 0 or 1 clears the flag but restyles the two views exactly like
            // mode 1.
            default:
                needRecalculate[0] = false;
                topView.setBackgroundResource(R.drawable.bg_select_arrangement);
                bottomView.setBackground(null);
                break;
        }
    }
}
