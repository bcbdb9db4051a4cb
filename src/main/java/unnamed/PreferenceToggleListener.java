/*
 * Handles checkbox toggles in three modes. Modes 0 and 1 come from the FeatureConfigActivity
 * constructor: they set the rows' checkboxes to the new state, then save the tool offsets with the
 * keys and rows given at construction. Mode 2 comes from the four-argument constructor: it stores
 * the ai_prompt_enabled preference and shows or hides up to three views.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.util.FloatWindowUtils;

import java.util.Map;

public final class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SharedPreferences prefs;
    public final KeyEvent.Callback target;
    public final Object data;
    public final Object extra;

    /**
     * Used for modes 0 and 1. The first entry of each row must be a checkbox view id.
     */
    public PreferenceToggleListener(FeatureConfigActivity featureConfigActivity, int[][] iArr, SharedPreferences sharedPreferences, String[] strArr, int i) {
        this.mode = i;
        this.target = featureConfigActivity;
        this.data = iArr;
        this.prefs = sharedPreferences;
        this.extra = strArr;
    }

    /**
     * This constructor always gives mode 2, and any of the three views may be null.
     */
    public PreferenceToggleListener(SharedPreferences sharedPreferences, EditText editText, TextView textView, View view) {
        this.mode = 2;
        this.prefs = sharedPreferences;
        this.target = editText;
        this.data = textView;
        this.extra = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        View view;
        int i = this.mode;
        Object obj = this.extra;
        Object obj2 = this.data;
        KeyEvent.Callback callback = this.target;
        SharedPreferences sharedPreferences = this.prefs;
        switch (i) {
            case 0:
                String str = FeatureConfigActivity.PREFS_NAME;
                // Each row's first entry is looked up as a view id. Ids that are not found are
                // skipped, so the save still runs.
                for (int[] iArr : (int[][]) obj2) {
                    CompoundButton compoundButton2 = (CheckBox) ((FeatureConfigActivity) callback).findViewById(iArr[0]);
                    if (compoundButton2 != null) {
                        compoundButton2.setChecked(z);
                    }
                }
                ((FeatureConfigActivity) callback).saveUnifiedOffsetTools(sharedPreferences, (String[]) obj, (int[][]) obj2);
                return;
            case 1:
                String str2 = FeatureConfigActivity.PREFS_NAME;
                // Only the first 9 rows are set, so the array needs at least 9 rows, or
                // ArrayIndexOutOfBoundsException is thrown before the save.
                for (int i2 = 0; i2 < 9; i2++) {
                    CompoundButton compoundButton3 = (CheckBox) ((FeatureConfigActivity) callback).findViewById(((int[][]) obj2)[i2][0]);
                    if (compoundButton3 != null) {
                        compoundButton3.setChecked(z);
                    }
                }
                ((FeatureConfigActivity) callback).saveUnifiedOffsetTools(sharedPreferences, (String[]) obj, (int[][]) obj2);
                return;
            default:
                Map<String, View> map = FloatWindowUtils.floatViews;
                // The preference is written before the views change. Checked makes each non-null
                // view VISIBLE (0), and unchecked makes it GONE (8).
                CommonUtils.putBooleanPref(sharedPreferences, "ai_prompt_enabled", z);
                EditText editText = (EditText) callback;
                if (editText != null) {
                    editText.setVisibility(z ? 0 : 8);
                }
                TextView textView = (TextView) obj2;
                if (textView != null) {
                    textView.setVisibility(z ? 0 : 8);
                }
                if (obj != null) {
                    view = (View) obj;
                } else {
                    view = null;
                }
                if (view != null) {
                    ((View) obj).setVisibility(z ? 0 : 8);
                    return;
                }
                return;
        }
    }
}
