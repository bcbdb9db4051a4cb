/*
 * Reacts to focus changes on a NotesManager's note editor and on the caption field of a picture in
 * the note. It reads and writes that manager's shared views, floating window parameters and editor
 * text.
 */
package unnamed;

import android.text.Editable;
import android.util.Base64;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.welsarex.miu.service.NotesManager;
import com.welsarex.miu.view.ResizableImageSpan;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;

/**
 * Shared focus listener whose behaviour depends on mode. Mode 0 handles the note editor. Any other
 * mode (the picture's caption field) puts its text back as the picture's caption and saves the note
 * when focus is lost.
 */
public final class NotesFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final NotesManager manager;

    public NotesFocusListener(NotesManager notesManager, int i) {
        this.mode = i;
        this.manager = notesManager;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int i = this.mode;
        NotesManager notesManager = this.manager;
        switch (i) {
            case 0:
                // On gaining focus, the cursor is shown. The floating window is updated only when
                // the window manager, layout params and floating view all exist, and the keyboard
                // is then requested.
                if (z) {
                    notesManager.noteEditText.setCursorVisible(true);
                    ViewManager viewManager = notesManager.windowManager;
                    if (viewManager != null) {
                        WindowManager.LayoutParams layoutParams = notesManager.layoutParams;
                        if (layoutParams != null) {
                            View floatingView = notesManager.floatingView;
                            if (floatingView != null) {
                                // Make the window focusable so the keyboard can appear
                                layoutParams.flags &= -9;
                                // A failed layout update is swallowed so that the keyboard request
                                // below still runs. The -9 mask equals ~8, which clears only
                                // FLAG_NOT_FOCUSABLE.
                                try {
                                    viewManager.updateViewLayout(floatingView, layoutParams);
                                } catch (Exception unused) {
                                }
                            }
                        }
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) notesManager.context.getSystemService("input_method");
                    if (inputMethodManager != null) {
                        // Flag 1 is SHOW_IMPLICIT.
                        inputMethodManager.showSoftInput(notesManager.noteEditText, 1);
                        return;
                    }
                    return;
                }
                // Losing focus hides the format panel, but only once the panel has been created.
                if (notesManager.formatPanel != null) {
                    notesManager.setFormatPanelVisible(false);
                    return;
                }
                return;
            default:
                if (!z) {
                    // The field's text becomes the selected picture's caption: drawn under it and kept in its
                    // tag as [[img:name@scale|base64]], which renderImages reads; an emptied field drops it.
                    ResizableImageSpan span = notesManager.selectedImageSpan;
                    Editable text = notesManager.editor != null ? notesManager.editor.getText() : null;
                    // getSpanStart returns -1 once the span has left the text, so a deleted
                    // picture is skipped while the note is still saved.
                    if (span != null && text != null && text.getSpanStart(span) >= 0) {
                        String caption = ((TextView) view).getText().toString();
                        span.updateCaption(notesManager.editor, caption);
                        // The match is limited to the span's own range, and matches() requires
                        // that whole range to be a single tag.
                        Matcher tag = NotesManager.IMAGE_TAG.matcher(text).region(text.getSpanStart(span), text.getSpanEnd(span));
                        if (tag.matches()) {
                            // When group 3 matched, the text from one character before it up to
                            // the last two characters is replaced. Otherwise the new part is
                            // inserted just before the last two characters. For example,
                            // [[img:a@1]] with caption Hi becomes [[img:a@1|SGk=]], and an empty
                            // caption leaves [[img:a@1]].
                            text.replace(tag.start(3) >= 0 ? tag.start(3) - 1 : tag.end() - 2, tag.end() - 2,
                                    caption.isEmpty() ? "" : "|" + Base64.encodeToString(caption.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                        }
                    }
                    // The note is saved on every loss of focus, even when no caption was written.
                    notesManager.saveNote();
                    return;
                } else {
                    notesManager.getClass();
                    return;
                }
        }
    }
}
