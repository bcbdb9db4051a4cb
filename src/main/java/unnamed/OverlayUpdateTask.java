/*
 * Runs one of two deferred UI updates, chosen by which constructor built it, and casts the generic
 * fields back to the types that constructor stored. The service form removes a color from the
 * saved text color list and rebuilds the color grid. The hint form frames an anchor view with a
 * rounded highlight on a HollowRoundRectView and shows the current hint string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;

import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.HollowRoundRectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OverlayUpdateTask implements Runnable {

    /**
     * 1 for the hint constructor, 0 for the service constructor. run casts target, payload and
     * extra according to it, so those fields only hold the expected types in the matching branch.
     */
    public final int mode;
    public final View anchor;
    public final int offset;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public OverlayUpdateTask(View anchor, int offset, HollowRoundRectView hintView, String[] hints, int[] hintIndex) {
        this.mode = 1;
        this.anchor = anchor;
        this.offset = offset;
        this.target = hintView;
        this.payload = hints;
        this.extra = hintIndex;
    }

    public OverlayUpdateTask(FloatingBallService service, int offset, GridLayout colorGrid, EditText input, View anchor) {
        this.mode = 0;
        this.target = service;
        this.offset = offset;
        this.payload = colorGrid;
        this.extra = input;
        this.anchor = anchor;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object extra = this.extra;
        Object payload = this.payload;
        Object target = this.target;
        int offset = this.offset;
        View anchor = this.anchor;
        switch (mode) {
            case 0:
                FloatingBallService floatingBallService = (FloatingBallService) target;
                GridLayout gridLayout = (GridLayout) payload;
                EditText editText = (EditText) extra;
                Context context = FloatingBallService.context;

                // Drop the removed color from the saved color list
                SharedPreferences sharedPreferences = floatingBallService.getSharedPreferences("FloatingBallPrefs", 0);
                // The list is stored as a comma-separated string; when it is empty, nothing is
                // rewritten.
                String colorsStr = sharedPreferences.getString("text_colors", "");
                if (!TextUtils.isEmpty(colorsStr)) {
                    List<String> colorList = new ArrayList<>(Arrays.asList(colorsStr.split(",")));
                    // removeIf drops every entry that the predicate built from offset accepts, not
                    // just the first.
                    colorList.removeIf(new NumericEqualsPredicate(offset, 0));
                    // apply writes asynchronously, and a list emptied by the removal is stored as
                    // an empty string.
                    sharedPreferences.edit().putString("text_colors", TextUtils.join(",", colorList)).apply();
                }


                // The grid is rebuilt even when the stored list was empty.
                floatingBallService.refreshColorGrid(gridLayout, editText, anchor);
                break;

            default:
                HollowRoundRectView hollowRoundRectView = (HollowRoundRectView) target;
                String[] hints = (String[]) payload;
                int[] hintIndex = (int[]) extra;

                int[] location = new int[2];
                anchor.getLocationOnScreen(location);

                int x = location[0];
                // offset shifts the frame down from the anchor's on-screen position.
                int y = location[1] + offset;

                int x2 = x + anchor.getWidth();
                int y2 = y + anchor.getHeight();

                int margin = 20;
                // Example: an anchor at (100, 200), 300x80, with offset 10 gives y 210, x2 400 and
                // y2 290. After the 20 px margin the rect is (80, 190, 420, 310).
                hollowRoundRectView.roundRect.set(x - margin, y - margin, x2 + margin, y2 + margin);

                float density = hollowRoundRectView.getResources().getDisplayMetrics().density;
                // 30 dp converted to pixels; at density 2.0 this is 60.
                hollowRoundRectView.cornerRadius = (int) (30.0f * density);

                hollowRoundRectView.invalidate();


            float refreshedDensity = hollowRoundRectView.getResources().getDisplayMetrics().density;

            hollowRoundRectView.invalidate();

            // hintIndex[0] must be a valid index into hints, or this throws
            // ArrayIndexOutOfBoundsException. The one-element array lets its holder choose which
            // hint shows.
            String hint = hints[hintIndex[0]];
            hollowRoundRectView.setHintText(hint);
            break;
        }
    }
}
