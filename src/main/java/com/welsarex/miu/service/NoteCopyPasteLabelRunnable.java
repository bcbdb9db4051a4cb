/*
 * Periodic task that keeps the copy and paste button labels in step with the editor selection.
 * With nothing selected the labels offer copy all and paste; with a selection they offer copy
 * selected and replace selected. It reschedules itself on the manager's selectionHandler and ends
 * that loop once the editor is detached or the handler is gone.
 */
package com.welsarex.miu.service;

import android.widget.TextView;

import com.welsarex.miu.R;

class NoteCopyPasteLabelRunnable implements Runnable {
    public final NotesManager manager;
    public final TextView copyButton;
    public final TextView pasteButton;
    
    public NoteCopyPasteLabelRunnable(NotesManager manager, TextView copyButton, TextView pasteButton)
    {
        super();
        this.manager = manager;
        this.copyButton = copyButton;
        this.pasteButton = pasteButton;
    }
    // Refreshes the copy/paste labels to match the current selection every 200 ms.
    public void run() {
        // Clearing both fields ends the loop, since the repost at the end needs the handler.
        if(manager.editor == null || manager.editor.getParent() == null || manager.selectionHandler == null) {
            if(manager.selectionHandler != null && manager.selectionRunnable != null)
                manager.selectionHandler.removeCallbacks(manager.selectionRunnable);
            manager.selectionHandler = null;
            manager.selectionRunnable = null;
            return;
        }
        int selStart = manager.editor.getSelectionStart();
        int selEnd = manager.editor.getSelectionEnd();
        // A negative offset means no selection, so it is treated as an empty one and the labels
        // show the whole-text actions.
        if(selStart < 0 || selEnd < 0) {
            selStart = 0;
            selEnd = 0;
        }
        // Labels are only set on buttons that are still attached to a parent.
        if(copyButton.getParent() != null)
            copyButton.setText(selStart != selEnd ? manager.context.getString(R.string.copy_selected) : manager.context.getString(R.string.copy_all));
        if(pasteButton.getParent() != null)
            pasteButton.setText(selStart != selEnd ? manager.context.getString(R.string.replace_selected) : manager.context.getString(R.string.paste_text));
        if(manager.selectionHandler != null)
            manager.selectionHandler.postDelayed(this, 200L);
    }
}
