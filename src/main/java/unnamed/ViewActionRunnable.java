/*
 * Performs one small action on a single view, chosen by the action code. The actions are a click,
 * resizing it to half the parent's inner width, hiding it while resetting its offsets, animating
 * its scale back to 1, or showing the soft keyboard for it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.activity.RechargeActivity;
import com.welsarex.miu.service.FloatingBallService;

public final class ViewActionRunnable implements Runnable {

    public final int action;
    /**
     * Every branch dereferences this view, so it must not be null.
     */
    public final View view;

    public ViewActionRunnable(int i, View view) {
        this.action = i;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                Context serviceContext = FloatingBallService.context;
                view.performClick();
                return;
            }

            case 1: {
                Context serviceContext = FloatingBallService.context;
                android.view.ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    View parentView = (View) parent;
                    // The width inside the parent's padding is zero before the parent is laid out,
                    // and then nothing changes. For example, a 1000 px parent with 20 px padding
                    // on each side gives 960, so the view becomes 480 px wide and its horizontal
                    // offset is cleared.
                    int usableWidth = parentView.getWidth()
                            - parentView.getPaddingLeft()
                            - parentView.getPaddingRight();
                    if (usableWidth > 0) {
                        android.view.ViewGroup.LayoutParams lp = view.getLayoutParams();
                        // Requires the view to already have layout params.
                        lp.width = usableWidth / 2;
                        view.setLayoutParams(lp);
                        view.setTranslationX(0f);
                    }
                }
                return;
            }

            case 2: {
                Context serviceContext = FloatingBallService.context;
                view.setVisibility(View.GONE);
                view.setTranslationX(0.0f);
                return;
            }

            case 3: {
                String screenshotAction = MainActivity.ACTION_ADD_SCREENSHOT;
                // Besides hiding the view, this resets the Y offset and alpha so a later show
                // starts from a neutral state.
                view.setVisibility(View.GONE);
                // 重置位移和透明度
                view.setTranslationY(0f);
                view.setAlpha(1f);
                return;
            }

            case 4: {
                String screenshotAction = MainActivity.ACTION_ADD_SCREENSHOT;
                // 恢复原始缩放
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(240L).start();
                return;
            }

            case 5: {
                int rechargeValue = RechargeActivity.defaultValue;
                view.setVisibility(View.GONE);
                return;
            }

            case 6:
                // 弹出软键盘
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
                return;

            default:
                // 以隐式方式弹出软键盘
                InputMethodManager imm = view.getContext().getSystemService(InputMethodManager.class);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                return;
        }
    }
}
