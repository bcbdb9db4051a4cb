/*
 * Runs one of five small jobs chosen by mode, casting the three Object fields to whatever that
 * mode expects, so each caller must pass arguments in exactly the order and types of its case.
 * Mode 0 gathers clear records for the drawing view and posts them to the service's main handler.
 * Mode 1 reapplies a text stroke width, and mode 2 shows a loaded image in a note row. Mode 3
 * restores a note's text into the editor, and any other mode handles a failed merge of screen
 * recording segments. A mismatched argument throws ClassCastException when run() executes.
 */
package com.welsarex.miu.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.text.Editable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.welsarex.miu.App;
import com.welsarex.miu.R;
import com.welsarex.miu.model.ClearRecord;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.RichEditText;
import com.welsarex.miu.view.ScreenDrawingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.BackgroundTaskRunnable;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the case in run(); 0 to 3 each have their own case, and every other value falls to
     * the recording merge failure case.
     */
    public final int mode;

    /**
     * Meaning depends on mode: the service, the font size listener, a note view holder, the notes
     * manager, or the kept segment file.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    public BackgroundTask(Object first, int mode, Object second, Object third) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }
    @Override
    public final void run() {
        int mode = this.mode;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (mode) {
            case 0: {
                FloatingBallService service = (FloatingBallService) first;
                RecyclerView recyclerView = (RecyclerView) second;
                LinearLayout layout = (LinearLayout) third;
                Context context = FloatingBallService.context;
                ArrayList list = new ArrayList<>();
                ScreenDrawingView drawingView = service.drawingView;
                ArrayList result;
                // Labeled block: break loadDone skips the rebuild and uses the stored records
                // directly, while falling out of it sets result to the rebuilt list instead.
                loadDone:
                {
                    if (drawingView != null) {
                        try {
                            // Stored records are used when loading returns at least one entry; an
                            // empty result or any exception falls through to rebuilding from the
                            // view's in-memory clear records.
                            drawingView.ensureStorageManager();
                            result = service.drawingView.storageManager.loadRecords();
                            if (!result.isEmpty()) {
                                break loadDone;
                            }
                        } catch (Exception e) {
                            // 忽略
                        }
                        // 转换ScreenDrawingView.ClearRecordInfo为本地的ClearRecord
                        for (ScreenDrawingView.ClearRecordInfo info : service.drawingView.getClearRecordsInfo()) {
                            ClearRecord record = new ClearRecord();
                            record.setViewId(info.viewId);
                            record.setIndex(info.index);
                            record.setTimestamp(info.timestamp);
                            record.setViewName(info.viewName);
                            record.setFullBitmap(info.bitmap);
                            record.setPathCount(info.pathCount);
                            record.setPaintCount(info.paintCount);
                            record.setPressurePathCount(info.pressurePathCount);
                            record.setDrawHistoryCount(info.drawHistoryCount);
                            record.setCubePathCount(info.cubePathCount);
                            record.setLaserPathCount(info.laserPathCount);
                            list.add(record);
                        }
                        // The rebuilt list is sorted with ClearRecordTimestampComparator before
                        // saving, so the saved order and the order handed on below are the same.
                        Collections.sort(list, new ClearRecordTimestampComparator());
                        // 保存记录
                        if (!list.isEmpty()) {
                            try {
                                service.drawingView.ensureStorageManager();
                                service.drawingView.storageManager.saveRecords(list);
                            } catch (Exception e) {
                                // 忽略
                            }
                        }
                    }
                    // With no drawing view this is an empty list.
                    result = list;
                }
                // The list, RecyclerView and LinearLayout are handed over together through the
                // service's main handler, so the views are updated only by code running on that
                // handler's thread.
                service.mainHandler.post(new BackgroundTaskRunnable(2, service, result, recyclerView, layout));
                return;
            }
            case 1: {
                TextFontSizeSeekListener listener = (TextFontSizeSeekListener) first;
                TextView textView = (TextView) second;
                FloatingBallService.TextStyle style = (FloatingBallService.TextStyle) third;
                FloatingBallService service = listener.service;
                // Only the stroke width from the style is used here; the size and colors in the
                // same style are left untouched.
                int width = style.strokeWidth;
                Context context = FloatingBallService.context;
                service.applyTextWidth(textView, width);
                return;
            }
            case 2: {
                NotesAdapter.NoteViewHolder holder = (NotesAdapter.NoteViewHolder) first;
                NotesManager.NoteItem item = (NotesManager.NoteItem) second;
                Bitmap bitmap = (Bitmap) third;
                ImageView imageView = holder.imageView;
                // getBindingAdapterPosition() returns -1 for an unbound holder, and the identity
                // check against the adapter's item at that position drops the bitmap if the row
                // was recycled for another note in the meantime.
                if (imageView != null && holder.getBindingAdapterPosition() != -1 && holder.adapter.items.get(holder.getBindingAdapterPosition()) == item) {
                    imageView.setImageBitmap(bitmap);
                    // 0 is View.VISIBLE, so the image is revealed only after its bitmap is set.
                    imageView.setVisibility(0);
                }
                return;
            }
            case 3: {
                NotesManager manager = (NotesManager) first;
                NotesManager.NoteItem item = (NotesManager.NoteItem) second;
                String text = (String) third;
                TextView editor = manager.contentEditor;
                // Skips the restore if the editor is gone or the current note is no longer this
                // exact item, compared by reference.
                if (editor != null && manager.currentNote == item) {
                    // Stays true through the whole restore and is cleared in finally, even if a
                    // styling step throws.
                    manager.isRestoring = true;
                    try {
                        editor.setText(text);
                        manager.applyStyles(text);
                        manager.applyImages(text);
                        AppCompatEditText editText = manager.contentEditor;
                        if (editText != null) {
                            Editable content = editText.getText();
                            if (content != null) {
                                int length = content.length();
                                if (length > 0) {
                                    // 逐行查找以复选框符号开头的行
                                    int lineEnd;
                                    // Scans line by line: lineEnd stops at the next '\n' or at
                                    // length, and lineStart jumps past it. For "□ a\n✅ b" the
                                    // first line spans 0 to 3 and is unchecked, and the second
                                    // spans 4 to 7 and is checked.
                                    for (int lineStart = 0; lineStart < length; lineStart = lineEnd + 1) {
                                        for (lineEnd = lineStart; lineEnd < length && content.charAt(lineEnd) != '\n'; lineEnd++) {
                                        }
                                        int lineLength = lineEnd - lineStart;
                                        int uncheckedMark;
                                        // Each marker is two chars, a symbol and a space, so a
                                        // line shorter than 2 cannot hold one, and a line matching
                                        // the unchecked marker is never tested for the checked
                                        // one.
                                        if (lineLength >= 2 && "□ ".contentEquals(content.subSequence(lineStart, lineStart + 2))) {
                                            uncheckedMark = 1;
                                        } else {
                                            uncheckedMark = 0;
                                        }
                                        boolean isChecked;
                                        if (uncheckedMark == 0 && lineLength >= 2 && "✅ ".contentEquals(content.subSequence(lineStart, lineStart + 2))) {
                                            isChecked = true;
                                        } else {
                                            isChecked = false;
                                        }
                                        if (uncheckedMark != 0 || isChecked) {
                                            // applyCheckbox gets the line's start offset and
                                            // whether that line is checked.
                                            manager.applyCheckbox(content, lineStart, isChecked);
                                        }
                                    }
                                }
                            }
                        }
                        manager.refreshCheckboxes();
                    } finally {
                        manager.isRestoring = false;
                    }
                    RichEditText richEditor = manager.contentEditor;
                    // Puts the cursor at the end of the restored text.
                    richEditor.setSelection(richEditor.getText().length());
                    manager.updateCharCount(text);
                    // After loading, undo and redo history is wiped and isModified, lastEditTime
                    // and savedContent are reset, so the freshly loaded text counts as the saved
                    // state.
                    manager.undoStack.clear();
                    manager.redoStack.clear();
                    manager.isModified = false;
                    manager.lastEditTime = System.currentTimeMillis();
                    manager.updateUndoRedoState();
                    manager.updateSaveState();
                    manager.updateUndoRedoState();
                    manager.savedContent = text;
                }
                return;
            }
            default: {
                File file = (File) first;
                ScreenRecordService.RecordCallback callback = (ScreenRecordService.RecordCallback) second;
                Exception e = (Exception) third;
                MediaProjection mediaProjection = ScreenRecordService.mediaProjection;
                // 合并失败：有可用片段时保留该片段，否则清空录制状态
                if (file != null) {
                    Context appContext = App.appContext;
                    OverlayToastUtil.showOverlayToast(appContext, appContext.getString(R.string.screen_record_merge_failed_kept_one), 2000);
                    // The surviving segment is saved to the album, and the callback is passed
                    // along to that save.
                    ScreenRecordService.saveToAlbum(file, callback);
                } else {
                    // On this path e must be non-null, because e.getMessage() feeds both the
                    // callback message and the toast; the callback itself is optional.
                    if (callback != null) {
                        String message = App.appContext.getString(R.string.screen_record_merge_failed_callback,
                                e.getMessage());
                        callback.onRecordFailed(message);
                    }
                    Context appContext = App.appContext;
                    OverlayToastUtil.showOverlayToast(appContext, appContext.getString(R.string.screen_record_merge_failed_toast, e.getMessage()),
                            2000);
                    try {
                        // Any exception from clearing the segments is swallowed, so baseName and
                        // outputFile are still reset below.
                        ScreenRecordService.segments.clear();
                    } catch (Exception ignored) {
                    }
                    ScreenRecordService.baseName = null;
                    ScreenRecordService.outputFile = null;
                }
                return;
            }
        }
    }
}
