/*
 * Handles the image zoom slider for the selected image span. While the thumb moves, it shows the
 * percentage and resizes the span live. When the thumb is released, it decodes the image file
 * again and builds a bitmap at the span's final scale. It then swaps in a new ResizableImageSpan
 * over the same range, carrying the old span's settings, and writes the scale into the image tag
 * in the text.
 */
package com.welsarex.miu.service;

import android.text.Spannable;
import android.widget.SeekBar;

import com.welsarex.miu.view.ResizableImageSpan;

import unnamed.MathStringUtil;

class NoteImageZoomSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    public final NotesManager manager;

    public NoteImageZoomSeekListener(NotesManager manager) {
        this.manager = manager;
    }
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The slider is offset by 10, so progress 0 means 10% and progress 90 shows and resizes to
        // 100%.
        int displayValue = progress + 10;
        MathStringUtil.setIntTextWithSuffix(displayValue, "%", manager.zoomValueText);
        if(manager.selectedImageSpan != null && manager.editor != null)
            manager.selectedImageSpan.resize(displayValue, manager.editor, true);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    // Replaces the resized span with one backed by a bitmap decoded at the final scale.
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(manager.selectedImageSpan == null || manager.editor == null)
            return;
        String src = manager.selectedImageSpan.src;
        // There is nothing to rebuild for a span with no file or with no laid-out size.
        if(src == null || manager.selectedImageSpan.displayWidth <= 0 || manager.selectedImageSpan.displayHeight <= 0)
            return;
        try {
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(src);
            if(bitmap == null)
                return;
            int baseWidth = bitmap.getWidth();
            int baseHeight = bitmap.getHeight();
            float sc = manager.selectedImageSpan.scale;
            // Scales the decoded bitmap's own size, not the shown size. An 800x600 file at scale
            // 0.5 gives 400x300, and Math.max keeps each side at least 1 px.
            int newW = Math.max(1, (int)((float)baseWidth * sc));
            int newH = Math.max(1, (int)((float)baseHeight * sc));
            android.graphics.Bitmap scaled = android.graphics.Bitmap.createScaledBitmap(bitmap, newW, newH, true);
            android.graphics.drawable.BitmapDrawable drawable = new android.graphics.drawable.BitmapDrawable(manager.editor.getResources(), scaled);
            drawable.setBounds(0, 0, newW, newH);
            CharSequence chars = ((android.widget.TextView)manager.editor).getText();
            if(chars instanceof Spannable) {
                Spannable editableText = (Spannable)chars;
                int spanStart = editableText.getSpanStart(manager.selectedImageSpan);
                int spanEnd = editableText.getSpanEnd(manager.selectedImageSpan);
                // The span must still be in this text; otherwise the decoded bitmap is dropped.
                if(spanStart < 0 || spanEnd <= spanStart)
                    return;
                ResizableImageSpan replacement = new ResizableImageSpan(drawable, src);
                replacement.baseWidth = baseWidth;
                replacement.baseHeight = baseHeight;
                replacement.scale = manager.selectedImageSpan.scale;
                replacement.displayWidth = newW;
                replacement.displayHeight = newH;
                replacement.showBorder = manager.selectedImageSpan.showBorder;
                replacement.caption = manager.selectedImageSpan.caption;
                replacement.showOverlay = manager.selectedImageSpan.showOverlay;
                replacement.overlayIcon = manager.selectedImageSpan.overlayIcon;
                // The old span is removed before the new one takes its exact range, so only one
                // image span covers those characters. The flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                editableText.removeSpan(manager.selectedImageSpan);
                editableText.setSpan(replacement, spanStart, spanEnd, 33);
                // The manager now points at the replacement, so later slider moves resize that
                // span.
                manager.selectedImageSpan = replacement;
                manager.editor.requestLayout();
                manager.editor.invalidate();
                // The tag's scale in the text follows, so the saved note keeps the zoom.
                java.util.regex.Matcher tag = NotesManager.IMAGE_TAG.matcher(editableText).region(spanStart, spanEnd);
                if(tag.matches())
                    ((android.text.Editable)editableText).replace(tag.start(2), tag.end(2), String.format(java.util.Locale.US, "%.2f", sc));
            }
        } catch(Exception exception) {
            // Failures are logged as a warning rather than thrown.
            android.util.Log.w("NotesManager", "Image resize could not be applied", exception);
        }
    }
}
