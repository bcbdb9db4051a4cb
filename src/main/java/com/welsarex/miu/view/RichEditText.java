package com.welsarex.miu.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.welsarex.miu.service.NotesManager;

import unnamed.NotesPositioner;

/**
 * Note editor that supports image spans that can be selected, tapped and dragged, and task
 * checkboxes toggled by tapping. Three text watchers continue lists, extend color spans and carry
 * paragraph alignment across line breaks.
 */
public class RichEditText extends AppCompatEditText {
    /**
     * The system long-press timeout in milliseconds.  A tap on an image must be
     * released within three times this value to count as a click.
     */
    public static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    /**
     * The ResizableImageSpan that is currently selected; its border is shown via
     * setBorderVisible.  Null when no image is selected.
     */
    public ResizableImageSpan selectedImageSpan;

    /**
     * The image span touched on ACTION_DOWN.  ACTION_UP decides whether the
     * gesture was a tap on it.  Cleared after use.
     */
    public ResizableImageSpan pendingImageSpan;

    /**
     * Touch-down position and time, used to tell taps, drags and scrolls apart.
     */
    public float downX;
    public float downY;
    public long downTime;

    /**
     * Interface for notifying the host when the Back key is released while the
     * IME is shown.
     */
    public interface OnBackKeyListener {
    }

    /**
     * Reference to the registered back key listener.
     */
    public OnBackKeyListener backKeyListener;

    /**
     * Interface for notifying when an image in the editor is clicked.
     * The image bounds are reported in the text layout's coordinates.
     */
    public interface OnImageClickListener {
        void onImageClick(ResizableImageSpan span, Rect spanRect);
    }

    /**
     * Reference to the registered image click listener.
     * When set, taps on ResizableImageSpan objects in the editor
     * trigger this callback.
     */
    public OnImageClickListener imageClickListener;

    /**
     * Interface for notifying when the text selection changes.
     * Calls back with the current selection start and end offsets.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selStart, int selEnd);
    }

    /**
     * Reference to the registered selection change listener.
     */
    public OnSelectionChangedListener selectionChangedListener;

    /**
     * Interface for handling checkbox toggle taps.
     * Called when the user taps on a checkbox character (□ or ✅).
     */
    public interface OnTaskToggleListener {
    }

    /**
     * Reference to the registered task-toggle listener.
     */
    public OnTaskToggleListener taskToggleListener;

    /**
     * When true, a drag operation on the selected image span is in progress.
     * The image is relocated to the target cursor position when the touch is released.
     */
    public boolean isDragging = false;

    /**
     * The target offset for drag-to-reposition. Updated during ACTION_MOVE and
     * used on ACTION_UP to move the image span.
     */
    public int dragTargetOffset = -1;

    /**
     * True when a vertical scroll gesture is detected over a selected image.
     * The touch is left to the parent; the image span is left untouched.
     */
    public boolean isScrolledAway = false;

    /**
     * When true, an image span has been explicitly selected and its overlay
     * stays until the user touches outside of it.  Only then can the image be
     * dragged.
     */
    public boolean imageSelectionActive = false;

    /**
     * The specific ResizableImageSpan whose overlay is active.  Used to manage
     * overlay enable/disable across spans in the text.
     */
    public ResizableImageSpan touchedImageSpan = null;

    /**
     * The Drawable passed to the overlay of the explicitly selected image span.
     */
    public Drawable touchedDrawable = null;

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Continues task, bullet and numbered lists on a new line.
        addTextChangedListener(new ListContinuationWatcher(this));

        // Extends color spans over text typed right after them.
        ColorSpanExtendWatcher colorSpanWatcher = new ColorSpanExtendWatcher();
        // ColorSpanExtendWatcher has no field initializers, so its idle state is set here. With
        // changeStart -1 and changeLength 0, its first afterTextChanged does nothing.
        colorSpanWatcher.changeStart = -1;
        colorSpanWatcher.changeLength = 0;
        addTextChangedListener(colorSpanWatcher);

        // Keeps paragraph alignment when line breaks are inserted or removed.
        ParagraphAlignmentWatcher alignmentWatcher = new ParagraphAlignmentWatcher();
        // -1 means nothing pending. A default of 0 would read as a line break at offset 0.
        alignmentWatcher.pendingAlignInsertOffset = -1;
        alignmentWatcher.pendingAlignDeleteOffset = -1;
        addTextChangedListener(alignmentWatcher);
    }

    // ---- Pick / border / handle overlay helpers -----------------------------------

    /**
     * Sets the currently selected ResizableImageSpan, removing the border from the
     * previous one and adding it to the new one (or removing from both if null).
     * Also preserves / restores text selection so the cursor does not jump around.
     */
    private void setSelectedImageSpan(ResizableImageSpan newSpan) {
        // Reselecting the same span does nothing, so the border is not toggled and the selection
        // is not touched.
        if (selectedImageSpan == newSpan) return;

        // The selection is restored after the border change, clamped to length(). For example, a
        // saved 12..15 in a 10-character text becomes 10..10.
        int savedSelStart = getSelectionStart();
        int savedSelEnd   = getSelectionEnd();

        if (selectedImageSpan != null) {
            selectedImageSpan.setBorderVisible(this, false);
        }
        selectedImageSpan = newSpan;
        if (newSpan != null) {
            newSpan.setBorderVisible(this, true);
        }

        if (savedSelStart >= 0 && savedSelEnd >= 0) {
            int textLen = length();
            if (textLen >= 0) {
                int clampedStart = savedSelStart > textLen ? textLen : savedSelStart;
                int clampedEnd = savedSelEnd > textLen ? textLen : savedSelEnd;
                // If the selection cannot be restored, the failure is ignored and the border
                // change still stands.
                try { setSelection(clampedStart, clampedEnd); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Clears the currently selected span and removes its border overlay.
     * The text cursor position is preserved.
     */
    public final void clearSelectedImageSpan() {
        setSelectedImageSpan(null);
    }

    /**
     * Selects an image span explicitly: shows its border, enables its overlay
     * with the given drawable and sets the "selection active" flag so the
     * overlay persists and the image can be dragged.
     *
     * <p>The text selection is preserved.</p>
     */
    public final void selectImageSpan(ResizableImageSpan span, Drawable drawable) {
        // A null span is ignored and nothing is cleared. Use clearImageSelection and
        // clearSelectedImageSpan to deselect.
        if (span == null) return;

        // Save the selection so it can be restored afterwards
        int savedSelStart = getSelectionStart();
        int savedSelEnd   = getSelectionEnd();

        // setSelectedImageSpan restores the selection itself. setOverlay runs after that restore,
        // so the selection saved above is restored again below.
        setSelectedImageSpan(span);
        imageSelectionActive = true;
        touchedImageSpan = span;
        this.touchedDrawable = drawable;
        // touchedDrawable is kept so that ACTION_DOWN can re-enable this overlay when the same
        // selection is touched again.
        span.setOverlay(this, true, drawable);

        // Restore the saved selection
        if (savedSelStart >= 0 && savedSelEnd >= 0) {
            int textLen = length();
            if (textLen >= 0) {
                int clampedStart = savedSelStart > textLen ? textLen : savedSelStart;
                int clampedEnd = savedSelEnd > textLen ? textLen : savedSelEnd;
                try { setSelection(clampedStart, clampedEnd); } catch (Exception ignored) {}
            }
        }
    }

    /** Selects span with its overlay and drag handle icon, as a tap on it does. */
    public final void showImageHandle(ResizableImageSpan span, Drawable drawable) {
        selectImageSpan(span, drawable);
    }

    /** Swaps the overlay icon drawn over the selected image. */
    public final void setSpanDrawable(ResizableImageSpan span, Drawable drawable) {
        if (span == null) return;
        touchedDrawable = drawable;
        span.setOverlay(this, true, drawable);
    }

    /**
     * Clears any explicitly tapped image selection and hides its overlay.
     * Called when the user touches outside of the selected image.
     */
    public final void clearImageSelection() {
        // Only the overlay and the active flag are reset. selectedImageSpan and its border remain
        // until clearSelectedImageSpan runs.
        imageSelectionActive = false;
        if (touchedImageSpan != null) {
            touchedImageSpan.setOverlay(this, false, null);
            touchedImageSpan = null;
        }

        // Also hide the overlay on every other image span
        Editable text = getText();
        if (text != null) {
            // Overlays are turned off on every image span in the text, not only on
            // touchedImageSpan.
            ResizableImageSpan[] allSpans = text.getSpans(
                    0, text.length(), ResizableImageSpan.class);
            if (allSpans != null) {
                for (ResizableImageSpan s : allSpans) {
                    if (s != null) {
                        s.setOverlay(this, false, null);
                    }
                }
            }
        }

        // Give touch interception back to the parent
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    /**
     * Hit-tests an {@link ResizableImageSpan} at the given view-local
     * coordinates.  Only returns true when the touch point lies within the
     * span's drawn bounds.
     *
     * @param span      the span to test
     * @param contentX  x coordinate in view-local space
     * @param contentY  y coordinate in view-local space
     */
    public final boolean hitTestImageSpan(ResizableImageSpan span, float contentX, float contentY) {
        // The coordinates are view-local, as from MotionEvent.getX/getY. They are shifted by
        // padding and scroll before they are compared with layout positions.
        if (span == null) return false;

        Layout layout = getLayout();
        Spanned text = getText();
        if (layout == null || text == null) return false;

        int start = text.getSpanStart(span);
        int end   = text.getSpanEnd(span);
        // A span that is no longer in the text (start -1) or has an empty range never hits.
        if (start < 0 || end <= start) return false;

        Drawable drawable = span.getDrawable();
        if (drawable == null) return false;

        // Drawn bounds of the image: drawable.getBounds() gives (0,0,w,h)
        Rect dr = drawable.getBounds();
        int drawnWidth  = dr.width();
        int drawnHeight = dr.height();
        // A drawable with zero width or height never hits.
        if (drawnWidth <= 0 || drawnHeight <= 0) return false;

        // Position of the span in the layout: top-left of the drawn area
        int line = layout.getLineForOffset(start);
        // The image is taken to start at the x of its first character and to be drawn from the top
        // of its line.
        float imageLeft = layout.getPrimaryHorizontal(start);
        int baseline = layout.getLineBaseline(line);
        // The ascent is negative, so the top lies above the baseline. For example, baseline 40
        // with ascent -30 gives imageTop 10.
        int imageTop = baseline + layout.getLineAscent(line);

        // Shift touch point into the layout's coordinate space
        float localX = contentX - getTotalPaddingLeft() + getScrollX();
        float localY = contentY - getTotalPaddingTop()  + getScrollY();

        // Both edges are inclusive. For example, contentX 100 with 16 px left padding and no
        // scroll gives localX 84, which hits an image whose left is 84.
        return localX >= imageLeft && localX <= imageLeft + drawnWidth
                && localY >= imageTop && localY <= imageTop + drawnHeight;
    }

    /**
     * Intercepts the Back key before the IME handles it.  On release, if a
     * back key listener is set, the notes manager handles it and the event is
     * consumed.  All other keys go to super.onKeyPreIme.
     */
    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release of Back is consumed. The key-down and every other key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (backKeyListener != null) {
                    ((NotesPositioner) backKeyListener).manager.handleBackKey();
                    // The listener is cast to NotesPositioner, so any other OnBackKeyListener
                    // implementation fails here with a ClassCastException.
                    return true;
                }
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Override onSelectionChanged to notify the listener about selection changes.
     */
    @Override
    public final void onSelectionChanged(int selectionStart, int selectionEnd) {
        // super runs first. The listener is null during construction, so early calls only reach
        // super.
        super.onSelectionChanged(selectionStart, selectionEnd);
        if (selectionChangedListener != null) {
            // The cast sits inside the try, so a listener of another type is ignored silently,
            // like any other listener error.
            try {
                selectionChangedListener.onSelectionChanged(selectionStart, selectionEnd);
            } catch (Exception e) {
                // Errors in the listener are ignored
            }
        }
    }

    /**
     * Handles taps, drags and scroll gestures on image spans and taps on task
     * checkboxes.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // getAction() is not masked. A second finger's pointer-down or pointer-up matches no case
        // and falls through to super.
        int action = event.getAction();
        float rawX = event.getX();
        float rawY = event.getY();

        Editable text = getText();

        switch (action) {
            // There are two stages. While a selection is active, touching an image reselects it
            // and is consumed. Any other touch clears the overlay and then falls through to the
            // normal check below.
            case MotionEvent.ACTION_DOWN: {
                // While an image selection is active, touching an image keeps
                // it selected and prepares a drag; touching anything else
                // clears the selection.
                if (imageSelectionActive) {
                    if (text != null && text.length() > 0) {
                        // The window offset-1..offset+1 catches the one-character image span from
                        // either side of the nearest offset. For example, an image at 5..6 touched
                        // on its right half gives offset 6, and the window 5..7 still finds it.
                        int offset = getOffsetForPosition(rawX, rawY);
                        if (offset >= 0) {
                            int safeStart = Math.max(0, offset - 1);
                            int safeEnd   = Math.min(text.length(), offset + 1);
                            ResizableImageSpan[] spans = text.getSpans(
                                    safeStart, safeEnd, ResizableImageSpan.class);
                            if (spans != null && spans.length > 0) {
                                // Only the first span returned in the window is hit-tested.
                                ResizableImageSpan span = spans[0];
                                if (hitTestImageSpan(span, rawX, rawY)) {
                                    // Select the touched image, keeping the
                                    // current text selection
                                    int savedSelStart = getSelectionStart();
                                    int savedSelEnd   = getSelectionEnd();
                                    // The selection is saved before this call and restored after
                                    // requestFocus too, so the tap does not move the cursor.
                                    setSelectedImageSpan(span);
                                    if (!isFocused()) requestFocus();
                                    if (savedSelStart >= 0 && savedSelEnd >= 0) {
                                        int textLen = length();
                                        if (textLen >= 0) {
                                            int clampedStart = savedSelStart > textLen ? textLen : savedSelStart;
                                            int clampedEnd = savedSelEnd > textLen ? textLen : savedSelEnd;
                                            try { setSelection(clampedStart, clampedEnd); } catch (Exception ignored) {}
                                        }
                                    }

                                    // Record drag state
                                    downX = rawX;
                                    downY = rawY;
                                    downTime = System.currentTimeMillis();
                                    isDragging = false;
                                    dragTargetOffset = -1;
                                    if (touchedImageSpan != null && touchedImageSpan != span) {
                                        touchedImageSpan.setOverlay(this, false, null);
                                    }
                                    touchedImageSpan = span;
                                    if (touchedImageSpan != null) {
                                        touchedImageSpan.setOverlay(this, true, touchedDrawable);
                                    }
                                    // Keep the parent from intercepting the drag
                                    if (getParent() != null) {
                                        // Without this, a scrolling parent could take the
                                        // following ACTION_MOVE events and the drag would never
                                        // start.
                                        getParent().requestDisallowInterceptTouchEvent(true);
                                    }
                                    // Consuming ACTION_DOWN keeps the rest of the gesture coming
                                    // to this view. Skipping super means EditText does not place
                                    // the cursor for this touch.
                                    return true;
                                }
                                // Touched outside the image: clear the selection
                                clearImageSelection();
                            } else {
                                clearImageSelection();
                            }
                        } else {
                            clearImageSelection();
                        }
                    } else {
                        clearImageSelection();
                    }
                }

                if (text != null && text.length() > 0) {
                    int offset = getOffsetForPosition(rawX, rawY);
                    if (offset >= 0) {
                        int safeStart = Math.max(0, offset - 1);
                        int safeEnd   = Math.min(text.length(), offset + 1);
                        ResizableImageSpan[] spans = text.getSpans(safeStart, safeEnd,
                                ResizableImageSpan.class);
                        if (spans != null && spans.length > 0) {
                            ResizableImageSpan span = spans[0];
                            if (hitTestImageSpan(span, rawX, rawY)) {
                                // The span is only remembered here and is not selected yet.
                                // ACTION_UP selects it if the gesture turns out to be a tap.
                                pendingImageSpan = span;
                                // Remember the touched image; ACTION_UP decides
                                // whether this was a tap.
                                if (!isFocused()) requestFocus();
                                downX = rawX;
                                downY = rawY;
                                downTime = System.currentTimeMillis();
                                isDragging = false;
                                dragTargetOffset = -1;
                                isScrolledAway = false;
                                return true;
                            }
                        }
                        // User touched elsewhere — clear any image selection
                        pendingImageSpan = null;
                        // A touch on text removes the border. The overlay was already handled in
                        // the first stage.
                        clearSelectedImageSpan();
                        isScrolledAway = false;
                    }
                } else {
                    pendingImageSpan = null;
                    clearSelectedImageSpan();
                    isScrolledAway = false;
                }
                // The break passes the touch on to super, which places the cursor as usual.
                break;
            }

            // Moves are handled here only while selectedImageSpan is set. A merely pending image
            // falls through to super.
            case MotionEvent.ACTION_MOVE: {
                // Drag-to-reposition (only when an image is selected)
                if (selectedImageSpan != null && text != null && text.length() > 0) {
                    float dx = rawX - downX;
                    float dy = rawY - downY;
                    float distSq = dx * dx + dy * dy;
                    // The drag threshold is 4 dp, rounded to whole pixels. At density 2.75 that
                    // gives (int) 11.5 = 11 px.
                    float slopPx = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
                    long elapsed = System.currentTimeMillis() - downTime;

                    // A move counts as a vertical scroll when |dy| exceeds the touch slop and is
                    // more than 1.5 times |dx|. For example, with slop 24, dx 10 and dy 30 is a
                    // scroll.
                    float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

                    // --- Vertical-scroll gesture: bail out of image handling ---
                    if (!imageSelectionActive && !isDragging && Math.abs(dy) > touchSlop
                            && Math.abs(dy) > Math.abs(dx) * 1.5f) {
                        isScrolledAway = true;
                        pendingImageSpan = null;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        // Returning false and allowing interception hands the rest of the gesture
                        // to the parent.
                        return false;
                    }

                    // Only start drag in ACTION_MOVE when an image was already
                    // explicitly selected (requires a prior tap).  This prevents
                    // drag-by-default for non-selected images: the user must tap
                    // first to select, then drag.
                    if (!isDragging && imageSelectionActive && distSq > (slopPx * slopPx)) {
                        // Squared distances are compared, so no square root is needed. A drag
                        // starts only after an explicit selection.
                        isDragging = true;
                        isScrolledAway = false;
                        // Block the parent from intercepting during drag
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    if (isDragging) {
                        // Continuously update drag target; perform actual move on UP
                        int targetOffset = getOffsetForPosition(rawX, rawY);
                        // An offset of -1 is ignored, so the last valid drop target is kept.
                        if (targetOffset >= 0) {
                            dragTargetOffset = targetOffset;
                            if (dragTargetOffset > text.length()) dragTargetOffset = text.length();
                            // The cursor follows the finger to show where the image will land.
                            setSelection(dragTargetOffset);
                        }
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    }
                }

                // Not dragging an image — let EditText handle the event
                return super.onTouchEvent(event);
            }

            // ACTION_CANCEL drops any drag or pending tap without moving the image or reporting
            // a tap.
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                dragTargetOffset = -1;
                pendingImageSpan = null;
                isScrolledAway = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Complete image drag-move if a drag was in progress
                if (isDragging && selectedImageSpan != null && text != null) {
                    int imageStart = text.getSpanStart(selectedImageSpan);
                    int imageEnd   = text.getSpanEnd(selectedImageSpan);
                    if (imageStart >= 0 && imageEnd > imageStart) {
                        int textLen = text.length();
                        // With no target recorded, the image is reinserted where it was. For
                        // example, an image at 5..6 gets target 6, which becomes 5 after the
                        // deletion.
                        if (dragTargetOffset < 0) dragTargetOffset = imageEnd;
                        if (dragTargetOffset > textLen) dragTargetOffset = textLen;

                        // The image character is copied before it is deleted. The span is detached
                        // first so the same span object can be set again at the new place.
                        CharSequence imageText = text.subSequence(imageStart, imageEnd);
                        text.removeSpan(selectedImageSpan);
                        text.delete(imageStart, imageEnd);

                        // Adjust target offset if it was after the deleted range
                        if (dragTargetOffset > imageStart) {
                            // Only targets after the image shift back by its length. For example,
                            // an image at 5..6 dropped at 10 lands at 9, while a target of 5 or
                            // less is unchanged.
                            dragTargetOffset -= (imageEnd - imageStart);
                        }
                        if (dragTargetOffset < 0) dragTargetOffset = 0;
                        if (dragTargetOffset > text.length()) dragTargetOffset = text.length();

                        text.insert(dragTargetOffset, imageText);
                        int insertEnd = dragTargetOffset + imageText.length();
                        // EXCLUSIVE_EXCLUSIVE keeps text typed at either side of the image from
                        // joining the image span.
                        text.setSpan(selectedImageSpan, dragTargetOffset, insertEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The cursor ends up just after the moved image.
                        setSelection(dragTargetOffset + imageText.length());
                    }
                    isDragging = false;
                    dragTargetOffset = -1;
                    // Keep the selection only if the image was explicitly selected
                    if (!imageSelectionActive) {
                        clearSelectedImageSpan();
                    }
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return true;
                }

                // Scroll gesture ended; the parent handled it
                if (isScrolledAway) {
                    // The parent took over the gesture, so no tap or checkbox handling happens and
                    // the border is removed.
                    isScrolledAway = false;
                    pendingImageSpan = null;
                    // Clear any image selection on vertical scroll
                    clearSelectedImageSpan();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }

                // A click on a pending image span is a user tap — run the callback
                ResizableImageSpan clickSpan = pendingImageSpan;
                // A pending touch takes priority. Otherwise a touch on text, released while an
                // image is still selected, is tested as a tap on that image.
                if (clickSpan == null) clickSpan = selectedImageSpan;
                if (clickSpan != null) {
                    float clickDx = rawX - downX;
                    float clickDy = rawY - downY;
                    float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    long upElapsed = System.currentTimeMillis() - downTime;

                    // A tap must be short, stay within twice the touch slop and
                    // not be a vertical swipe (the same test as in ACTION_MOVE).
                    boolean isVerticalSwipe = Math.abs(clickDy) > touchSlop
                            && Math.abs(clickDy) > Math.abs(clickDx) * 1.5f;
                    // The distance limit is twice the slop, compared squared. With slop 24, the
                    // limit is 48 px, or 2304 when squared.
                    boolean excessive = (clickDx * clickDx + clickDy * clickDy)
                            > (touchSlop * touchSlop * 4) || isVerticalSwipe;
                    // The time limit is three long-press timeouts. For example, a 500 ms timeout
                    // allows up to 1500 ms.
                    if (!isDragging && upElapsed < longPressTimeout * 3L && !excessive
                            && imageClickListener != null && text != null) {
                        Layout layout = getLayout();
                        if (layout != null) {
                            int imgStart = text.getSpanStart(clickSpan);
                            int imgEnd   = text.getSpanEnd(clickSpan);
                            if (imgStart >= 0 && imgEnd > imgStart) {
                                try {
                                    int line = layout.getLineForOffset(imgStart);
                                    float hStart = layout.getPrimaryHorizontal(imgStart);
                                    Drawable imgDrawable = clickSpan.getDrawable();
                                    int drawW = imgDrawable != null ? imgDrawable.getBounds().width() : 0;
                                    int drawH = imgDrawable != null ? imgDrawable.getBounds().height() : 0;
                                    int baseline = layout.getLineBaseline(line);
                                    int topY = baseline + layout.getLineAscent(line);
                                    if (drawW > 0 && drawH > 0) {
                                        // Bounds are in layout coordinates, without padding or
                                        // scroll. For example, hStart 84.6 and width 100 give left
                                        // 84 and right 184.
                                        int left   = (int) hStart;
                                        int top    = topY;
                                        int right  = (int) (hStart + drawW);
                                        int bottom = topY + drawH;
                                        Rect bitmapRect = new Rect(left, top, right, bottom);

                                        // Focus and the soft keyboard come before the selection,
                                        // so the keyboard is requested for every image tap.
                                        if (!isFocused()) {
                                            requestFocus();
                                        }
                                        setCursorVisible(true);
                                        InputMethodManager imm = (InputMethodManager)
                                                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        if (imm != null) imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
                                        // Plain single tap: select the image
                                        setSelectedImageSpan(clickSpan);
                                        // The cursor is set after setSelectedImageSpan, which
                                        // would otherwise restore the old selection. It lands just
                                        // after the image.
                                        try { setSelection(imgEnd); } catch (Exception ignored) {}

                                                                                OnImageClickListener adapter = imageClickListener;
                                        adapter.onImageClick(clickSpan, bitmapRect);
                                        pendingImageSpan = null;
                                        return true;
                                    }
                                } catch (Exception fallbackEx) {
                                    // The image bounds could not be computed;
                                    // notify without bounds if the listener is set
                                    if (imageClickListener != null) {
                                        // This catch also covers the focus, keyboard and adapter
                                        // calls above. Any exception in that block leads to this
                                        // call with null bounds.
                                        setSelectedImageSpan(clickSpan);
                                        OnImageClickListener adapter = imageClickListener;
                                        adapter.onImageClick(clickSpan, null);
                                        pendingImageSpan = null;
                                        return true;
                                    }
                                }
                            }
                        } else if (imageClickListener != null) {
                            // No layout yet: select the image and notify the
                            // adapter without bounds.
                            setSelectedImageSpan(clickSpan);
                            OnImageClickListener adapter = imageClickListener;
                            adapter.onImageClick(clickSpan, null);
                            pendingImageSpan = null;
                            return true;
                        }
                    }
                }

                // Check for checkbox tap (□ or ✅ character)
                if (!isDragging && !isScrolledAway && taskToggleListener != null
                        && text != null && text.length() > 0) {
                    // The offset is taken from this view's text but applied unchanged to
                    // manager.editor's text. It lands on the tapped line only when that editor
                    // shows the same text.
                    int touchOffset = getOffsetForPosition(rawX, rawY);
                    if (touchOffset >= 0 && touchOffset < text.length()) {
                        char ch = text.charAt(touchOffset);
                        // Both symbols are single UTF-16 chars, so each task prefix is two chars:
                        // the symbol and a space.
                        if (ch == '□' || ch == '✅') {
                            // Toggle the task on the tapped line in the notes
                            // manager's editor.
                            NotesManager manager = ((NotesPositioner) taskToggleListener).manager;
                            AppCompatEditText ni = manager.editor;
                            if (ni == null) return true;
                            Editable noteText = ni.getText();
                            if (noteText == null) return true;
                            int len = noteText.length();
                            // Verify touchOffset is still valid within the text
                            if (touchOffset < 0 || touchOffset >= len) return true;
                            // Find the start and end of the tapped line
                            int lineStart = touchOffset;
                            while (lineStart > 0 && noteText.charAt(lineStart - 1) != '\n') {
                                lineStart--;
                            }
                            int lineEnd = touchOffset;
                            while (lineEnd < len && noteText.charAt(lineEnd) != '\n') {
                                lineEnd++;
                            }
                            if (lineStart >= len) return true;
                            // beforeTaskToggle runs before the prefix is checked. A symbol that is
                            // not at the start of a line still triggers it and consumes the tap,
                            // but nothing is toggled.
                            manager.beforeTaskToggle();

                            int prefixLen = 2;
                            int endIdx = lineStart + prefixLen;
                            // Guard against the prefix running past the text end
                            if (endIdx > len) endIdx = len;
                            String prefix = noteText.subSequence(lineStart, endIdx).toString();
                            boolean isUnchecked = prefix.startsWith("□ ");
                            boolean isChecked = prefix.startsWith("✅ ");
                            if (!isUnchecked && !isChecked) return true;

                            if (isUnchecked) {
                                // Replace □ with ✅ and strike the rest of the line
                                String checkedPrefix = "✅ ";
                                // Both prefixes are two chars, so the replacement keeps the length
                                // and lineEnd stays valid.
                                noteText.replace(lineStart, lineStart + prefixLen, checkedPrefix);
                                manager.setTaskIcon(noteText, lineStart, true);
                                // Striking starts after the prefix. A line holding only "□ " gives
                                // an empty range and no span.
                                int strikeStart = lineEnd;
                                if (lineStart + prefixLen <= strikeStart) {
                                    strikeStart = lineStart + prefixLen;
                                }
                                int textLen = noteText.length();
                                int strikeEnd = strikeStart;
                                while (strikeEnd < textLen && noteText.charAt(strikeEnd) != '\n') strikeEnd++;
                                if (strikeStart < strikeEnd) {
                                    manager.removeStrikethrough(noteText, strikeStart, strikeEnd);
                                    // EXCLUSIVE_EXCLUSIVE keeps text typed at the end of the line
                                    // from being struck through.
                                    noteText.setSpan(new StrikethroughSpan(), strikeStart, strikeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            } else {
                                // Replace ✅ with □ and remove strikethrough
                                String uncheckedPrefix = "□ ";
                                int prefixEnd = lineStart + prefixLen;
                                noteText.replace(lineStart, prefixEnd, uncheckedPrefix);
                                manager.setTaskIcon(noteText, lineStart, false);
                                // The rest of the line after the prefix
                                int strikeStart = lineEnd;
                                if (prefixEnd <= strikeStart) {
                                    strikeStart = prefixEnd;
                                }
                                int textLen = noteText.length();
                                int strikeEnd = strikeStart;
                                while (strikeEnd < textLen && noteText.charAt(strikeEnd) != '\n') strikeEnd++;
                                if (strikeStart < strikeEnd) {
                                    manager.removeStrikethrough(noteText, strikeStart, strikeEnd);
                                }
                            }
                            // The tap is consumed, so super does not move the cursor to the
                            // checkbox.
                            return true;
                        }
                    }
                }

                // Default: reset scroll state and let EditText handle the event
                isScrolledAway = false;
                pendingImageSpan = null;
                break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Sets the back key listener that will be notified when the Back key is
     * released while the IME is shown.
     * @param listener Listener to be notified on Back key release.
     */
    public void setOnBackKeyListener(OnBackKeyListener listener) {
        backKeyListener = listener;
    }

    /**
     * Sets the listener for image clicks.
     * @param listener Listener to be notified when an image is tapped in the editor.
     */
    public void setOnImageClickListener(OnImageClickListener listener) {
        imageClickListener = listener;
    }

    /**
     * Sets the listener for selection changes.
     * @param listener Listener to be notified when cursor position changes.
     */
    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionChangedListener = listener;
    }

    /**
     * Sets the listener for checkbox toggle taps.
     * @param listener Listener to be notified when a checkbox character is tapped.
     */
    public void setOnTaskToggleListener(OnTaskToggleListener listener) {
        taskToggleListener = listener;
    }
}
