/*
 * Handles taps on copy and paste controls for two text fields. Action 0 copies, any other action
 * pastes, and the tapped view's id picks whether the original input or the edit field is used.
 * Copy puts the selected text, or the whole text when nothing is selected, on the system
 * clipboard. Paste replaces the field's selection with the first clipboard item. Both confirm with
 * an overlay toast lasting 2000 ms.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.R;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

import java.util.Map;

public final class CopyPasteClickListener implements View.OnClickListener {
    public final int action;
    public final EditText originalInput;
    public final EditText editText;
    public final Context context;

    public CopyPasteClickListener(EditText originalInput, EditText editText, Context context, int action) {
        this.action = action;
        this.originalInput = originalInput;
        this.editText = editText;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        EditText editText;
        switch (this.action) {
            case 0:
                Map<String, View> map = FloatWindowUtils.floatViews;
                EditText currentInput = (v.getId() == R.id.tv_copy_original) ? this.originalInput : this.editText;
                int start = currentInput.getSelectionStart();
                int end = currentInput.getSelectionEnd();
                String textToCopy;
                // Copy the selection if there is one, otherwise the whole text
                if (start != end) {
                    // Selection ends can come in either order, so min and max normalize them: for
                    // "hello world" with start 11 and end 6 this copies "world".
                    textToCopy = currentInput.getText().toString().substring(Math.min(start, end), Math.max(start, end));
                } else {
                    textToCopy = currentInput.getText().toString();
                }
                // An empty field copies nothing and shows no toast, and the clipboard keeps its
                // old content.
                if (!textToCopy.isEmpty()) {
                    ((ClipboardManager) this.context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("copied_text", textToCopy));
                    OverlayToastUtil.showOverlayToast(this.context, this.context.getString(R.string.copied_to_clipboard), 2000);
                    return;
                }
                return;
            default:
                Map<String, View> map2 = FloatWindowUtils.floatViews;
                editText = (v.getId() == R.id.tv_paste_original) ? this.originalInput : this.editText;
                ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService("clipboard");
                // With no clip, an empty clip, or an item that cannot be coerced to text, the
                // field is left unchanged and no toast appears.
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                    CharSequence pasteData = clipboard.getPrimaryClip().getItemAt(0).coerceToText(this.context);
                    if (pasteData != null) {
                        // Replace the current selection with the clipboard text
                        int selectionStart = Math.max(editText.getSelectionStart(), 0);
                        // Clamping to 0 turns the -1 that an EditText reports when it has no
                        // selection into an insertion at the start of the text.
                        int selectionEnd = Math.max(editText.getSelectionEnd(), 0);
                        String currentText = editText.getText().toString();
                        // Example: text "abcdef" with selection 2..4 and clipboard "XY" becomes
                        // "abXYef".
                        editText.setText(currentText.substring(0, Math.min(selectionStart, selectionEnd)) + ((Object) pasteData) + currentText.substring(Math.max(selectionStart, selectionEnd)));
                        // setText resets the cursor, so it is placed after the pasted text again:
                        // 2 + 2 = 4 in the example.
                        editText.setSelection(Math.min(selectionStart, selectionEnd) + pasteData.length());
                        OverlayToastUtil.showOverlayToast(this.context, this.context.getString(R.string.pasted), 2000);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
