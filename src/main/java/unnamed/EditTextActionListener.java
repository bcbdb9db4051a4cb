/*
 * Performs one clipboard or text action on an EditText when a view is clicked, using the action
 * code fixed at construction. Codes 0 to 3 replace the whole text with the first clipboard item.
 * Codes 5 and 7 insert that item at the caret over any selection. Codes 4 and 6 copy the
 * selection, or the full text when nothing is selected. Code 8 and any other value pass the text
 * from MathStringUtil.getTrimmedText to the FloatingBallService and remove a floating view. Most
 * outcomes are reported with a toast through OverlayToastUtil, using the stored context for both
 * system services and strings.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;

/**
 * EditText操作监听器，处理复制、粘贴和添加文本功能
 */
public final class EditTextActionListener implements View.OnClickListener {
    public final Context context;
    public final EditText editText;
    /**
     * Read only by onClick; there is no range check, so any value outside 0 to 8 runs the
     * add-to-screen branch.
     */
    public final int action;

    public EditTextActionListener(Context context, EditText editText, int action) {
        this.context = context;
        this.editText = editText;
        this.action = action;
    }

    /**
     * Gives the same result as the other constructor with the first two arguments swapped; both
     * just store the three values.
     */
    public EditTextActionListener(EditText editText, Context context, int action) {
        this.action = action;
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: // 粘贴
            {
                // Codes 0 to 3 share this body, and the whole field is replaced rather than
                // inserted into. If the first item coerces to null, nothing changes and no toast
                // is shown.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    CharSequence pasteData = item.coerceToText(context);
                    if (pasteData != null) {
                        editText.setText(pasteData.toString());
                        // Puts the caret at the end of the pasted text; after pasting "hello" the
                        // selection is 5.
                        editText.setSelection(pasteData.length());
                        OverlayToastUtil.showOverlayToast(context, context.getString(R.string.pasted), 2000);
                    }
                } else {
                    // This toast covers only a missing clip or one with no items.
                    OverlayToastUtil.showOverlayToast(context, context.getString(R.string.clipboard_empty), 2000);
                }
            }
                break;

            case 1: // 粘贴
            {
                // Same replace-all paste as code 0.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    CharSequence pasteData = item.coerceToText(context);
                    if (pasteData != null) {
                        editText.setText(pasteData.toString());
                        editText.setSelection(pasteData.length());
                        OverlayToastUtil.showOverlayToast(context, context.getString(R.string.pasted), 2000);
                    }
                } else {
                    OverlayToastUtil.showOverlayToast(context, context.getString(R.string.clipboard_empty), 2000);
                }
            }
                break;
                
            case 2: // 粘贴
            {
                // Same replace-all paste as code 0.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    CharSequence pasteData = item.coerceToText(context);
                    if (pasteData != null) {
                        editText.setText(pasteData.toString());
                        editText.setSelection(pasteData.length());
                        OverlayToastUtil.showOverlayToast(context, context.getString(R.string.pasted), 2000);
                    }
                } else {
                    OverlayToastUtil.showOverlayToast(context, context.getString(R.string.clipboard_empty), 2000);
                }
            }
                break;
                
            case 3: // 粘贴
            {
                // Same replace-all paste as code 0.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    CharSequence pasteData = item.coerceToText(context);
                    if (pasteData != null) {
                        editText.setText(pasteData.toString());
                        editText.setSelection(pasteData.length());
                        OverlayToastUtil.showOverlayToast(context, context.getString(R.string.pasted), 2000);
                    }
                } else {
                    OverlayToastUtil.showOverlayToast(context, context.getString(R.string.clipboard_empty), 2000);
                }
            }
                break;
                
            case 4: // 复制
                // 如果有选中文本则复制选中文本,否则复制全部内容
                {
                    // The start can exceed the end when the selection was made backwards, so min
                    // and max order them: start 5 and end 2 copy substring(2, 5).
                    int selStart = editText.getSelectionStart();
                    int selEnd = editText.getSelectionEnd();
                    String textToCopy;
                    if (selStart != selEnd) {
                        textToCopy = editText.getText().toString().substring(
                            Math.min(selStart, selEnd),
                            Math.max(selStart, selEnd));
                    } else {
                        textToCopy = editText.getText().toString();
                    }
                    // Empty text is skipped silently here, whereas code 6 shows a no-content
                    // toast.
                    if (!textToCopy.isEmpty()) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // "copied_text" is only the clip's label; the clipboard holds textToCopy
                        // as plain text.
                        ClipData clip = ClipData.newPlainText("copied_text", textToCopy);
                        clipboard.setPrimaryClip(clip);
                        OverlayToastUtil.showOverlayToast(context, context.getString(R.string.copied_to_clipboard), 2000);
                    }
                }
                break;

            case 5: // 粘贴
                {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Unlike code 7, an empty clipboard gives no toast here.
                    if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                        CharSequence pasteData = item.coerceToText(context);
                        if (pasteData != null) {
                            // 获取光标位置
                            int start = Math.max(editText.getSelectionStart(), 0);
                            int end = Math.max(editText.getSelectionEnd(), 0);
                            // 在光标位置插入粘贴内容
                            String currentText = editText.getText().toString();
                            // Any selection is replaced: text "abcd" with selection 1 to 3 and
                            // clipboard "XY" becomes "a" + "XY" + "d" = "aXYd".
                            editText.setText(currentText.substring(0, Math.min(start, end)) + pasteData + currentText.substring(Math.max(start, end)));
                            // 将光标移到粘贴内容后面
                            int newCursorPosition = Math.min(start, end) + pasteData.length();
                            // The caret lands just after the inserted text, which is 1 + 2 = 3 in
                            // that example, capped at the new text length.
                            editText.setSelection(Math.min(newCursorPosition, editText.getText().length()));
                            OverlayToastUtil.showOverlayToast(context, context.getString(R.string.pasted), 2000);
                        }
                    }
                }
                break;

            case 6: // 复制
                {
                    int selStart = editText.getSelectionStart();
                    int selEnd = editText.getSelectionEnd();
                    String textToCopy;
                    if (selStart != selEnd) {
                        textToCopy = editText.getText().toString().substring(
                            Math.min(selStart, selEnd),
                            Math.max(selStart, selEnd));
                    } else {
                        textToCopy = editText.getText().toString();
                    }
                    if (!textToCopy.isEmpty()) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("copied_text", textToCopy);
                        clipboard.setPrimaryClip(clip);
                        OverlayToastUtil.showOverlayToast(context, context.getString(R.string.copied_to_clipboard), 2000);
                    } else {
                        // Follows the same copy rule as code 4, but an empty field is reported to
                        // the user.
                        OverlayToastUtil.showOverlayToast(context, context.getString(R.string.no_content_to_copy), 2000);
                    }
                }
                break;
                
            case 7: // 在光标处粘贴
                {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
                        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                        CharSequence pasteData = item.coerceToText(context);
                        if (pasteData != null) {
                            // 获取光标位置
                            int start = Math.max(editText.getSelectionStart(), 0);
                            int end = Math.max(editText.getSelectionEnd(), 0);
                            // 在光标位置插入粘贴内容
                            String currentText = editText.getText().toString();
                            // Same insert-over-selection as code 5, except that the caret at start
                            // plus pasted length is set without the cap at the text length.
                            editText.setText(currentText.substring(0, Math.min(start, end)) + pasteData + currentText.substring(Math.max(start, end)));
                            // 将光标移到粘贴内容后面
                            int newCursorPosition = Math.min(start, end) + pasteData.length();
                            editText.setSelection(newCursorPosition);
                            OverlayToastUtil.showOverlayToast(context, context.getString(R.string.pasted), 2000);
                        }
                    } else {
                        // Of the two insert-at-caret codes, only this one reports an empty
                        // clipboard.
                        OverlayToastUtil.showOverlayToast(context, context.getString(R.string.clipboard_empty), 2000);
                    }
                }
                break;

            case 8: // 添加文本到屏幕
                {
                    // The text is read before the context check but is used only once the context
                    // is known to be a Service.
                    String inputText = MathStringUtil.getTrimmedText(editText);
                    
                    // Only a Service context can reach addTextToScreen; any other context gets the
                    // failure toast and the method returns.
                    if (!(context instanceof android.app.Service)) {
                        OverlayToastUtil.showOverlayToast(context, "无法添加文本到屏幕", 2000);
                        return;
                    }
                    
                    // The cast requires the Service here to be the FloatingBallService itself, not
                    // just any Service.
                    FloatingBallService service = (FloatingBallService) context;
                    if (!inputText.isEmpty()) {
                        // After non-empty text is passed to the service, the floating view
                        // registered as "文本识别" is removed; with empty text that view stays open
                        // and a toast is shown.
                        service.addTextToScreen(inputText);
                        // 关闭悬浮窗
                        FloatWindowUtils.removeFloatView("文本识别");
                    } else {
                        OverlayToastUtil.showOverlayToast(context,
                            context.getString(R.string.toast_text_empty), 2000);
                    }
                }
                break;
                
            default: // 添加文本到屏幕
                {
                    // Identical to code 8, and this branch also catches every unlisted action
                    // value.
                    String inputText = MathStringUtil.getTrimmedText(editText);
                    if (!(context instanceof android.app.Service)) {
                        OverlayToastUtil.showOverlayToast(context, "无法添加文本到屏幕", 2000);
                        return;
                    }
                    FloatingBallService service = (FloatingBallService) context;
                    if (!inputText.isEmpty()) {
                        service.addTextToScreen(inputText);
                        // 关闭悬浮窗
                        FloatWindowUtils.removeFloatView("文本识别");
                    } else {
                        OverlayToastUtil.showOverlayToast(context,
                        context.getString(R.string.toast_text_empty), 2000);
                    }
                }
                break;
        }
    }
}
