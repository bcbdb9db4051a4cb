/*
 * Re-checks two numeric text fields against their baseline values whenever it runs, and updates a
 * confirm button and an optional hint to match. The button is enabled, fully opaque and paired
 * with a visible hint only when both fields parse as ints and at least one differs from its
 * baseline. Otherwise it is disabled at half opacity and the hint is hidden. Both kinds apply the
 * same rule to the same fields.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;

// 输入验证更新Runnable
public final class InputValidationUpdater implements Runnable {
    public final int kind;
    public final View button;
    public final EditText firstInput;
    public final EditText secondInput;
    /**
     * These are single-element arrays; only index 0 is read. Because the arrays are shared with
     * the caller, a new baseline written there is picked up on the next run. An empty array would
     * throw ArrayIndexOutOfBoundsException.
     */
    public final int[] firstOriginal;
    public final int[] secondOriginal;
    public final TextView hintView;

    public InputValidationUpdater(View view, EditText firstInput, EditText secondInput, int[] firstOriginal, int[] secondOriginal, TextView textView, int kind) {
        this.kind = kind;
        this.button = view;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.firstOriginal = firstOriginal;
        this.secondOriginal = secondOriginal;
        this.hintView = textView;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                View view = this.button;
                EditText editText = this.firstInput;
                EditText editText2 = this.secondInput;
                int[] originalFirst = this.firstOriginal;
                int[] originalSecond = this.secondOriginal;
                TextView textView = this.hintView;
                String str = FeatureConfigActivity.PREFS_NAME;
                // With no button there is nothing to update, so the hint is left as it is.
                if (view != null) {
                    try {
                        // Input is trimmed before parsing, so " 12 " parses. Empty text, letters
                        // or values beyond int range throw NumberFormatException.
                        int firstValue = Integer.parseInt(editText.getText().toString().trim());
                        int secondValue = Integer.parseInt(editText2.getText().toString().trim());
                        // For example, with baselines 10 and 20, the inputs 10 and 25 enable the
                        // button, while 10 and 20 disable it.
                        boolean isChanged = (firstValue == originalFirst[0] && secondValue == originalSecond[0]) ? false : true;
                        view.setEnabled(isChanged);
                        view.setAlpha(isChanged ? 1.0f : 0.5f);
                        if (textView != null) {
                            // 0 is View.VISIBLE and 8 is View.GONE, so a hidden hint takes no
                            // layout space.
                            textView.setVisibility(isChanged ? 0 : 8);
                        }
                    } catch (NumberFormatException e) {
                        // Unparsable input is treated like unchanged input: the button is disabled
                        // and dimmed, and the hint is hidden.
                        view.setEnabled(false);
                        view.setAlpha(0.5f);
                        if (textView != null) {
                            textView.setVisibility(8);
                        }
                    }
                    return;
                }
                return;
            default:
                View confirmView = this.button;
                EditText firstEdit = this.firstInput;
                EditText secondEdit = this.secondInput;
                int[] origArr = this.firstOriginal;
                int[] idxArr = this.secondOriginal;
                TextView deleteHintTv = this.hintView;
                Context context = FloatingBallService.context;
                if (confirmView != null) {
                    try {
                        int firstNumber = Integer.parseInt(firstEdit.getText().toString().trim());
                        int hintSec = Integer.parseInt(secondEdit.getText().toString().trim());
                        // This is the same rule as kind 0: a change in either field enables the
                        // confirm view.
                        boolean changed = (firstNumber == origArr[0] && hintSec == idxArr[0]) ? false : true;
                        confirmView.setEnabled(changed);
                        confirmView.setAlpha(changed ? 1.0f : 0.5f);
                        if (deleteHintTv != null) {
                            deleteHintTv.setVisibility(changed ? 0 : 8);
                        }
                    } catch (NumberFormatException e2) {
                        // Here too a parse failure, such as an empty field, disables the confirm
                        // view and hides the delete hint.
                        confirmView.setEnabled(false);
                        confirmView.setAlpha(0.5f);
                        if (deleteHintTv != null) {
                            deleteHintTv.setVisibility(8);
                        }
                    }
                }
        }
    }
}
