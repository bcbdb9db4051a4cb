/*
 * Keeps AlignmentSpan coverage in line with line breaks. beforeTextChanged records the offset of a
 * single deleted '\n', and onTextChanged records the offset of a single inserted '\n'.
 * afterTextChanged handles a pending insertion first and returns. For an insertion, it copies the
 * alignment of the line above onto the new line, trimming the old span at the break and adding a
 * zero width space when the new line is empty. For a deletion, it takes the alignment found just
 * before the removed break (else just after) and sets one span over the merged line, splitting off
 * the parts of old spans that cover other lines.
 */
package com.welsarex.miu.view;

import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;

/**
 * Keeps paragraph alignment when line breaks are inserted or removed: a new
 * line takes the alignment of the line above, and two merged lines get one
 * common alignment.
 */
class ParagraphAlignmentWatcher implements TextWatcher {
    /**
     * Offset of a line break just typed, or -1 when none is pending.
     */
    public int pendingAlignInsertOffset;
    /**
     * Offset of a line break just deleted, or -1 when none is pending.
     */
    public int pendingAlignDeleteOffset;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only a one-character deletion of '\n' is recorded. Replacing a break with other text, or
        // deleting more, clears the offset.
        if (count == 1 && after == 0 && start >= 0 && start < s.length()) {
            if (s.charAt(start) == '\n') {
                pendingAlignDeleteOffset = start;
                return;
            }
            pendingAlignDeleteOffset = -1;
            return;
        }
        pendingAlignDeleteOffset = -1;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a single typed '\n' is recorded; anything else clears the pending insertion.
        if (count == 1 && before == 0 && start >= 0 && start < s.length()
                && s.charAt(start) == '\n') {
            pendingAlignInsertOffset = start;
            return;
        }
        pendingAlignInsertOffset = -1;
    }

    @Override
    public final void afterTextChanged(Editable ss) {
        // Line break inserted: the new line inherits the alignment of the line above
        if (pendingAlignInsertOffset >= 0) {
            int offset = pendingAlignInsertOffset;
            pendingAlignInsertOffset = -1;
            int sLen = ss.length();
            // A break at offset 0 has no line above it to copy from.
            if (sLen <= 0 || offset <= 0 || offset > sLen) return;
            // Walks back from the character before the break to the first character of the line
            // above.
            int prevLineStart = offset - 1;
            while (prevLineStart > 0 && ss.charAt(prevLineStart - 1) != '\n') {
                prevLineStart--;
            }
            if (prevLineStart >= offset) return;
            AlignmentSpan[] alignSpans = ss.getSpans(
                    prevLineStart, offset, AlignmentSpan.class);
            // If the line above has no alignment, the new line is left as it is.
            if (alignSpans == null || alignSpans.length == 0) return;
            // Use the first AlignmentSpan found on the previous line
            AlignmentSpan oldSpan = alignSpans[0];
            Layout.Alignment alignment = oldSpan.getAlignment();
            int oldSpanStart = ss.getSpanStart(oldSpan);
            int oldSpanEnd = ss.getSpanEnd(oldSpan);
            if (oldSpanStart >= 0 && oldSpanEnd > oldSpanStart) {
                // A span that already runs past the new line keeps covering it as it is.
                int nextBreak = TextUtils.indexOf(ss, '\n', offset + 1);
                // Example: with a span over 0..30, a break typed at 10 and the next break at 20,
                // the span already runs past the new line and nothing changes. When the new line
                // is the last one, nextBreak is -1 and this test is skipped.
                if (nextBreak >= 0 && oldSpanEnd > nextBreak) return;
                // Clamp the old span's end to exclude the newline
                if (oldSpanEnd > offset) {
                    // Only a span that ran past the break is cut back to end at it; shorter spans
                    // are not changed.
                    ss.setSpan(oldSpan, oldSpanStart, offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                int newLineStart = offset + 1;
                int newLineEnd = newLineStart;
                while (newLineEnd < sLen && ss.charAt(newLineEnd) != '\n') {
                    newLineEnd++;
                }
                // An empty new line gets a zero width space so the span has a range
                if (newLineStart >= sLen || newLineStart >= newLineEnd) {
                    if (newLineStart < 0 || newLineStart > sLen) return;
                    // The nested change inserts a character other than '\n', so it records no new
                    // pending offset.
                    ss.insert(newLineStart, "\u200B");
                    sLen = ss.length();
                    // newLineStart is offset + 1, so this gives offset + 2. Example: for a break
                    // at 7, the span covers the zero width space at 8..9.
                    newLineEnd = Math.min(Math.max(newLineStart + 1, offset + 2), sLen);
                    if (newLineEnd <= newLineStart) return;
                }
                // Replace any AlignmentSpan already covering the new line
                AlignmentSpan[] existing = ss.getSpans(newLineStart, newLineEnd, AlignmentSpan.class);
                if (existing != null) {
                    for (AlignmentSpan e : existing) {
                        // Any span the new line already carried is dropped, so only the copied
                        // alignment applies.
                        ss.removeSpan(e);
                    }
                }
                AlignmentSpan.Standard newSpan = new AlignmentSpan.Standard(alignment);
                // Inclusive at both ends, so text typed at either edge of the new line stays
                // inside the span.
                ss.setSpan(newSpan, newLineStart, newLineEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            return;
        }
        // Line break removed: give the merged line one alignment
        if (pendingAlignDeleteOffset >= 0) {
            int offset = pendingAlignDeleteOffset;
            pendingAlignDeleteOffset = -1;
            int sLen = ss.length();
            // An offset past the current end means the text shrank beyond the recorded break, and
            // nothing is done.
            if (sLen < 0 || offset < 0 || offset > sLen) return;
            Layout.Alignment alignBefore = null;
            AlignmentSpan spanBefore = null;
            if (offset > 0) {
                AlignmentSpan[] beforeSpans = ss.getSpans(
                        offset - 1, offset, AlignmentSpan.class);
                if (beforeSpans != null && beforeSpans.length > 0) {
                    // The last element of the returned array is used on each side.
                    spanBefore = beforeSpans[beforeSpans.length - 1];
                }
            }
            Layout.Alignment alignAfter = null;
            AlignmentSpan spanAfter = null;
            if (offset < sLen) {
                AlignmentSpan[] afterSpans = ss.getSpans(
                        offset, Math.min(sLen, offset + 1), AlignmentSpan.class);
                if (afterSpans != null && afterSpans.length > 0) {
                    spanAfter = afterSpans[afterSpans.length - 1];
                }
            }
            // If neither side had an alignment, the merged line is left unaligned.
            if (spanBefore == null && spanAfter == null) return;
            if (spanBefore != null) {
                alignBefore = spanBefore.getAlignment();
            }
            if (spanAfter != null) {
                alignAfter = spanAfter.getAlignment();
            }
            // The alignment of the line above wins, else that of the line below
            Layout.Alignment mergedAlignment;
            if (alignBefore != null) {
                mergedAlignment = alignBefore;
            } else if (alignAfter != null) {
                mergedAlignment = alignAfter;
            } else {
                // Reached only when the spans found report a null alignment.
                mergedAlignment = Layout.Alignment.ALIGN_NORMAL;
            }
            int lineStart = offset;
            while (lineStart > 0 && ss.charAt(lineStart - 1) != '\n') {
                lineStart--;
            }
            int lineEnd = offset;
            while (lineEnd < sLen && ss.charAt(lineEnd) != '\n') {
                lineEnd++;
            }
            // An empty merged line gives no range for a span.
            if (lineStart >= lineEnd) return;
            // Every AlignmentSpan overlapping the merged line is removed; the parts that cover
            // other lines keep their alignment.
            AlignmentSpan[] existing = ss.getSpans(lineStart, lineEnd, AlignmentSpan.class);
            if (existing != null) {
                for (AlignmentSpan e : existing) {
                    int eStart = ss.getSpanStart(e);
                    int eEnd = ss.getSpanEnd(e);
                    ss.removeSpan(e);
                    // Keeps the part of an old span that starts before the merged line, ending at
                    // lineStart.
                    if (eStart >= 0 && eStart < lineStart) {
                        ss.setSpan(new AlignmentSpan.Standard(e.getAlignment()), eStart, lineStart,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    if (eEnd > lineEnd + 1) {
                        ss.setSpan(new AlignmentSpan.Standard(e.getAlignment()), lineEnd + 1, eEnd,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
            AlignmentSpan.Standard newSpan = new AlignmentSpan.Standard(mergedAlignment);
            // The merged line gets one fresh span with the chosen alignment, inclusive at both
            // ends.
            ss.setSpan(newSpan, lineStart, lineEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    public ParagraphAlignmentWatcher() {
    }
}
