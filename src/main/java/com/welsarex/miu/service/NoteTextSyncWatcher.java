/*
 * Copies the editor text into the current note after every edit and mirrors it into the preview
 * view. Nothing happens while the manager is suppressing the watcher or when no note is open.
 */
package com.welsarex.miu.service;

import android.text.Editable;

class NoteTextSyncWatcher implements android.text.TextWatcher {
    public final NotesManager manager;

    public NoteTextSyncWatcher(NotesManager manager) {
        this.manager = manager;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable editable) {
        if(manager.suppressWatcher || manager.currentNote == null)
            return;
        // Whitespace at both ends is dropped before storing, so the note and the preview get the
        // same trimmed text.
        String text = editable != null ? editable.toString().trim() : "";
        manager.updateNoteText(manager.currentNote, text);
        if(manager.previewView != null)
            manager.previewView.setText(text);
    }
}
