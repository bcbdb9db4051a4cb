package com.welsarex.miu.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsarex.miu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.BackKeyDismissListener;
import unnamed.BackKeyListener;

/**
 * Every floating window of the app goes through here. A window is kept under its tag in
 * floatViews, with the WindowManager that holds it and its layout params, so any part of the
 * app can find, hide or remove it by tag. Dialogs are shown as overlay windows too, because the
 * floating ball runs without an activity.
 */
public abstract class FloatWindowUtils {
    public static final Map<String, View> floatViews = new HashMap<>();
    public static final Map<String, WindowManager> windowManagers = new HashMap<>();
    public static final Map<String, WindowManager.LayoutParams> layoutParams = new HashMap<>();
    // The app's backend, joined with each endpoint path ("api/...").
    public static String baseUrl = "https://app.example/";

    public interface InputCallback {
        void onInput(String text);
    }

    /** Returns {x, y} for a window of the given size on a screen of the given size. */
    public interface PositionProvider {
        int[] computePosition(int viewWidth, int viewHeight, int screenWidth, int screenHeight);
    }

    /** Binds a window's views before it is added. */
    public interface ViewCustomizer {
        void customize(View view);
    }

    public static WindowManager.LayoutParams createLayoutParams(int width, int height, boolean focusable) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                focusable ? WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        return params;
    }

    /**
     * Adds the view, and returns false instead of throwing when the window can't be added (no
     * overlay permission, a view that is already attached, a dead token).
     */
    public static boolean addViewSafely(WindowManager wm, View view, WindowManager.LayoutParams params, Context context) {
        if (wm == null || view == null) {
            return false;
        }
        try {
            wm.addView(view, params);
            return true;
        } catch (Exception e) {
            Log.e("FloatWindowUtils", "\u6dfb\u52a0\u6d6e\u7a97\u5931\u8d25: " + e.getMessage(), e);
            return false;
        }
    }

    public static void registerFloatView(String tag, View view, WindowManager wm) {
        floatViews.put(tag, view);
        windowManagers.put(tag, wm);
        if (view.getLayoutParams() instanceof WindowManager.LayoutParams) {
            layoutParams.put(tag, (WindowManager.LayoutParams) view.getLayoutParams());
        }
    }

    public static View getFloatView(String tag) {
        return floatViews.get(tag);
    }

    public static WindowManager.LayoutParams getLayoutParams(String tag) {
        return layoutParams.get(tag);
    }

    /** Removes the window registered under tag; an unknown tag does nothing. */
    public static void removeFloatView(String tag) {
        View view = floatViews.remove(tag);
        WindowManager wm = windowManagers.remove(tag);
        layoutParams.remove(tag);
        if (view == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && view.getWindowToken() != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Throwable ignored) {
        }
        if (wm == null) {
            wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        }
        try {
            if (view.getParent() != null) {
                wm.removeViewImmediate(view);
            }
        } catch (Exception e) {
            Log.e("FloatWindowUtils", "\u79fb\u9664\u6d6e\u7a97\u5931\u8d25, tag=" + tag, e);
        }
    }

    /** Hides a window but keeps it registered, so showFloatView(context, wm, tag) brings it back. */
    public static void hideFloatWindow(Context context, WindowManager wm, String tag) {
        View view = floatViews.get(tag);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void showFloatView(Context context, WindowManager wm, String tag) {
        View view = floatViews.get(tag);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates layoutId into a full-screen window under tag (a window already open under the tag
     * is replaced). The back key closes it. Returns the root view, or null when it can't be shown.
     */
    public static View showLayoutFloatWindow(Context context, int layoutId, String tag) {
        removeFloatView(tag);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = createLayoutParams(-1, -1, true);
        if (!addViewSafely(wm, view, params, context)) {
            return null;
        }
        registerFloatView(tag, view, wm);
        layoutParams.put(tag, params);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(tag, 0));
        return view;
    }

    /**
     * Shows a wrap-content window under tag at the spot the provider computes for it. When a window
     * is already open under the tag, that one is returned.
     */
    public static View showFloatView(Context context, String tag, View view, ViewCustomizer customizer, PositionProvider positionProvider) {
        if (floatViews.containsKey(tag)) {
            Log.d("FloatWindowUtils", "\u81ea\u5b9a\u4e49\u6d6e\u7a97\u5df2\u5b58\u5728\uff0ctag=" + tag);
            return floatViews.get(tag);
        }
        if (customizer != null) {
            customizer.customize(view);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = createLayoutParams(-2, -2, true);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
        if (positionProvider != null) {
            int[] position = positionProvider.computePosition(view.getMeasuredWidth(), view.getMeasuredHeight(), metrics.widthPixels, metrics.heightPixels);
            params.x = position[0];
            params.y = position[1];
        }
        if (!addViewSafely(wm, view, params, context)) {
            return null;
        }
        registerFloatView(tag, view, wm);
        layoutParams.put(tag, params);
        return view;
    }

    /** The back key runs onBack (may be null), then closes the window under tag. */
    public static void bindBackKey(View view, String tag, Runnable onBack) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyDismissListener(onBack, 0, tag));
    }

    /**
     * A centred dialog window: title (hidden when empty), message, and a cancel button (hidden when
     * cancelText is empty). Both buttons close it; confirm then runs onConfirm.
     */
    public static View showGeneralDialog(Context context, String tag, String title, String message, String cancelText, String confirmText, Runnable onConfirm) {
        View view = showLayoutFloatWindow(context, R.layout.float_window_general, tag);
        if (view == null) {
            return null;
        }
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        TextView btnConfirm = view.findViewById(R.id.btn_confirm);
        if (title == null || title.trim().isEmpty()) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvMessage.setText(message);
        if (cancelText == null || cancelText.isEmpty()) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setText(cancelText);
        }
        if (confirmText != null) {
            btnConfirm.setText(confirmText);
        }
        btnCancel.setOnClickListener(new WindowButtonListener(tag, null, null, null));
        btnConfirm.setOnClickListener(new WindowButtonListener(tag, onConfirm, null, null));
        return view;
    }

    /**
     * An input dialog window. multiLine lets the text run over several lines. Confirm closes it
     * and hands the trimmed text to the callback.
     */
    public static View showInputDialog(Context context, String tag, String title, String hint, String initialText, String cancelText, String confirmText, Boolean multiLine, InputCallback callback) {
        View view = showLayoutFloatWindow(context, R.layout.float_window_input, tag);
        if (view == null) {
            return null;
        }
        TextView tvTitle = view.findViewById(R.id.tv_title);
        EditText etInput = view.findViewById(R.id.et_input);
        TextView btnCancel = view.findViewById(R.id.btn_cancel);
        TextView btnConfirm = view.findViewById(R.id.btn_confirm);
        tvTitle.setText(title);
        etInput.setHint(hint);
        if (Boolean.TRUE.equals(multiLine)) {
            etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            etInput.setSingleLine(false);
        } else {
            etInput.setSingleLine(true);
        }
        if (initialText != null) {
            etInput.setText(initialText);
            etInput.setSelection(initialText.length());
        }
        btnCancel.setText(cancelText);
        btnConfirm.setText(confirmText);
        btnCancel.setOnClickListener(new WindowButtonListener(tag, null, null, null));
        btnConfirm.setOnClickListener(new WindowButtonListener(tag, null, etInput, callback));
        etInput.requestFocus();
        return view;
    }

    /**
     * A confirmation before a mode that changes how touches work (featureName): the title, the
     * message, two notes on the keys and three warnings. Confirm runs onConfirm, cancel onCancel.
     * Returns false when the dialog can't be shown.
     */
    public static boolean showGeneralDialog(Context context, String tag, String featureName, int titleRes, int messageRes, int noteRes1, int noteRes2,
                                            int warnRes1, int warnRes2, int warnRes3, Runnable onConfirm, Runnable onCancel) {
        String message = context.getString(messageRes) + "\n\n" + context.getString(noteRes1) + "\n" + context.getString(noteRes2)
                + "\n\n" + context.getString(warnRes1) + "\n" + context.getString(warnRes2) + "\n" + context.getString(warnRes3);
        View view = showGeneralDialog(context, tag, context.getString(titleRes), message, context.getString(R.string.cancel), context.getString(R.string.confirm), onConfirm);
        if (view == null) {
            Log.w("FloatWindowUtils", "confirmation for " + featureName + " not shown");
            return false;
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(new WindowButtonListener(tag, onCancel, null, null));
        return true;
    }

    /** Checks the button of the chosen OCR engine and shows only that engine's settings. */
    public static void updateEngineSelection(String engine, android.widget.RadioButton rapidButton, android.widget.RadioButton baiduButton, android.widget.RadioButton aiButton,
                                             android.widget.LinearLayout rapidPanel, android.widget.LinearLayout baiduPanel, android.widget.LinearLayout aiPanel) {
        boolean rapid = "rapid_ocr".equals(engine);
        boolean baidu = "baidu_ocr".equals(engine);
        boolean ai = !rapid && !baidu;
        rapidButton.setChecked(rapid);
        baiduButton.setChecked(baidu);
        aiButton.setChecked(ai);
        rapidPanel.setVisibility(rapid ? View.VISIBLE : View.GONE);
        baiduPanel.setVisibility(baidu ? View.VISIBLE : View.GONE);
        aiPanel.setVisibility(ai ? View.VISIBLE : View.GONE);
    }

    /**
     * The stylus-mode confirmation. Returns false when it can't be shown, so the caller turns the
     * switch back off; otherwise confirm runs onConfirm and cancel runs onCancel.
     */
    public static boolean showTouchpenConfirm(Context context, Runnable onConfirm, Runnable onCancel) {
        View view = showGeneralDialog(context, "touchpenConfirm", context.getString(R.string.stylus_anti_mistouch_title),
                context.getString(R.string.stylus_anti_mistouch_desc), context.getString(R.string.cancel), context.getString(R.string.confirm), onConfirm);
        if (view == null) {
            return false;
        }
        view.findViewById(R.id.btn_cancel).setOnClickListener(new WindowButtonListener("touchpenConfirm", onCancel, null, null));
        return true;
    }

    /**
     * Explains the screen-capture permission before it is asked for. Ticking "don't show today"
     * suppresses the tip (see isWithinLastWeek); confirm then runs next.
     */
    public static void showScreenCapturePermissionTip(Context context, Runnable next) {
        SharedPreferences prefs = context.getSharedPreferences("ScreenCapturePermissionTip", 0);
        String date = prefs.getString("dont_show_today_date", "");
        if (!date.isEmpty() && isWithinLastWeek(date)) {
            next.run();
            return;
        }
        View view = showLayoutFloatWindow(context, R.layout.float_window_screen_capture_permission_tip, "ScreenCapturePermissionTip");
        if (view == null) {
            next.run();
            return;
        }
        CheckBox checkBox = view.findViewById(R.id.cb_dont_show_today);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        View btnConfirm = view.findViewById(R.id.btn_confirm);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new WindowButtonListener("ScreenCapturePermissionTip", null, null, null));
        }
        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(new WindowButtonListener("ScreenCapturePermissionTip", next, checkBox, null));
        }
    }

    /** True when the yyyyMMdd date lies in the seven days up to today. */
    public static boolean isWithinLastWeek(String yyyyMMdd) {
        try {
            Date date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(yyyyMMdd);
            Date today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).parse(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
            long days = (today.getTime() - date.getTime()) / 86400000L;
            return days >= 0 && days < 7;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A small opacity slider under the anchor button. It sets the alpha of the window registered
     * under tag (20..100 %) and keeps it in AppSettings under prefKey. A touch outside closes it.
     */
    public static void showOpacityPanel(Context context, WindowManager wm, String tag, String prefKey, ImageView anchor) {
        SharedPreferences prefs = context.getSharedPreferences("AppSettings", 0);
        int percent = Math.max(20, Math.min(Math.round(prefs.getFloat(prefKey, 1.0f) * 100f), 100));
        FrameLayout popupRoot = new FrameLayout(context);
        View popupView = LayoutInflater.from(context).inflate(R.layout.float_window_opacity_mini, null);
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.TOP | Gravity.START;
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            lp.leftMargin = Math.max(0, location[0] + anchor.getWidth() / 2 - (int) (75 * density));
            lp.topMargin = Math.max(0, location[1] + anchor.getHeight() - (int) (4 * density));
        }
        popupRoot.addView(popupView, lp);
        SeekBar seekBar = popupView.findViewById(R.id.sb_alpha);
        TextView valueText = popupView.findViewById(R.id.tv_alpha_value);
        seekBar.setMax(80);
        seekBar.setProgress(percent - 20);
        valueText.setText(percent + "%");
        seekBar.setOnSeekBarChangeListener(new OpacityListener(tag, prefKey, prefs, valueText));
        WindowManager.LayoutParams params = createLayoutParams(-1, -1, false);
        if (addViewSafely(wm, popupRoot, params, context)) {
            popupRoot.setOnTouchListener(new OpacityListener(popupView, wm));
        }
    }

    /** The flag emoji of a language code (zh, zh-Hant, en, ...), from its main country. */
    public static String getLanguageFlag(Context context, String language) {
        String country;
        switch (language) {
            case "zh": country = "CN"; break;
            case "zh-Hant": country = "TW"; break;
            case "en": country = "GB"; break;
            case "ja": country = "JP"; break;
            case "ko": country = "KR"; break;
            case "ar": country = "SA"; break;
            case "cs": country = "CZ"; break;
            case "da": country = "DK"; break;
            case "ms": country = "MY"; break;
            case "nb": country = "NO"; break;
            case "sv": country = "SE"; break;
            case "uk": country = "UA"; break;
            case "vi": country = "VN"; break;
            case "pt": country = "PT"; break;
            default: country = language.toUpperCase(Locale.ROOT); break;
        }
        if (country.length() != 2) {
            return "\uD83C\uDF10";
        }
        return new String(Character.toChars(0x1F1E6 + country.charAt(0) - 'A')) + new String(Character.toChars(0x1F1E6 + country.charAt(1) - 'A'));
    }

    /** The flag and native name of a language code, as shown in the language pickers. */
    public static String getLanguageName(Context context, String language) {
        int res;
        switch (language) {
            case "zh": res = R.string.lang_native_zh; break;
            case "zh-Hant": res = R.string.lang_native_zh_hant; break;
            case "en": res = R.string.lang_native_en; break;
            case "ja": res = R.string.lang_native_ja; break;
            case "ko": res = R.string.lang_native_ko; break;
            case "de": res = R.string.lang_native_de; break;
            case "fr": res = R.string.lang_native_fr; break;
            case "es": res = R.string.lang_native_es; break;
            case "it": res = R.string.lang_native_it; break;
            case "pt": res = R.string.lang_native_pt; break;
            case "th": res = R.string.lang_native_th; break;
            case "vi": res = R.string.lang_native_vi; break;
            case "ar": res = R.string.lang_native_ar; break;
            case "cs": res = R.string.lang_native_cs; break;
            case "da": res = R.string.lang_native_da; break;
            case "fi": res = R.string.lang_native_fi; break;
            case "hr": res = R.string.lang_native_hr; break;
            case "hu": res = R.string.lang_native_hu; break;
            case "id": res = R.string.lang_native_id; break;
            case "ms": res = R.string.lang_native_ms; break;
            case "nb": res = R.string.lang_native_nb; break;
            case "nl": res = R.string.lang_native_nl; break;
            case "pl": res = R.string.lang_native_pl; break;
            case "ro": res = R.string.lang_native_ro; break;
            case "sv": res = R.string.lang_native_sv; break;
            case "tr": res = R.string.lang_native_tr; break;
            case "uk": res = R.string.lang_native_uk; break;
            default: return getLanguageFlag(context, language) + " Other";
        }
        return getLanguageFlag(context, language) + " " + context.getString(res);
    }

    /**
     * Buttons of the dialog windows: each closes the window under tag. With a check box, a ticked
     * box first stores today's date as "don't show"; with an input field, the trimmed text goes to
     * the callback; then the runnable runs.
     */
    public static final class WindowButtonListener implements View.OnClickListener {
        public final String tag;
        public final Runnable runnable;
        public final View field;
        public final InputCallback callback;

        public WindowButtonListener(String tag, Runnable runnable, View field, InputCallback callback) {
            this.tag = tag;
            this.runnable = runnable;
            this.field = field;
            this.callback = callback;
        }

        @Override
        public void onClick(View view) {
            String text = this.field instanceof EditText ? ((EditText) this.field).getText().toString().trim() : null;
            if (this.field instanceof CheckBox && ((CheckBox) this.field).isChecked()) {
                this.field.getContext().getSharedPreferences("ScreenCapturePermissionTip", 0).edit()
                        .putString("dont_show_today_date", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date())).apply();
            }
            removeFloatView(this.tag);
            if (this.callback != null) {
                this.callback.onInput(text);
            }
            if (this.runnable != null) {
                this.runnable.run();
            }
        }
    }

    /** The opacity slider of showOpacityPanel, and the touch outside it that closes the panel. */
    public static final class OpacityListener implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
        public final String tag;
        public final String prefKey;
        public final SharedPreferences prefs;
        public final TextView valueText;
        public final View panel;
        public final WindowManager wm;

        public OpacityListener(String tag, String prefKey, SharedPreferences prefs, TextView valueText) {
            this.tag = tag;
            this.prefKey = prefKey;
            this.prefs = prefs;
            this.valueText = valueText;
            this.panel = null;
            this.wm = null;
        }

        public OpacityListener(View panel, WindowManager wm) {
            this.tag = null;
            this.prefKey = null;
            this.prefs = null;
            this.valueText = null;
            this.panel = panel;
            this.wm = wm;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int percent = progress + 20;
            this.valueText.setText(percent + "%");
            View window = floatViews.get(this.tag);
            if (window != null) {
                window.setAlpha(percent / 100f);
            }
            this.prefs.edit().putFloat(this.prefKey, percent / 100f).apply();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public boolean onTouch(View root, MotionEvent event) {
            int[] location = new int[2];
            this.panel.getLocationOnScreen(location);
            float x = event.getRawX();
            float y = event.getRawY();
            boolean inside = x >= location[0] && x <= location[0] + this.panel.getWidth() && y >= location[1] && y <= location[1] + this.panel.getHeight();
            if (!inside && event.getAction() == MotionEvent.ACTION_DOWN) {
                this.wm.removeView(root);
            }
            return !inside;
        }
    }
}
