/*
 * Handles clicks from the browser's paint toolbar and menu; the mode given at construction picks
 * the action. Mode 0 flips paintAntiDetail, saves it to "browser_paint_prefs" and refreshes the
 * paint menu. Modes 1 to 4 set paint modes -1, 0, 1 and 2 and refresh the mode buttons. Modes 5 to
 * 8 set the same modes and also refresh the menu. Any other mode runs a guarded action: it sets
 * actionPending, disables the view, schedules a BrowserActivityTask and posts a BrowserViewTask on
 * the view.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.welsarex.miu.activity.BrowserActivity;

/**
 浏览器工具栏按钮的 点击监听器。
 */
public final class BrowserToolbarClickListener implements View.OnClickListener {

    public final View view;
    public final BrowserActivity activity;

    public final int mode;

    /** 初始化*/
    public BrowserToolbarClickListener(final BrowserActivity activity, final View view, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(final View v) {
        BrowserActivity browserActivity = this.activity;
        int m = this.mode;
        switch (m) {
            case 0:
                // The field is flipped first, so both the saved value and updatePaintMenu read the
                // new state.
                browserActivity.paintAntiDetail = !browserActivity.paintAntiDetail;
                SharedPreferences getSharedPreferences = browserActivity.getSharedPreferences("browser_paint_prefs", 0);
                // apply() writes to disk in the background, but the value is already in memory, so
                // the menu refresh does not wait on the write.
                getSharedPreferences.edit().putBoolean("paint_anti_detail", browserActivity.paintAntiDetail).apply();
                browserActivity.updatePaintMenu(this.view);
                return;
            case 1:
                String i = BrowserActivity.EXTRA_URL;
                browserActivity.setPaintMode(-1);
                browserActivity.updatePaintModeButtons(this.view);
                return;
            case 2:
                String i2 = BrowserActivity.EXTRA_URL;
                browserActivity.setPaintMode(0);
                browserActivity.updatePaintModeButtons(this.view);
                return;
            case 3:
                String i3 = BrowserActivity.EXTRA_URL;
                browserActivity.setPaintMode(1);
                browserActivity.updatePaintModeButtons(this.view);
                return;
            case 4:
                String i4 = BrowserActivity.EXTRA_URL;
                browserActivity.setPaintMode(2);
                browserActivity.updatePaintModeButtons(this.view);
                return;
            case 5:
                String i5 = BrowserActivity.EXTRA_URL;
                browserActivity.setPaintMode(-1);
                browserActivity.updatePaintModeButtons(this.view);
                browserActivity.updatePaintMenu(this.view);
                return;
            case 6:
                String i6 = BrowserActivity.EXTRA_URL;
                browserActivity.setPaintMode(0);
                browserActivity.updatePaintModeButtons(this.view);
                browserActivity.updatePaintMenu(this.view);
                return;
            case 7:
                String i7 = BrowserActivity.EXTRA_URL;
                browserActivity.setPaintMode(1);
                browserActivity.updatePaintModeButtons(this.view);
                browserActivity.updatePaintMenu(this.view);
                return;
            case 8:
                String i8 = BrowserActivity.EXTRA_URL;
                browserActivity.setPaintMode(2);
                browserActivity.updatePaintModeButtons(this.view);
                browserActivity.updatePaintMenu(this.view);
                return;
            default:
                // A click while actionPending is set does nothing. The flag and the disabled view
                // together block repeat taps.
                if (!browserActivity.actionPending) {
                    browserActivity.actionPending = true;
                    this.view.setEnabled(false);
                    Handler handler = browserActivity.handler;
                    Runnable action = new BrowserActivityTask(browserActivity, 2);
                    long j = 32;
                    // The task runs through the first route that exists: the handler after 32 ms,
                    // then a post on the content container, then an immediate run on this thread.
                    if (handler != null) {
                        handler.postDelayed(action, j);
                    } else if (browserActivity.contentContainer != null) {
                        browserActivity.contentContainer.post(action);
                    } else {
                        action.run();
                    }
                    // This task is posted 100 ms after the click, later than the 32 ms delay given
                    // to the action above.
                    this.view.postDelayed(new BrowserViewTask(browserActivity, this.view, 0), 100);
                    return;
                }
                return;
        }
    }
}
