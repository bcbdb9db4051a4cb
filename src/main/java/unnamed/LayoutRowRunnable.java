/*
 * Centers a floating label on the screen and, when several labels are shown, shifts each one
 * vertically so the group is stacked around the center. It reads the label's current size, so if
 * it runs before layout, width and height are 0 and the label's top-left corner sits at the screen
 * center.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsarex.miu.service.FloatingBallService;

public final class LayoutRowRunnable implements Runnable {
    public final FloatingBallService service;
    public final TextView label;
    public final Point screenSize;
    public final int count;
    public final int index;
    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;

    public LayoutRowRunnable(FloatingBallService service, TextView label, Point screenSize, int count, int index, WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
        this.service = service;
        this.label = label;
        this.screenSize = screenSize;
        this.count = count;
        this.index = index;
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
    }

    @Override
    public final void run() {
        Context context = FloatingBallService.context;
        int width = label.getWidth();
        int height = label.getHeight();
        // Unit 1 is dp, so this is 8 dp converted to pixels for the current display.
        int spacing = (int) TypedValue.applyDimension(1, 8.0f, service.getResources().getDisplayMetrics());
        int centerX = (this.screenSize.x / 2) - (width / 2);
        int centerY = (this.screenSize.y / 2) - (height / 2);
        // Stack multiple rows vertically around the screen center
        int offset = 0;
        if (this.count > 1) {
            // Example: count 3, height 40 px and spacing 20 px give offsets -60, 0 and +60 for
            // index 0, 1 and 2; with count 2 the offsets are -30 and +30.
            offset = Math.round((this.index - ((this.count - 1) / 2.0f)) * (height + spacing));
        }
        this.layoutParams.x = centerX;
        this.layoutParams.y = centerY + offset;
        this.windowManager.updateViewLayout(label, this.layoutParams);
    }
}
