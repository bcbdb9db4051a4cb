/*
 * On click, fills a width field and a height field with scaled sizes. Width is base width times
 * scale. Height is base height times scale, plus the scaled extra height when the optional
 * checkbox exists and is ticked. Both kinds run the same steps after a haptic tap.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;

public final class SizeUpdateClickListener implements View.OnClickListener {
    public final int kind;
    public final float baseWidth;
    public final float scale;
    public final float baseHeight;
    public final CheckBox extraCheckBox;
    public final float extraHeight;
    public final EditText widthText;
    public final EditText heightText;

    public SizeUpdateClickListener(float f, float f2, float f3, CheckBox checkBox, float f4, EditText editText, EditText editText2, int i) {
        this.kind = i;
        this.baseWidth = f;
        this.scale = f2;
        this.baseHeight = f3;
        this.extraCheckBox = checkBox;
        this.extraHeight = f4;
        this.widthText = editText;
        this.heightText = editText2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        EditText editText = this.heightText;
        EditText editText2 = this.widthText;
        float f = this.extraHeight;
        CheckBox checkBox = this.extraCheckBox;
        float f2 = this.baseHeight;
        float f3 = this.scale;
        float f4 = this.baseWidth;
        switch (i) {
            case 0:
                String str = FeatureConfigActivity.PREFS_NAME;
                view.performHapticFeedback(1);
                // Both sizes are capped at 6400
                int min = Math.min((int) (f4 * f3), 6400);
                if (checkBox != null && checkBox.isChecked()) {
                    // Only the local copy changes, so repeated clicks never add the extra height
                    // twice. Base height 640, extra 48 and scale 2 give (640 + 48) * 2 = 1376;
                    // unchecked, the result is 1280.
                    f2 += f;
                }
                int min2 = Math.min((int) (f3 * f2), 6400);
                editText2.setText(String.valueOf(min));
                editText.setText(String.valueOf(min2));
                return;
            default:
                Context context = FloatingBallService.context;
                view.performHapticFeedback(1);
                int min3 = Math.min((int) (f4 * f3), 6400);
                if (checkBox != null && checkBox.isChecked()) {
                    f2 += f;
                }
                int min4 = Math.min((int) (f3 * f2), 6400);
                editText2.setText(String.valueOf(min3));
                editText.setText(String.valueOf(min4));
                return;
        }
    }
}
