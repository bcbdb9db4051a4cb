/*
 * Reacts to taps on the note editor's image controls, and kind chooses the action. The actions are
 * fixing or previewing the selected picture, editing its caption, the overlay's drag, delete and
 * action buttons, and a tap on the overlay's background. All handlers work on state held by the
 * notes manager: the selected image span, the rich editor, the image toolbar overlay, the fix and
 * drag views, and the lazily made caption field. Where a handler closes the overlay, it uses the
 * same steps: hide it, show the fix view, hide the drag view, refresh the toolbar and hide the
 * caption field.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welsarex.miu.R;
import com.welsarex.miu.service.NotesManager;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.RichEditText;
import com.welsarex.miu.view.ZoomableImageView;

/**
 * 笔记图片控件事件监听
 */
public final class NotesClickListener implements View.OnClickListener {

    public final int kind;
    public final NotesManager manager;

    public NotesClickListener(NotesManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: executeFixImageClick(); break;
            // Kind 3 is the drag button, and any kind from 6 up runs the bare overlay action.
            case 1: executeImagePreviewClick(); break;
            case 2: executeImageEditCaption(); break;
            case 3: executeOverlayDragClick(v); break;
            case 4: executeOverlayDeleteClick(); break;
            case 5: executeOverlayContainerClick(); break;
            default: executeOverlayActionClick(v); break;
        }
    }

    private void executeFixImageClick() {
        // Does nothing unless a picture is selected and the editor exists.
        if (manager.selectedImageSpan != null) {
            RichEditText editText = manager.editText;
            if (editText != null) {
                Drawable fixIcon = manager.context.getDrawable(R.drawable.ic_drag_image_white);
                // The selected span is given the ic_drag_image_white drawable before the overlay
                // is closed.
                editText.setSpanDrawable(manager.selectedImageSpan, fixIcon);
                View overlay = manager.imageToolbarContainer;
                if (overlay != null) overlay.setVisibility(View.GONE);
                View fix = manager.fixView;
                if (fix != null) fix.setVisibility(View.VISIBLE);
                View drag = manager.dragView;
                if (drag != null) drag.setVisibility(View.GONE);
                manager.refreshToolbar();
                View edit = manager.captionEdit;
                if (edit != null) edit.setVisibility(View.GONE);
            }
        }
    }

    private void executeImagePreviewClick() {
        Bitmap previewBitmap = null;
        if (manager.selectedImageSpan != null) {
            String imagePath = manager.selectedImageSpan.src;
            if (imagePath != null && !imagePath.isEmpty()) {
                // The file at the span's path is tried first. If the path is empty or decoding
                // returns null, the span's own drawable is used, but only when it is a
                // BitmapDrawable.
                previewBitmap = BitmapFactory.decodeFile(imagePath);
            }
            if (previewBitmap == null) {
                Drawable drawable = manager.selectedImageSpan.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    previewBitmap = ((BitmapDrawable) drawable).getBitmap();
                }
            }
            Context context = manager.context;
            if (previewBitmap == null) {
                Toast.makeText(context, context.getString(R.string.note_toast_image_preview_failed), Toast.LENGTH_SHORT).show();
            } else {
                // The preview opens in a floating window under the tag notesImagePreview. If no
                // window comes back, nothing more is set up.
                View container = FloatWindowUtils.showLayoutFloatWindow(
                        context, R.layout.float_window_notes_image_preview, "notesImagePreview"
                );
                if (container != null) {
                    ZoomableImageView imageView = (ZoomableImageView) container.findViewById(R.id.iv_preview);
                    View btnClose = container.findViewById(R.id.btn_close);
                    if (imageView != null) imageView.setImageBitmap(previewBitmap);
                    // The close button and a tap anywhere on the window get separate menu-action
                    // listeners.
                    if (btnClose != null) btnClose.setOnClickListener(new MenuActionClickListener(20));
                    container.setOnClickListener(new MenuActionClickListener(21));
                }
            }
        }
    }

    private void executeImageEditCaption() {
        Context context = manager.context;
        Rect anchorCaptionRect;
        if (manager.selectedImageSpan != null) {
            RichEditText noteEditText = manager.editText;
            if (noteEditText != null) {
                ViewGroup overlayContainer = manager.imageToolbarContainer;
                if (overlayContainer != null) {
                    // The caption field is made once, added to the overlay and then reused, so its
                    // focus listener is attached only at creation.
                    if (manager.captionEdit == null) {
                        manager.captionEdit = new EditText(context);
                        // The notes window's colour, so that the line below the picture doesn't show through.
                        manager.captionEdit.setBackgroundColor(0xFFFFFDE7);
                        manager.captionEdit.setSingleLine(true);
                        manager.captionEdit.setTextSize(12);
                        manager.captionEdit.setPadding(0, 0, 0, 0);
                        manager.captionEdit.setHint(R.string.note_hint_image_description);
                        if (noteEditText != null) manager.captionEdit.setTextColor(noteEditText.getCurrentTextColor());
                        FrameLayout.LayoutParams captionLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        overlayContainer.addView(manager.captionEdit, captionLp);
                        manager.captionEdit.setOnFocusChangeListener(new NotesFocusListener(manager, 1));
                    }
                    anchorCaptionRect = manager.selectedImageRect;
                    // Without a stored picture rect, the field keeps its previous position.
                    if (anchorCaptionRect != null) {
                        int[] noteLoc = new int[2];
                        int[] overlayLoc = new int[2];
                        if (noteEditText != null) noteEditText.getLocationOnScreen(noteLoc);
                        overlayContainer.getLocationOnScreen(overlayLoc);
                        // The picture's rect (layout coordinates, without the editor's padding) is moved
                        // into overlay space. Example: editor x 100, padding 24, rect left 20, overlay x 40
                        // gives X 104. Y adds a 4dp gap, which is 12px at density 3.
                        float targetTop = noteLoc[0] + noteEditText.getTotalPaddingLeft() + anchorCaptionRect.left - overlayLoc[0];
                        float targetBottom = noteLoc[1] + noteEditText.getTotalPaddingTop() + anchorCaptionRect.bottom - overlayLoc[1];
                        float spacing = 4f * context.getResources().getDisplayMetrics().density;
                        manager.captionEdit.setX(targetTop);
                        manager.captionEdit.setY(targetBottom + spacing);
                    }
                    String oldDescripton = manager.selectedImageSpan.caption;
                    if (oldDescripton == null) oldDescripton = "";
                    // The field is loaded with the old caption, treating null as empty, with the
                    // cursor at its end. The span's own caption is then set to empty while
                    // editing.
                    manager.captionEdit.setText(oldDescripton);
                    manager.captionEdit.setSelection(oldDescripton.length());
                    manager.selectedImageSpan.updateCaption(manager.editText, "");
                    manager.captionEdit.setVisibility(View.VISIBLE);
                    manager.captionEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_IMPLICIT asks for the keyboard without forcing it; if there is no input
                    // service, this step is skipped.
                    if (imm != null) imm.showSoftInput(manager.captionEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }

    private void executeOverlayDragClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        NotesManager mgr = manager;
        // Unlike the plain action button, the drag button also runs afterOverlayAction once the
        // action has run.
        mgr.performOverlayAction();
        mgr.afterOverlayAction();
    }

    private void executeOverlayDeleteClick() {
        if (manager.selectedImageSpan != null) {
            RichEditText editText = manager.editText;
            if (editText != null) {
                NotesManager mgr = manager;
                // prepareImageRemoval runs before the text changes, and the file path is read
                // before the span reference is cleared.
                mgr.prepareImageRemoval();
                String path = manager.selectedImageSpan.src;
                Editable editable = editText.getText();
                if (editable != null) {
                    int start = editable.getSpanStart(manager.selectedImageSpan);
                    int end = editable.getSpanEnd(manager.selectedImageSpan);
                    // The text is cut only when the span is still attached and covers at least one
                    // character; a detached span gives -1 and is skipped. Example: a span at 10–11
                    // removes one character and puts the cursor at 10.
                    if (start >= 0 && end > start) {
                        editable.removeSpan(manager.selectedImageSpan);
                        editable.delete(start, end);
                        // The selection is clamped to the new length, and any failure here is
                        // ignored so the rest of the cleanup still runs.
                        try { editText.setSelection(Math.min(start, editable.length())); } catch (Exception ignored) {}
                    }
                }
                // The image file is deleted even if the span was no longer in the text.
                if (path != null && !path.isEmpty()) NotesManager.deleteImageFile(path);
                // With no selected span, the fix, preview, caption and delete handlers do nothing
                // until a new picture is selected.
                manager.selectedImageSpan = null;
                View overlay = manager.imageToolbarContainer;
                if (overlay != null) overlay.setVisibility(View.GONE);
                View fix = manager.fixView;
                if (fix != null) fix.setVisibility(View.VISIBLE);
                View drag = manager.dragView;
                if (drag != null) drag.setVisibility(View.GONE);
                manager.refreshToolbar();
                View edit = manager.captionEdit;
                if (edit != null) edit.setVisibility(View.GONE);
            }
        }
    }

    private void executeOverlayContainerClick() {
        // A tap on the overlay's background deselects the picture in the editor as well as closing
        // the overlay.
        manager.imageToolbarContainer.setVisibility(View.GONE);
        RichEditText editText = manager.editText;
        if (editText != null) editText.clearImageSelection();
        View fix = manager.fixView;
        if (fix != null) fix.setVisibility(View.VISIBLE);
        View drag = manager.dragView;
        if (drag != null) drag.setVisibility(View.GONE);
        manager.refreshToolbar();
        View edit = manager.captionEdit;
        if (edit != null) edit.setVisibility(View.GONE);
    }

    private void executeOverlayActionClick(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        manager.performOverlayAction();
    }
}
