/*
 * Click handler for a laser mode bar: it selects mode 0 when kind is 0 and mode 1 for any other
 * kind, so each button uses its own instance.
 */
package unnamed;

import android.view.View;

import com.welsarex.miu.view.BrowserLaserModeBar;

public final class LaserModeClickListener implements View.OnClickListener {
    public final BrowserLaserModeBar bar;
    public final int kind;

    public LaserModeClickListener(BrowserLaserModeBar bar, int kind) {
        this.bar = bar;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                bar.selectMode(0);
                break;
            }
            // Every nonzero kind, including negative values, selects mode 1.
            default: {
                bar.selectMode(1);
                break;
            }
        }
    }
}
