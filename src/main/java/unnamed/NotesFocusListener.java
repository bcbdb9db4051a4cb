package unnamed;

import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.welsarex.miu.service.NotesManager;

/**
 * Shared focus listener whose behaviour depends on mode. Mode 0 handles the note editor. Any other
 * mode saves the note when focus is lost.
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
                // The window update needs windowManager, layoutParams and floatingView all
                // non-null. If any one is missing, only the cursor and the keyboard are handled.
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
                                // The mask -9 equals ~8, so only FLAG_NOT_FOCUSABLE is cleared and
                                // the other flags stay. A failed layout update is ignored, and the
                                // keyboard is still requested.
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
                // On focus loss, the format panel is hidden only if it has been created.
                if (notesManager.formatPanel != null) {
                    notesManager.setFormatPanelVisible(false);
                    return;
                }
                return;
            default:
                if (!z) {
                    notesManager.saveNote();
                    return;
                } else {
                    notesManager.getClass();
                    return;
                }
        }
    }
}
