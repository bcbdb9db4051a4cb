/*
 * Selects a colour swatch when it is clicked: after haptic feedback it moves the selection tick
 * from every swatch in the activity's colorButtons to the clicked one, clears the activity's
 * squareButton and passes this listener's position to setCanvasBgColor.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.SquareButton;

final public class ButtonClickListener implements View.OnClickListener {
    public final FeatureConfigActivity activity;

    public final SquareButton button;
    public final int colorSelected;
    public final int position;
    public ButtonClickListener(FeatureConfigActivity featureConfigActivity, int hasBackGroundColor, SquareButton squareButton, int position) {
        activity = featureConfigActivity;
        colorSelected = hasBackGroundColor;
        button = squareButton;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        // A colorSelected of Integer.MAX_VALUE makes the change depend on
        // FloatingBallService.isFeatureAvailable, while any smaller value applies it at once; when
        // neither holds, the click only gives haptic feedback.
        if (colorSelected < Integer.MAX_VALUE || FloatingBallService.isFeatureAvailable(activity)) {
            for (SquareButton sb : activity.colorButtons) {
                if (sb != null) {
                    sb.setForeground(null);
                }
            }
            Drawable colorTicker = activity.getDrawable(R.drawable.circle_shape_select);
            button.setForeground(colorTicker);
            activity.squareButton = null;
            activity.setCanvasBgColor(position);
        }
    }
}
