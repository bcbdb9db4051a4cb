/*
 * Carries list prefixes onto a new line. onTextChanged records the offset of a single typed line
 * break. afterTextChanged reads the line that ends at that break and, if it starts with a task,
 * bullet or positive numbered prefix, inserts the next prefix after the break: "□ " for either
 * task mark, "● " for bullets, and the number plus one for numbered lines. For a task line it also
 * places an unchecked icon over the new checkbox and moves the cursor past the prefix.
 * beforeTextChanged sets skipNextChange when a deletion reaches a prefix, and the next typed line
 * break then gets no prefix.
 */
package com.welsarex.miu.view;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;

import com.welsarex.miu.R;

/**
 * Continues lists: when a line break is typed after a task ("□ " / "✅ "),
 * bullet ("● ") or numbered ("1. ") line, the matching prefix is inserted on
 * the new line.  A deletion that touched a list prefix suppresses the next
 * continuation.
 */
class ListContinuationWatcher implements TextWatcher {
    /** Position of the newline that was just inserted, or -1 if none. */
    public int pendingNewlineOffset = -1;
    /** Set when a deletion touched a list prefix; the next continuation is
     *  skipped. */
    public boolean skipNextChange = false;
    /**
     * Supplies the context for the icon drawable, the display density and the cursor placement.
     */
    public final RichEditText editText;

    public ListContinuationWatcher(RichEditText richEditText) {
        editText = richEditText;
        pendingNewlineOffset = -1;
        skipNextChange = false;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only pure deletions are examined; replacements and insertions never set the skip flag.
        if (count > 0 && after == 0 && s != null && s.length() != 0) {
            int len = s.length();
            int end = start + count;
            if (start < 0 || start >= len) return;
            int lineStart = start;
            while (lineStart > 0 && s.charAt(lineStart - 1) != '\n') {
                lineStart--;
            }
            int lineEnd = lineStart;
            while (lineEnd < len && s.charAt(lineEnd) != '\n') {
                lineEnd++;
            }
            int lineLen = lineEnd - lineStart;
            // An empty line cannot carry a prefix.
            if (lineLen <= 0) return;
            boolean isTask = false;
            boolean isBullet = false;
            boolean isNumbered = false;
            int prefixLen = 0;
            if (lineLen >= 2 && "□ ".contentEquals(s.subSequence(lineStart, lineStart + 2))) {
                isTask = true;
                prefixLen = 2;
            } else if (lineLen >= 2 && "✅ ".contentEquals(s.subSequence(lineStart, lineStart + 2))) {
                isTask = true;
                prefixLen = 2;
            } else if (lineLen >= 2 && "● ".contentEquals(s.subSequence(lineStart, lineStart + 2))) {
                isBullet = true;
                prefixLen = 2;
            }
            if (!isTask && !isBullet) {
                int pos2 = lineStart;
                while (pos2 < lineEnd && Character.isDigit(s.charAt(pos2))) pos2++;
                // A numbered prefix needs at least one digit, then '.', then a space. For example,
                // "12. x" gives prefixLen 4.
                if (pos2 > lineStart && pos2 < lineEnd && s.charAt(pos2) == '.') {
                    int afterDot = pos2 + 1;
                    if (afterDot < lineEnd && s.charAt(afterDot) == ' ') {
                        prefixLen = afterDot - lineStart + 1;
                        isNumbered = true;
                    }
                }
            }
            if (!isTask && !isBullet && !isNumbered) return;
            // The deleted range counts when it overlaps the prefix or starts right after it. For
            // "● a" at 10, deleting 'a' at 12 still sets the flag, because 12 <= 10 + 2.
            if (prefixLen > 0 && start <= lineStart + prefixLen && end > lineStart) {
                skipNextChange = true;
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a single inserted '\n' arms a continuation. Pasted text or any other character
        // clears it.
        if (count == 1 && before == 0) {
            if (s.charAt(start) == '\n') {
                pendingNewlineOffset = start;
            } else {
                pendingNewlineOffset = -1;
            }
        } else {
            pendingNewlineOffset = -1;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (pendingNewlineOffset < 0) {
            return;
        }
        // The offset is cleared before the skip check, so each typed line break is handled once.
        int newlineOffset = pendingNewlineOffset;
        pendingNewlineOffset = -1;
        // The flag is only read once a line break is pending. It therefore stays set through other
        // edits until the next typed line break, which it cancels.
        if (skipNextChange) {
            skipNextChange = false;
            return;
        }
        // The stored offset is checked again against the current text before any character is
        // read.
        if (newlineOffset < 0 || newlineOffset >= s.length()) return;
        if (s.charAt(newlineOffset) != '\n') return;
        // lineStart is the start of the line that ends at this line break.
        int lineStart = newlineOffset;
        while (lineStart > 0 && s.charAt(lineStart - 1) != '\n') {
            lineStart--;
        }
        // A newline at the very start of the text has no line before it
        if (lineStart < 0) {
            lineStart = 0;
        }
        // Length of the finished line, not counting the line break itself.
        int lineLen = newlineOffset - lineStart;
        boolean wasTask = false;
        if (lineLen >= 2 && "□ ".contentEquals(s.subSequence(lineStart, lineStart + 2))) {
            wasTask = true;
        } else if (lineLen >= 2 && "✅ ".contentEquals(s.subSequence(lineStart, lineStart + 2))) {
            wasTask = true;
        }
        boolean wasBullet = false;
        if (!wasTask && lineLen >= 2 && "● ".contentEquals(s.subSequence(lineStart, lineStart + 2))) {
            wasBullet = true;
        }
        boolean wasNumbered = false;
        String detectedNumber = null;
        if (!wasTask && !wasBullet) {
            int pos = lineStart;
            int slen = s.length();
            while (pos < slen && Character.isDigit(s.charAt(pos))) pos++;
            if (pos > lineStart && pos < slen && s.charAt(pos) == '.') {
                int afterDot = pos + 1;
                if (afterDot < slen && s.charAt(afterDot) == ' ') {
                    int num = 0;
                    try {
                        // A digit run too long for an int throws, and "0. " parses to 0. In both
                        // cases num stays 0 and no numbered continuation happens.
                        num = Integer.parseInt(s.subSequence(lineStart, pos).toString());
                    } catch (Exception ignored) {
                    }
                    if (num > 0) {
                        // Example: the line "3. buy" gives the prefix "4. ".
                        detectedNumber = (num + 1) + ". ";
                        wasNumbered = true;
                    }
                }
            }
        }
        if (!wasTask && !wasBullet && !wasNumbered) return;
        String newPrefix;
        if (wasTask) {
            // A checked line also continues with an unchecked box.
            newPrefix = "□ ";
        } else if (wasBullet) {
            newPrefix = "● ";
        } else {
            newPrefix = detectedNumber;
        }
        int prefixLen = newPrefix.length();
        int pos = newlineOffset + 1;
        if (pos < 0 || pos > s.length()) return;
        // This insertion fires the watchers again, but pendingNewlineOffset is already -1, so the
        // nested afterTextChanged returns at once.
        s.insert(pos, newPrefix);
        if (wasTask) {
            try {
                Drawable icon = editText.getContext().getDrawable(R.drawable.ic_unchecked_list);
                if (icon != null) {
                    // 16 dp rounded to pixels; at density 2.0 the icon is 32 px square.
                    int size = (int) (16 * editText.getResources().getDisplayMetrics().density + 0.5f);
                    icon.setBounds(0, 0, size, size);
                    ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BASELINE);
                    // The icon covers only the checkbox character at newlineOffset + 1, not the
                    // space after it.
                    int spanEnd = Math.min(newlineOffset + 2, s.length());
                    if (pos >= 0 && spanEnd > pos) {
                        s.setSpan(span, pos, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The cursor lands right after the inserted prefix.
        int cursorPos = pos + prefixLen;
        try {
            editText.setSelection(cursorPos);
        } catch (Exception ignored) {
        }
    }
}
