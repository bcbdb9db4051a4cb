package unnamed;

import android.widget.EditText;

/**
 * The trimmed text of an input field ("" when it has none).
 */
public abstract class EditTextUtil {

    public static String textOf(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    public static String getTrimmedText(EditText editText) {
        return textOf(editText);
    }
}
