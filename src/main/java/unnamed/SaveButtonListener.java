/*
 * Handles save-button clicks: reads the trimmed text of an EditText and stores it in
 * SharedPreferences, then confirms with a toast. Index 0 always saves the value under
 * "additional_requirements", even when it is empty. Any other index saves under
 * "custom_output_format" only when the text is not empty. Otherwise it shows the
 * output_format_empty toast and keeps the value already stored.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.FeatureConfigActivity;

    public final class SaveButtonListener implements View.OnClickListener {

        public final FeatureConfigActivity activity;
        public final SharedPreferences preferences;
        public final EditText text;
        public final int index;

        public SaveButtonListener(FeatureConfigActivity activity, EditText text, SharedPreferences preferences, int index) {
            this.index = index;
            this.activity = activity;
            this.text = text;
            this.preferences = preferences;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 0:
                    // No emptiness check here, so saving a blank field stores an empty requirement
                    // string.
                    CommonUtils.putStringPref("additional_requirements", preferences, MathStringUtil.getTrimmedText(text));
                    Toast.makeText(activity,
                            activity.getString(R.string.additional_requirements_saved), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    String format = MathStringUtil.getTrimmedText(text);
                    // A blank format is rejected and the previous preference stays as it was.
                    if (!format.isEmpty()) {
                        CommonUtils.putStringPref("custom_output_format", preferences, format);
                        Toast.makeText(activity,
                                activity.getString(R.string.output_format_saved), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity,
                                activity.getString(R.string.output_format_empty), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
