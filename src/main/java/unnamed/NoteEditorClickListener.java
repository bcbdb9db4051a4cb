package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.ImagePickerActivity;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.service.NotesAdapter;
import com.welsarex.miu.service.NotesManager;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.OverlayToastUtil;
import com.welsarex.miu.view.HorizontalDividerSpan;
import com.welsarex.miu.view.ResizableImageSpan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * One click listener for every notes toolbar button. actionId picks the branch in onClick, and any
 * id outside 0..28 falls to the bar toggle in the default branch.
 */
public final class NoteEditorClickListener implements View.OnClickListener {
    public final int actionId;
    public final NotesManager notesManager;

    /**
     * i becomes actionId and cannot change after construction.
     */
    public NoteEditorClickListener(NotesManager notesManager, int i) {
        this.actionId = i;
        this.notesManager = notesManager;
    }

    private final void toggleDisplayMode(View v) {
        NotesManager notesManager = this.notesManager;
        // Haptic constant 1 is VIRTUAL_KEY.
        v.performHapticFeedback(1);
        NotesAdapter notesAdapter = notesManager.notesAdapter;
        // With no adapter nothing is toggled or saved.
        if (notesAdapter != null) {
            notesAdapter.detailMode = !notesAdapter.detailMode;
            notesAdapter.refresh();
            NotesManager notesManager2 = notesAdapter.notesManager;
            if (notesManager2 != null) {
                boolean z = notesAdapter.detailMode;
                // The new mode is saved through the adapter's own manager under
                // "notes_list_display_mode", and nothing is saved when that manager is null.
                notesManager2.service.getSharedPreferences("AppSettings", 0).edit().putBoolean("notes_list_display_mode", z).apply();
            }
            ImageView imageView = notesManager.displayModeButton;
            if (imageView != null) {
                NotesAdapter notesAdapter2 = notesManager.notesAdapter;
                if (notesAdapter2 != null) {
                    // The icon shows the mode that is now active.
                    imageView.setImageResource(notesAdapter2.detailMode ? R.drawable.ic_notes_list_detail_theme : R.drawable.ic_notes_list_simple_theme);
                }
            }
        }
    }

    private final void toggleStrikethrough(View v) {
        NotesManager notesManager = this.notesManager;
        AppCompatEditText editText = notesManager.contentEdit;
        if (editText == null) {
            return;
        }
        Editable editableText = editText.getText();
        if (editableText == null) {
            return;
        }
        notesManager.saveUndoState();
        // A missing selection reads as -1, so both ends are floored at 0.
        int iMax = Math.max(notesManager.contentEdit.getSelectionStart(), 0);
        int iMax2 = Math.max(notesManager.contentEdit.getSelectionEnd(), 0);
        if (iMax == iMax2) {
            // With an empty selection the toast is the only effect, and nothing is toggled.
            Toast.makeText(notesManager.service, "请先选中文本", Toast.LENGTH_SHORT).show();
            return;
        }
        // The selection can run backwards when it is dragged from right to left, so the bounds are
        // sorted.
        int iMin = Math.min(iMax, iMax2);
        int iMax3 = Math.max(iMax, iMax2);
        StrikethroughSpan[] strikethroughSpanArr = editableText.getSpans(iMin, iMax3, StrikethroughSpan.class);
        boolean z = false;
        // A span covering the whole selection is removed from that range instead of adding another one
        for (StrikethroughSpan strikethroughSpan : strikethroughSpanArr) {
            if (strikethroughSpan != null) {
                int spanStart = editableText.getSpanStart(strikethroughSpan);
                int spanEnd = editableText.getSpanEnd(strikethroughSpan);
                // Only a span covering the whole selection counts as "already struck". With a span
                // on 2..5 and a selection of 0..8, nothing is removed and a new span is added over
                // 0..8.
                if (spanStart <= iMin && spanEnd >= iMax3) {
                    notesManager.removeSpanRange(editableText, strikethroughSpan, iMin, iMax3);
                    z = true;
                }
            }
        }
        if (z) {
            return;
        }
        // Flag 33 is SPAN_EXCLUSIVE_INCLUSIVE, so text typed right after the struck range extends
        // the strikethrough, while text typed before its start does not.
        editableText.setSpan(new StrikethroughSpan(), iMin, iMax3, 33);
    }

    private final void insertDivider(View v) {
        NotesManager notesManager = this.notesManager;
        v.performHapticFeedback(1);
        AppCompatEditText appCompatEditText = notesManager.contentEdit;
        if (appCompatEditText == null) {
            return;
        }
        Editable editableText = appCompatEditText.getText();
        if (editableText == null) {
            return;
        }
        notesManager.saveUndoState();
        int iMax = Math.max(notesManager.contentEdit.getSelectionStart(), 0);
        int iMax2 = Math.max(notesManager.contentEdit.getSelectionEnd(), 0);
        int iMin = Math.min(iMax, iMax2);
        int iMax3 = Math.max(iMax, iMax2);
        if (iMax3 > iMin) {
            // A non-empty selection is replaced by the divider, not kept beside it.
            editableText.delete(iMin, iMax3);
        }
        // Start the divider on its own line when the cursor is mid-line
        int i = iMin > 0 && editableText.charAt(iMin - 1) != '\n' ? 1 : 0;
        String str = i != 0 ? "\n---\n" : "---\n";
        editableText.insert(iMin, str);
        // i2 is where the "---" starts, one past the leading newline when there is one. Inserting
        // at 5 mid-line puts "\n---\n" at 5..10, the dashes at 6..9 and the cursor at 10.
        int i2 = iMin + (i != 0 ? 1 : 0);
        int i3 = i2 + 3;
        try {
            // The divider span covers only the three dashes, never the newlines. Its end is
            // clamped to the text length, and a failure to set it still leaves the plain "---"
            // text in place.
            int iMin2 = Math.min(i3, editableText.length());
            if (i2 >= 0 && iMin2 > i2) {
                editableText.setSpan(new HorizontalDividerSpan(notesManager.dpToPx(1.0f), notesManager.service.getColor(R.color.midGray)), i2, iMin2, 33);
            }
        } catch (Exception unused) {
        }
        // The cursor lands just after the inserted text, clamped into 0..length.
        int length = iMin + str.length();
        if (length < 0) {
            length = 0;
        }
        if (length > editableText.length()) {
            length = editableText.length();
        }
        try {
            notesManager.contentEdit.setSelection(length);
        } catch (Exception unused2) {
        }
    }

    private final void toggleToolbarPanel(View v) {
        NotesManager notesManager = this.notesManager;
        v.performHapticFeedback(1);
        View view = notesManager.insertPanel;
        if (view == null) {
            return;
        }
        if (view.getVisibility() == 0) {
            // The insert panel is shown exclusively. Opening it hides the text-style, color and
            // paragraph panels, while closing it touches nothing else.
            notesManager.insertPanel.setVisibility(8);
        } else {
            notesManager.insertPanel.setVisibility(0);
            View view2 = notesManager.textStylePanel;
            if (view2 != null) {
                view2.setVisibility(8);
            }
            View view3 = notesManager.colorPanel;
            if (view3 != null) {
                view3.setVisibility(8);
            }
            View view4 = notesManager.paragraphPanel;
            if (view4 != null) {
                view4.setVisibility(8);
            }
        }
        notesManager.updatePanelButtons();
    }

    @Override
    public final void onClick(View v) {
        NotesManager notesManager = this.notesManager;
        View view;
        switch (this.actionId) {
            case 0:
                v.performHapticFeedback(1);
                notesManager.openPanel(2);
                return;
            case 1:
                v.performHapticFeedback(1);
                Context context = notesManager.service;
                // Export stops here when the storage permission check fails.
                if (!FloatingBallService.checkStoragePermission(context, context.getString(R.string.action_export_as_image))) {
                    return;
                }
                // Render the note content (with the scroll view's padding and background) into a PNG in Pictures
                try {
                    ViewGroup viewGroup = notesManager.editScrollView;
                    if (viewGroup == null || notesManager.contentEdit == null) {
                        Toast.makeText(context, context.getString(R.string.toast_drawing_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int childCount = viewGroup.getChildCount();
                    ScrollView scrollView = notesManager.editScrollView;
                    // When the scroll view has no child, the scroll view itself is drawn.
                    View childAt = scrollView;
                    if (childCount > 0) {
                        childAt = scrollView.getChildAt(0);
                    }
                    int paddingLeft = notesManager.editScrollView.getPaddingLeft();
                    int paddingRight = notesManager.editScrollView.getPaddingRight();
                    int paddingTop = notesManager.editScrollView.getPaddingTop();
                    int paddingBottom = notesManager.editScrollView.getPaddingBottom();
                    int width = childAt.getWidth();
                    int height = childAt.getHeight();
                    if (width <= 0 || height <= 0) {
                        Toast.makeText(context, context.getString(R.string.toast_drawing_empty), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The image covers the whole child, including any part scrolled out of view,
                    // plus the scroll view's padding. A 1000x2000 child with 16 px padding on
                    // every side gives a 1032x2032 bitmap.
                    int i5 = width + paddingLeft + paddingRight;
                    int i6 = height + paddingTop + paddingBottom;
                    Bitmap bitmapCreateBitmap = Bitmap.createBitmap(i5, i6, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmapCreateBitmap);
                    Drawable background = notesManager.editScrollView.getBackground();
                    if (background != null) {
                        background.setBounds(0, 0, i5, i6);
                        background.draw(canvas);
                    } else {
                        // -1 is opaque white, used when the scroll view has no background.
                        canvas.drawColor(-1);
                    }
                    canvas.save();
                    // The content is shifted by the padding so it sits inside the padded frame,
                    // and restore() undoes the shift.
                    canvas.translate(paddingLeft, paddingTop);
                    childAt.draw(canvas);
                    canvas.restore();
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ScreenMark" + File.separator + "Notes");
                    if (!file.exists() && !file.mkdirs()) {
                        Toast.makeText(context, context.getString(R.string.toast_cannot_create_directory), Toast.LENGTH_SHORT).show();
                        bitmapCreateBitmap.recycle();
                        return;
                    }
                    // File names only go down to the second, so two exports within the same second
                    // write to the same file, and the second one replaces the first.
                    String str = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    File file2 = new File(file, context.getString(R.string.note_export_filename_prefix) + str + ".png");
                    FileOutputStream fileOutputStream = new FileOutputStream(file2);
                    boolean bCompress = bitmapCreateBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                    if (!bCompress) {
                        Toast.makeText(context, context.getString(R.string.toast_compress_failed), Toast.LENGTH_SHORT).show();
                        bitmapCreateBitmap.recycle();
                        return;
                    }
                    // The saved file is scanned so that it shows up in gallery apps.
                    MediaScannerConnection.scanFile(context, new String[]{file2.getAbsolutePath()}, new String[]{"image/png"}, null);
                    String absolutePath = file2.getAbsolutePath();
                    OverlayToastUtil.showActionToast(context, context.getString(R.string.note_export_saved_to_album), context.getString(R.string.note_export_view_button), new ActionClickListener(notesManager, 28, absolutePath), 3000);
                    bitmapCreateBitmap.recycle();
                    return;
                } catch (SecurityException unused) {
                    Toast.makeText(context, context.getString(R.string.toast_storage_permission_denied), Toast.LENGTH_SHORT).show();
                    return;
                } catch (IOException e) {
                    Toast.makeText(context, context.getString(R.string.toast_file_save_failed, e.getMessage()), Toast.LENGTH_SHORT).show();
                    return;
                } catch (Exception e2) {
                    Toast.makeText(context, context.getString(R.string.toast_save_failed, e2.getMessage()), Toast.LENGTH_SHORT).show();
                    return;
                }
            case 2:
                NotesManager notesManager2 = this.notesManager;
                View view2 = notesManager2.textStylePanel;
                if (view2 == null) {
                    return;
                }
                // The text-style panel follows the same exclusive toggle as the insert panel, but
                // this one gives no haptic feedback.
                if (view2.getVisibility() == 0) {
                    notesManager2.textStylePanel.setVisibility(8);
                } else {
                    notesManager2.textStylePanel.setVisibility(0);
                    View view3 = notesManager2.insertPanel;
                    if (view3 != null) {
                        view3.setVisibility(8);
                    }
                    View view4 = notesManager2.colorPanel;
                    if (view4 != null) {
                        view4.setVisibility(8);
                    }
                    View view5 = notesManager2.paragraphPanel;
                    if (view5 != null) {
                        view5.setVisibility(8);
                    }
                }
                notesManager2.updatePanelButtons();
                return;
            case 3:
                NotesManager notesManager3 = this.notesManager;
                notesManager3.applyTextStyle(1);
                return;
            case 4:
                NotesManager notesManager4 = this.notesManager;
                notesManager4.applyTextStyle(2);
                return;
            case 5:
                NotesManager notesManager5 = this.notesManager;
                notesManager5.applyTextStyle(3);
                return;
            case 6:
                NotesManager notesManager6 = this.notesManager;
                v.performHapticFeedback(1);
                View view6 = notesManager6.paragraphPanel;
                if (view6 == null) {
                    return;
                }
                // The paragraph panel follows the same exclusive toggle.
                if (view6.getVisibility() == 0) {
                    notesManager6.paragraphPanel.setVisibility(8);
                } else {
                    notesManager6.paragraphPanel.setVisibility(0);
                    View view7 = notesManager6.textStylePanel;
                    if (view7 != null) {
                        view7.setVisibility(8);
                    }
                    View view8 = notesManager6.insertPanel;
                    if (view8 != null) {
                        view8.setVisibility(8);
                    }
                    View view9 = notesManager6.colorPanel;
                    if (view9 != null) {
                        view9.setVisibility(8);
                    }
                }
                notesManager6.updatePanelButtons();
                return;
            case 7:
                v.performHapticFeedback(1);
                AppCompatEditText appCompatEditText = notesManager.contentEdit;
                if (appCompatEditText == null) {
                    return;
                }
                notesManager.applyAlignment(Layout.Alignment.ALIGN_NORMAL);
                // The alignment is stored in notes_paragraph_align_mode as 0 for normal, 1 for
                // center and 2 for opposite, and only after it has been applied.
                MathStringUtil.savePreferenceInt(notesManager.service, "AppSettings", 0, "notes_paragraph_align_mode", 0);
                return;
            case 8:
                v.performHapticFeedback(1);
                AppCompatEditText appCompatEditText2 = notesManager.contentEdit;
                if (appCompatEditText2 == null) {
                    return;
                }
                notesManager.applyAlignment(Layout.Alignment.ALIGN_CENTER);
                MathStringUtil.savePreferenceInt(notesManager.service, "AppSettings", 0, "notes_paragraph_align_mode", 1);
                return;
            case 9:
                v.performHapticFeedback(1);
                AppCompatEditText appCompatEditText3 = notesManager.contentEdit;
                if (appCompatEditText3 == null) {
                    return;
                }
                notesManager.applyAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                MathStringUtil.savePreferenceInt(notesManager.service, "AppSettings", 0, "notes_paragraph_align_mode", 2);
                return;
            case 10:
                v.performHapticFeedback(1);
                AppCompatEditText appCompatEditText4 = notesManager.contentEdit;
                // The preview toggle does nothing unless the editor, the preview view and the
                // scroll view all exist.
                if (appCompatEditText4 == null || notesManager.previewView == null || (view = notesManager.editScrollView) == null) {
                    return;
                }
                // Switch between preview and edit mode
                if (notesManager.previewMode) {
                    // Going back to edit mode restores the editor and the format toolbar without
                    // re-saving.
                    notesManager.previewMode = false;
                    view.setVisibility(0);
                    notesManager.previewView.setVisibility(8);
                    View view10 = notesManager.formatToolbar;
                    if (view10 != null) {
                        view10.setVisibility(0);
                    }
                    TextView textView = notesManager.editToggleButton;
                    if (textView != null) {
                        textView.setText(R.string.note_btn_done);
                    }
                    return;
                }
                if (notesManager.currentNote != null) {
                    appCompatEditText4.getText().toString();
                    // The note is saved only when one is loaded. The preview always renders the
                    // editor's current text, saved or not.
                    notesManager.saveNote(false);
                }
                notesManager.previewMode = true;
                notesManager.editScrollView.setVisibility(8);
                notesManager.previewView.setVisibility(0);
                View view11 = notesManager.formatToolbar;
                if (view11 != null) {
                    view11.setVisibility(8);
                }
                notesManager.showPreview(notesManager.contentEdit.getText().toString());
                TextView textView2 = notesManager.editToggleButton;
                if (textView2 != null) {
                    textView2.setText(R.string.note_btn_edit);
                }
                return;
            case 11:
                NotesManager notesManager7 = this.notesManager;
                v.performHapticFeedback(1);
                notesManager7.exitDetail();
                return;
            case 12:
                // Undo: current text goes to the redo stack
                NotesManager notesManager8 = this.notesManager;
                v.performHapticFeedback(1);
                ArrayDeque arrayDeque = notesManager8.undoStack;
                if (notesManager8.contentEdit == null || arrayDeque.isEmpty()) {
                    return;
                }
                Editable editableText = notesManager8.contentEdit.getText();
                if (editableText != null) {
                    // A copy is pushed because the live Editable is replaced by setText right
                    // after this.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(editableText);
                    notesManager8.redoStack.push(spannableStringBuilder);
                }
                int selectionStart = notesManager8.contentEdit.getSelectionStart();
                int selectionEnd = notesManager8.contentEdit.getSelectionEnd();
                // restoringHistory stays true only while the text is swapped and the spans and
                // selection are restored. It is cleared before the undo/redo buttons and the
                // editor state are refreshed.
                notesManager8.restoringHistory = true;
                notesManager8.contentEdit.setText((CharSequence) arrayDeque.pop());
                notesManager8.reapplySpans();
                Editable editableText2 = notesManager8.contentEdit.getText();
                int length = editableText2 == null ? 0 : editableText2.length();
                // The selection taken from the text before the swap is reapplied to the restored
                // text. A negative start becomes 0 and a negative end collapses onto the start.
                // Both are then clamped to the new length, so a 40..50 selection over a restored
                // 30-character text becomes a cursor at 30.
                int iMax = selectionStart < 0 ? 0 : selectionStart;
                int iMax2 = selectionEnd < 0 ? iMax : selectionEnd;
                int iMin = Math.min(iMax, length);
                int iMin2 = Math.min(iMax2, length);
                EditText editText = notesManager8.contentEdit;
                try {
                    if (iMin == iMin2) {
                        editText.setSelection(iMin);
                    } else {
                        editText.setSelection(iMin, iMin2);
                    }
                } catch (Exception unused2) {
                    // If setSelection still throws, the cursor is put at the end of the restored
                    // text.
                    notesManager8.contentEdit.setSelection(length);
                }
                notesManager8.restoringHistory = false;
                notesManager8.updateUndoRedoState();
                notesManager8.refreshEditorState();
                return;
            case 13:
                // Redo: current text goes to the undo stack
                NotesManager notesManager9 = this.notesManager;
                v.performHapticFeedback(1);
                ArrayDeque arrayDeque2 = notesManager9.redoStack;
                if (notesManager9.contentEdit == null || arrayDeque2.isEmpty()) {
                    return;
                }
                Editable editableText3 = notesManager9.contentEdit.getText();
                if (editableText3 != null) {
                    SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(editableText3);
                    notesManager9.undoStack.push(spannableStringBuilder2);
                }
                int selectionStart2 = notesManager9.contentEdit.getSelectionStart();
                int selectionEnd2 = notesManager9.contentEdit.getSelectionEnd();
                notesManager9.restoringHistory = true;
                notesManager9.contentEdit.setText((CharSequence) arrayDeque2.pop());
                notesManager9.reapplySpans();
                Editable editableText4 = notesManager9.contentEdit.getText();
                int length2 = editableText4 == null ? 0 : editableText4.length();
                // Same clamping as in undo: the old selection is reused, with negatives fixed up
                // and both ends limited to the restored length.
                int iMax3 = selectionStart2 < 0 ? 0 : selectionStart2;
                int iMax4 = selectionEnd2 < 0 ? iMax3 : selectionEnd2;
                int iMin3 = Math.min(iMax3, length2);
                int iMin4 = Math.min(iMax4, length2);
                EditText editText2 = notesManager9.contentEdit;
                try {
                    if (iMin3 == iMin4) {
                        editText2.setSelection(iMin3);
                    } else {
                        editText2.setSelection(iMin3, iMin4);
                    }
                } catch (Exception unused3) {
                    notesManager9.contentEdit.setSelection(length2);
                }
                notesManager9.restoringHistory = false;
                notesManager9.updateUndoRedoState();
                notesManager9.refreshEditorState();
                return;
            case 14:
                NotesManager notesManager10 = this.notesManager;
                v.performHapticFeedback(1);
                // This saves with true, unlike the false used when leaving through the back
                // action.
                notesManager10.saveNote(true);
                notesManager10.exitDetail();
                return;
            case 15:
                NotesManager notesManager11 = this.notesManager;
                v.performHapticFeedback(1);
                // Nothing is closed, and no callback runs, when there is no float view.
                if (notesManager11.floatView == null) {
                    return;
                }
                FloatWindowUtils.removeFloatView("notesFloatWindow");
                notesManager11.closeWindow();
                BackKeyToolbarRefreshTask floatingBallTask3 = notesManager11.closeCallback;
                if (floatingBallTask3 != null) {
                    // closeCallback runs only after the window has been removed and closed.
                    floatingBallTask3.run();
                    return;
                }
                return;
            case 16:
                // Leave the note detail and return to the list
                NotesManager notesManager12 = this.notesManager;
                v.performHapticFeedback(1);
                notesManager12.dismissPopups();
                View view12 = notesManager12.overlayView;
                if (view12 != null) {
                    view12.setVisibility(8);
                }
                View view13 = notesManager12.toolbarMainLayout;
                if (view13 != null) {
                    view13.setVisibility(0);
                }
                View view14 = notesManager12.zoomPanelLayout;
                if (view14 != null) {
                    view14.setVisibility(8);
                }
                View view15 = notesManager12.popupView;
                if (view15 != null) {
                    view15.setVisibility(8);
                }
                notesManager12.pendingSelection = null;
                notesManager12.pendingAnchor = null;
                View view16 = notesManager12.contentEdit;
                if (view16 != null) {
                    view16.clearFocus();
                }
                // This save runs even when detailContainer is null. In that case nothing after the
                // check runs, so the view state and the undo history are left as they are.
                notesManager12.saveNote(false);
                if (notesManager12.detailContainer != null) {
                    Handler handler = notesManager12.saveHandler;
                    if (handler != null) {
                        Runnable runnable = notesManager12.saveRunnable;
                        if (runnable != null) {
                            // The pending save is cancelled and the handler dropped only when both
                            // the handler and the runnable exist. A handler without a runnable is
                            // kept.
                            handler.removeCallbacks(runnable);
                            notesManager12.saveHandler = null;
                            notesManager12.saveRunnable = null;
                        }
                    }
                    if (notesManager12.contentEdit != null) {
                        InputMethodManager inputMethodManager = (InputMethodManager) notesManager12.service.getSystemService("input_method");
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(notesManager12.contentEdit.getWindowToken(), 0);
                        }
                        notesManager12.contentEdit.clearFocus();
                    }
                    if (notesManager12.currentNote != null) {
                        EditText editText3 = notesManager12.titleEdit;
                        // The title comes from titleEdit first, then from titleView. When neither
                        // exists the title is left unchanged instead of being set to an empty
                        // string.
                        String trimmedText = editText3 != null ? MathStringUtil.getTrimmedText(editText3) : notesManager12.titleView != null ? notesManager12.titleView.getText().toString().trim() : null;
                        if (trimmedText != null) {
                            notesManager12.updateNoteTitle(notesManager12.currentNote, trimmedText);
                        }
                    }
                    // A new note left empty is deleted instead of saved
                    if (notesManager12.currentNote != null && notesManager12.isNewNote) {
                        AppCompatEditText appCompatEditText5 = notesManager12.contentEdit;
                        if (appCompatEditText5 != null) {
                            String string2 = appCompatEditText5.getText().toString();
                            if (string2 == null || string2.trim().isEmpty()) {
                                notesManager12.deleteNote(notesManager12.currentNote);
                                notesManager12.currentNote = null;
                            } else {
                                notesManager12.saveNote(false);
                            }
                        } else {
                            notesManager12.saveNote(false);
                        }
                    } else {
                        notesManager12.saveNote(false);
                    }
                    ViewManager viewManager = notesManager12.windowManager;
                    if (viewManager != null) {
                        WindowManager.LayoutParams layoutParams = notesManager12.layoutParams;
                        if (layoutParams != null) {
                            // Flag value 8 is FLAG_NOT_FOCUSABLE, so once back on the list the
                            // floating window stops taking key focus and the soft keyboard, and
                            // touches outside it reach whatever lies underneath. A failed layout
                            // update is ignored and the list is still shown.
                            layoutParams.flags |= 8;
                            try {
                                viewManager.updateViewLayout(notesManager12.floatView, layoutParams);
                            } catch (Exception unused4) {
                            }
                        }
                    }
                    notesManager12.detailContainer.setVisibility(8);
                    View view17 = notesManager12.floatView;
                    View viewFindViewById = view17 != null ? view17.findViewById(R.id.root_container) : null;
                    if (viewFindViewById != null) {
                        viewFindViewById.setVisibility(0);
                    }
                    View view18 = notesManager12.listHeaderView;
                    if (view18 != null) {
                        view18.setVisibility(0);
                    }
                    ImageView imageView = notesManager12.displayModeButton;
                    if (imageView != null) {
                        imageView.setVisibility(0);
                    }
                    View view19 = notesManager12.floatView;
                    View viewFindViewById2 = view19 != null ? view19.findViewById(R.id.btn_detail_back) : null;
                    if (viewFindViewById2 != null) {
                        viewFindViewById2.setVisibility(8);
                    }
                    View view20 = notesManager12.detailHeaderView;
                    if (view20 != null) {
                        view20.setVisibility(8);
                    }
                    View view21 = notesManager12.detailToolbarView;
                    if (view21 != null) {
                        view21.setVisibility(8);
                    }
                    View view22 = notesManager12.detailFooterView;
                    if (view22 != null) {
                        view22.setVisibility(8);
                    }
                    View view23 = notesManager12.floatView;
                    View viewFindViewById3 = view23 != null ? view23.findViewById(R.id.btn_add_note) : null;
                    if (viewFindViewById3 != null) {
                        viewFindViewById3.setVisibility(0);
                    }
                    // Leaving the detail view always ends with no current note and an empty undo
                    // stack.
                    notesManager12.currentNote = null;
                    notesManager12.undoStack.clear();
                    notesManager12.restoringHistory = false;
                    notesManager12.updateUndoRedoState();
                    return;
                }
                return;
            case 17:
                NotesManager notesManager13 = this.notesManager;
                FloatingBallService floatingBallService = notesManager13.service;
                v.performHapticFeedback(1);
                boolean restorePenToolbar = false;
                try {
                    // Hide the pen toolbar while picking and ask the picker to bring it back
                    if (floatingBallService != null) {
                        View view24 = floatingBallService.toolbarView;
                        if (floatingBallService.penModeActive && view24 != null && view24.getVisibility() == 0) {
                            floatingBallService.hidePenToolbar(Boolean.FALSE);
                            // The pen toolbar is only flagged for restore when pen mode is on and
                            // the toolbar is actually visible.
                            restorePenToolbar = true;
                        }
                    }
                    View view25 = notesManager13.floatView;
                    if (view25 != null) {
                        // The note window is hidden before the picker starts. The restore extras
                        // tell the picker which windows to bring back.
                        view25.setVisibility(8);
                    }
                    Intent intent = new Intent(floatingBallService, ImagePickerActivity.class);
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity needs when it is
                    // called from a Service context instead of an Activity.
                    intent.addFlags(268435456);
                    intent.putExtra("extra_image_type", "note");
                    intent.putExtra("EXTRA_RESTORE_PEN_TOOLBAR", restorePenToolbar);
                    intent.putExtra("EXTRA_RESTORE_NOTE_WINDOW", true);
                    floatingBallService.startActivity(intent);
                    return;
                } catch (Exception e3) {
                    // A failed launch is only logged. The note window stays hidden.
                    Log.e("NotesManager", "Failed to start ImagePickerActivity for note image", e3);
                    return;
                }
            case 18:
                NotesManager notesManager14 = this.notesManager;
                AppCompatEditText appCompatEditText6 = notesManager14.contentEdit;
                if (appCompatEditText6 == null) {
                    return;
                }
                Editable editableText5 = appCompatEditText6.getText();
                if (editableText5 == null) {
                    return;
                }
                notesManager14.saveUndoState();
                int iMax5 = Math.max(notesManager14.contentEdit.getSelectionStart(), 0);
                int iMax6 = Math.max(notesManager14.contentEdit.getSelectionEnd(), 0);
                // Same as strikethrough: with no selection there is only a toast.
                if (iMax5 == iMax6) {
                    Toast.makeText(notesManager14.service, "请先选中文本", Toast.LENGTH_SHORT).show();
                    return;
                }
                int iMin5 = Math.min(iMax5, iMax6);
                int iMax7 = Math.max(iMax5, iMax6);
                UnderlineSpan[] underlineSpanArr = editableText5.getSpans(iMin5, iMax7, UnderlineSpan.class);
                int length3 = underlineSpanArr.length;
                boolean z2 = false;
                int index = 0;
                while (index < length3) {
                    UnderlineSpan underlineSpan = underlineSpanArr[index];
                    if (underlineSpan != null) {
                        int spanStart2 = editableText5.getSpanStart(underlineSpan);
                        int spanEnd2 = editableText5.getSpanEnd(underlineSpan);
                        // Same rule as for strikethrough: only an underline covering the whole
                        // selection is removed. A partial overlap adds a new underline over the
                        // whole selection.
                        if (spanStart2 <= iMin5 && spanEnd2 >= iMax7) {
                            notesManager14.removeSpanRange(editableText5, underlineSpan, iMin5, iMax7);
                            z2 = true;
                        }
                    }
                    index++;
                }
                if (z2) {
                    return;
                }
                // Flag 33 again lets typing at the end of the range extend the underline.
                editableText5.setSpan(new UnderlineSpan(), iMin5, iMax7, 33);
                return;
            case 19:
                // Copy the selection, or the whole text when nothing is selected
                NotesManager notesManager15 = this.notesManager;
                Context context2 = notesManager15.service;
                Editable editableText6 = notesManager15.contentEdit.getText();
                if (editableText6 == null || editableText6.length() == 0) {
                    Toast.makeText(context2, context2.getString(R.string.no_content_to_copy), Toast.LENGTH_SHORT).show();
                    return;
                }
                int selectionStart3 = notesManager15.contentEdit.getSelectionStart();
                int selectionEnd3 = notesManager15.contentEdit.getSelectionEnd();
                // Start and end may come in either order and are -1 with no selection, so they are
                // sorted and floored at 0.
                int iMax8 = Math.max(Math.min(selectionStart3, selectionEnd3), 0);
                int iMax9 = Math.max(Math.max(selectionStart3, selectionEnd3), 0);
                // An empty selection means the whole text is copied. A cursor at 7 in a
                // 20-character text copies 0..20.
                if (iMax8 == iMax9) {
                    iMax9 = editableText6.length();
                    iMax8 = 0;
                }
                if (iMax8 < 0) {
                    iMax8 = 0;
                }
                if (iMax9 > editableText6.length()) {
                    iMax9 = editableText6.length();
                }
                // This guard catches any range that is still empty after clamping.
                if (iMax8 >= iMax9) {
                    Toast.makeText(context2, context2.getString(R.string.no_content_to_copy), Toast.LENGTH_SHORT).show();
                    return;
                }
                ((ClipboardManager) context2.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("copied_text", editableText6.subSequence(iMax8, iMax9)));
                Toast.makeText(context2, context2.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
                return;
            case 20:
                NotesManager notesManager16 = this.notesManager;
                Context context3 = notesManager16.service;
                ClipboardManager clipboardManager = (ClipboardManager) context3.getSystemService("clipboard");
                if (!clipboardManager.hasPrimaryClip() || clipboardManager.getPrimaryClip().getItemCount() <= 0) {
                    Toast.makeText(context3, context3.getString(R.string.clipboard_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                ClipData.Item itemAt = clipboardManager.getPrimaryClip().getItemAt(0);
                // When the clip item holds no plain text, coerceToText turns it into text, for
                // example from a URI or an intent.
                CharSequence text = itemAt.getText();
                if (text == null) {
                    text = itemAt.coerceToText(context3);
                }
                if (text == null) {
                    return;
                }
                // The undo state is saved only once there is text to paste. An empty clipboard
                // returns before this.
                notesManager16.saveUndoState();
                Editable editableText7 = notesManager16.contentEdit.getText();
                if (editableText7 != null) {
                    int iMax10 = Math.max(notesManager16.contentEdit.getSelectionStart(), 0);
                    int iMax11 = Math.max(notesManager16.contentEdit.getSelectionEnd(), 0);
                    int iMin6 = Math.min(iMax10, iMax11);
                    // The pasted text replaces the selection, or is inserted at the cursor when
                    // nothing is selected.
                    editableText7.replace(iMin6, Math.max(iMax10, iMax11), text);
                    // The cursor goes after the pasted text. Pasting 5 characters at 10 puts it at
                    // 15, clamped to the text length.
                    int length5 = iMin6 + text.length();
                    int iMax12 = length5 < 0 ? 0 : length5;
                    if (iMax12 > editableText7.length()) {
                        iMax12 = editableText7.length();
                    }
                    notesManager16.contentEdit.setSelection(iMax12);
                    // Drop image spans and let them be rebuilt from the plain text
                    ResizableImageSpan[] resizableImageSpans = editableText7.getSpans(0, editableText7.length(), ResizableImageSpan.class);
                    if (resizableImageSpans != null) {
                        for (ResizableImageSpan resizableImageSpan : resizableImageSpans) {
                            editableText7.removeSpan(resizableImageSpan);
                        }
                    }
                    notesManager16.renderImages(editableText7.toString());
                }
                Toast.makeText(context3, context3.getString(R.string.pasted), Toast.LENGTH_SHORT).show();
                return;
            case 21:
                NotesManager notesManager17 = this.notesManager;
                View view26 = notesManager17.contentEdit;
                if (view26 == null) {
                    return;
                }
                view26.requestFocus();
                InputMethodManager inputMethodManager2 = (InputMethodManager) notesManager17.service.getSystemService("input_method");
                if (inputMethodManager2 != null) {
                    // Flag 1 is SHOW_IMPLICIT, so the keyboard is only a request that the system
                    // may decline. Focus is requested first because the keyboard attaches to the
                    // focused view.
                    inputMethodManager2.showSoftInput(notesManager17.contentEdit, 1);
                    return;
                }
                return;
            case 22:
                toggleStrikethrough(v);
                return;
            case 23:
                insertDivider(v);
                return;
            case 24:
                NotesManager notesManager18 = this.notesManager;
                notesManager18.applyBlockStyle(0);
                return;
            case 25:
                NotesManager notesManager19 = this.notesManager;
                notesManager19.applyBlockStyle(1);
                return;
            case 26:
                toggleToolbarPanel(v);
                return;
            case 27:
                NotesManager notesManager20 = this.notesManager;
                v.performHapticFeedback(1);
                notesManager20.openPanel(1);
                return;
            case 28:
                toggleDisplayMode(v);
                return;
            default:
                NotesManager notesManager21 = this.notesManager;
                // Both rows must exist. The picture toolbar's main row is shown exactly when its zoom
                // panel gets hidden, and the other way round.
                if (notesManager21.toolbarMainLayout == null || (view = notesManager21.zoomPanelLayout) == null) {
                    return;
                }
                boolean z3 = view.getVisibility() == 0;
                notesManager21.zoomPanelLayout.setVisibility(z3 ? 8 : 0);
                notesManager21.toolbarMainLayout.setVisibility(z3 ? 0 : 8);
                return;
        }
    }
}
