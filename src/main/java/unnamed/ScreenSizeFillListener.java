/*
 * Fills the width and height fields with the screen's pixel size scaled by a factor.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.service.FloatingBallService;

public final class ScreenSizeFillListener implements View.OnClickListener {
    public final FloatingBallService service;
    /**
     * Multiplier applied to both dimensions; 1.0 fills in the full screen size.
     */
    public final float scale;
    public final EditText widthInput;
    public final EditText heightInput;

    public ScreenSizeFillListener(FloatingBallService service, float scale, EditText widthInput, EditText heightInput) {
        this.service = service;
        this.scale = scale;
        this.widthInput = widthInput;
        this.heightInput = heightInput;
    }

    @Override
    public final void onClick(View v) {
        Context context = FloatingBallService.context;
        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
        // The cast truncates: a 1081-pixel width at scale 0.5 gives 540.5, written as 540.
        int width = (int)(metrics.widthPixels * scale);
        int height = (int)(metrics.heightPixels * scale);
        // Either field may be null; only the fields that are present are filled.
        if (widthInput != null) widthInput.setText(String.valueOf(width));
        if (heightInput != null) heightInput.setText(String.valueOf(height));
    }
}
