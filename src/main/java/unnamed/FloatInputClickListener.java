/*
 * Closes the float input activity on tap. Index 0 always finishes it, and any other index finishes
 * it only when the input holds non-whitespace text.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FloatInputActivity;

/**
 * Closes the float input screen; the confirm action requires non-blank input first.
 */
public final class FloatInputClickListener implements View.OnClickListener {
    /**
     * 0 closes without checks; every other value gets the non-empty check.
     */
    public final int action;
    public final FloatInputActivity activity;

    public FloatInputClickListener(FloatInputActivity floatInputActivity, int i) {
        this.action = i;
        this.activity = floatInputActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        FloatInputActivity floatInputActivity = this.activity;
        switch (action) {
            case 0:
                int flag = FloatInputActivity.DEFAULT_FLAG;
                floatInputActivity.finish();
                return;
            default:
                // The text is trimmed first, so input of only spaces counts as empty, shows the
                // toast and leaves the activity open.
                if (!floatInputActivity.input.getText().toString().trim().isEmpty()) {
                    int flag2 = FloatInputActivity.DEFAULT_FLAG;
                    floatInputActivity.finish();
                    return;
                } else {
                    Toast.makeText(floatInputActivity, floatInputActivity.getString(R.string.toast_text_not_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
