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
        // copy the selection (or all), paste over the selection at the cursor
        view.findViewById(R.id.tv_copy).setOnClickListener(new unnamed.EditTextActionListener(context, etInput, 4));
        view.findViewById(R.id.tv_paste).setOnClickListener(new unnamed.EditTextActionListener(context, etInput, 5));
        // the dialog stays above the keyboard
        view.setOnApplyWindowInsetsListener(new unnamed.InsetsPaddingListener(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()));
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
        // "开启无障碍": explains the accessibility service, then opens the system's settings for it
        View enableAccessibility = view.findViewById(R.id.tv_enable_accessibility_service);
        if (enableAccessibility != null) {
            enableAccessibility.setOnClickListener(new unnamed.ContextClickListener(context, 0));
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
            case "ru": return getLanguageFlag(context, language) + " " + new Locale(language).getDisplayLanguage(new Locale(language));
            default: return getLanguageFlag(context, language) + " Other";
        }
        return getLanguageFlag(context, language) + " " + context.getString(res);
    }

    // The languages of the translation pickers (28, with both Chinese scripts).
    public static final String[] LANGUAGES = {"zh", "zh-Hant", "en", "ja", "ko", "de", "fr", "es", "it", "pt", "th", "vi", "ar", "cs",
            "da", "fi", "hr", "hu", "id", "ms", "nb", "nl", "pl", "ro", "sv", "tr", "uk", "ru"};

    /**
     * The result of a text recognition: the text to edit and copy, AI correction (members), and
     * translation into the language last picked (language is the detected one).
     */
    public static View showTextRecognitionWindow(Context context, String text, String language) {
        removeFloatView("textRecognitionResult");
        android.widget.LinearLayout root = new android.widget.LinearLayout(context);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.setBackgroundColor(android.graphics.Color.WHITE);
        int pad = dp(context, 12);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(context.getString(R.string.shortcut_extract_text) + "  " + getLanguageName(context, language));
        root.addView(title);
        EditText input = new EditText(context);
        input.setText(text);
        input.setMinWidth(dp(context, 280));
        input.setMaxLines(8);
        root.addView(input);
        View loading = new android.widget.ProgressBar(context);
        loading.setVisibility(View.GONE);
        root.addView(loading);
        EditText output = new EditText(context);
        android.widget.LinearLayout actions = new android.widget.LinearLayout(context);
        TextView copy = actionButton(context, actions, context.getString(R.string.btn_copy));
        copy.setId(R.id.tv_copy_original);
        copy.setOnClickListener(new unnamed.CopyPasteClickListener(input, output, context, 0));
        TextView paste = actionButton(context, actions, context.getString(R.string.paste_text));
        paste.setId(R.id.tv_paste_original);
        paste.setOnClickListener(new unnamed.CopyPasteClickListener(input, output, context, 1));
        TextView correct = actionButton(context, actions, context.getString(R.string.ai_correct));
        correct.setOnClickListener(new com.welsarex.miu.util.AiCorrectVipClickListener(
                com.welsarex.miu.service.FloatingBallService.isVip(context), context, input, correct, loading, correct));
        TextView close = actionButton(context, actions, context.getString(R.string.close));
        close.setOnClickListener(new WindowButtonListener("textRecognitionResult", null, null, null));
        root.addView(actions);
        // Translation: the target language (last_target_lang) and the translated text below.
        String[] targetLangs = {context.getSharedPreferences("TextRecognitionSettings", 0).getString("last_target_lang", "zh".equals(language) ? "en" : "zh")};
        android.widget.LinearLayout translateRow = new android.widget.LinearLayout(context);
        TextView langSelector = actionButton(context, translateRow, getLanguageName(context, targetLangs[0]));
        langSelector.setId(R.id.tv_target_lang_selector);
        langSelector.setOnClickListener(new LanguagePickerListener(targetLangs, langSelector));
        TextView translate = actionButton(context, translateRow, context.getString(R.string.shortcut_translate));
        TextView copyTranslated = actionButton(context, translateRow, context.getString(R.string.btn_copy));
        copyTranslated.setId(R.id.tv_copy_translated);
        copyTranslated.setOnClickListener(new unnamed.CopyPasteClickListener(input, output, context, 0));
        root.addView(translateRow);
        output.setVisibility(View.GONE);
        root.addView(output);
        translate.setOnClickListener(new RetranslateClickListener(input, new boolean[]{true}, loading, translate, context, translate, targetLangs, output, output));
        return showFloatView(context, "textRecognitionResult", root, null, new CenterPosition());
    }

    /**
     * The engine settings of text recognition: RapidOCR (its server), Baidu OCR (keys and model)
     * or the AI server, and formula conversion. The window under tag hides until they close.
     */
    public static View showTextRecognitionSettings(Context context, WindowManager wm, String tag) {
        SharedPreferences prefs = context.getSharedPreferences("TextRecognitionSettings", 0);
        android.widget.LinearLayout root = new android.widget.LinearLayout(context);
        root.setOrientation(android.widget.LinearLayout.VERTICAL);
        root.setBackgroundColor(android.graphics.Color.WHITE);
        int pad = dp(context, 12);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(R.string.text_recognition_engine_settings);
        root.addView(title);
        android.widget.RadioGroup engines = new android.widget.RadioGroup(context);
        android.widget.RadioButton rapid = radio(context, engines, R.id.rb_rapid_ocr, "RapidOCR");
        android.widget.RadioButton baidu = radio(context, engines, R.id.rb_baidu_ocr, context.getString(R.string.browser_home_engine_baidu) + "OCR");
        android.widget.RadioButton ai = radio(context, engines, View.generateViewId(), context.getString(R.string.feature_ai_recognition_engine));
        root.addView(engines);
        android.widget.LinearLayout rapidPanel = new android.widget.LinearLayout(context);
        rapidPanel.setOrientation(android.widget.LinearLayout.VERTICAL);
        EditText rapidUrl = field(context, rapidPanel, "URL", prefs.getString("rapid_ocr_url", ""));
        android.widget.LinearLayout baiduPanel = new android.widget.LinearLayout(context);
        baiduPanel.setOrientation(android.widget.LinearLayout.VERTICAL);
        EditText apiKey = field(context, baiduPanel, "API Key", prefs.getString("baidu_api_key", ""));
        EditText secretKey = field(context, baiduPanel, "Secret Key", prefs.getString("baidu_secret_key", ""));
        android.widget.RadioGroup models = new android.widget.RadioGroup(context);
        android.widget.RadioButton general = radio(context, models, View.generateViewId(), "general_basic");
        android.widget.RadioButton accurate = radio(context, models, R.id.rb_baidu_accurate_basic, "accurate_basic");
        ("accurate_basic".equals(prefs.getString("baidu_ocr_model", "general_basic")) ? accurate : general).setChecked(true);
        models.setOnCheckedChangeListener(new unnamed.SettingsRadioListener(3, prefs));
        baiduPanel.addView(models);
        // The AI engine: the app's server; optionally the user's own Volcengine Ark key and endpoint id (AI correction uses them).
        android.widget.LinearLayout aiPanel = new android.widget.LinearLayout(context);
        aiPanel.setOrientation(android.widget.LinearLayout.VERTICAL);
        TextView aiHint = new TextView(context);
        aiHint.setText(R.string.ocr_optional_config_hint);
        aiPanel.addView(aiHint);
        EditText arkKey = field(context, aiPanel, "API Key", prefs.getString("ark_api_key", ""));
        EditText arkEndpoint = field(context, aiPanel, "Endpoint ID", prefs.getString("ark_endpoint_id", ""));
        root.addView(rapidPanel);
        root.addView(baiduPanel);
        root.addView(aiPanel);
        updateEngineSelection(prefs.getString("recognition_engine", "ai"), rapid, baidu, ai, rapidPanel, baiduPanel, aiPanel);
        engines.setOnCheckedChangeListener(new unnamed.RecognitionEngineCheckListener(rapid, baidu, ai, rapidPanel, baiduPanel, aiPanel, prefs));
        android.widget.Switch formula = new android.widget.Switch(context);
        formula.setText(R.string.markdown_formula_enabled);
        formula.setChecked(prefs.getBoolean("markdown_formula_enabled", false));
        formula.setOnCheckedChangeListener(new unnamed.PrefSwitchListener(1, prefs));
        root.addView(formula);
        android.widget.LinearLayout buttons = new android.widget.LinearLayout(context);
        TextView confirm = actionButton(context, buttons, context.getString(R.string.confirm));
        confirm.setOnClickListener(new OcrSettingsSaveListener(prefs, new EditText[]{rapidUrl, apiKey, secretKey, arkKey, arkEndpoint}, wm, tag));
        root.addView(buttons);
        hideFloatWindow(context, wm, tag);
        return showFloatView(context, "textRecognitionSettings", root, null, new CenterPosition());
    }

    static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static TextView actionButton(Context context, ViewGroup row, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        int pad = dp(context, 10);
        button.setPadding(pad, pad, pad, pad);
        row.addView(button);
        return button;
    }

    static android.widget.RadioButton radio(Context context, android.widget.RadioGroup group, int id, String text) {
        android.widget.RadioButton button = new android.widget.RadioButton(context);
        button.setId(id);
        button.setText(text);
        group.addView(button);
        return button;
    }

    static EditText field(Context context, ViewGroup panel, String hint, String value) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setText(value);
        field.setSingleLine(true);
        panel.addView(field);
        return field;
    }

    /** Windows of the recognition shown in the middle of the screen. */
    public static final class CenterPosition implements PositionProvider {
        @Override
        public int[] computePosition(int viewWidth, int viewHeight, int screenWidth, int screenHeight) {
            return new int[]{(screenWidth - viewWidth) / 2, (screenHeight - viewHeight) / 3};
        }
    }

    /** Copies the recognized text to the clipboard. */
    /** Lists the languages; a pick (ListItemClickListener) becomes the target of the translation. */
    public static final class LanguagePickerListener implements View.OnClickListener {
        public final String[] targetLangs;
        public final TextView label;

        public LanguagePickerListener(String[] targetLangs, TextView label) {
            this.targetLangs = targetLangs;
            this.label = label;
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            android.widget.ScrollView scroll = new android.widget.ScrollView(context);
            android.widget.LinearLayout list = new android.widget.LinearLayout(context);
            list.setOrientation(android.widget.LinearLayout.VERTICAL);
            list.setBackgroundColor(android.graphics.Color.WHITE);
            scroll.addView(list);
            unnamed.CallbackBundle bundle = new unnamed.CallbackBundle(this.targetLangs, this.label, context);
            for (int i = 0; i < LANGUAGES.length; i++) {
                TextView item = actionButton(context, list, getLanguageName(context, LANGUAGES[i]));
                item.setOnClickListener(new unnamed.ListItemClickListener(bundle, LANGUAGES, i, wm, scroll));
            }
            WindowManager.LayoutParams params = createLayoutParams(-2, dp(context, 360), false);
            params.gravity = Gravity.CENTER;
            addViewSafely(wm, scroll, params, context);
        }
    }

    /** The model's answer to an AI correction: into the input, or the error, on the main thread. */
    public static final class AiCorrectionReply implements SimpleAIHelper.ChatCallback {
        public final AiCorrectConfigCallback request;

        public AiCorrectionReply(AiCorrectConfigCallback request) {
            this.request = request;
        }

        @Override
        public void onSuccess(String result) {
            HttpRequestUtil.mainHandler.post(new unnamed.AiCorrectionTask(this.request.button, this.request.context, this.request.loading, this.request.input, result, 0));
        }

        @Override
        public void onFailure(String error) {
            HttpRequestUtil.mainHandler.post(new unnamed.AiCorrectErrorRunnable(this.request.button, this.request.context, this.request.loading, error, 0));
        }
    }

    /** Saves the typed server and keys, closes the settings and brings back the window under tag. */
    public static final class OcrSettingsSaveListener implements View.OnClickListener {
        // The fields of the keys below, in their order.
        public static final String[] KEYS = {"rapid_ocr_url", "baidu_api_key", "baidu_secret_key", "ark_api_key", "ark_endpoint_id"};
        public final SharedPreferences prefs;
        public final EditText[] fields;
        public final WindowManager wm;
        public final String tag;

        public OcrSettingsSaveListener(SharedPreferences prefs, EditText[] fields, WindowManager wm, String tag) {
            this.prefs = prefs;
            this.fields = fields;
            this.wm = wm;
            this.tag = tag;
        }

        @Override
        public void onClick(View view) {
            SharedPreferences.Editor editor = this.prefs.edit();
            for (int i = 0; i < KEYS.length; i++) {
                String value = this.fields[i].getText().toString().trim();
                // New Baidu keys need a new access token.
                if (i > 0 && i < 3 && !value.equals(this.prefs.getString(KEYS[i], ""))) {
                    editor.remove("baidu_access_token");
                }
                editor.putString(KEYS[i], value);
            }
            editor.apply();
            removeFloatView("textRecognitionSettings");
            showFloatView(view.getContext(), this.wm, this.tag);
        }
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
