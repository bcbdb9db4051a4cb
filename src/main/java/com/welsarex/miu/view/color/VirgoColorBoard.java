/*
 * Shows a BrowserColorPicker as a wrap-content overlay dialog with a transparent, undimmed window
 * and a white rounded card. Each picked colour goes out to the optional ColorCallback and
 * OnColorListener, and also to the FloatingBallService tool colour bars when floatingBallHolder is
 * set. currentColor is the shared state that the setters, the picker and the listeners read and
 * write. The dismissed and dismissing flags let the dismiss listener fire at most once per show.
 * show clears both flags, the picker's own dismiss path holds dismissing while it finishes, and
 * notifyDismiss sets dismissed.
 */
package com.welsarex.miu.view.color;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welsarex.miu.R;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.view.BrowserColorPicker;

import unnamed.ColorBoardDismissListener;
import unnamed.FloatingBallCallbacks;

public class VirgoColorBoard extends Dialog {

    // ---- Public Interfaces ----

    public interface ColorCallback {
        void onColorChanged(int color);

        void onColorText(String colorHex);
    }

    public interface SimpleDismissListener {
        void onDismiss();
    }

    public interface OnColorListener {
        void update(int color);

        void complete(int color);
    }

    public interface OnCancelListener {
        void cancel();
    }

    /**
     * These holders are static, so every board shares them. When set, floatingBallHolder receives
     * each colour change, and backdropHolder takes over finishing the picker's dismiss.
     */
    public static FloatingBallCallbacks backdropHolder;
    public static FloatingBallCallbacks floatingBallHolder;
    /**
     * Both dimensions are -2, the WRAP_CONTENT value, and setupPicker applies them to the window.
     */
    public final int height;
    public SimpleDismissListener dismissListener;
    /**
     * dismissed means the dismiss listener has already fired for this show. dismissing means a
     * picker-driven dismiss is still finishing, so notifyDismiss returns early and
     * onDialogDismissed skips the cancel.
     */
    public boolean dismissed = false;
    public boolean dismissing = false;
    public int currentColor = Color.RED;
    public ColorCallback colorListener;
    public OnColorListener onColorListener;
    public OnCancelListener cancelListener;
    public final int width;
    public BrowserColorPicker picker;

    public VirgoColorBoard(Context context) {
        super(context);
        width = -2;
        height = -2;
        setupPicker(context);
    }

    public VirgoColorBoard(Context context, int i) {
        super(context, i);
        width = -2;
        height = -2;
        setupPicker(context);
    }

    /**
     * Both constructors run this once. It builds the content view and configures the window, so
     * everything here is in place before show.
     */
    public final void setupPicker(Context context) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.view_browser_color_picker, null);
        BrowserColorPicker colorPicker = (BrowserColorPicker) rootView;
        colorPicker.setListener(new BrowserColorPicker.Listener() {
            @Override
            public final void onPickerColorChanged(int color) {
                // currentColor is kept in step so that dismissal reports the last picked value to
                // complete.
                currentColor = color;
                if (colorListener != null) {
                    colorListener.onColorChanged(color);
                    colorListener.onColorText("" + String.format("", color));
                }
                if (onColorListener != null) {
                    onColorListener.update(color);
                }

                // Send to FloatingBallService
                if (floatingBallHolder != null) {
                    // Both the toolbar card and the right container are refreshed on every change.
                    FloatingBallService service = floatingBallHolder.service;
                    service.showToolColorBars(service.toolbarCard);
                    service.showToolColorBars(service.rightContainer);
                }
            }

            @Override
            public final void onColorPickerDismissed() {
                if (onColorListener != null) {
                    onColorListener.complete(currentColor);
                }
                // This flag is set before dismiss(). While it holds, notifyDismiss returns early
                // and onDialogDismissed does not call cancelListener.
                dismissing = true;
                if (isShowing()) {
                    dismiss();
                }

                // Send to FloatingBallService
                if (backdropHolder != null) {
                    // The lambda casts its value to Integer and stores it in currentColor. It
                    // reports that colour to colorListener first, and only then clears dismissing
                    // and fires the dismiss listener.
                    backdropHolder.service.resetFloatingViews(value -> {
                        Integer color = (Integer) value;
                        currentColor = color;
                        if (colorListener != null) {
                            colorListener.onColorChanged(color);
                            colorListener.onColorText("" + String.format("", color));
                        }
                        dismissing = false;
                        notifyDismiss();
                    });
                } else {
                    // With no backdrop holder, dismissing is cleared first so that notifyDismiss
                    // can fire right away.
                    dismissing = false;
                    notifyDismiss();
                }
            }
        });

        picker = colorPicker;
        // The colour here is always red, because field initialisers run before the constructor
        // body calls setupPicker.
        colorPicker.setCurrentColor(currentColor);
        picker.setEnableDynamicBackground(false);
        picker.setEnableBackdropBlur(false);
        picker.setUseHardwareBlurWhenPossible(false);
        picker.setEnableEdgeHighlight(false);
        picker.setEnableSensorHighlight(false);
        picker.setEnableChromaticDispersion(false);
        picker.setEnableAdaptiveTint(false);
        picker.setEnableShadow(false);
        // Sizes are dp values multiplied by density. On a density-2 screen, the elevation is 6 px,
        // the corner radius 44 px and the frame padding 8 px.
        picker.setElevation(3f * picker.getResources().getDisplayMetrics().density);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setCornerRadius(22f * picker.getResources().getDisplayMetrics().density);
        picker.setBackground(gradientDrawable);
        picker.invalidate();

        FrameLayout frameLayout = new FrameLayout(context);

        int pad = Math.round(4f * context.getResources().getDisplayMetrics().density);
        frameLayout.setPadding(pad, pad, pad, pad);
        // Clipping is turned off so the picker may draw outside its bounds into the transparent
        // padding.
        frameLayout.setClipChildren(false);
        frameLayout.setClipToPadding(false);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);

        frameLayout.addView(picker, new FrameLayout.LayoutParams(-2, -2));

        setContentView(frameLayout);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setOnDismissListener(new ColorBoardDismissListener(this));

        Window window = getWindow();
        if (window != null) {
            // TYPE_APPLICATION_OVERLAY lets the dialog appear over other apps without an activity
            // token, which requires the draw-over-other-apps permission.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setLayout(width, height);
        }
    }

    /**
     * Text that cannot be parsed is swallowed, and the colour stays unchanged.
     */
    public final void setColorFromString(String colorString) {
        try {
            int color = Color.parseColor(colorString);
            setCurrentColor(color);
            return;
        } catch (Exception ignored) {
        }
    }

    public final void setColor(int color) {
        setCurrentColor(color);
    }

    public final void restoreColor(int color) {
        setCurrentColor(color);
    }

    /** Throws IllegalArgumentException for a text that is no colour. */
    public final void setColorHex(String colorString) {
        setInitialColor(colorString);
    }

    public final void setHexText(String colorString) {
        updateHexValue(colorString);
    }

    /** Throws IllegalArgumentException for a text that is no colour. */
    public final void setInitialColor(String colorString) {
        setCurrentColor(Color.parseColor(colorString));
    }

    /**
     * This only forwards the text to onColorText; currentColor and the picker are left as they
     * are.
     */
    public final void updateHexValue(String colorString) {
        if (colorListener != null) {
            colorListener.onColorText(colorString);
        }
    }

    /**
     * This is the one place that updates both the stored colour and the picker. The null check
     * covers any call made before setupPicker assigns picker.
     */
    public final void setCurrentColor(int color) {
        currentColor = color;
        if (picker != null) {
            picker.setCurrentColor(color);
        }
    }

    /**
     * Exceptions from super.dismiss are printed instead of being thrown to the caller.
     */
    @Override
    public final void dismiss() {
        try {
            super.dismiss();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancel is reported only when no picker-driven dismiss is pending and the dismiss listener
     * has not fired yet. notifyDismiss then fires that listener under the same guard.
     */
    public final void onDialogDismissed() {
        if (!dismissing && !dismissed && cancelListener != null) {
            cancelListener.cancel();
        }
        notifyDismiss();
    }

    public final void notifyDismiss() {
        if (dismissed || dismissing) {
            return;
        }
        dismissed = true;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Unlike setColor, this also notifies colorListener, just as a change made in the picker
     * would.
     */
    public final void onColorChanged(int i) {
        setCurrentColor(i);

        if (colorListener != null) {
            colorListener.onColorChanged(i);
            colorListener.onColorText("" + String.format("", i));
        }
    }

    /**
     * Parses text such as #FF0000 and applies it through onColorChanged. A parse failure is
     * printed and otherwise ignored.
     */
    public final void applyColorString(String colorString) {
        try {
            int color = Color.parseColor(colorString);
            onColorChanged(color);
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void show() {
        // Both flags are reset so that a reused dialog can report its next dismiss.
        dismissed = false;
        dismissing = false;

        Window window = getWindow();
        if (window != null && picker != null) {
            picker.attachWindow(window);
        }


        // Ensure window type is correct for overlay
        if (window != null && window.getAttributes().type == WindowManager.LayoutParams.TYPE_APPLICATION) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }

        // Exceptions from super.show are printed instead of thrown, so the caller gets no signal
        // that the dialog failed to appear.
        try {
            super.show();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
