/*
 * One-shot global layout listener that waits for the editor to lay out. It then unregisters
 * itself, clears the manager's layoutPending flag and loads the note for the stored key.
 */
package com.welsarex.miu.service;

import android.view.ViewTreeObserver;

class NoteLoadLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {

    public final NotesManager manager;
    public final String key;

    public NoteLoadLayoutListener(NotesManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void onGlobalLayout() {
        if(manager.editor != null) {
            ViewTreeObserver observer = manager.editor.getViewTreeObserver();
            if(observer.isAlive())
                observer.removeOnGlobalLayoutListener(this);
        } else {
            // With no editor, the listener stays registered and tries again on the next layout
            // pass.
            return;
        }
        manager.layoutPending = false;
        manager.loadNoteContent(key);
    }
}
