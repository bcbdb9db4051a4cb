/*
 * Adapts one object to two callbacks: a 3D rotate handler that passes drag deltas to a cube, block
 * stack or cube net view, and a rich editor's image click listener that selects the clicked image
 * in a NotesManager and shows its floating toolbar. The click path moves the cursor after the
 * image, stores the image and its rect in the NotesManager, inflates the toolbar and wires its
 * buttons once, syncs the zoom bar with the image's scale, and finally posts an action carrying
 * the toolbar centre in container coordinates.
 */
package com.welsarex.miu.service;

import android.view.View;

import com.welsarex.miu.util.DebugFloatWindow;
import com.welsarex.miu.view.BlockStackView;
import com.welsarex.miu.view.CubeNetFoldView;
import com.welsarex.miu.view.RichEditText;

import unnamed.MathStringUtil;
import unnamed.NotesClickListener;
import unnamed.PostedViewAction;
import unnamed.NoteEditorClickListener;

/**
 * One object serves both callbacks. onImageClick always treats target as a NotesManager, while
 * rotateBy picks its target type from kind.
 */
public final class GoogleLoginClickListener implements FloatingBallService.Floating3DRotateHandler, RichEditText.OnImageClickListener {
    /**
     * 0 selects Cube3DView, 1 BlockStackView, and any other value CubeNetFoldView; onImageClick
     * ignores it.
     */
    public final int kind;
    public final Object target;

    /**
     * Arguments come in the order target, kind, the reverse of the field order.
     */
    public GoogleLoginClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /*
   Notes image click entry:
   - Selects the clicked image span, moves the cursor behind it and works out the image's rect in the editor.
   - Builds the image toolbar on first use, syncs the zoom controls and posts the toolbar placement at the image centre.
   */
    @Override
    public void onImageClick(com.welsarex.miu.view.ResizableImageSpan imageSpan, android.graphics.Rect spanRect) {
        // The cast throws ClassCastException if this object was built with a rotate target.
        NotesManager notesManager = (NotesManager) this.target;
        DebugFloatWindow.log(-1, "NotesImageClick", "onImageClick 回调已触发");
        // Without a container there is nowhere to show the toolbar, so the click is ignored before
        // any selection state changes.
        if (notesManager.imageToolbarContainer == null) {
            return;
        }
        // Only when switching to a different image is the description closed, if showing, then
        // cleared and hidden (8 is GONE); clicking the same image again leaves it alone.
        if (notesManager.selectedImageSpan != null && notesManager.selectedImageSpan != imageSpan) {
            if (notesManager.imageDescText != null && notesManager.imageDescText.getVisibility() == 0) {
                notesManager.closeImageDesc();
            }
            if (notesManager.imageDescText != null) {
                notesManager.imageDescText.setText("");
                notesManager.imageDescText.setVisibility(8);
            }
        }
        try {
            android.text.Editable text = notesManager.editText.getText();
            if (text != null) {
                int start = text.getSpanStart(imageSpan);
                int end = text.getSpanEnd(imageSpan);
                // getSpanStart and getSpanEnd return -1 for a span no longer in the text, and
                // these checks keep setSelection inside the text. Exceptions are swallowed so a
                // cursor failure does not stop the toolbar.
                if (start >= 0 && end > start && end <= text.length()) {
                    notesManager.editText.setSelection(end);
                }
            }
        } catch (Exception ignored3) {
        }
        notesManager.selectedImageSpan = imageSpan;
        if (spanRect != null && !spanRect.isEmpty()) {
            // Copied so later changes to the caller's rect do not move the stored selection.
            notesManager.selectedImageRect = new android.graphics.Rect(spanRect);
        } else {
            // Without a usable rect, one is rebuilt in the editor layout's coordinates from the
            // span start and the drawable bounds; if any piece is missing it stays null.
            android.graphics.Rect precalcRect = null;
            if (notesManager.editText != null) {
                try {
                    android.text.Spanned spanned = notesManager.editText.getText();
                    if (spanned != null) {
                        int start2 = spanned.getSpanStart(imageSpan);
                        int end2 = spanned.getSpanEnd(imageSpan);
                        if (start2 >= 0 && end2 > start2) {
                            android.text.Layout layout = notesManager.editText.getLayout();
                            if (layout != null) {
                                android.graphics.drawable.Drawable drawable = imageSpan.getDrawable();
                                if (drawable != null) {
                                    android.graphics.Rect bounds = drawable.getBounds();
                                    int imageWidth = bounds.width();
                                    int imageHeight = bounds.height();
                                    if (imageWidth > 0 && imageHeight > 0) {
                                        int line = layout.getLineForOffset(start2);
                                        float imgX = layout.getPrimaryHorizontal(start2);
                                        // image top = line baseline plus the (negative) line ascent
                                        int baseline = layout.getLineBaseline(line);
                                        int imgY = baseline + layout.getLineAscent(line);
                                        // Example: start x 16, baseline 120, ascent -40 and a
                                        // 200x150 drawable give rect (16, 80, 216, 230).
                                        precalcRect = new android.graphics.Rect((int) imgX, imgY, (int) (imgX + imageWidth), imgY + imageHeight);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ignored4) {
                }
            }
            notesManager.selectedImageRect = precalcRect;
        }
        // Fallback bar value, used when the image scale is below 10%.
        int barProgress = 10;
        // The toolbar is inflated and its listeners attached only on the first click; later clicks
        // reuse it and only refresh the zoom bar and position.
        if (notesManager.imageToolbarView == null) {
            notesManager.imageToolbarView = android.view.LayoutInflater.from(notesManager.context).inflate(com.welsarex.miu.R.layout.fw_notes_image_toolbar_actions, notesManager.imageToolbarContainer, false);
            notesManager.imageToolbarContainer.addView(notesManager.imageToolbarView);
            notesManager.imageToolbarView.setClickable(true);
            notesManager.toolbarMainLayout = notesManager.imageToolbarView.findViewById(com.welsarex.miu.R.id.layout_toolbar_main);
            notesManager.zoomPanelLayout = notesManager.imageToolbarView.findViewById(com.welsarex.miu.R.id.layout_zoom_panel);
            android.widget.ImageView descView = (android.widget.ImageView) notesManager.imageToolbarView.findViewById(com.welsarex.miu.R.id.iv_desc);
            android.widget.ImageView zoomView = (android.widget.ImageView) notesManager.imageToolbarView.findViewById(com.welsarex.miu.R.id.iv_zoom);
            android.widget.ImageView dragView = (android.widget.ImageView) notesManager.imageToolbarView.findViewById(com.welsarex.miu.R.id.iv_drag_image);
            android.widget.ImageView viewView = (android.widget.ImageView) notesManager.imageToolbarView.findViewById(com.welsarex.miu.R.id.iv_view);
            android.widget.ImageView copyView = (android.widget.ImageView) notesManager.imageToolbarView.findViewById(com.welsarex.miu.R.id.iv_copy);
            android.widget.ImageView deleteView = (android.widget.ImageView) notesManager.imageToolbarView.findViewById(com.welsarex.miu.R.id.iv_delete);
            notesManager.zoomSeekBar = (android.widget.SeekBar) notesManager.imageToolbarView.findViewById(com.welsarex.miu.R.id.sb_zoom);
            notesManager.zoomValueText = (android.widget.TextView) notesManager.imageToolbarView.findViewById(com.welsarex.miu.R.id.tv_zoom_value);
            if (notesManager.zoomSeekBar != null && notesManager.zoomValueText != null) {
                int progress = 100;
                com.welsarex.miu.view.ResizableImageSpan currentSpan = notesManager.selectedImageSpan;
                if (currentSpan != null) {
                    // Rounded here but truncated in the refresh below, which runs straight after
                    // and wins: scale 0.999 gives 100 here but 99 there.
                    progress = Math.round(currentSpan.scale * 100.0F);
                }
                if (progress > 200) {
                    progress = 200;
                }
                if (progress < 10) {
                    progress = 10;
                }
                // The bar is offset by 10, so its 0..190 range stands for 10..200 percent; 125%
                // sets progress 115.
                notesManager.zoomSeekBar.setProgress(progress - 10);
                MathStringUtil.setIntTextWithSuffix(progress, "%", notesManager.zoomValueText);
                notesManager.zoomSeekBar.setOnSeekBarChangeListener(new NoteImageZoomSeekListener(notesManager));
            }
            if (zoomView != null) {
                zoomView.setOnClickListener(new NoteEditorClickListener(notesManager, 29));
            }
            if (dragView != null) {
                dragView.setOnClickListener(new NotesClickListener(notesManager, 0));
            }
            if (viewView != null) {
                viewView.setOnClickListener(new NotesClickListener(notesManager, 1));
            }
            if (descView != null) {
                descView.setOnClickListener(new NotesClickListener(notesManager, 2));
            }
            if (copyView != null) {
                copyView.setOnClickListener(new NotesToolbarClickListener(notesManager, 5));
            }
            if (deleteView != null) {
                deleteView.setOnClickListener(new NotesClickListener(notesManager, 4));
            }
            notesManager.imageToolbarContainer.setClickable(true);
            notesManager.imageToolbarContainer.setOnClickListener(new NotesClickListener(notesManager, 5));
        }
        if (notesManager.zoomSeekBar != null && notesManager.zoomValueText != null) {
            // Runs on every click so a reused toolbar shows this image's scale. Example: scale
            // 0.05 gives 5, below 10, so the bar shows 10% at progress 0; scale 2.5 is clamped to
            // 200.
            int progress2 = (int) (imageSpan.scale * 100.0F);
            if (progress2 >= 10) {
                barProgress = progress2;
            }
            if (barProgress > 200) {
                barProgress = 200;
            }
            notesManager.zoomSeekBar.setProgress(barProgress - 10);
            MathStringUtil.setIntTextWithSuffix(barProgress, "%", notesManager.zoomValueText);
        }
        float centerX = 0.0F;
        float centerY = 0.0F;
        boolean hasValidCenter = false;
        // Converts the image centre from editor-local to container-local coordinates through
        // screen positions. Example: editor at screen (0, 300), container at (0, 100) and centre
        // (116, 155) give (116, 355).
        if (notesManager.selectedImageRect != null && !notesManager.selectedImageRect.isEmpty()) {
            try {
                int[] editorLocation = new int[2];
                int[] toolbarLocation = new int[2];
                notesManager.editText.getLocationOnScreen(editorLocation);
                notesManager.imageToolbarContainer.getLocationOnScreen(toolbarLocation);
                float localCenterX = notesManager.selectedImageRect.exactCenterX();
                float localCenterY = notesManager.selectedImageRect.exactCenterY();
                centerX = (float) editorLocation[0] + localCenterX - (float) toolbarLocation[0];
                centerY = (float) editorLocation[1] + localCenterY - (float) toolbarLocation[1];
                hasValidCenter = true;
            } catch (Exception ignored) {
            }
        }
        // Falls back to the container's middle; if the container has not been measured yet the
        // centre stays (0, 0).
        if (!hasValidCenter) {
            int[] editorLocation2 = new int[2];
            notesManager.imageToolbarContainer.getLocationOnScreen(editorLocation2);
            int containerWidth = notesManager.imageToolbarContainer.getWidth();
            int containerHeight = notesManager.imageToolbarContainer.getHeight();
            if (containerWidth > 0 && containerHeight > 0) {
                centerX = (float) containerWidth / 2.0F;
                centerY = (float) containerHeight / 2.0F;
            }
        }
        notesManager.imageToolbarContainer.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE, keeps the toolbar in layout so it is measured while hidden; the
        // posted action runs later on the UI thread with the computed centre.
        notesManager.imageToolbarView.setVisibility(View.INVISIBLE);
        float finalCenterX = centerX;
        float finalCenterY = centerY;
        notesManager.imageToolbarView.post(new PostedViewAction(notesManager, finalCenterX, finalCenterY, 0));
    }

    /*
   3D rotate handler:
   - Forwards the drag deltas to the cube, the block stack or the cube net, depending on kind.
   - For the cube the angles are wrapped to one full turn and the view is redrawn.
   */
    @Override
    public void rotateBy(float dy, float tiltDelta) {
        switch (this.kind) {
            case 0:
                com.welsarex.miu.view.Cube3DView cube3DView = (com.welsarex.miu.view.Cube3DView) this.target;
                // 0.01 radians per unit of drag. Java's % keeps the sign of the sum, so angles
                // stay within (-2π, 2π); example: rotation 6.2 plus dy 10 gives 6.3, wrapped to
                // about 0.017.
                cube3DView.rotation = (dy * 0.01f + cube3DView.rotation) % (float) (Math.PI * 2);
                cube3DView.tilt = (tiltDelta * 0.01f + cube3DView.tilt) % (float) (Math.PI * 2);
                // Schedules the redraw with the new angles.
                cube3DView.invalidate();
                break;
            case 1:
                ((BlockStackView) this.target).rotateBy(dy, tiltDelta);
                break;
            default:
                ((CubeNetFoldView) this.target).adjustRotation(dy, tiltDelta);
                break;
        }
    }
}
