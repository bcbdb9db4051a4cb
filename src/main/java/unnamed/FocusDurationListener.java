/*
 * Validates a millisecond duration typed into an EditText when the field loses focus and saves it
 * to SharedPreferences. Mode 0 handles the "ball_keep_time" value and any other mode the
 * "smart_shape_long_press_duration" value; both paths run the same steps with different defaults
 * and limits.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

final public class FocusDurationListener implements View.OnFocusChangeListener {
    /**
     * 0 selects the ball keep-time rules; every other value selects the long-press rules.
     */
    public final int mode;
    public final  EditText text;
    public final  SharedPreferences prefs;

    public FocusDurationListener(EditText editText, SharedPreferences sharedPreferences, int i) {
        mode =i;
        this.text = editText;
        this.prefs = sharedPreferences;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText durationInput;
        switch (mode) {
            case 0:
                durationInput = text;
                // Nothing happens while gaining focus; empty or unparseable text, including
                // numbers too large for an int, is replaced by 3000 and that default is stored
                // with apply, which writes asynchronously.
                if (!hasFocus) {
                    try {
                        String inputText = durationInput.getText().toString().trim();
                        if (TextUtils.isEmpty(inputText)) {
                            durationInput.setText(String.valueOf(3000));
                            prefs.edit().putInt("ball_keep_time", 3000).apply();
                        } else {
                            int duration = Integer.parseInt(inputText);
                            if (duration < 100) duration = 100;
                            if (duration > 10000) duration = 10000;
                            // The field is rewritten only when clamping changed the value, e.g.
                            // "50" becomes "100" and "20000" becomes "10000"; values already in
                            // range keep the user's text.
                            if (duration != Integer.parseInt(inputText)) durationInput.setText(String.valueOf(duration));
                            prefs.edit().putInt("ball_keep_time", duration).apply();
                        }
                    } catch (NumberFormatException e) {
                        durationInput.setText(String.valueOf(3000));
                        prefs.edit().putInt("ball_keep_time", 3000).apply();
                    }
                }
                break;
            default:
                durationInput = text;
                if (!hasFocus) {
                    try {
                        String inputText = durationInput.getText().toString().trim();
                        if (TextUtils.isEmpty(inputText)) {
                            durationInput.setText(String.valueOf(500));
                            prefs.edit().putInt("smart_shape_long_press_duration", 500).apply();
                        } else {
                            int duration = Integer.parseInt(inputText);
                            if (duration < 100) duration = 100;
                            // Here the range is 100 to 5000 with 500 as the default, e.g. "8000"
                            // is stored and shown as 5000.
                            if (duration > 5000) duration = 5000;
                            if (duration != Integer.parseInt(inputText)) durationInput.setText(String.valueOf(duration));
                            prefs.edit().putInt("smart_shape_long_press_duration", duration).apply();
                        }
                    } catch (NumberFormatException e) {
                        durationInput.setText(String.valueOf(500));
                        prefs.edit().putInt("smart_shape_long_press_duration", 500).apply();
                    }
                }
                break;
        }
    }
}
