/*
 * Stretches foreground and background color spans over newly typed text. onTextChanged stores the
 * offset and length of a pure insertion in changeStart and changeLength, and resets both for any
 * other change. afterTextChanged then picks the character before the insertion, stepping back over
 * a run of line breaks, and cuts the inserted range at its first line break. Every span that
 * covers that character and ends exactly at the insertion point is reset to end at the cut. The
 * finally block resets the pending state, so each recorded insertion is applied once.
 */
package com.welsarex.miu.view;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Extends foreground and background color spans that end exactly where text
 * was inserted over the inserted text, up to the next line break.
 */
class ColorSpanExtendWatcher implements TextWatcher {
    /**
     * Offset where the last pure insertion began, or -1 when nothing is pending.
     */
    public int changeStart;
    public int changeLength;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only insertions that replace nothing are tracked. Typing one character at 5 stores 5 and
        // 1, while a deletion or replacement clears the state.
        if (before == 0 && count > 0) {
            changeStart = start;
            changeLength = count;
        } else {
            changeStart = -1;
            changeLength = 0;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (changeStart < 0 || changeLength <= 0) {
            return;
        }
        try {
            // Character just before the inserted text
            int prevCharPos = changeStart - 1;
            // An insertion at offset 0 has no character before it, so there is nothing to extend.
            if (prevCharPos < 0 || prevCharPos >= s.length()) return;
            int lineEnd = Math.min(changeStart + changeLength, s.length());
            // If it is a line break, step back to the last character before the run of line breaks
            if (prevCharPos < s.length() && s.charAt(prevCharPos) == '\n') {
                while (prevCharPos - 1 >= 0 && s.charAt(prevCharPos - 1) == '\n') prevCharPos--;
                // Example: with "ab\n\n" and an insertion at 4, prevCharPos goes from 3 to 2 over
                // the newline run, then to 1, which is 'b'.
                if (prevCharPos - 1 >= 0) prevCharPos -= 1;
            }
            // Example: inserting "xy\nz" at 10 gives lineEnd 12, so a span never grows past the
            // line the typing started on.
            for (int i = changeStart; i < lineEnd && i < s.length(); i++) {
                if (s.charAt(i) == '\n') {
                    lineEnd = i;
                    break;
                }
            }
            ForegroundColorSpan[] fgSpans = s.getSpans(prevCharPos, prevCharPos + 1, ForegroundColorSpan.class);
            for (ForegroundColorSpan sp : fgSpans) {
                if (sp == null) continue;
                int spStart = s.getSpanStart(sp);
                int spEnd = s.getSpanEnd(sp);
                // Spans whose end already lies past changeStart cover the new text and are
                // skipped. Matching spans are re-set as exclusive at both ends.
                if (spStart <= prevCharPos && prevCharPos < spEnd && spEnd == changeStart && lineEnd > changeStart) {
                    s.setSpan(sp, spStart, lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // When the inserted text begins with a line break, lineEnd equals changeStart and
            // there is nothing to cover.
            if (lineEnd <= changeStart) return;
            BackgroundColorSpan[] bgSpans = s.getSpans(prevCharPos, prevCharPos + 1, BackgroundColorSpan.class);
            for (BackgroundColorSpan sp : bgSpans) {
                if (sp == null) continue;
                int spStart = s.getSpanStart(sp);
                int spEnd = s.getSpanEnd(sp);
                if (spStart <= prevCharPos && prevCharPos < spEnd && spEnd == changeStart) {
                    s.setSpan(sp, spStart, lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception ignored) {
        } finally {
            // This also runs on the early returns and on a caught exception, so a stale insertion
            // never leaks into a later change.
            changeStart = -1;
            changeLength = 0;
        }
    }

    public ColorSpanExtendWatcher() {
    }
}
