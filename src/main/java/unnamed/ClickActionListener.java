/*
 * Handles taps for many unrelated screens through one View.OnClickListener, picking the behaviour
 * by an integer action code. The code and up to four Object slots (first, second, third, fourth)
 * are set once in a constructor and read back in onClick. Each switch case casts the slots to the
 * types it expects and then acts: opening a link, switching calculator tabs, closing floating
 * windows, building a language picker, resetting cube-net views, cropping a floating image,
 * toggling login mode, confirming deletions, or toggling video playback. Three constructors fix
 * the action code (2, 3 and 10); the others take it from the caller. Each constructor puts its
 * arguments into the slots in its own order, so the order must match the case that reads them.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.welsarex.miu.R;
import com.welsarex.miu.activity.LoginActivity;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.service.CalculatorManager;
import com.welsarex.miu.service.FloatingBallService;
import com.welsarex.miu.util.BrowserUtil;
import com.welsarex.miu.util.DialogUtils;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.view.CropOverlayView;
import com.welsarex.miu.view.CubeNetFoldView;
import com.welsarex.miu.view.CubeNetGridView;
import com.welsarex.miu.view.ScreenDrawingView;
import com.welsarex.miu.view.ViewFadeOutTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are final and set only in constructors. A slot holding the wrong type is not caught at
 * construction; it fails with ClassCastException on the first tap.
 */
public final class ClickActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Codes 0 to 12 have their own cases, and any other value falls
     * through to the video play/pause default.
     */
    public final int action;
    /**
     * The meaning of first through fourth depends on action; the casts at the top of each case
     * define each slot's type.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Always builds action 10. The activity goes to first, the frame to second, the string read as
     * str8 to third and the one read as str9 to fourth, which is the layout case 10 reads.
     */
    public ClickActionListener(MainActivity mainActivity, String str, FrameLayout frameLayout, String str2) {
        this.action = 10;
        this.first = mainActivity;
        this.third = str;
        this.second = frameLayout;
        this.fourth = str2;
    }

    /**
     * The first View goes to second and the second View to first, the reverse of the parameter
     * order; the action comes from the caller.
     */
    public ClickActionListener(View view, Object obj, View view2, Object obj2, int i) {
        this.action = i;
        this.second = view;
        this.third = obj;
        this.first = view2;
        this.fourth = obj2;
    }

    /**
     * Always builds action 3. The callback goes in second and the two strings in third and fourth,
     * matching the casts in case 3.
     */
    public ClickActionListener(EditText editText, String str, String str2, Runnable runnable) {
        this.action = 3;
        this.first = editText;
        this.third = str;
        this.fourth = str2;
        this.second = runnable;
    }

    /**
     * Stores the arguments in parameter order, first to fourth, with no reordering.
     */
    public ClickActionListener(int i, Object obj, Object obj2, Object obj3, Object obj4) {
        this.action = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    /**
     * obj is stored in second and obj2 in first. That matches case 1, where second is the
     * CalculatorManager and first is the calculator's root view.
     */
    public ClickActionListener(Object obj, Object obj2, Object obj3, TextView textView, int i) {
        this.action = i;
        this.second = obj;
        this.first = obj2;
        this.third = obj3;
        this.fourth = textView;
    }

    /**
     * Always builds action 2. The one-element arrays act as mutable holders, so onClick reads
     * whatever handler and runnable they contain at tap time, not at construction.
     */
    public ClickActionListener(Handler[] handlerArr, Runnable[] runnableArr, WindowManager windowManager, View view) {
        this.action = 2;
        this.second = handlerArr;
        this.third = runnableArr;
        this.fourth = windowManager;
        this.first = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                View view2 = (View) this.first;
                Context context = (Context) this.second;
                String str = (String) this.third;
                String str2 = (String) this.fourth;
                // The dialog containing view2 is dismissed before the browser is opened with the
                // context and the two strings.
                DialogUtils.dismissDialog(view2);
                BrowserUtil.openInBrowser(context, str, str2);
                return;
            case 1:
                CalculatorManager calculatorManager = (CalculatorManager) this.second;
                View view3 = (View) this.first;
                TextView textView = (TextView) this.third;
                TextView textView2 = (TextView) this.fourth;
                String[][] strArr = CalculatorManager.lengthUnits;
                // Haptic constant 1 is HapticFeedbackConstants.VIRTUAL_KEY. Visibility 8 is GONE
                // and 0 is VISIBLE, so the calculate panel is hidden and the conversion panel
                // shown.
                view.performHapticFeedback(1);
                calculatorManager.calculateBox.setVisibility(8);
                calculatorManager.conversionBox.setVisibility(0);
                // The preference is written and the mode button updated only when the mode
                // actually changes. Repeated taps on the conversion tab write nothing.
                if (calculatorManager.scientificMode) {
                    calculatorManager.scientificMode = false;
                    calculatorManager.service.getSharedPreferences("AppSettings", 0).edit().putBoolean("calculator_scientific_mode", false).apply();
                    calculatorManager.animateScientificKeys(view3, false);
                }
                // The two unit labels are passed with false, as this tab's view of the highlight.
                calculatorManager.setUnitHighlight(textView, textView2, false);
                // Focuses the first value input and puts the caret at its end. For text "12.5",
                // length 4 puts the caret after the 5. A null input skips this step.
                View view4 = calculatorManager.firstValueInput;
                if (view4 != null) {
                    view4.requestFocus();
                    CharSequence text = calculatorManager.firstValueInput.getText();
                    if (text != null) {
                        calculatorManager.firstValueInput.setSelection(text.length());
                    }
                }
                // A failure while converting the value is swallowed, so the tab switch still
                // counts as done.
                try {
                    calculatorManager.convertValue(1);
                } catch (Exception unused) {
                }
                return;
            case 2:
                Handler[] handlerArr = (Handler[]) this.second;
                Runnable[] runnableArr = (Runnable[]) this.third;
                WindowManager windowManager = (WindowManager) this.fourth;
                View view5 = (View) this.first;
                Map<String, View> map = FloatWindowUtils.floatViews;
                // A pending callback is cancelled only when both holders are filled, so it cannot
                // run after its window is gone. Removal then goes ahead even if nothing was
                // pending.
                if (!(handlerArr[0] == null || runnableArr[0] == null)) {
                    handlerArr[0].removeCallbacks(runnableArr[0]);
                }
                windowManager.removeView(view5);
                return;
            case 3:
                EditText editText = (EditText) this.first;
                String str3 = (String) this.third;
                String str4 = (String) this.fourth;
                Runnable runnable = (Runnable) this.second;
                Map<String, View> map2 = FloatWindowUtils.floatViews;
                // Acts only when the trimmed text equals str3 exactly: " abc " matches "abc", but
                // "ABC" does not. A mismatch returns without any feedback.
                if (editText != null && editText.getText().toString().trim().equals(str3)) {
                    if (editText != null) {
                        try {
                            // The keyboard is hidden while the field is still attached, because
                            // its window token is needed. Errors are ignored, and then the float
                            // view keyed by str4 is removed and the callback runs.
                            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService("input_method");
                            if (inputMethodManager != null) {
                                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            }
                        } catch (Throwable unused2) {
                        }
                    }
                    FloatWindowUtils.removeFloatView(str4);
                    runnable.run();
                    return;
                }
                return;
            case 4:
                CheckBox checkBox = (CheckBox) this.first;
                Context context2 = (Context) this.second;
                Dialog dialog = (Dialog) this.third;
                Runnable errorToastRunnable = (Runnable) this.fourth;
                Map<String, View> map3 = FloatWindowUtils.floatViews;
                // When the box is ticked, today's date is stored as eight digits in yyyyMMdd form
                // under dont_show_today_date (mode 0 is MODE_PRIVATE).
                if (checkBox != null && checkBox.isChecked()) {
                    context2.getSharedPreferences("ScreenCapturePermissionTip", 0).edit().putString("dont_show_today_date", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date())).apply();
                }
                // Dismissal and the follow-up runnable happen whether or not the box was ticked.
                dialog.dismiss();
                errorToastRunnable.run();
                return;
            case 5:
                Context context3 = (Context) this.second;
                WindowManager windowManager2 = (WindowManager) this.first;
                String[] strArr2 = (String[]) this.third;
                TextView textView3 = (TextView) this.fourth;
                Map<String, View> map4 = FloatWindowUtils.floatViews;
                // The first element of the shared array is the currently selected language code,
                // which gets the highlight colour below.
                String str5 = strArr2[0];
                CallbackBundle eventStoreCallback = new CallbackBundle(strArr2, textView3, context3);
                // The loop bound of 27 equals this array's length, and the switch below has a case
                // for each of the 27 codes.
                String[] strArr3 = {"zh", "zh-Hant", "en", "ja", "ko", "de", "fr", "es", "it", "pt", "th", "vi", "ar", "cs", "da", "fi", "hr", "hu", "id", "ms", "nb", "nl", "pl", "ro", "sv", "tr", "uk"};
                View inflate = LayoutInflater.from(context3).inflate(R.layout.float_window_language_selector, (ViewGroup) null);
                LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.language_container);
                for (int i = 0; i < 27; i++) {
                    TextView textView4 = new TextView(context3);
                    String str6 = strArr3[i];
                    // Each row's text is the flag string, a space, then the language's native
                    // name, for example the flag for "de" followed by the lang_native_de string.
                    String flag = FloatWindowUtils.getLanguageFlag(context3, str6);
                    String str7 = null;
                    switch (str6) {
                        case "zh-Hant":
                            str7 = context3.getString(R.string.lang_native_zh_hant);
                            break;
                        case "ar":
                            str7 = context3.getString(R.string.lang_native_ar);
                            break;
                        case "cs":
                            str7 = context3.getString(R.string.lang_native_cs);
                            break;
                        case "da":
                            str7 = context3.getString(R.string.lang_native_da);
                            break;
                        case "de":
                            str7 = context3.getString(R.string.lang_native_de);
                            break;
                        case "en":
                            str7 = context3.getString(R.string.lang_native_en);
                            break;
                        case "es":
                            str7 = context3.getString(R.string.lang_native_es);
                            break;
                        case "fi":
                            str7 = context3.getString(R.string.lang_native_fi);
                            break;
                        case "fr":
                            str7 = context3.getString(R.string.lang_native_fr);
                            break;
                        case "hr":
                            str7 = context3.getString(R.string.lang_native_hr);
                            break;
                        case "hu":
                            str7 = context3.getString(R.string.lang_native_hu);
                            break;
                        case "id":
                            str7 = context3.getString(R.string.lang_native_id);
                            break;
                        case "it":
                            str7 = context3.getString(R.string.lang_native_it);
                            break;
                        case "ja":
                            str7 = context3.getString(R.string.lang_native_ja);
                            break;
                        case "ko":
                            str7 = context3.getString(R.string.lang_native_ko);
                            break;
                        case "ms":
                            str7 = context3.getString(R.string.lang_native_ms);
                            break;
                        case "nb":
                            str7 = context3.getString(R.string.lang_native_nb);
                            break;
                        case "nl":
                            str7 = context3.getString(R.string.lang_native_nl);
                            break;
                        case "pl":
                            str7 = context3.getString(R.string.lang_native_pl);
                            break;
                        case "pt":
                            str7 = context3.getString(R.string.lang_native_pt);
                            break;
                        case "ro":
                            str7 = context3.getString(R.string.lang_native_ro);
                            break;
                        case "sv":
                            str7 = context3.getString(R.string.lang_native_sv);
                            break;
                        case "th":
                            str7 = context3.getString(R.string.lang_native_th);
                            break;
                        case "tr":
                            str7 = context3.getString(R.string.lang_native_tr);
                            break;
                        case "uk":
                            str7 = context3.getString(R.string.lang_native_uk);
                            break;
                        case "vi":
                            str7 = context3.getString(R.string.lang_native_vi);
                            break;
                        case "zh":
                            str7 = context3.getString(R.string.lang_native_zh);
                            break;
                    }
                    // Every code in the array has a case, so "Other" is reached only if a code is
                    // added without a matching case.
                    if (str7 == null) {
                        str7 = "Other";
                    }
                    textView4.setText(flag + " " + str7);
                    // The selected code is drawn in pink_nor and the rest in -1, which is opaque
                    // white as a colour int.
                    textView4.setTextColor(strArr3[i].equals(str5) ? context3.getColor(R.color.pink_nor) : -1);
                    textView4.setTextSize(14.0f);
                    // The padding and text size are raw values; the padding is in pixels, not dp.
                    textView4.setPadding(15, 15, 15, 15);
                    textView4.setClickable(true);
                    textView4.setFocusable(true);
                    // Each row gets its own listener carrying its index, the code array, the
                    // window manager and the picker root, so it can report the chosen code and
                    // close the picker.
                    textView4.setOnClickListener(new ListItemClickListener(eventStoreCallback, strArr3, i, windowManager2, inflate));
                    linearLayout.addView(textView4);
                }
                // The picker wraps its content in both dimensions, uses overlay type 2038
                // (TYPE_APPLICATION_OVERLAY) and flag 8 (FLAG_NOT_FOCUSABLE), has format -3
                // (TRANSLUCENT) and is centred by gravity 17.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-2, -2, 2038, 8, -3);
                layoutParams.gravity = 17;
                // The tap-to-close listener on the root is attached only when the add succeeded.
                if (FloatWindowUtils.addViewSafely(windowManager2, inflate, layoutParams, context3)) {
                    inflate.setOnClickListener(new ActionClickListener(windowManager2, 12, inflate));
                    return;
                }
                return;
            case 6:
                CubeNetGridView cubeNetGridView = (CubeNetGridView) this.first;
                Runnable cubeNetApplyRunnable = (Runnable) this.second;
                Runnable cubeNetRefreshRunnable = (Runnable) this.third;
                TextView textView5 = (TextView) this.fourth;
                Context context4 = FloatingBallService.context;
                view.performHapticFeedback(1);
                // The grid is reset before the apply and refresh callbacks run, so they see the
                // reset state; the fold label then returns to "1-4-1-2 ▼".
                cubeNetGridView.reset(true);
                cubeNetApplyRunnable.run();
                cubeNetRefreshRunnable.run();
                textView5.setText("1-4-1-2 ▼");
                return;
            case 7:
                CubeNetGridView cubeNetGridView2 = (CubeNetGridView) this.first;
                SeekBar seekBar = (SeekBar) this.second;
                CubeNetFoldView cubeNetFoldView = (CubeNetFoldView) this.third;
                Runnable cubeNetRefreshRunnable2 = (Runnable) this.fourth;
                Context context5 = FloatingBallService.context;
                view.performHapticFeedback(1);
                // Resets the grid, puts a non-null seek bar at 100, and sets fold progress to 0
                // before refreshing.
                cubeNetGridView2.reset(true);
                if (seekBar != null) {
                    seekBar.setProgress(100);
                }
                cubeNetFoldView.setFoldProgress(0.0f);
                cubeNetRefreshRunnable2.run();
                return;
            case 8:
                FloatingBallService floatingBallService = (FloatingBallService) this.first;
                FrameLayout frameLayout = (FrameLayout) this.second;
                WindowManager windowManager3 = (WindowManager) this.third;
                LinearLayout linearLayout2 = (LinearLayout) this.fourth;
                Context context6 = FloatingBallService.context;
                CropOverlayView cropOverlayView = null;
                // Looks for the first CropOverlayView child of the frame. If there is none, or the
                // image view or its drawable is missing, the tap does nothing.
                for (int i2 = 0; i2 < frameLayout.getChildCount(); i2++) {
                    View childAt = frameLayout.getChildAt(i2);
                    if (childAt instanceof CropOverlayView) {
                        cropOverlayView = (CropOverlayView) childAt;
                        break;
                    }
                }
                if (cropOverlayView != null) {
                    ImageView imageView = (ImageView) frameLayout.getTag(R.id.floating_image_view);
                    if (imageView != null && imageView.getDrawable() != null) {
                        try {
                            RectF cropRect = cropOverlayView.getCropRect();
                            // Child 0 of the frame is taken as the image's container; its left and
                            // top are subtracted from the crop rectangle.
                            ViewGroup viewGroup = (ViewGroup) frameLayout.getChildAt(0);
                            if (viewGroup != null) {
                                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                int width2 = imageView.getWidth();
                                int height2 = imageView.getHeight();
                                Log.d("CropConfirm", "\u88c1\u526a\u533a\u57df(View\u5750\u6807): left=" + cropRect.left + ", top=" + cropRect.top + ", right=" + cropRect.right + ", bottom=" + cropRect.bottom);
                                // Map the crop rectangle from view coordinates to bitmap pixels
                                float f2 = ((float) width) / ((float) width2);
                                float f3 = ((float) height) / ((float) height2);
                                // Example: bitmap width 1080 and image view width 540 give f2 = 2.
                                // A crop left of 70 with the container at left 30 maps to (70 -
                                // 30) * 2 = 80 pixels.
                                int i3 = (int) ((cropRect.left - ((float) viewGroup.getLeft())) * f2);
                                int i4 = (int) ((cropRect.top - ((float) viewGroup.getTop())) * f3);
                                int i5 = (int) ((cropRect.right - ((float) viewGroup.getLeft())) * f2);
                                int i6 = (int) ((cropRect.bottom - ((float) viewGroup.getTop())) * f3);
                                // Clamps the region to the bitmap. A right edge mapped to 1100 on
                                // a 1080-wide bitmap becomes 1080, and a negative left becomes 0.
                                int max = Math.max(0, i3);
                                int max2 = Math.max(0, i4);
                                int min = Math.min(width, i5);
                                int min2 = Math.min(height, i6);
                                // An empty or inverted region returns with nothing changed.
                                if (min > max && min2 > max2) {
                                    Bitmap createBitmap = Bitmap.createBitmap(bitmap, max, max2, min - max, min2 - max2);
                                    imageView.setImageBitmap(createBitmap);
                                    int width3 = createBitmap.getWidth();
                                    int height3 = createBitmap.getHeight();
                                    // Caps the larger side at 300dp and keeps the aspect ratio.
                                    // With maxSize 900px, a 1200x600 crop scales by min(0.75, 1.5)
                                    // = 0.75 to 900x450.
                                    int maxSize = floatingBallService.dpToPx(300);
                                    if (width3 > maxSize || height3 > maxSize) {
                                        float min3 = Math.min(((float) maxSize) / ((float) width3), ((float) maxSize) / ((float) height3));
                                        width3 = (int) (((float) width3) * min3);
                                        height3 = (int) (((float) height3) * min3);
                                    }
                                    WindowManager.LayoutParams layoutParams2 = (WindowManager.LayoutParams) frameLayout.getLayoutParams();
                                    // The window is made 60dp larger than the content in each
                                    // dimension, then the container is resized to the content size
                                    // itself.
                                    layoutParams2.width = floatingBallService.dpToPx(60) + width3;
                                    layoutParams2.height = floatingBallService.dpToPx(60) + height3;
                                    windowManager3.updateViewLayout(frameLayout, layoutParams2);
                                    ViewGroup.LayoutParams layoutParams3 = viewGroup.getLayoutParams();
                                    layoutParams3.width = width3;
                                    layoutParams3.height = height3;
                                    viewGroup.setLayoutParams(layoutParams3);
                                    // The overlay and the confirm bar are removed only after the
                                    // crop and resize succeed.
                                    frameLayout.removeView(cropOverlayView);
                                    windowManager3.removeView(linearLayout2);
                                    return;
                                }
                                return;
                            }
                            return;
                        } catch (Exception unused3) {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 9:
                LoginActivity loginActivity = (LoginActivity) this.second;
                View view6 = (View) this.first;
                View view7 = (View) this.third;
                TextView textView6 = (TextView) this.fourth;
                // Flips the mode. Code mode shows view6 and hides view7 (if present), and the
                // label then offers the other mode.
                loginActivity.codeLoginMode = !loginActivity.codeLoginMode;
                if (loginActivity.codeLoginMode) {
                    view6.setVisibility(0);
                    if (view7 != null) {
                        view7.setVisibility(8);
                    }
                    textView6.setText(loginActivity.getString(R.string.switch_password_login));
                    return;
                }
                view6.setVisibility(8);
                if (view7 != null) {
                    view7.setVisibility(0);
                }
                textView6.setText(loginActivity.getString(R.string.switch_code_login));
                return;
            case 10:
                MainActivity mainActivity = (MainActivity) this.first;
                String str8 = (String) this.third;
                FrameLayout frameLayout2 = (FrameLayout) this.second;
                String str9 = (String) this.fourth;
                String str10 = MainActivity.ACTION_ADD_SCREENSHOT;
                // Remove hands the string and frame to ConfirmDialogListener, Keep only closes the
                // dialog, and Details passes the other string to DialogActionListener.
                new AlertDialog.Builder(mainActivity).setTitle(mainActivity.getString(R.string.style_unavailable)).setMessage(mainActivity.getString(R.string.style_deleted_confirm)).setPositiveButton(mainActivity.getString(R.string.remove), new ConfirmDialogListener(mainActivity, str8, frameLayout2, 1)).setNegativeButton(mainActivity.getString(R.string.keep), null).setNeutralButton(mainActivity.getString(R.string.details), new DialogActionListener(mainActivity, str9, 2)).show();
                return;
            case 11:
                MainActivity mainActivity2 = (MainActivity) this.first;
                LinearLayout linearLayout3 = (LinearLayout) this.second;
                String str11 = (String) this.third;
                String str12 = (String) this.fourth;
                String str13 = MainActivity.ACTION_ADD_SCREENSHOT;
                // If the custom ball style feature is unavailable, the tap is ignored.
                if (mainActivity2.isFeatureAvailable(mainActivity2.getString(R.string.feature_custom_ball_style))) {
                    // The tapped view's tag must be a JSONObject. Both keys are read before any UI
                    // change, so a missing key only logs the JSONException and leaves backgrounds
                    // untouched.
                    JSONObject jSONObject = (JSONObject) view.getTag();
                    try {
                        String string = jSONObject.getString("normal_style");
                        String string2 = jSONObject.getString("selected_style");
                        // Clears backgrounds from child index 3 onward; the first three children
                        // are never touched. The tapped view is then marked as chosen.
                        for (int i7 = 3; i7 < linearLayout3.getChildCount(); i7++) {
                            linearLayout3.getChildAt(i7).setBackground(null);
                        }
                        view.setBackgroundResource(R.drawable.ball_style_image_background_choose);
                        mainActivity2.applyBallStyle(string, string2, str11, str12);
                        mainActivity2.refreshFloatingBall();
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    return;
                }
            case 12:
                ScreenDrawingView screenDrawingView = (ScreenDrawingView) this.second;
                File file = (File) this.third;
                View view8 = (View) this.first;
                LinearLayout linearLayout4 = (LinearLayout) this.fourth;
                int i8 = ScreenDrawingView.DEFAULT_MODE;
                // Closes the pattern menu before the confirm dialog opens.
                FloatWindowUtils.removeFloatView("pattern_menu");
                String name = file.getName();
                String patternName;
                // A plain file "stars.json" shows as "stars"; note that replace strips every
                // ".json" in the name. A file named sticker.json or pattern.json is shown by its
                // folder name, or "sticker" when there is no parent.
                if (!name.equals("sticker.json") && !name.equals("pattern.json")) {
                    patternName = file.getName().replace(".json", "");
                } else {
                    // Bundled patterns are named after their folder
                    File parentFile = file.getParentFile();
                    patternName = parentFile != null ? parentFile.getName() : "sticker";
                }
                // Adding currentTimeMillis to the key gives each dialog a distinct key. Confirming
                // runs ViewFadeOutTask with the row, list, drawing view and file.
                FloatWindowUtils.showGeneralDialog(FloatingBallService.context, "pattern_delete_confirm_" + System.currentTimeMillis(), FloatingBallService.context.getString(R.string.action_confirm_delete), FloatingBallService.context.getString(R.string.dialog_delete_pattern, patternName), FloatingBallService.context.getString(R.string.cancel), FloatingBallService.context.getString(R.string.delete_pattern), new ViewFadeOutTask(view8, linearLayout4, screenDrawingView, file));
                return;
            default:
                VideoView videoView = (VideoView) this.second;
                ImageButton imageButton = (ImageButton) this.third;
                View view9 = (View) this.first;
                boolean[] zArr = (boolean[]) this.fourth;
                // A null video view makes the whole tap a no-op. Otherwise the button icon is set
                // to the next action: play after pausing, pause after starting.
                if (videoView != null) {
                    try {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            imageButton.setImageResource(R.drawable.ic_play_video_w);
                        } else {
                            videoView.start();
                            imageButton.setImageResource(R.drawable.ic_pause_video_w);
                        }
                    } catch (Throwable unused4) {
                    }
                    // The one-element flag is shared with the creator, so the overlay is faded to
                    // alpha 0 only on the first toggle and never again once the flag is cleared.
                    if (view9 != null && zArr[0]) {
                        view9.setAlpha(0.0f);
                        zArr[0] = false;
                    }
                }
                return;
        }
    }
}
