/*
 * Deletes the image file behind an image span when an edit takes that span out of the text. Before
 * each edit it records the ResizableImageSpan objects that overlap the replaced range. After the
 * edit it checks which of them are no longer in the text and deletes their files through
 * NotesManager. The recorded list lives in spansInRange between the two callbacks, and the
 * manager's suppression flags skip tracking. Each text change is also forwarded to the manager's
 * update callback.
 */
package com.welsarex.miu.service;

import android.text.Editable;
import android.text.Spannable;

import com.welsarex.miu.view.ResizableImageSpan;

class ImageSpanCleanupWatcher implements android.text.TextWatcher {

    public final NotesManager manager;
    /**
     * Spans recorded by beforeTextChanged for the edit in progress; null when nothing is pending.
     */
    public java.util.ArrayList spansInRange;

    public ImageSpanCleanupWatcher(NotesManager manager) {
        spansInRange = null;
        this.manager = manager;
    }
    // Remembers the image spans touched by the edit so their files can be deleted if removed.
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Cleared first so a list left from an earlier edit is never checked against this one.
        spansInRange = null;
        if(manager.suppressTracking || manager.suppressSpanEvents) {
        	spansInRange = null;
            return;
        }
        // A pure insertion (count 0) replaces nothing, so no span can be removed and none are
        // recorded.
        if(s instanceof Spannable && count > 0) {
            Spannable spannable = (Spannable)s;
            ResizableImageSpan spans[] = spannable.getSpans(start, start + count, com.welsarex.miu.view.ResizableImageSpan.class);
            if(spans != null && spans.length > 0) {
                spansInRange = new java.util.ArrayList();
                ResizableImageSpan spanArray[] = spans;
                int length = spanArray.length;
                for(int index = 0; index < length; index++) {
                    ResizableImageSpan span = spanArray[index];
                    if(span != null) {
                        int spanStart = spannable.getSpanStart(span);
                        int spanEnd = spannable.getSpanEnd(span);
                        // Keeps only spans that truly overlap the replaced range. Deleting 3 chars
                        // at 5 covers 5..8, so a span at 7..8 is kept, but one at 8..9, which only
                        // touches the end, is not.
                        if(spanStart >= 0 && spanEnd > spanStart && spanStart < start + count && spanEnd > start)
                            spansInRange.add(span);
                    }
                }

            }
        }
        // The manager hears of each tracked edit whether or not spans were found; suppressed edits
        // return before this.
        manager.onBeforeTextChange(s);
        return;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String textStr = s != null ? s.toString() : "";
        // The text is forwarded only when the manager has a textChangeListener.
        if(manager.textChangeListener != null)
            manager.onTextUpdated(textStr);
    }

    public void afterTextChanged(Editable editable) {
        if(spansInRange != null && !spansInRange.isEmpty() && !manager.suppressSpanEvents) {
            ResizableImageSpan span;
            for(java.util.Iterator iterator = spansInRange.iterator(); iterator.hasNext(); ) {
                span = (ResizableImageSpan)iterator.next();
                if(span != null && editable != null) {
                    int spanStart = editable.getSpanStart(span);
                    int spanEnd = editable.getSpanEnd(span);
                    // A span the edit removed reports a negative or empty range; only such spans
                    // with a non-empty src have their file deleted.
                    if((spanStart < 0 || spanEnd < 0 || spanEnd <= spanStart) && span.src != null && !span.src.isEmpty())
                        NotesManager.deleteImageFile(span.src);
                }
            }

            spansInRange = null;
        }
        String textStr = editable != null ? editable.toString() : "";
        if(manager.lastText != null && !textStr.equals(manager.lastText))
            return;
    }
}
