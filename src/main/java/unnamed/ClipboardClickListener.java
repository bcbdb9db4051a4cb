/*
 * Copy and paste buttons for an EditText shown by the floating-ball service. Modes 0 and 2 copy:
 * they take the text between the selection ends, or the whole text when nothing is selected, put
 * it on the system clipboard as plain text and show an overlay toast. Mode 1 and any other mode
 * paste: they read the first clipboard item as text, replace the selection or insert at the
 * cursor, and move the cursor after the pasted text. Empty text and an empty clipboard each get
 * their own 2000 ms toast.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.OverlayToastUtil;

// 编辑框的复制/粘贴按钮：模式 0、2 复制选中文字（无选区时复制全部），其余模式把剪贴板内容粘贴到选区处
public final class ClipboardClickListener implements View.OnClickListener {
    /**
     * 0 and 2 both copy; 1 and every other value paste.
     */
    public final int mode;
    public final FloatingBallService service;
    public final EditText editText;

    public ClipboardClickListener(FloatingBallService floatingBallService, EditText editText, int i) {
        this.mode = i;
        this.service = floatingBallService;
        this.editText = editText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int min;
        int max;
        int min2;
        int max2;
        String selectedText;
        String substring;
        switch (this.mode) {
            case 0:
                Context context = FloatingBallService.context;
                // The ends are ordered with min/max because the selection end can come before the
                // start when selecting backwards; start 8 and end 3 copy characters 3 to 8.
                min = Math.min(this.editText.getSelectionStart(), this.editText.getSelectionEnd());
                max = Math.max(this.editText.getSelectionStart(), this.editText.getSelectionEnd());
                // An empty selection (cursor only, min equals max) copies the whole text instead.
                if (min != max) {
                    substring = this.editText.getText().toString().substring(min, max);
                } else {
                    substring = this.editText.getText().toString();
                }
                // Nothing is put on the clipboard when the resulting text is empty; the no-content
                // toast is shown instead.
                if (!substring.isEmpty()) {
                    ((ClipboardManager) this.service.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("copied_text", substring));
                    OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.copied_to_clipboard), 2000);
                    return;
                }
                OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.no_content_to_copy), 2000);
                return;
            case 1:
                Context context2 = FloatingBallService.context;
                ClipboardManager clipboardManager = (ClipboardManager) this.service.getSystemService("clipboard");
                // Paste needs a primary clip with at least one item; otherwise the clipboard-empty
                // toast is shown.
                if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                    // coerceToText turns the first item into text; a null result ends the click
                    // with no change and no toast.
                    CharSequence coerceToText = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(this.service.getApplicationContext());
                    if (coerceToText == null) {
                        return;
                    }
                    // getSelectionStart/End return -1 when there is no selection; clamping makes
                    // the paste land at position 0 in that case.
                    min = Math.max(this.editText.getSelectionStart(), 0);
                    max = Math.max(this.editText.getSelectionEnd(), 0);
                    String currentText = this.editText.getText().toString();
                    // The whole text is rebuilt as prefix + clip + suffix, replacing the selected
                    // range; text "hello world" with selection 6..11 and clip "there" gives "hello
                    // there".
                    this.editText.setText(currentText.substring(0, Math.min(min, max)) + ((Object) coerceToText) + currentText.substring(Math.max(min, max)));
                    // setText resets the cursor, so it is placed after the inserted text: 6 + 5 =
                    // 11 in the example above.
                    this.editText.setSelection(Math.min(min, max) + coerceToText.length());
                    OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.pasted), 2000);
                    return;
                }
                OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.clipboard_empty), 2000);
                return;
            case 2:
                Context context3 = FloatingBallService.context;
                // Mode 2 takes the same copy path as mode 0, including the whole-text fallback for
                // an empty selection.
                min2 = Math.min(this.editText.getSelectionStart(), this.editText.getSelectionEnd());
                max2 = Math.max(this.editText.getSelectionStart(), this.editText.getSelectionEnd());
                if (min2 != max2) {
                    selectedText = this.editText.getText().toString().substring(min2, max2);
                } else {
                    selectedText = this.editText.getText().toString();
                }
                if (!selectedText.isEmpty()) {
                    ((ClipboardManager) this.service.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("copied_text", selectedText));
                    OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.copied_to_clipboard), 2000);
                    return;
                }
                OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.no_content_to_copy), 2000);
                return;
            default:
                Context context4 = FloatingBallService.context;
                ClipboardManager clipboardManager2 = (ClipboardManager) this.service.getSystemService("clipboard");
                // Any mode other than 0, 1 and 2 pastes exactly as mode 1 does.
                if (clipboardManager2.hasPrimaryClip() && clipboardManager2.getPrimaryClip().getItemCount() > 0) {
                    CharSequence coerceToText2 = clipboardManager2.getPrimaryClip().getItemAt(0).coerceToText(this.service.getApplicationContext());
                    if (coerceToText2 == null) {
                        return;
                    }
                    min2 = Math.max(this.editText.getSelectionStart(), 0);
                    max2 = Math.max(this.editText.getSelectionEnd(), 0);
                    String currentText2 = this.editText.getText().toString();
                    this.editText.setText(currentText2.substring(0, Math.min(min2, max2)) + ((Object) coerceToText2) + currentText2.substring(Math.max(min2, max2)));
                    this.editText.setSelection(Math.min(min2, max2) + coerceToText2.length());
                    OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.pasted), 2000);
                    return;
                }
                OverlayToastUtil.showOverlayToast(this.service.getApplicationContext(), this.service.getString(R.string.clipboard_empty), 2000);
                return;
        }
    }
}
