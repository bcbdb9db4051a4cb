/*
 * Dispatches notes toolbar taps by mode: 0 and 1 apply bold and italic, 2 creates a note file and
 * opens it, 3 strips formatting spans from the editor selection, 4 adds a custom color swatch and
 * opens a VirgoColorBoard for it, and any other mode duplicates the selected image span. Every
 * branch reads and changes state owned by the NotesManager passed in, such as noteItems, the
 * editor, the color lists and the toolbar views. The branches that edit the editor text call
 * saveUndoState before changing anything.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.view.ResizableImageSpan;
import com.welsarex.miu.view.color.VirgoColorBoard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.DrawingRenameCallback;

/**
 * Click handler for the notes toolbar buttons; {@code mode} selects the action.
 */
public final class NotesToolbarClickListener implements View.OnClickListener {
    public final int mode;
    public final NotesManager manager;

    public NotesToolbarClickListener(NotesManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                manager.applyTypefaceStyle(NotesManager.TypefaceStyle.BOLD);
                return;
            }
            case 1: {
                manager.applyTypefaceStyle(NotesManager.TypefaceStyle.ITALIC);
                return;
            }
            case 2: {
                NotesManager manager = this.manager;
                view.performHapticFeedback(1);
                ArrayList items = manager.noteItems;
                // With no notes directory, or when no file could be created, the tap is ignored
                // without any message.
                if (NotesManager.getNotesDirectory() != null) {
                    // Timestamps are in seconds and serve as both the creation and the
                    // modification time of the new item.
                    long now = System.currentTimeMillis() / 1000L;
                    File file1 = NotesManager.createNoteFile(now);
                    if (file1 != null) {
                        try {
                            // If saving throws, the file is deleted and a toast reports that
                            // creating the note failed, leaving noteItems and the adapter
                            // untouched.
                            manager.saveNote(file1, false, now);
                        } catch (Exception e) {
                            Log.e("NotesManager", "Failed to save new note", e);
                            file1.delete();
                            Toast.makeText(manager.service, "新建笔记失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String name = file1.getName();
                        String absolutePath = file1.getAbsolutePath();
                        NotesManager.NoteItem noteItem = new NotesManager.NoteItem(name, absolutePath, now, now, "", null);
                        // Prepending keeps the newest note first, matching the descending
                        // lastModified order of SortComparator's NoteItem modes.
                        items.add(0, noteItem);
                        NotesAdapter notesAdapter = manager.notesAdapter;
                        if (notesAdapter != null) {
                            notesAdapter.setItems(items);
                        }
                        manager.openNote(noteItem, true);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            case 3: {
                NotesManager manager = this.manager;
                if (manager.editor == null) return;
                Editable text = manager.editor.getText();
                if (text == null) return;

                // getSelectionStart and getSelectionEnd return -1 when there is no selection;
                // clamping to 0 turns that into an empty range, which the check below catches.
                int selStart = Math.max(manager.editor.getSelectionStart(), 0);
                int selEnd = Math.max(manager.editor.getSelectionEnd(), 0);

                // An empty selection only shows a toast asking the user to select text first; no
                // span is touched and no undo state is saved.
                if (selStart == selEnd) {
                    Toast.makeText(manager.service, "请先选中文本", Toast.LENGTH_SHORT).show();
                    return;
                }

                manager.saveUndoState();

                // A selection made by dragging backwards has start after end, so the bounds are
                // normalized. Example: selStart 12 and selEnd 4 give the range 4..12.
                int start = Math.min(selStart, selEnd);
                int end = Math.max(selStart, selEnd);

                // getSpans returns every span of the type that overlaps start..end, including
                // spans that reach beyond it; each one goes to clearSpanInRange together with the
                // range.
                for (StyleSpan s : text.getSpans(start, end, StyleSpan.class)) {
                    if (s != null) manager.clearSpanInRange(text, s, start, end);
                }
                for (NotesManager.ExtraBoldSpan s : text.getSpans(start, end, NotesManager.ExtraBoldSpan.class)) {
                    if (s != null) manager.clearSpanInRange(text, s, start, end);
                }
                for (UnderlineSpan s : text.getSpans(start, end, UnderlineSpan.class)) {
                    if (s != null) manager.clearSpanInRange(text, s, start, end);
                }
                for (StrikethroughSpan s : text.getSpans(start, end, StrikethroughSpan.class)) {
                    if (s != null) manager.clearSpanInRange(text, s, start, end);
                }
                NotesManager.HeadingSpan[] headingSpans = text.getSpans(start, end, NotesManager.HeadingSpan.class);
                for (NotesManager.HeadingSpan s : headingSpans) {
                    if (s != null) manager.clearSpanInRange(text, s, start, end);
                }
                for (ForegroundColorSpan s : text.getSpans(start, end, ForegroundColorSpan.class)) {
                    if (s != null) manager.clearSpanInRange(text, s, start, end);
                }
                for (BackgroundColorSpan s : text.getSpans(start, end, BackgroundColorSpan.class)) {
                    if (s != null) manager.clearSpanInRange(text, s, start, end);
                }
                for (NotesManager.HeadingSpan s : headingSpans) {
                    if (s != null) manager.clearSpanInRange(text, s, start, end);
                }
                return;
            }
            case 4: {
                NotesManager manager = this.manager;
                ArrayList arrayList = manager.backgroundColors;
                ArrayList arrayList2 = manager.textColors;
                FloatingBallService context = manager.service;
                // Without a swatch container there is nowhere to show the new swatch, so the tap
                // does nothing.
                if (manager.colorSwatchContainer == null) return;

                manager.dismissPopups();
                // The new swatch is a 24 dp square with an 8 dp right margin, transparent with a
                // light grey outline, until a color is picked.
                View view2 = new View(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(manager.dpToPx(24.0f), manager.dpToPx(24.0f));
                lp.setMargins(0, 0, manager.dpToPx(8.0f), 0);
                view2.setLayoutParams(lp);

                GradientDrawable swatchBg = new GradientDrawable();
                swatchBg.setShape(GradientDrawable.RECTANGLE);
                swatchBg.setCornerRadius(manager.dpToPx(4.0f));
                swatchBg.setColor(Color.TRANSPARENT);
                swatchBg.setStroke(manager.dpToPx(1.0f), Color.LTGRAY);
                view2.setBackground(swatchBg);

                // The swatch goes just before the add-color button when that button is a child of
                // the container, otherwise at the end. Example: with 5 children and the button at
                // index 4, the swatch takes index 4 and pushes the button to 5.
                int drawIndex = manager.colorSwatchContainer.getChildCount();
                if (manager.addColorButton != null) {
                    int indexOfChild = manager.colorSwatchContainer.indexOfChild(manager.addColorButton);
                    if (indexOfChild >= 0) drawIndex = indexOfChild;
                }
                manager.colorSwatchContainer.addView(view2, drawIndex);

                VirgoColorBoard virgoColorBoard = new VirgoColorBoard(context);
                int initialColor = manager.colorMode == 0
                        ? NotesManager.defaultTextColors[0]
                        : NotesManager.defaultBackgroundColors[Math.min(1, 4)];
                virgoColorBoard.setCurrentColor(initialColor);

                // A placeholder 0 is appended to the list for the current color mode (text colors
                // for 0, background colors otherwise). newIndex records its position so the
                // dismiss callback can address that entry.
                int newIndex;
                if (manager.colorMode == 0) {
                    newIndex = arrayList2.size();
                    arrayList2.add(0);
                } else {
                    newIndex = arrayList.size();
                    arrayList.add(0);
                }

                // 单元素数组，供两个回调共享当前颜色
                int[] colorHolder = new int[]{initialColor};
                // colorListener receives the swatch view, and dismissListener also receives
                // newIndex, the list slot reserved above.
                virgoColorBoard.colorListener = new NoteColorCallback(manager, colorHolder, view2);
                virgoColorBoard.dismissListener = new DrawingRenameCallback(manager, colorHolder, newIndex, view2);
                virgoColorBoard.show();
                return;
            }
            default: {
                NotesManager manager = this.manager;
                Context ctx = manager.service;
                // The selected image is duplicated only when an image span is selected and the
                // editor exists.
                if (manager.selectedImageSpan == null || manager.editor == null) return;

                manager.saveUndoState();
                Editable text = manager.editor.getText();
                if (text == null) return;

                // A span that is no longer attached to the text reports -1, and an empty span
                // gives end <= start; both end the action.
                int start = text.getSpanStart(manager.selectedImageSpan);
                int end = text.getSpanEnd(manager.selectedImageSpan);
                if (start < 0 || end <= start) return;

                try {
                    Bitmap sourceBitmap = null;
                    // The bitmap is read from the span's source file first. If there is no path,
                    // or the file cannot be decoded, the span's drawable is used when it is a
                    // BitmapDrawable.
                    if (manager.selectedImageSpan.src != null && !manager.selectedImageSpan.src.isEmpty()) {
                        sourceBitmap = BitmapFactory.decodeFile(manager.selectedImageSpan.src);
                    }
                    if (sourceBitmap == null) {
                        Drawable currentDrawable = manager.selectedImageSpan.getDrawable();
                        if (currentDrawable instanceof BitmapDrawable) {
                            sourceBitmap = ((BitmapDrawable) currentDrawable).getBitmap();
                        }
                    }

                    if (sourceBitmap == null) {
                        Toast.makeText(ctx, ctx.getString(R.string.note_toast_copy_image_unable), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The copy gives the new span its own ARGB_8888 bitmap, separate from the
                    // source bitmap.
                    Bitmap copiedBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);

                    // Without a current note there is no directory to save the copy in, so a
                    // save-failed toast is shown instead.
                    if (manager.currentNote != null) {
                        File externalDir = new File(manager.currentNote.dirPath);
                        File filesDir = new File(externalDir, "files");
                        if (!filesDir.exists()) filesDir.mkdirs();

                        // Files are named img_<current millis>.png in a files folder under the
                        // note's directory, which is created if absent.
                        String fileName = "img_" + System.currentTimeMillis() + ".png";
                        File newFile = new File(filesDir, fileName);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(newFile);
                            // PNG is lossless, so the quality value 90 has no effect on the
                            // output.
                            copiedBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        } finally {
                            if (fos != null) {
                                try { fos.close(); } catch (IOException ignored) {}
                            }
                        }

                        float scale = manager.selectedImageSpan.scale;
                        String caption = manager.selectedImageSpan.caption;

                        BitmapDrawable newDrawable = new BitmapDrawable(ctx.getResources(), copiedBitmap);
                        newDrawable.setBounds(0, 0, copiedBitmap.getWidth(), copiedBitmap.getHeight());
                        ResizableImageSpan newSpan = new ResizableImageSpan(newDrawable, newFile.getAbsolutePath());

                        StringBuilder imgTagBuilder = new StringBuilder("[[img:").append(fileName);
                        // Locale.US keeps the decimal separator a dot whatever the device locale.
                        imgTagBuilder.append("@").append(String.format(Locale.US, "%.2f", manager.selectedImageSpan.scale));
                        if (caption != null && !caption.isEmpty()) {
                            try {
                                // The caption is encoded as Base64 from UTF-8 with NO_WRAP, so its
                                // text cannot put line breaks, | or ] into the tag.
                                String b64 = Base64.encodeToString(caption.getBytes("UTF-8"), Base64.NO_WRAP);
                                if (b64 != null && !b64.isEmpty()) {
                                    imgTagBuilder.append("|").append(b64);
                                }
                            } catch (UnsupportedEncodingException ignored) {}
                        }
                        imgTagBuilder.append("]]");
                        String imgTag = imgTagBuilder.toString();

                        // The tag is inserted right after the original image with one separating
                        // space, and the new span covers only the tag. Example: end 10 and a
                        // 24-character tag give tagStart 11 and tagEnd 35.
                        text.insert(end, " " + imgTag);
                        int tagStart = end + 1;
                        int tagEnd = tagStart + imgTag.length();

                        text.setSpan(newSpan, tagStart, tagEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The copied scale is passed multiplied by 100, so 0.5 becomes 50; the
                        // caption is set again after resizing.
                        newSpan.resize(scale * 100f, manager.editor, true);
                        if (caption != null && !caption.isEmpty()) newSpan.caption = caption;

                        // The cursor moves past the copy, and the copy becomes the selected image
                        // with its drag handle shown.
                        manager.editor.setSelection(tagEnd);

                        manager.selectedImageSpan = newSpan;
                        Drawable btnDr = ctx.getDrawable(R.drawable.ic_drag_image_white);
                        manager.editor.showImageHandle(newSpan, btnDr);

                        // Switches to the image editing state: format and sub toolbars hidden,
                        // image toolbar shown, image handles updated and the extra panel hidden.
                        View toolbarView = manager.formatToolbar;
                        if (toolbarView != null) toolbarView.setVisibility(View.GONE);
                        if (manager.imageToolbar != null) manager.imageToolbar.setVisibility(View.VISIBLE);
                        if (manager.subToolbar != null) manager.subToolbar.setVisibility(View.GONE);

                        manager.updateImageHandles();

                        if (manager.extraPanel != null) manager.extraPanel.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(ctx, ctx.getString(R.string.note_toast_copy_image_save_failed), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A failure while decoding, writing or inserting is logged and reported with a
                    // copy-failed toast.
                    Log.e("NotesManager", "Failed to copy image", e);
                    Toast.makeText(ctx, ctx.getString(R.string.note_toast_copy_image_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
