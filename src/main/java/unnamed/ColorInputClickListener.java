/*
 * Opens a VirgoColorBoard preloaded from the hex text typed into an EditText, with a haptic tick
 * on the click. In every case the field's trimmed text gets a leading "#" if it lacks one and goes
 * to setColorHex and then setHexText. An empty field, or a throw from either call, falls back to
 * the fallbackColor given at construction. The board is shown in every case.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.activity.FeatureConfigActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.color.VirgoColorBoard;

public final class ColorInputClickListener implements View.OnClickListener {
    public final int caseIndex;
    public final int fallbackColor;
    public final VirgoColorBoard board;
    public final EditText input;
    /**
     * The caseIndex is the last argument and the fallback color the one before it; the field and
     * the board come first.
     */
    public ColorInputClickListener(EditText editText, VirgoColorBoard virgoColorBoard, int i, int i2) {
        this.caseIndex = i2;
        this.input = editText;
        this.board = virgoColorBoard;
        this.fallbackColor = i;
    }

    @Override
    public final void onClick(View view) {
        int i = caseIndex;
        String str = "";
        int i2 = fallbackColor;
        VirgoColorBoard virgoColorBoard = board;
        EditText editText = input;
        switch (i) {
            case 0:
                String str2 = FeatureConfigActivity.PREFS_NAME;
                view.performHapticFeedback(1);
                // A null field or null text leaves the string empty, which takes the fallback path
                // below.
                if (!(editText == null || editText.getText() == null)) {
                    str = MathStringUtil.getTrimmedText(editText);
                }
                if (!TextUtils.isEmpty(str)) {
                    try {
                        // For example "ff8800" becomes "#ff8800", while "#ff8800" is passed on
                        // unchanged.
                        if (!str.startsWith("#")) {
                            str = "#".concat(str);
                        }
                        virgoColorBoard.setColorHex(str);
                        virgoColorBoard.setHexText(str);
                    } catch (Throwable th) {
                        virgoColorBoard.setCurrentColor(i2);
                    }
                } else {
                    virgoColorBoard.setCurrentColor(i2);
                }
                virgoColorBoard.show();
                return;
            case 1:
                String str3 = FeatureConfigActivity.PREFS_NAME;
                view.performHapticFeedback(1);
                if (!(editText == null || editText.getText() == null)) {
                    str = MathStringUtil.getTrimmedText(editText);
                }
                if (!TextUtils.isEmpty(str)) {
                    try {
                        if (!str.startsWith("#")) {
                            str = "#".concat(str);
                        }
                        virgoColorBoard.setColorHex(str);
                        virgoColorBoard.setHexText(str);
                    } catch (Throwable th) {
                        virgoColorBoard.setCurrentColor(i2);
                    }
                } else {
                    virgoColorBoard.setCurrentColor(i2);
                }
                virgoColorBoard.show();
                return;
            // Indexes other than 0 and 1 run the same steps but wrap each setCurrentColor call in
            // its own try.
            default:
                Context context = FloatingBallService.context;
                view.performHapticFeedback(1);
                if (!(editText == null || editText.getText() == null)) {
                    str = MathStringUtil.getTrimmedText(editText);
                }
                if (!TextUtils.isEmpty(str)) {
                    try {
                        if (!str.startsWith("#")) {
                            str = "#".concat(str);
                        }
                        virgoColorBoard.setColorHex(str);
                        virgoColorBoard.setHexText(str);
                    } catch (Throwable th) {
                        try {
                            virgoColorBoard.setCurrentColor(i2);
                        } catch (Throwable ignored) {
                            // the board is shown even if the fallback color fails
                        }
                    }
                } else {
                    try {
                        virgoColorBoard.setCurrentColor(i2);
                    } catch (Throwable ignored) {
                        // the board is shown even if the fallback color fails
                    }
                }
                virgoColorBoard.show();
                return;
        }
    }
}
