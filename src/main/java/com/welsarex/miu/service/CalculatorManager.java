/*
 * Runs a floating calculator window that has an expression keypad and a unit converter. Key
 * presses append text to the shared expression buffer through appendOperator, appendBracket,
 * appendFunction and appendInverseFunction, and each of these ends in updateDisplay. updateDisplay
 * trims trailing operators and closes brackets opened by function keys. It then tries
 * evaluateFunctionCall for a lone call, or else computeExpression, which rewrites π, square roots,
 * e, bracket groups and factorials into numbers before a shunting-yard pass through tokenize,
 * toRpn and applyOperator. The converter reads unit symbols from two labels, picks a table by
 * conversionMode and writes into the other input while updatingUnits mutes the text watchers.
 * Window state is shared with FloatWindowUtils under the tag calculatorFloatWindow, and bindViews
 * must run on every newly inflated keypad.
 */
package com.welsarex.miu.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.welsarex.miu.R;
import com.welsarex.miu.util.DragTouchUtil;
import com.welsarex.miu.util.FloatWindowUtils;
import com.welsarex.miu.util.S;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Stack;

import unnamed.AnimationUpdateListener;
import unnamed.ActionClickListener;
import unnamed.PositionItemClickListener;
import unnamed.CalculatorClickListener;
import unnamed.CalculatorPositionCallback;
import unnamed.CalculatorTask;
import unnamed.ClickActionListener;
import unnamed.IndexPickClickListener;
import unnamed.ClickDispatcher;
import unnamed.CommonUtils;
import unnamed.FloatWindowClickListener;
import unnamed.BackKeyToolbarRefreshTask;
import unnamed.FloatingKeyListener;
import unnamed.MathStringUtil;
import unnamed.OptionalHapticRunnableClickListener;
import unnamed.ThrowHelpersKt;
import unnamed.UiStringHelper;

public class CalculatorManager {

    /**
     * Owning service. It supplies resources, strings, the AppSettings SharedPreferences and the
     * Context used to inflate every layout here.
     */
    public final FloatingBallService service;
    /**
     * Read back from FloatWindowUtils in showFloatWindow. toggleFloatWindow, the zoom handle and
     * the drag bindings all change the same layoutParams object in place, so they all move or
     * resize one registered window.
     */
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * The view attached to the window, either the keypad or the compact ball. Null means no window
     * is open, and showFloatWindow relies on that to avoid opening a second one.
     */
    public View floatView;
    /**
     * These point into the most recently bound keypad. bindViews rebinds them for each inflated
     * keypad, and updateDisplay skips each one while it is null.
     */
    public TextView expressionView;
    public TextView resultView;
    /**
     * Raw expression text, with * and / stored internally; updateDisplay swaps them for × and ÷
     * only on screen. Function names, π, e, °, √ and ! are stored as typed and resolved later by
     * computeExpression.
     */
    public final StringBuilder expression = new StringBuilder();
    /**
     * Flipped by toggleFloatWindow. While it is true the compact ball layout is attached. It is
     * flipped back if adding the new view fails, so it keeps matching the attached layout.
     */
    public boolean expanded = false;

    public BackKeyToolbarRefreshTask dragHandler;

    /**
     * The two panels of the keypad. isConversionVisible reads the visibility of conversionBox.
     */
    public View calculateBox, conversionBox;
    /**
     * Set while convertValue writes into one input, so the other input's TextWatcher does not
     * convert back and loop. Every path that sets it clears it again in a finally block or in the
     * outer catch.
     */
    public boolean updatingUnits = false;
    /**
     * Index 0 to 8 in the order length, area, weight, volume, time, speed, temperature, exchange
     * rate, radix. currentUnitTable, updateUnitLabels and the tab id arrays all use this order,
     * and convertValue special-cases 6, 7 and 8.
     */
    public int conversionMode = 0;


    /**
     * bindViews takes this from the first TextView child of the key's LinearLayout and leaves it
     * unchanged when the layout does not match. The cos, tan and deg labels below are found the
     * same way.
     */
    public TextView sinKeyLabel;

    public TextView cosKeyLabel;

    public TextView tanKeyLabel;

    /**
     * bindViews sets this label to deg or rad from degreeMode, so a rebuilt keypad keeps showing
     * the current angle unit.
     */
    public TextView degreeLabel;

    /**
     * Read from the calculator_scientific_mode preference in bindViews. It decides whether the
     * fifteen scientific keys are shown and which top margin key_line_3 gets.
     */
    public boolean scientificMode = false;

    /**
     * When true, appendInverseFunction writes the base name with the ⁻¹ suffix, as sin⁻¹, instead
     * of the plain name.
     */
    public boolean inverseMode = false;

    /**
     * Starts true. When true, trig arguments are turned from degrees into radians, and inverse
     * trig results back into degrees, in both evaluateFunctionCall and applyFunction.
     */
    public boolean degreeMode = true;

    /**
     * Counts "(" opened by function keys and the brackets typed inside their calls;
     * closeOpenBrackets only acts while this is positive.
     */
    public int bracketDepth = 0;
    /**
     * Conversion inputs and their unit labels. Each label reads "<name> <symbol>", and
     * convertValue takes the last whitespace-separated word as the symbol to look up.
     */
    public EditText firstValueInput;
    public EditText secondValueInput;
    public TextView unit1Label;
    public TextView unit2Label;

    /**
     * Both constants hold 32 significant digits. computeExpression puts their toPlainString digits
     * into the text, and expandPiConstant searches for exactly that PI digit string, so the two
     * must stay the same.
     */
    public static final BigDecimal PI = new BigDecimal("3.1415926535897932384626433832795");
    public static final BigDecimal EULER_NUMBER = new BigDecimal("2.7182818284590452353602874713527");

    /**
     * Each row holds a string key resolved by unitName, the symbol shown on labels and matched by
     * unitFactor, and the size of one unit in the base unit, whose factor is 1 (here the meter).
     * For example, 2 km to m is 2 × 1000 / 1 = 2000.
     */
    public static final String[][] lengthUnits = {
            {"unit_length_kilometer", "km", "1000"},
            {"unit_length_meter", "m", "1"},
            {"unit_length_decimeter", "dm", "0.1"},
            {"unit_length_centimeter", "cm", "0.01"},
            {"unit_length_millimeter", "mm", "0.001"},
            {"unit_length_micrometer", "\u03bcm", "0.000001"},
            {"unit_length_nanometer", "nm", "0.000000001"},
            {"unit_length_mile", "mi", "1609.344"},
            {"unit_length_yard", "yd", "0.9144"},
            {"unit_length_foot", "ft", "0.3048"},
            {"unit_length_inch", "in", "0.0254"},
            {"unit_length_nautical_mile", "nmi", "1852"}
    };

    /**
     * Underscores in a factor only group digits. unitFactor removes them before parsing, so
     * 1_000_000 reads as 1000000 square meters per square kilometer.
     */
    public static final String[][] areaUnits = {
            {"unit_area_square_kilometer", "km\u00b2", "1_000_000"},
            {"unit_area_square_meter", "m\u00b2", "1"},
            {"unit_area_square_decimeter", "dm\u00b2", "0.01"},
            {"unit_area_square_centimeter", "cm\u00b2", "0.0001"},
            {"unit_area_square_millimeter", "mm\u00b2", "0.000001"},
            {"unit_area_hectare", "ha", "10000"},
            {"unit_area_mu", "mu", "666.6666667"},
            {"unit_area_square_mile", "mi\u00b2", "2_589_988.110336"},
            {"unit_area_square_yard", "yd\u00b2", "0.83612736"},
            {"unit_area_square_foot", "ft\u00b2", "0.09290304"},
            {"unit_area_square_inch", "in\u00b2", "0.00064516"}
    };

    /**
     * The base unit is the kilogram. For example, 3 lb to kg gives 3 × 0.45359237 / 1 =
     * 1.36077711, which formatNumber shows as 1.360777.
     */
    public static final String[][] weightUnits = {
            {"unit_weight_ton", "t", "1000"},
            {"unit_weight_kilogram", "kg", "1"},
            {"unit_weight_gram", "g", "0.001"},
            {"unit_weight_milligram", "mg", "0.000001"},
            {"unit_weight_microgram", "\u03bcg", "0.000000001"},
            {"unit_weight_pound", "lb", "0.45359237"},
            {"unit_weight_ounce", "oz", "0.028349523125"},
            {"unit_weight_stone", "st", "6.35029318"}
    };

    /**
     * The base unit is the cubic meter. The mL and cm³ rows share the factor 0.000001, so
     * converting between them is 1:1.
     */
    public static final String[][] volumeUnits = {
            {"unit_volume_cubic_meter", "m\u00b3", "1"},
            {"unit_volume_cubic_decimeter_liter", "L", "0.001"},
            {"unit_volume_milliliter", "mL", "0.000001"},
            {"unit_volume_cubic_centimeter", "cm\u00b3", "0.000001"},
            {"unit_volume_cubic_millimeter", "mm\u00b3", "0.000000001"},
            {"unit_volume_cubic_foot", "ft\u00b3", "0.028316846592"},
            {"unit_volume_cubic_inch", "in\u00b3", "0.000016387064"},
            {"unit_volume_gallon_us", "gal", "0.003785411784"},
            {"unit_volume_quart_us", "qt", "0.000946352946"}
    };

    /**
     * The base unit is the second. For example, 1.5 h to min gives 1.5 × 3600 / 60 = 90.
     */
    public static final String[][] timeUnits = {
            {"unit_time_year", "yr", "31_536_000"},
            {"unit_time_month", "mo", "2_592_000"},
            {"unit_time_week", "wk", "604_800"},
            {"unit_time_day", "d", "86400"},
            {"unit_time_hour", "h", "3600"},
            {"unit_time_minute", "min", "60"},
            {"unit_time_second", "s", "1"},
            {"unit_time_millisecond", "ms", "0.001"},
            {"unit_time_microsecond", "\u03bcs", "0.000001"},
            {"unit_time_nanosecond", "ns", "0.000000001"}
    };

    /**
     * The base unit is meters per second. For example, 36 km/h to m/s gives 36 × 0.2777777778 =
     * 10.0000000008, which formatNumber's six decimals print as 10.
     */
    public static final String[][] speedUnits = {
            {"unit_speed_mach", "Ma", "343"},
            {"unit_speed_kilometer_per_hour", "km/h", "0.2777777778"},
            {"unit_speed_meter_per_second", "m/s", "1"},
            {"unit_speed_mile_per_hour", "mph", "0.44704"},
            {"unit_speed_knot", "kn", "0.5144444444"},
            {"unit_speed_foot_per_second", "ft/s", "0.3048"},
            {"unit_speed_yard_per_second", "yd/s", "0.9144"},
            {"unit_speed_centimeter_per_second", "cm/s", "0.01"},
            {"unit_speed_millimeter_per_second", "mm/s", "0.001"}
    };

    /**
     * The third column holds a letter, not a factor, so unitFactor cannot parse it. convertValue
     * sends mode 6 to convertTemperature, which matches on the symbols °C, °F and K.
     */
    public static final String[][] temperatureUnits = {
            {"unit_temperature_celsius", "\u00b0C", "C"},
            {"unit_temperature_fahrenheit", "\u00b0F", "F"},
            {"unit_temperature_kelvin", "K", "K"}
    };

    /**
     * convertValue's mode 7 formula multiplies by the target factor, so each factor acts as the
     * amount of that currency equal to one CNY. For example, 100 CNY to USD is 100 × 0.14 / 1 =
     * 14.
     */
    public static final String[][] currencyUnits = {
            {"unit_currency_cny", "CNY", "1"},
            {"unit_currency_usd", "USD", "0.14"},
            {"unit_currency_eur", "EUR", "0.13"},
            {"unit_currency_gbp", "GBP", "0.11"},
            {"unit_currency_jpy", "JPY", "20"},
            {"unit_currency_hkd", "HKD", "1.1"},
            {"unit_currency_krw", "KRW", "180"},
            {"unit_currency_aud", "AUD", "0.21"},
            {"unit_currency_cad", "CAD", "0.19"},
            {"unit_currency_chf", "CHF", "0.12"},
            {"unit_currency_sgd", "SGD", "0.19"},
            {"unit_currency_twd", "TWD", "4.5"},
            {"unit_currency_thb", "THB", "5"},
            {"unit_currency_myr", "MYR", "0.65"},
            {"unit_currency_inr", "INR", "11.5"},
            {"unit_currency_rub", "RUB", "12.5"}
    };

    /**
     * The third column holds the base. convertValue routes mode 8 through convertRadix, which maps
     * the symbols BIN, OCT, DEC and HEX to bases on its own.
     */
    public static final String[][] radixUnits = {
            {"unit_radix_binary", "BIN", "2"},
            {"unit_radix_octal", "OCT", "8"},
            {"unit_radix_decimal", "DEC", "10"},
            {"unit_radix_hexadecimal", "HEX", "16"}
    };

    public CalculatorManager(FloatingBallService service) {
        this.service = service;
    }

    /**
     * Rounds dp × density to the nearest pixel. At density 2.75, 5 dp is 13.75 and becomes 14 px.
     */
    public final int dpToPx(int dp) {
        float density = service.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public final int statusBarHeight() {
        // Looks up the platform dimen status_bar_height by name. getIdentifier returns 0 when it
        // is missing, and the height is then taken as 0.
        int identifier = service.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return service.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    // Stores the window position as a ratio of the free screen space
    public static void savePositionRatio(CalculatorManager manager, int x, int y) {
        // Needs both the window view and its WindowManager; without them nothing is saved.
        if (manager.floatView != null && manager.windowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            manager.windowManager.getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int width = manager.floatView.getWidth();
            int height = manager.floatView.getHeight();
            // A view that is not yet laid out reports size 0, so it is measured unconstrained to
            // get a usable size.
            if (width <= 0 || height <= 0) {
                manager.floatView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                width = manager.floatView.getMeasuredWidth();
                height = manager.floatView.getMeasuredHeight();
            }
            // Saving only when the view is smaller than the screen keeps the divisors screenWidth
            // - width and screenHeight - height positive.
            if (width > 0 && height > 0 && screenWidth > width && screenHeight > height) {
                // The ratio is the offset divided by the free space, clamped to 0..1. On a 1080 px
                // wide screen, a 480 px window at x = 300 gives 300 / 600 = 0.5.
                float ratioX = Math.max(0.0f, Math.min(1.0f, (float) x / (screenWidth - width)));
                float ratioY = Math.max(0.0f, Math.min(1.0f, (float) y / (screenHeight - height)));
                // Written to AppSettings with apply(), which commits asynchronously. The flag
                // records that the two ratios exist.
                manager.service.getSharedPreferences("AppSettings", 0).edit()
                        .putBoolean("calculator_position_saved", true)
                        .putFloat("calculator_position_ratio_x", ratioX)
                        .putFloat("calculator_position_ratio_y", ratioY)
                        .apply();
            }
        }
    }

    /** Opens the calculator window with its full keypad, like TimerManager.showFloatWindow; an open one stays. */
    public final void showFloatWindow() {
        // An open window is left as it is; floatView being non-null is the only open check.
        if (floatView != null) return;
        CalculatorPositionCallback callback = new CalculatorPositionCallback(this);
        // The keypad is inflated here and passed, together with one CalculatorPositionCallback
        // used in both callback slots, to showFloatView. The returned view is null when the window
        // could not be shown.
        floatView = FloatWindowUtils.showFloatView(service, "calculatorFloatWindow", LayoutInflater.from(service).inflate(R.layout.float_calculator, null), callback, callback);
        // The WindowManager and layout params are read back from FloatWindowUtils under the same
        // tag. This is what lets toggle, zoom and drag change the registered window.
        windowManager = FloatWindowUtils.windowManagers.get("calculatorFloatWindow");
        layoutParams = FloatWindowUtils.getLayoutParams("calculatorFloatWindow");
        if (floatView != null) {
            bindDrag(floatView);
            applySizeScale(floatView);
        }
    }

    public final void toggleFloatWindow() {
        // Needs a fully open window; otherwise there is nothing to swap.
        if (windowManager == null || layoutParams == null || floatView == null)
            return;

        // The current position is kept so the replacement view appears in the same place. When the
        // keypad comes back, that position is then clamped into the screen.
        int currentX = layoutParams.x;
        int currentY = layoutParams.y;
        boolean wasExpanded = expanded;
        expanded = !expanded;
        View oldView = floatView;

        View newView;
        // When expanded was false, the compact ball layout replaces the keypad. Tapping its
        // cv_root goes to CalculatorClickListener code 0, and dragging moves the same
        // layoutParams.
        if (!wasExpanded) {
            newView = LayoutInflater.from(service).inflate(R.layout.float_calculator_ball, null);
            View root = newView.findViewById(R.id.cv_root);
            if (root != null) {
                root.setOnClickListener(new CalculatorClickListener(this, 0));

                DragTouchUtil.makeDraggable(statusBarHeight(), root, newView, layoutParams, windowManager, new CalculatorPositionCallback(this), null);
            }

            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // Restoring the keypad inflates a fresh layout, so bindViews must rebind every field
            // and listener to it. The expression and the modes survive because they live in this
            // object, not in the views.
            newView = LayoutInflater.from(service).inflate(R.layout.float_calculator, null);
            bindViews(newView);
            applySizeScale(newView);

            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            int expandedX = currentX;
            int expandedY = currentY;
            if (windowManager != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;

                // The keypad is measured unconstrained before it is attached. A zero measurement
                // falls back to 200 × 400 dp.
                int actualWidth = CommonUtils.measureViewWidth(0, 0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), newView);
                int actualHeight = newView.getMeasuredHeight();

                int expandedWidth = actualWidth > 0 ? actualWidth : dpToPx(200);
                int expandedHeight = actualHeight > 0 ? actualHeight : dpToPx(400);

                // Horizontal clamp keeps x within 0..screenWidth - width. With a 1080 px screen
                // and a 600 px keypad, x = 700 becomes 480, and a negative x becomes 0.
                if (expandedX >= 0) {
                    if (expandedX + expandedWidth > screenWidth) {
                        expandedX = screenWidth - expandedWidth;
                        if (expandedX < 0) expandedX = 0;
                    }
                } else {
                    expandedX = 0;
                }

                // Vertical clamp keeps the top below the status bar and the bottom on screen. With
                // a 72 px bar, a 2000 px screen and a 900 px keypad, y = 1500 becomes 1100, and y
                // = 20 becomes 72.
                int statusBarHeight = statusBarHeight();
                if (expandedY >= statusBarHeight) {
                    if (expandedY + expandedHeight > screenHeight) {
                        expandedY = screenHeight - expandedHeight;
                        if (expandedY < statusBarHeight) expandedY = statusBarHeight;
                    }
                } else {
                    expandedY = statusBarHeight;
                }
            }

            currentX = expandedX;
            currentY = expandedY;
        }

        // The old view is removed before the new one is added with the same layoutParams. A
        // failure to remove is ignored.
        try { windowManager.removeView(oldView); } catch (Exception ignored) {}

        layoutParams.x = currentX;
        layoutParams.y = currentY;

        try {
            windowManager.addView(newView, layoutParams);
            floatView = newView;
            // Updating FloatWindowUtils.floatViews makes lookups by tag return the view that is
            // now attached.
            FloatWindowUtils.floatViews.put("calculatorFloatWindow", newView);
        } catch (Exception e) {
            // If the new view cannot be added, the old one is put back and expanded is flipped
            // again, so the flag still matches the attached layout.
            try {
                windowManager.addView(oldView, layoutParams);
                floatView = oldView;
                FloatWindowUtils.floatViews.put("calculatorFloatWindow", oldView);
                expanded = !expanded;
            } catch (Exception ignored) {}
        }
    }

    /**
     * The drag handle, the header controls and the card move the window. It needs the window's
     * layoutParams, so showFloatWindow calls it again once the window is added (bindViews runs as
     * the window's customizer, before that).
     */
    public final void bindDrag(View root) {
        View dragHandle = root.findViewById(R.id.drag_handle);
        if (dragHandle != null) {
            // Header controls become drag areas only when the layout has a drag handle. Each view
            // gets its own CalculatorPositionCallback and the window's current layoutParams.
            DragTouchUtil.makeDraggable(statusBarHeight(), dragHandle, root, layoutParams, windowManager, new CalculatorPositionCallback(this), null);


            int[] supportIds = {R.id.btn_expand_toggle, R.id.tv_calculate, R.id.tv_convert, R.id.btn_calculator_close};
            for (int id : supportIds) {
                View v = root.findViewById(id);
                if (v != null) {
                    DragTouchUtil.makeDraggable(statusBarHeight(), v, root, layoutParams, windowManager, new CalculatorPositionCallback(this), null);
                }
            }
        }

        // cv_root exists in both the keypad and the ball layout, so dragging the card body also
        // moves the window.
        View cvRoot = root.findViewById(R.id.cv_root);
        if (cvRoot != null) {
            DragTouchUtil.makeDraggable(statusBarHeight(), cvRoot, root, layoutParams, windowManager, new CalculatorPositionCallback(this), null);
        }
    }

    /**
     * Wires one freshly inflated keypad. It stores its views in fields, sets every key listener,
     * restores the conversion mode and scientific mode, and sizes it. toggleFloatWindow calls it
     * again for each new keypad, so the fields always refer to the last bound root.
     */
    public final void bindViews(View root) {
        expressionView = root.findViewById(R.id.tv_expression);
        resultView = root.findViewById(R.id.tv_result);

        View sinItem = root.findViewById(R.id.key_sin);

        // The label must be the first child of the key's LinearLayout; any other structure leaves
        // the field as it was.
        if (sinItem instanceof LinearLayout && ((ViewGroup) sinItem).getChildCount() > 0) {
            View tv = ((ViewGroup) sinItem).getChildAt(0);
            if (tv instanceof TextView) sinKeyLabel = (TextView) tv;
        }
        View cosItem = root.findViewById(R.id.key_cos);
        if (cosItem instanceof LinearLayout && ((ViewGroup) cosItem).getChildCount() > 0) {
            View tv = ((ViewGroup) cosItem).getChildAt(0);
            if (tv instanceof TextView) cosKeyLabel = (TextView) tv;
        }
        View tanItem = root.findViewById(R.id.key_tan);
        if (tanItem instanceof LinearLayout && ((ViewGroup) tanItem).getChildCount() > 0) {
            View tv = ((ViewGroup) tanItem).getChildAt(0);
            if (tv instanceof TextView) tanKeyLabel = (TextView) tv;
        }
        View degItem = root.findViewById(R.id.key_deg);
        if (degItem instanceof LinearLayout && ((ViewGroup) degItem).getChildCount() > 0) {
            View tv = ((ViewGroup) degItem).getChildAt(0);
            if (tv instanceof TextView) degreeLabel = (TextView) tv;
        }
        if (degreeLabel != null) degreeLabel.setText(degreeMode ? "deg" : "rad");
        View btnClose = root.findViewById(R.id.btn_calculator_close);
        if (btnClose != null) {
            btnClose.setOnClickListener(new CalculatorClickListener(this, 1));
        }
        View btnExpand = root.findViewById(R.id.btn_expand_toggle);
        if (btnExpand != null) {
            btnExpand.setOnClickListener(new CalculatorClickListener(this, 2));
        }

        // Runs with whatever windowManager and layoutParams the fields hold at this moment.
        bindDrag(root);



        View zoom = root.findViewById(R.id.btn_calculator_zoom);
        if (zoom != null) {
            // Resizing by the zoom handle. ACTION_DOWN must return true, because otherwise Android
            // delivers no move events for the gesture.
            zoom.setOnTouchListener(new View.OnTouchListener() {
                private float startX, startY;
                private int baseWidth, baseHeight;
                @Override
                public boolean onTouch(View v, android.view.MotionEvent event) {
                    if (layoutParams == null) return false;
                    switch (event.getAction()) {
                        case android.view.MotionEvent.ACTION_DOWN:
                            startX = event.getRawX();
                            startY = event.getRawY();
                            // WRAP_CONTENT and MATCH_PARENT are negative constants, so a
                            // non-positive width means the view's current pixel size is taken as
                            // the starting size.
                            baseWidth = layoutParams.width > 0 ? layoutParams.width : root.getWidth();
                            baseHeight = layoutParams.height > 0 ? layoutParams.height : root.getHeight();
                            return true;
                        case android.view.MotionEvent.ACTION_MOVE:
                            float dx = event.getRawX() - startX;
                            float dy = event.getRawY() - startY;
                            // The new size is the starting size plus the drag distance, with a
                            // floor of 150 × 200 px. From 400 px wide, a drag of +50 gives 450 and
                            // a drag of -300 gives 150.
                            int newW = Math.max(150, baseWidth + (int) dx);
                            int newH = Math.max(200, baseHeight + (int) dy);
                            layoutParams.width = newW;
                            layoutParams.height = newH;
                            try {

                                // The update targets floatView, the view attached to the window,
                                // and any failure is ignored.
                                windowManager.updateViewLayout(floatView, layoutParams);
                            } catch (Exception ignored) {}
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
        // Registers back-key handling on this root under the window tag, with CalculatorTask code
        // 25.
        FloatWindowUtils.bindBackKey(root, "calculatorFloatWindow", new CalculatorTask(this, 25));

        View tvCalculate = root.findViewById(R.id.tv_calculate);
        View tvConvert = root.findViewById(R.id.tv_convert);
        calculateBox = root.findViewById(R.id.box_calculate);
        conversionBox = root.findViewById(R.id.box_conversion);
        HorizontalScrollView hs = root.findViewById(R.id.hs_conversion_btns);
        if (hs != null) hs.setHorizontalScrollBarEnabled(false);

        firstValueInput = root.findViewById(R.id.et_conversion_value1);
        secondValueInput = root.findViewById(R.id.et_conversion_value2);
        unit1Label = root.findViewById(R.id.tv_conversion_unit1);
        unit2Label = root.findViewById(R.id.tv_conversion_unit2);

        if (unit1Label != null) {
            unit1Label.setOnClickListener(new CalculatorClickListener(this, 3));
        }
        if (unit2Label != null) {
            unit2Label.setOnClickListener(new CalculatorClickListener(this, 4));
        }
        // Editing either input converts into the other one. The updatingUnits check stops
        // convertValue's own write from firing this watcher back.
        if (firstValueInput != null) {
            firstValueInput.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(android.text.Editable s) {
                    if (!updatingUnits) {
                        convertValue(1);
                    }
                }
            });
        }
        if (secondValueInput != null) {
            secondValueInput.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(android.text.Editable s) {
                    if (!updatingUnits) {
                        convertValue(2);
                    }
                }
            });
        }

        // Tab listeners are attached only when both tab labels and both panels exist, and the
        // Calculate tab starts highlighted.
        if (tvCalculate != null && tvConvert != null && calculateBox != null && conversionBox != null) {
            TextView calculateTab = (TextView) tvCalculate;
            TextView convertTab = (TextView) tvConvert;
            tvCalculate.setOnClickListener(new ClickDispatcher(
                this,
                3,
                calculateTab,
                convertTab
            ));
            tvConvert.setOnClickListener(new ClickActionListener(
                this,
                root,
                calculateTab,
                convertTab,
                1
            ));
            setUnitHighlight(calculateTab, convertTab, true);
        }
        final int[] conversionIds = new int[]{
                R.id.btn_conversion_length,
                R.id.btn_conversion_area,
                R.id.btn_conversion_weight,
                R.id.btn_conversion_volume,
                R.id.btn_conversion_time,
                R.id.btn_conversion_speed,
                R.id.btn_conversion_temperature,
                R.id.btn_conversion_exchange_rate,
                R.id.btn_conversion_radix
        };
        // Each conversion tab gets its index. That index matches the conversionMode numbering used
        // by currentUnitTable and selectConversionTab.
        for (int i = 0; i < conversionIds.length; i++) {
            int id = conversionIds[i];
            final int index = i;
            View b = root.findViewById(id);
            if (b instanceof LinearLayout) {
                b.setOnClickListener(new PositionItemClickListener(
                    this,
                    root,
                    index,
                    3
                ));
            }
        }
        // Reapplies the remembered conversionMode to the new keypad, which recolors the tabs and
        // resets the labels and both inputs.
        selectConversionTab(conversionMode, root);
        updateUnitLabels();
        final int[] numIds = new int[]{R.id.btn_num_0, R.id.btn_num_1, R.id.btn_num_2, R.id.btn_num_3, R.id.btn_num_4,
                R.id.btn_num_5, R.id.btn_num_6, R.id.btn_num_7, R.id.btn_num_8, R.id.btn_num_9};
        // Each digit key is mapped by its id to its character; the literal default applies only
        // when no id matches.
        for (int id : numIds) {
            View v = root.findViewById(id);
            if (v == null) continue;
            String text = "0";
            if (id == R.id.btn_num_0) text = "0";
            else if (id == R.id.btn_num_1) text = "1";
            else if (id == R.id.btn_num_2) text = "2";
            else if (id == R.id.btn_num_3) text = "3";
            else if (id == R.id.btn_num_4) text = "4";
            else if (id == R.id.btn_num_5) text = "5";
            else if (id == R.id.btn_num_6) text = "6";
            else if (id == R.id.btn_num_7) text = "7";
            else if (id == R.id.btn_num_8) text = "8";
            else if (id == R.id.btn_num_9) text = "9";
            final String fText = text;
            v.setOnClickListener(new ActionClickListener(
                this,
                4,
                fText
            ));
        }
        // Each operator and control key gets a CalculatorTask with its own code, attached through
        // setClickListenerById. A key missing from the layout is skipped.
        setClickListenerById(root, R.id.btn_plus, new CalculatorTask(this, 15));
        setClickListenerById(root, R.id.btn_minus, new CalculatorTask(this, 17));
        setClickListenerById(root, R.id.btn_multiply, new CalculatorTask(this, 18));
        setClickListenerById(root, R.id.btn_divide, new CalculatorTask(this, 19));
        setClickListenerById(root, R.id.btn_decimal, new CalculatorTask(this, 20));
        setClickListenerById(root, R.id.btn_percent, new CalculatorTask(this, 21));
        setClickListenerById(root, R.id.btn_clear, new CalculatorTask(this, 22));
        setClickListenerById(root, R.id.btn_delete, new CalculatorTask(this, 23));
        setClickListenerById(root, R.id.btn_equals, new CalculatorTask(this, 24));

        setClickListenerById(root, R.id.key_2nd, new CalculatorTask(this, 0));
        setClickListenerById(root, R.id.key_deg, new CalculatorTask(this, 6));
        setClickListenerById(root, R.id.key_sin, new CalculatorTask(this, 7));
        setClickListenerById(root, R.id.key_cos, new CalculatorTask(this, 8));
        setClickListenerById(root, R.id.key_tan, new CalculatorTask(this, 9));
        setClickListenerById(root, R.id.key_power, new CalculatorTask(this, 10));
        setClickListenerById(root, R.id.key_lg, new CalculatorTask(this, 11));
        setClickListenerById(root, R.id.key_ln, new CalculatorTask(this, 12));
        setClickListenerById(root, R.id.key_left_bracket, new CalculatorTask(this, 13));
        setClickListenerById(root, R.id.key_right_bracket, new CalculatorTask(this, 14));
        setClickListenerById(root, R.id.key_sqrt, new CalculatorTask(this, 1));
        setClickListenerById(root, R.id.key_factorial, new CalculatorTask(this, 2));
        setClickListenerById(root, R.id.key_inverse, new CalculatorTask(this, 3));
        setClickListenerById(root, R.id.key_pi, new CalculatorTask(this, 4));
        setClickListenerById(root, R.id.key_e, new CalculatorTask(this, 5));

        View btnConvertCalculator = root.findViewById(R.id.btn_convert_calculator);
        if (btnConvertCalculator != null) {
            // The convert button gets ActionClickListener code 5 together with the root.
            btnConvertCalculator.setOnClickListener(new ActionClickListener(
                this,
                5,
                root
            ));
        }

        // Scientific mode is read from preferences each time a keypad is bound, and it is applied
        // to the new root without animation.
        scientificMode = service.getSharedPreferences("AppSettings", 0).getBoolean("calculator_scientific_mode", false);
        animateScientificKeys(root, false);

        // Sizing runs last, after resultView and the key_line_3 margin for scientific mode have
        // been set above.
        applySizeScale(root);

    }

    /**
     * Wraps the action in OptionalHapticRunnableClickListener with code 2; an id missing from the
     * layout is silently skipped.
     */
    public static void setClickListenerById(View root, int id, Runnable action) {
        View v = root.findViewById(id);
        if (v == null) return;
        v.setOnClickListener(new OptionalHapticRunnableClickListener(2, action));
    }

    public final void appendOperator(char op) {
        // An empty expression accepts only a minus sign, so a number can start negative. Other
        // operators are dropped, but the display is still refreshed.
        if (expression.length() == 0) {
            if (op == '-') expression.append(op);
            updateDisplay();
            return;
        }
        char last = expression.charAt(expression.length() - 1);
        // A trailing operator is replaced instead of stacked: 5+ followed by * gives 5*, and 5*
        // followed by - gives 5-.
        if (isOperatorChar(last)) {
            expression.setCharAt(expression.length() - 1, op);
        } else {
            expression.append(op);
        }
        updateDisplay();
    }

    /**
     * Refreshes both text views from expression. The result line is a live preview computed on
     * every edit, so every path ends by setting some text rather than letting an exception escape.
     */
    public final void updateDisplay() {
        if (expressionView != null) {
            // An empty expression shows 0. Only the on-screen copy swaps * and / for × and ÷.
            String display = expression.length() == 0 ? "0" : expression.toString();
            display = display.replace("*", "\u00d7").replace("/", "\u00f7");
            expressionView.setText(display);
        }
        if (resultView != null) {
            String expr = expression.toString();
            int end = expr.length();
            // Trailing operators are cut before evaluating, so 12+ previews 12 and a lone -
            // previews 0.
            while (end > 0 && isOperatorChar(expr.charAt(end - 1))) {
                end--;
            }
            final String evalText = expr.substring(0, end);
            if (evalText.isEmpty()) {
                resultView.setText("0");
                return;
            }
            // Brackets opened by function keys are closed for the preview only; the buffer keeps
            // the text as typed.
            String toEval = closeOpenBrackets(evalText);
            // A trailing degree sign after a number inside an open sin, cos or tan call closes
            // that call, so 2+sin(30° is evaluated as 2+sin(30°). This replaces the text from
            // closeOpenBrackets.
            if (evalText.endsWith("\u00b0")) {
                int degreeIndex = evalText.length() - 1;
                int numStart = degreeIndex - 1;
                while (numStart >= 0 && (Character.isDigit(evalText.charAt(numStart)) || evalText.charAt(numStart) == '.')) {
                    numStart--;
                }
                numStart++;
                if (numStart < degreeIndex) {
                    String beforeNum = evalText.substring(0, numStart);
                    String[] trigFuncs = {"sin", "cos", "tan"};
                    boolean isTrig = false;
                    for (String func : trigFuncs) {
                        if (beforeNum.endsWith(func + "(") && !evalText.substring(degreeIndex + 1).contains(")")) {
                            isTrig = true;
                            break;
                        }
                    }
                    if (isTrig) {
                        toEval = evalText + ")";
                    }
                }
            }
            try {
                // A whole expression made of one function call is answered by
                // evaluateFunctionCall. A null result means it did not apply, and the general path
                // continues.
                String functionResult = evaluateFunctionCall(toEval);
                if (functionResult != null) {
                    resultView.setText(functionResult);
                    return;
                }
                if (toEval.isEmpty()) {
                    resultView.setText("0");
                    return;
                }
                // Brackets must balance after closing. A ) before its (, or any unmatched (,
                // previews 0 instead of an error.
                int depth = 0;
                for (int i = 0; i < toEval.length(); i++) {
                    char c = toEval.charAt(i);
                    if (c == '(') depth++;
                    else if (c == ')') {
                        depth--;
                        if (depth < 0) {
                            resultView.setText("0");
                            return;
                        }
                    }
                }

                if (depth != 0) {
                    resultView.setText("0");
                    return;
                }

                if (toEval.length() > 0) {
                    char lastChar = toEval.charAt(toEval.length() - 1);
                    boolean isOperator = isOperatorChar(lastChar);
                    if (isOperator && lastChar != '-') {
                        resultView.setText("0");
                        return;
                    }
                }

                // computeExpression gives the value, and formatResult cuts it to at most 8
                // characters.
                BigDecimal result = computeExpression(toEval);
                resultView.setText(formatResult(result));
            } catch (IllegalArgumentException e) {
                showError();
            } catch (Exception e) {
                resultView.setText("0");
            }
        }
    }

    public final void convertValue(int sourceField) {
        // Converts the value in the source field (1 or 2) into the other field, and does nothing
        // until all four conversion views are bound.
        if (firstValueInput == null || secondValueInput == null || unit1Label == null || unit2Label == null) {
            return;
        }
        String val1 = MathStringUtil.getTrimmedText(firstValueInput);
        String val2 = MathStringUtil.getTrimmedText(secondValueInput);

        try {
            String unit1 = unit1Label.getText().toString();
            String unit2 = unit2Label.getText().toString();

            // Labels read "<name> <symbol>"; only the symbol is used for lookup
            if (unit1 == null || unit1.isEmpty()) {
                unit1 = "";
            } else {
                String[] parts1 = unit1.split("\\s+");
                if (parts1.length >= 2) unit1 = parts1[parts1.length - 1];
            }
            if (unit2 == null || unit2.isEmpty()) {
                unit2 = "";
            } else {
                String[] parts2 = unit2.split("\\s+");
                if (parts2.length >= 2) unit2 = parts2[parts2.length - 1];
            }

            // Temperatures need offsets, not a ratio, so mode 6 goes through convertTemperature in
            // the direction of the edit. An edit in field 2 converts from unit2 to unit1.
            if (conversionMode == 6) {
                updatingUnits = true;
                try {
                    if (sourceField == 1) {
                        if (val1.isEmpty()) {
                            secondValueInput.setText("");
                        } else {
                            // A value that does not parse, such as - or ., throws here. The outer
                            // catch then leaves the other field unchanged.
                            double x = Double.parseDouble(val1);
                            double result = convertTemperature(x, unit1, unit2);
                            secondValueInput.setText(formatNumber(result));
                        }
                    } else {
                        if (val2.isEmpty()) {
                            firstValueInput.setText("");
                        } else {
                            double x = Double.parseDouble(val2);
                            double result = convertTemperature(x, unit2, unit1);
                            firstValueInput.setText(formatNumber(result));
                        }
                    }
                } finally {
                    updatingUnits = false;
                }
                return;
            }

            // Radix values are text in a base, not decimal numbers, so the result is written
            // exactly as convertRadix returns it.
            if (conversionMode == 8) {
                updatingUnits = true;
                try {
                    if (sourceField == 1) {
                        if (val1.isEmpty()) {
                            secondValueInput.setText("");
                        } else {
                            String result = convertRadix(val1, unit1, unit2);
                            secondValueInput.setText(result);
                        }
                    } else {
                        if (val2.isEmpty()) {
                            firstValueInput.setText("");
                        } else {
                            String result = convertRadix(val2, unit2, unit1);
                            firstValueInput.setText(result);
                        }
                    }
                } finally {
                    updatingUnits = false;
                }
                return;
            }

            // A symbol not found in the current table gives 0, and the conversion stops without
            // touching either field.
            double from = unitFactor(unit1);
            double to = unitFactor(unit2);
            if (from <= 0 || to <= 0) {
                return;
            }

            updatingUnits = true;
            try {
                // Exchange rates are quoted per base currency, so the ratio is inverted
                if (sourceField == 1) {
                    if (val1.isEmpty()) {
                        secondValueInput.setText("");
                    } else {
                        double x = Double.parseDouble(val1);
                        // The ratio units go through the base unit: 1 m to cm is 1 × 1 / 0.01 =
                        // 100. An edit in field 2 uses the inverse ratio.
                        double result = (conversionMode == 7) ? (x * to / from) : (x * from / to);
                        secondValueInput.setText(formatNumber(result));
                    }
                } else {
                    if (val2.isEmpty()) {
                        firstValueInput.setText("");
                    } else {
                        double y = Double.parseDouble(val2);
                        double result = (conversionMode == 7) ? (y * from / to) : (y * to / from);
                        firstValueInput.setText(formatNumber(result));
                    }
                }
            } finally {
                updatingUnits = false;
            }
        } catch (Exception e) {
            // Any failure clears the guard so later edits still convert.
            updatingUnits = false;
        }
    }

    public static String formatNumber(double value) {
        // A whole value prints as a long, so 100.0 gives 100.
        if (value == (long) value) {
            return String.valueOf((long) value);
        }

        String formatted;
        // Magnitudes of 1 or more keep 6 decimals and smaller ones keep 9, before trailing zeros
        // and a bare point are cut. For example, 2.5 gives 2.500000 and then 2.5, and 1/3 gives
        // 0.333333333.
        if (Math.abs(value) >= 1.0) {
            formatted = String.format("%.6f", value);
        } else {
            formatted = String.format("%.9f", value);
        }

        formatted = formatted.replaceAll("0+$", "");
        formatted = formatted.replaceAll("\\.$", "");

        return formatted;
    }

    public final void showError() {
        // Without a bound result view, nothing is shown.
        if (resultView != null) {
            resultView.setText(service.getString(R.string.calculator_error));
        }
    }

    /**
     * A "(" after a function name or inside an open call raises bracketDepth, so each ")" there
     * lowers a count that its own "(" raised; a bare "(" outside any call is not counted.
     */
    public final void appendBracket(char bracket) {
        if (bracket == '(') {
            String current = expression.toString();
            // The list includes the inverse spellings, so a ( typed right after sin⁻¹ or arctan
            // counts as that call's bracket.
            String[] funcs = {"sin\u207b\u00b9", "cos\u207b\u00b9", "tan\u207b\u00b9", "arcsin", "arccos", "arctan", "sin", "cos", "tan", "log", "lg", "ln"};
            boolean isFunc = false;
            for (String f : funcs) {
                if (current.endsWith(f)) {
                    isFunc = true;
                    break;
                }
            }
            // For example, sin followed by ( raises the depth to 1, a later ( inside the call
            // raises it to 2, and a bare ( at depth 0 leaves it at 0.
            if (isFunc || bracketDepth > 0) bracketDepth++;
            expression.append(bracket);
        } else if (bracket == ')') {
            // The depth never goes below zero, so surplus ) characters are appended without
            // changing it.
            if (bracketDepth > 0) {
                bracketDepth--;
            }
            expression.append(bracket);
        }
        updateDisplay();
    }

    /**
     * Appends func with an opening bracket and raises bracketDepth by one for each bracket
     * written. Right after a ( the whole call is added, so 3*( plus sin gives 3*(sin(; a trailing
     * bare sin gets only its (.
     */
    public final void appendFunction(String func) {
        try {
            String displayExpr = expression.toString();

            if (displayExpr.endsWith("(")) {
                expression.append(func).append("(");
                bracketDepth++;
                updateDisplay();
                return;
            }

            if (displayExpr.endsWith(func)) {
                expression.append("(");
                bracketDepth++;
                updateDisplay();
                return;
            }

            // An empty expression has token start -1, so the call is appended alone, and the
            // display is refreshed at the end of the method.
            int tokenStart = findTokenStart();
            if (tokenStart < 0) {
                expression.append(func).append("(");
                bracketDepth++;
            } else {
                String token = displayExpr.substring(tokenStart);
                // A last token equal to the function name gets one more ( instead of a second
                // name.
                boolean inside = token.equals(func) || token.equals(func + "(");
                if (inside) {
                    expression.append("(");
                    bracketDepth++;
                    updateDisplay();
                    return;
                }
                boolean atEnd = tokenStart + token.length() == displayExpr.length();
                // In degree mode, if the last ( belongs to sin, cos or tan and its argument ends
                // with a degree sign, the sign is removed before the new call is appended. For
                // example, sin(30° followed by cos gives sin(30cos(.
                if (atEnd) {
                    if (degreeMode) {
                        if (isInsideTrigFunction()) {
                            String expr = expression.toString();
                            int lastOpenParen = expr.lastIndexOf('(');
                            if (lastOpenParen >= 0) {
                                String afterParen = expr.substring(lastOpenParen + 1);
                                if (afterParen.endsWith("\u00b0")) {
                                    int degreeIndex = expr.lastIndexOf("\u00b0");
                                    if (degreeIndex > lastOpenParen) {
                                        expression.deleteCharAt(degreeIndex);
                                    }
                                }
                            }
                        }
                    }
                    expression.append(func).append("(");
                    bracketDepth++;
                    updateDisplay();
                    return;
                }

                if (degreeMode) {
                    if (isInsideTrigFunction()) {
                        String expr = expression.toString();
                        int lastOpenParen = expr.lastIndexOf('(');
                        if (lastOpenParen >= 0) {
                            String afterParen = expr.substring(lastOpenParen + 1);
                            if (afterParen.endsWith("\u00b0")) {
                                int degreeIndex = expr.lastIndexOf("\u00b0");
                                if (degreeIndex > lastOpenParen) {
                                    expression.deleteCharAt(degreeIndex);
                                }
                            }
                        }
                    }
                }
                expression.append(func).append("(");
                bracketDepth++;
                updateDisplay();
                return;
            }

            updateDisplay();
        } catch (Exception e) {
            showError();
        }
    }

    public final void appendInverseFunction(String baseFunc) {
        // In inverse mode the suffixed name, such as sin⁻¹, drives the same steps as
        // appendFunction; otherwise the plain name does.
        String inverseFunc = inverseMode ? (baseFunc + "\u207b\u00b9") : baseFunc;
        if (inverseMode) {
            try {
                String displayExpr = expression.toString();
                // target is the suffixed name that is compared with the end of the expression and
                // with the last token.
                String target = baseFunc + "\u207b\u00b9";
                if (displayExpr.endsWith("(")) {
                    expression.append(target).append("(");
                    bracketDepth++;
                    updateDisplay();
                    return;
                }

                if (displayExpr.endsWith(target)) {
                    expression.append("(");
                    bracketDepth++;
                    updateDisplay();
                    return;
                }

                int tokenStart = findTokenStart();
                if (tokenStart < 0) {
                    // An empty expression gets the suffixed call, the same text as target followed
                    // by (.
                    expression.append(baseFunc).append("\u207b\u00b9(");
                    bracketDepth++;
                    updateDisplay();
                    return;
                }

                String token = displayExpr.substring(tokenStart);
                boolean insideQuotes = token.equals(target) || token.equals(target + "(");
                if (insideQuotes) {
                    expression.append("(");
                    bracketDepth++;
                    updateDisplay();
                    return;
                }

                boolean atEnd = tokenStart + token.length() == displayExpr.length();
                if (atEnd) {
                    if (degreeMode) {
                        if (isInsideTrigFunction()) {
                            String expr = expression.toString();
                            int lastOpenParen = expr.lastIndexOf('(');
                            if (lastOpenParen >= 0) {
                                String afterParen = expr.substring(lastOpenParen + 1);
                                if (afterParen.endsWith("\u00b0")) {
                                    int degreeIndex = expr.lastIndexOf("\u00b0");
                                    if (degreeIndex > lastOpenParen) {
                                        expression.deleteCharAt(degreeIndex);
                                    }
                                }
                            }
                        }
                    }
                    expression.append(target).append("(");
                    bracketDepth++;
                    updateDisplay();
                    return;
                }

                if (degreeMode) {
                    if (isInsideTrigFunction()) {
                        String expr = expression.toString();
                        int lastOpenParen = expr.lastIndexOf('(');
                        if (lastOpenParen >= 0) {
                            String afterParen = expr.substring(lastOpenParen + 1);
                            if (afterParen.endsWith("\u00b0")) {
                                int degreeIndex = expr.lastIndexOf("\u00b0");
                                if (degreeIndex > lastOpenParen) {
                                    expression.deleteCharAt(degreeIndex);
                                }
                            }
                        }
                    }
                }
                expression.append(target).append("(");
                bracketDepth++;
                updateDisplay();
            } catch (Exception e) {
                showError();
            }
            return;
        }

        // Outside inverse mode inverseFunc equals baseFunc, so this path acts like appendFunction
        // for the plain name.
        try {
            String displayExpr = expression.toString();
            if (displayExpr.endsWith("(")) {
                expression.append(inverseFunc).append("(");
                bracketDepth++;
                updateDisplay();
                return;
            }

            if (displayExpr.endsWith(inverseFunc)) {
                expression.append("(");
                bracketDepth++;
                updateDisplay();
                return;
            }

            int tokenStart = findTokenStart();
            if (tokenStart < 0) {
                expression.append(inverseFunc).append("(");
                bracketDepth++;
                updateDisplay();
                return;
            }

            String token = displayExpr.substring(tokenStart);
            boolean insideQuotes = token.equals(inverseFunc) || token.equals(inverseFunc + "(");
            if (insideQuotes) {
                expression.append("(");
                bracketDepth++;
                updateDisplay();
                return;
            }

            boolean atEnd = tokenStart + token.length() == displayExpr.length();
            if (atEnd) {
                if (degreeMode) {
                    if (isInsideTrigFunction()) {
                        String expr = expression.toString();
                        int lastOpenParen = expr.lastIndexOf('(');
                        if (lastOpenParen >= 0) {
                            String afterParen = expr.substring(lastOpenParen + 1);
                            if (afterParen.endsWith("\u00b0")) {
                                int degreeIndex = expr.lastIndexOf("\u00b0");
                                if (degreeIndex > lastOpenParen) {
                                    expression.deleteCharAt(degreeIndex);
                                }
                            }
                        }
                    }
                }
                expression.append(inverseFunc).append("(");
                bracketDepth++;
                updateDisplay();
                return;
            }

            if (degreeMode) {
                if (isInsideTrigFunction()) {
                    String expr = expression.toString();
                    int lastOpenParen = expr.lastIndexOf('(');
                    if (lastOpenParen >= 0) {
                        String afterParen = expr.substring(lastOpenParen + 1);
                        if (afterParen.endsWith("\u00b0")) {
                            int degreeIndex = expr.lastIndexOf("\u00b0");
                            if (degreeIndex > lastOpenParen) {
                                expression.deleteCharAt(degreeIndex);
                            }
                        }
                    }
                }
            }
            expression.append(inverseFunc).append("(");
            bracketDepth++;
            updateDisplay();
        } catch (Exception e) {
            showError();
        }
    }

    public final void openPendingFunction() {
        // Adds the ( for a function name the expression ends with and raises bracketDepth. The
        // loop stops at the first name that either ends the text or is already followed by (, so
        // at most one bracket is added: lg becomes lg(, and lg( stays as it is.
        String current = expression.toString();
        if (current.length() > 0) {
            String[] funcs = {"sin\u207b\u00b9", "cos\u207b\u00b9", "tan\u207b\u00b9", "arcsin", "arccos", "arctan", "sin", "cos", "tan", "log", "lg", "ln"};
            for (String func : funcs) {
                if (current.endsWith(func)) {
                    expression.append("(");
                    bracketDepth++;
                    break;
                } else if (current.length() > func.length() && current.endsWith(func + "(")) {
                    break;
                }
            }
        }
    }

    // Returns where the last operand starts, -1 for an empty expression
    public final int findTokenStart() {
        if (expression.length() == 0) {
            return -1;
        }
        int lastIndex = expression.length() - 1;
        int i = lastIndex;
        // Scans right to left. For example, 12+34 returns 3, -5 returns 0 because a leading minus
        // is a sign, and 2*-5 returns 2, the index of the sign.
        while (true) {
            if (i < 0) {
                // Reaching the start without a binary operator means the whole expression is one
                // token.
                return 0;
            }
            char c = expression.charAt(i);
            // A leading minus or one right after another operator is a sign
            boolean isBinary = c != '-' || (i != 0 && !isOperatorChar(expression.charAt(i - 1)));
            if (isOperatorChar(c) && isBinary) {
                return i + 1;
            }
            // A ) skips back over its bracket group to the matching (, and an operator right
            // before the group ends the token there. In 3+(1+2) the group is skipped and 2 is
            // returned.
            if (c == ')') {
                i--;
                int bracketCount = 1;
                for (; i >= 0 && bracketCount > 0; i--) {
                    if (expression.charAt(i) == ')') bracketCount++;
                    else if (expression.charAt(i) == '(') bracketCount--;
                }
                if (i >= 0 && isOperatorChar(expression.charAt(i))) {
                    return i + 1;
                }
                // After a group the scan goes on, so a name in front becomes part of the token:
                // 2+sin(30) returns 2, giving the token sin(30).
                continue;
            }
            // π is a token on its own, so 2π returns 1.
            if (c == '\u03c0') {
                return i;
            }
            // An e that touches no letter, digit or point is a token on its own. An e inside a
            // word or number is scanned past.
            if (c == 'e') {
                boolean standaloneBefore;
                if (i > 0) {
                    char prev = expression.charAt(i - 1);
                    standaloneBefore = !(Character.isLetterOrDigit(prev) || prev == '.');
                } else {
                    standaloneBefore = true;
                }
                boolean isStandaloneE = false;
                if (i < lastIndex) {
                    char next = expression.charAt(i + 1);
                    if (!Character.isLetterOrDigit(next) && next != '.') {
                        isStandaloneE = standaloneBefore;
                    }
                } else {
                    isStandaloneE = standaloneBefore;
                }
                if (isStandaloneE) {
                    return i;
                }
            }
            i--;
        }
    }

    public final String[][] currentUnitTable() {
        // Any mode outside 0..8 falls back to the length table.
        switch (conversionMode) {
            case 0:
                return lengthUnits;
            case 1:
                return areaUnits;
            case 2:
                return weightUnits;
            case 3:
                return volumeUnits;
            case 4:
                return timeUnits;
            case 5:
                return speedUnits;
            case 6:
                return temperatureUnits;
            case 7:
                return currencyUnits;
            case 8:
                return radixUnits;
            default:
                return lengthUnits;
        }
    }

    /**
     * Returns the factor of the row whose symbol matches exactly, with underscores removed. A row
     * whose factor does not parse, as in the temperature table, is skipped, and no match gives 0.
     */
    public final double unitFactor(String unitSymbol) {
        String[][] table = currentUnitTable();
        for (String[] u : table) {
            if (u[1].equals(unitSymbol)) {
                try {
                    return Double.parseDouble(u[2].replace("_", ""));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return 0;
    }

    /**
     * True when the last ( in the expression comes directly after sin, cos or tan. arcsin( counts
     * because it ends in sin, while sin⁻¹( does not. No (, or a ( at index 0, gives false.
     */
    public final boolean isInsideTrigFunction() {
        String expr = expression.toString();
        if (expr.isEmpty()) return false;
        int bracketIndex = expr.lastIndexOf('(');
        if (bracketIndex < 0 || bracketIndex == 0) return false;
        String beforeBracket = expr.substring(0, bracketIndex);
        String[] trigFuncs = {"sin", "cos", "tan"};
        for (String func : trigFuncs) {
            if (beforeBracket.endsWith(func)) return true;
        }
        return false;
    }

    public final void updateUnitLabels() {
        // Sets a default unit pair for the mode and puts 1 in the first input with the cursor at
        // its end. It needs both labels bound.
        if (unit1Label == null || unit2Label == null) return;
        String n1, n2, s1 = "", s2 = "";
        // The defaults are m and cm, m² and cm², kg and g, m³ and L, h and min, km/h and m/s, °C
        // and °F, CNY and USD, and DEC and BIN. Each symbol must match a row of the mode's table
        // for convertValue to find its factor.
        switch (conversionMode) {
            case 0:
                n1 = unitName("unit_length_meter"); s1 = "m"; n2 = unitName("unit_length_centimeter"); s2 = "cm"; break;
            case 1:
                n1 = unitName("unit_area_square_meter"); s1 = "m\u00B2"; n2 = unitName("unit_area_square_centimeter"); s2 = "cm\u00B2"; break;
            case 2:
                n1 = unitName("unit_weight_kilogram"); s1 = "kg"; n2 = unitName("unit_weight_gram"); s2 = "g"; break;
            case 3:
                n1 = unitName("unit_volume_cubic_meter"); s1 = "m\u00B3"; n2 = unitName("unit_volume_liter"); s2 = "L"; break;
            case 4:
                n1 = unitName("unit_time_hour"); s1 = "h"; n2 = unitName("unit_time_minute"); s2 = "min"; break;
            case 5:
                n1 = unitName("unit_speed_kilometer_per_hour"); s1 = "km/h"; n2 = unitName("unit_speed_meter_per_second"); s2 = "m/s"; break;
            case 6:
                n1 = unitName("unit_temperature_celsius"); s1 = "\u00b0C"; n2 = unitName("unit_temperature_fahrenheit"); s2 = "\u00b0F"; break;
            case 7:
                n1 = unitName("unit_currency_cny"); s1 = "CNY"; n2 = unitName("unit_currency_usd"); s2 = "USD"; break;
            case 8:
                n1 = unitName("unit_radix_decimal"); s1 = "DEC"; n2 = unitName("unit_radix_binary"); s2 = "BIN"; break;
            default:
                n1 = unitName("unit_length_meter"); s1 = "m"; n2 = unitName("unit_length_centimeter"); s2 = "cm"; break;
        }
        // The "<name> <symbol>" form is what convertValue splits and what showUnitSelector
        // compares when it highlights the current unit.
        unit1Label.setText(n1 + " " + s1);
        unit2Label.setText(n2 + " " + s2);
        if (firstValueInput != null) {
            firstValueInput.setText("1");
            firstValueInput.requestFocus();
            CharSequence text = firstValueInput.getText();
            if (text != null) {
                firstValueInput.setSelection(text.length());
            }
        }
        if (secondValueInput != null) {
            secondValueInput.setText("");
        }
        try {
            // Runs the conversion from field 1 once the labels and inputs are reset.
            convertValue(1);
        } catch (Exception ignored) {
        }
    }

    public final String unitName(String stringKey) {
        // Maps each table key to its localized string resource. A null key gives an empty string,
        // an unknown key comes back unchanged, and unit_volume_liter is the key that
        // updateUnitLabels uses for the liter.
        if (stringKey == null) return "";
        switch (stringKey) {
            case "unit_length_kilometer": return service.getString(R.string.unit_length_kilometer);
            case "unit_length_decimeter": return service.getString(R.string.unit_length_decimeter);
            case "unit_length_centimeter": return service.getString(R.string.unit_length_centimeter);
            case "unit_length_millimeter": return service.getString(R.string.unit_length_millimeter);
            case "unit_length_micrometer": return service.getString(R.string.unit_length_micrometer);
            case "unit_length_nanometer": return service.getString(R.string.unit_length_nanometer);
            case "unit_length_mile": return service.getString(R.string.unit_length_mile);
            case "unit_length_yard": return service.getString(R.string.unit_length_yard);
            case "unit_length_foot": return service.getString(R.string.unit_length_foot);
            case "unit_length_inch": return service.getString(R.string.unit_length_inch);
            case "unit_length_nautical_mile": return service.getString(R.string.unit_length_nautical_mile);
            case "unit_length_meter": return service.getString(R.string.unit_length_meter);
            case "unit_area_square_kilometer": return service.getString(R.string.unit_area_square_kilometer);
            case "unit_area_square_meter": return service.getString(R.string.unit_area_square_meter);
            case "unit_area_square_decimeter": return service.getString(R.string.unit_area_square_decimeter);
            case "unit_area_square_centimeter": return service.getString(R.string.unit_area_square_centimeter);
            case "unit_area_square_millimeter": return service.getString(R.string.unit_area_square_millimeter);
            case "unit_area_hectare": return service.getString(R.string.unit_area_hectare);
            case "unit_area_mu": return service.getString(R.string.unit_area_mu);
            case "unit_area_square_mile": return service.getString(R.string.unit_area_square_mile);
            case "unit_area_square_yard": return service.getString(R.string.unit_area_square_yard);
            case "unit_area_square_foot": return service.getString(R.string.unit_area_square_foot);
            case "unit_area_square_inch": return service.getString(R.string.unit_area_square_inch);
            case "unit_weight_ton": return service.getString(R.string.unit_weight_ton);
            case "unit_weight_kilogram": return service.getString(R.string.unit_weight_kilogram);
            case "unit_weight_gram": return service.getString(R.string.unit_weight_gram);
            case "unit_weight_milligram": return service.getString(R.string.unit_weight_milligram);
            case "unit_weight_microgram": return service.getString(R.string.unit_weight_microgram);
            case "unit_weight_pound": return service.getString(R.string.unit_weight_pound);
            case "unit_weight_ounce": return service.getString(R.string.unit_weight_ounce);
            case "unit_weight_stone": return service.getString(R.string.unit_weight_stone);
            case "unit_volume_cubic_meter": return service.getString(R.string.unit_volume_cubic_meter);
            case "unit_volume_cubic_decimeter_liter": return service.getString(R.string.unit_volume_cubic_decimeter_liter);
            case "unit_volume_liter": return service.getString(R.string.unit_volume_liter);
            case "unit_volume_milliliter": return service.getString(R.string.unit_volume_milliliter);
            case "unit_volume_cubic_centimeter": return service.getString(R.string.unit_volume_cubic_centimeter);
            case "unit_volume_cubic_millimeter": return service.getString(R.string.unit_volume_cubic_millimeter);
            case "unit_volume_cubic_foot": return service.getString(R.string.unit_volume_cubic_foot);
            case "unit_volume_cubic_inch": return service.getString(R.string.unit_volume_cubic_inch);
            case "unit_volume_gallon_us": return service.getString(R.string.unit_volume_gallon_us);
            case "unit_volume_quart_us": return service.getString(R.string.unit_volume_quart_us);
            case "unit_time_year": return service.getString(R.string.unit_time_year);
            case "unit_time_month": return service.getString(R.string.unit_time_month);
            case "unit_time_week": return service.getString(R.string.unit_time_week);
            case "unit_time_day": return service.getString(R.string.unit_time_day);
            case "unit_time_hour": return service.getString(R.string.unit_time_hour);
            case "unit_time_minute": return service.getString(R.string.unit_time_minute);
            case "unit_time_second": return service.getString(R.string.unit_time_second);
            case "unit_time_millisecond": return service.getString(R.string.unit_time_millisecond);
            case "unit_time_microsecond": return service.getString(R.string.unit_time_microsecond);
            case "unit_time_nanosecond": return service.getString(R.string.unit_time_nanosecond);
            case "unit_speed_mach": return service.getString(R.string.unit_speed_mach);
            case "unit_speed_kilometer_per_hour": return service.getString(R.string.unit_speed_kilometer_per_hour);
            case "unit_speed_meter_per_second": return service.getString(R.string.unit_speed_meter_per_second);
            case "unit_speed_mile_per_hour": return service.getString(R.string.unit_speed_mile_per_hour);
            case "unit_speed_knot": return service.getString(R.string.unit_speed_knot);
            case "unit_speed_foot_per_second": return service.getString(R.string.unit_speed_foot_per_second);
            case "unit_speed_yard_per_second": return service.getString(R.string.unit_speed_yard_per_second);
            case "unit_speed_centimeter_per_second": return service.getString(R.string.unit_speed_centimeter_per_second);
            case "unit_speed_millimeter_per_second": return service.getString(R.string.unit_speed_millimeter_per_second);

            case "unit_temperature_celsius": return service.getString(R.string.unit_temperature_celsius);
            case "unit_temperature_fahrenheit": return service.getString(R.string.unit_temperature_fahrenheit);
            case "unit_temperature_kelvin": return service.getString(R.string.unit_temperature_kelvin);
            case "unit_currency_cny": return service.getString(R.string.unit_currency_cny);
            case "unit_currency_usd": return service.getString(R.string.unit_currency_usd);
            case "unit_currency_eur": return service.getString(R.string.unit_currency_eur);
            case "unit_currency_gbp": return service.getString(R.string.unit_currency_gbp);
            case "unit_currency_jpy": return service.getString(R.string.unit_currency_jpy);
            case "unit_currency_hkd": return service.getString(R.string.unit_currency_hkd);
            case "unit_currency_krw": return service.getString(R.string.unit_currency_krw);
            case "unit_currency_aud": return service.getString(R.string.unit_currency_aud);
            case "unit_currency_cad": return service.getString(R.string.unit_currency_cad);
            case "unit_currency_chf": return service.getString(R.string.unit_currency_chf);
            case "unit_currency_sgd": return service.getString(R.string.unit_currency_sgd);
            case "unit_currency_twd": return service.getString(R.string.unit_currency_twd);
            case "unit_currency_thb": return service.getString(R.string.unit_currency_thb);
            case "unit_currency_myr": return service.getString(R.string.unit_currency_myr);
            case "unit_currency_inr": return service.getString(R.string.unit_currency_inr);
            case "unit_currency_rub": return service.getString(R.string.unit_currency_rub);

            case "unit_radix_binary": return service.getString(R.string.unit_radix_binary);
            case "unit_radix_octal": return service.getString(R.string.unit_radix_octal);
            case "unit_radix_decimal": return service.getString(R.string.unit_radix_decimal);
            case "unit_radix_hexadecimal": return service.getString(R.string.unit_radix_hexadecimal);
            default:
                return stringKey;
        }
    }

    public final void showUnitSelector(TextView anchor, int field) {
        // Opens a popup below the anchor label that lists every unit of the current table, and a
        // second call while it is open closes it instead. field says which label a choice is for
        // and is passed on to each item's listener.
        String tag = "calculatorUnitSelector";
        if (FloatWindowUtils.getFloatView(tag) != null) {
            FloatWindowUtils.removeFloatView(tag);
            return;
        }

        int[] xy = new int[2];
        anchor.getLocationOnScreen(xy);
        int anchorX = xy[0];
        int anchorY = xy[1];
        anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        View popup = LayoutInflater.from(service).inflate(R.layout.float_window_unit_selector, null);
        final LinearLayout container = popup.findViewById(R.id.unit_container);
        View closeBtn = popup.findViewById(R.id.btn_unit_selector_close);

        if (closeBtn != null) {
            closeBtn.setOnClickListener(new FloatWindowClickListener(2));
        }

        // Without a container, or with an empty table, no popup is added.
        if (container == null) return;

        container.removeAllViews();
        String[][] table = currentUnitTable();
        if (table.length == 0) return;
        // The row whose "<name> <symbol>" text equals the anchor's text is drawn in the theme
        // color; the others use black_white.
        String current = anchor.getText() != null ? anchor.getText().toString() : "";
        for (String[] u : table) {
            String stringKey = u[0];
            String symbol = u[1];
            String name = unitName(stringKey);
            TextView item = new TextView(service);
            item.setText(name + " " + symbol);
            item.setTextSize(12.0f);
            int colorBlackWhite = service.getColor(R.color.black_white);
            int colorPrimary = S.getThemeColor();
            item.setTextColor((name + " " + symbol).equals(current) ? colorPrimary : colorBlackWhite);
            item.setPadding(dpToPx(12), dpToPx(8), dpToPx(12), dpToPx(8));
            item.setBackgroundResource(R.drawable.key_calculator);
            item.setClickable(true);
            item.setFocusable(true);
            item.setOnClickListener(new IndexPickClickListener(
                field,
                0,
                this,
                name,
                symbol
            ));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dpToPx(2);
            lp.bottomMargin = dpToPx(2);
            container.addView(item, lp);
        }

        // The popup is measured unconstrained before it is placed. A zero size falls back to 80 ×
        // 200 dp.
        int width = CommonUtils.measureViewWidth(0, 0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), popup);
        int height = popup.getMeasuredHeight();
        if (width <= 0) width = dpToPx(80);
        if (height <= 0) height = dpToPx(200);

        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        int x = anchorX;
        // The popup goes 5 dp below the anchor, or 5 dp above it when it would pass the bottom. At
        // density 2, with anchor y 800, anchor height 40 and a 600 px popup on a 1280 px screen, y
        // = 850 overflows and becomes 190. A negative result becomes 10 dp.
        int y = anchorY + anchorHeight + dpToPx(5);

        if (y + height > screenHeight) {
            y = anchorY - height - dpToPx(5);
            if (y < 0) y = dpToPx(10);
        }
        // x is pulled left to stay 10 dp inside the right edge, and a negative x becomes 10 dp.
        if (x + width > screenWidth) {
            x = screenWidth - width - dpToPx(10);
        }
        if (x < 0) x = dpToPx(10);

        // A popup already registered under the tag blocks adding a second one.
        if (FloatWindowUtils.floatViews.containsKey(tag)) {
            Log.d("FloatWindowUtils", "\u81ea\u5b9a\u4e49\u6d6e\u7a97\u5df2\u5b58\u5728\uff0ctag=calculatorUnitSelector");
            FloatWindowUtils.floatViews.get(tag);
            return;
        }

        // The popup uses its own WindowManager and layout params, not the calculator window's.
        WindowManager wm = (WindowManager) service.getSystemService(android.content.Context.WINDOW_SERVICE);
        if (wm == null) return;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = x;
        lp.y = y;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the popup to the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH sends the popup ACTION_OUTSIDE for them.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        lp.format = PixelFormat.TRANSLUCENT;

        // Only a popup that was added gets focus for key events and is registered under the tag,
        // which the open check at the top relies on.
        if (FloatWindowUtils.addViewSafely(wm, popup, lp, service)) {
            popup.setFocusableInTouchMode(true);
            popup.setFocusable(true);
            popup.requestFocus();
            popup.setOnKeyListener(new FloatingKeyListener(0));
            FloatWindowUtils.floatViews.put(tag, popup);
            FloatWindowUtils.windowManagers.put(tag, wm);
        }
    }

    /**
     * Evaluates text that starts with one known function call and ends with ), taking everything
     * between as the argument. It returns null whenever it cannot answer, so updateDisplay falls
     * back to computeExpression. Only an inverse sine or cosine argument outside -1..1 ends in an
     * exception.
     */
    public final String evaluateFunctionCall(String expr) {
        String trimmed = expr.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        String[] inverseFuncs = {"sin\u207b\u00b9", "cos\u207b\u00b9", "tan\u207b\u00b9", "arcsin", "arccos", "arctan"};
        for (String func : inverseFuncs) {
            String prefix = UiStringHelper.concatStrings(func, "(");
            if (trimmed.startsWith(prefix) && trimmed.endsWith(")")) {
                // Text such as arcsin(0.5)+arcsin(0.5) also starts with the name and ends with ).
                // Its argument then fails to parse as a number, and the call gives null.
                String arg = trimmed.substring(prefix.length(), trimmed.length() - 1).trim();
                if (arg.isEmpty()) {
                    return null;
                }
                try {
                    double value = new BigDecimal(arg).doubleValue();
                    double angle;
                    if (func.startsWith("sin") || func.startsWith("arcsin")) {
                        if (value < -1.0 || value > 1.0) {
                            throw new IllegalArgumentException("Invalid input for arcsin: value must be between -1 and 1");
                        }
                        angle = Math.asin(value);
                    } else if (func.startsWith("cos") || func.startsWith("arccos")) {
                        if (value < -1.0 || value > 1.0) {
                            throw new IllegalArgumentException("Invalid input for arccos: value must be between -1 and 1");
                        }
                        angle = Math.acos(value);
                    } else if (func.startsWith("tan") || func.startsWith("arctan")) {
                        angle = Math.atan(value);
                    } else {
                        return null;
                    }
                    // In degree mode the angle comes back with a degree sign. For example,
                    // arcsin(0.5) rounds through formatResult to 30 and is returned as 30°.
                    boolean degrees = degreeMode;
                    if (degrees) {
                        angle = Math.toDegrees(angle);
                    }
                    if (!Double.isNaN(angle) && !Double.isInfinite(angle)) {
                        String formatted = formatResult(new BigDecimal(angle));
                        if (degrees) {
                            return formatted + "\u00b0";
                        }
                        return formatted;
                    }
                    return null;
                } catch (IllegalArgumentException e) {
                    // The range error is rethrown so updateDisplay shows the error text. Other
                    // failures, such as an argument that does not parse, give null.
                    throw e;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        String[] trigFuncs = {"sin", "cos", "tan"};
        for (String func : trigFuncs) {
            String prefix = UiStringHelper.concatStrings(func, "(");
            if (trimmed.startsWith(prefix) && trimmed.endsWith(")")) {
                String arg = trimmed.substring(prefix.length(), trimmed.length() - 1).trim();
                if (arg.isEmpty()) {
                    return null;
                }
                // A trailing degree sign turns the argument into radians even in radian mode, so
                // sin(90°) gives 1.
                boolean hasDegreeSign = arg.endsWith("\u00b0");
                if (hasDegreeSign) {
                    arg = arg.substring(0, arg.length() - 1).trim();
                }
                if (arg.isEmpty()) {
                    return null;
                }
                try {
                    double value = new BigDecimal(arg).doubleValue();
                    if (hasDegreeSign || degreeMode) {
                        value = Math.toRadians(value);
                    }
                    double result;
                    switch (func) {
                        case "sin":
                            result = Math.sin(value);
                            break;
                        case "cos":
                            result = Math.cos(value);
                            break;
                        case "tan":
                            result = Math.tan(value);
                            break;
                        default:
                            return null;
                    }
                    if (!Double.isNaN(result) && !Double.isInfinite(result)) {
                        // For sin(30°), toRadians gives about 0.5236 and Math.sin gives a value
                        // just under 0.5, which formatResult's 8-digit rounding shows as 0.5.
                        return formatResult(new BigDecimal(result));
                    }
                    return null;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        String[] logFuncs = {"log", "lg", "ln"};
        for (String func : logFuncs) {
            String prefix = UiStringHelper.concatStrings(func, "(");
            if (trimmed.startsWith(prefix) && trimmed.endsWith(")")) {
                String arg = trimmed.substring(prefix.length(), trimmed.length() - 1).trim();
                if (arg.isEmpty()) {
                    return null;
                }
                try {
                    BigDecimal value;
                    // An argument with no operator sign parses directly; anything else goes
                    // through evaluateRpn, so lg(2*50) is lg(100) = 2.
                    if (!arg.contains("+") && !arg.contains("-") && !arg.contains("*") && !arg.contains("/")
                            && !arg.contains("^")) {
                        value = new BigDecimal(arg);
                    } else {
                        value = evaluateRpn(arg);
                    }
                    // A non-positive value, including a negative literal such as -5, gives null.
                    // The general path then evaluates the text instead.
                    if (value.compareTo(BigDecimal.ZERO) <= 0) {
                        return null;
                    }
                    double result;
                    // lg uses Math.log10, while log and ln use Math.log.
                    if ("lg".equals(func)) {
                        result = Math.log10(value.doubleValue());
                    } else {
                        result = Math.log(value.doubleValue());
                    }
                    if (!Double.isNaN(result) && !Double.isInfinite(result)) {
                        return formatResult(new BigDecimal(result));
                    }
                    return null;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    public final void setUnitHighlight(TextView selected, TextView other, boolean firstSelected) {
        // Gives selected the theme color and other the default color when firstSelected is true,
        // and the reverse when it is false.
        int themeColor = S.getThemeColor();
        int defaultColor = service.getColor(R.color.black_white);
        selected.setTextColor(firstSelected ? themeColor : defaultColor);
        other.setTextColor(firstSelected ? defaultColor : themeColor);
    }

    public final void selectConversionTab(int mode, View root) {
        // Sets the conversion mode and marks the tab at that index: its label takes the theme
        // color and its icon a SRC_IN tint, while the others go back to the default color with no
        // tint. It ends with updateUnitLabels, which resets the labels and both inputs.
        conversionMode = mode;
        int[] tabIds = {R.id.btn_conversion_length, R.id.btn_conversion_area, R.id.btn_conversion_weight,
                R.id.btn_conversion_volume, R.id.btn_conversion_time, R.id.btn_conversion_speed,
                R.id.btn_conversion_temperature, R.id.btn_conversion_exchange_rate, R.id.btn_conversion_radix};
        int themeColor = S.getThemeColor();
        int defaultColor = service.getColor(R.color.black_white);
        for (int i = 0; i < tabIds.length; i++) {
            View tab = root.findViewById(tabIds[i]);
            if (tab instanceof LinearLayout) {
                LinearLayout tabLayout = (LinearLayout) tab;
                int childCount = tabLayout.getChildCount();
                TextView label = null;
                ImageView icon = null;
                for (int j = 0; j < childCount; j++) {
                    View child = tabLayout.getChildAt(j);
                    if (child instanceof ImageView) {
                        icon = (ImageView) child;
                    } else if (child instanceof TextView) {
                        label = (TextView) child;
                    }
                }
                boolean isSelected = i == mode;
                if (label != null) {
                    label.setTextColor(isSelected ? themeColor : defaultColor);
                }
                if (icon != null) {
                    if (isSelected) {
                        icon.setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        icon.clearColorFilter();
                    }
                }
            }
        }
        updateUnitLabels();
    }

    public static BigDecimal applyOperator(BigDecimal a, BigDecimal b, String op) {
        switch (op) {
            case "+":
                return a.add(b);
            case "-":
                return a.subtract(b);
            case "*":
                return a.multiply(b);
            case "/":
                if (b.compareTo(BigDecimal.ZERO) != 0) {
                    // Division keeps 10 decimals, rounded half up, so 1/3 gives 0.3333333333. A
                    // zero divisor goes to throwIllegalArgument with the message Divide by zero.
                    return a.divide(b, 10, RoundingMode.HALF_UP);
                }
                ThrowHelpersKt.throwIllegalArgument("Divide by zero");
                return null;
            case "^":
                // Power is computed in double. A negative base needs an integral exponent: a = -8
                // with b = 0.5 is refused, and a = -2 with b = 3 gives -8.
                double aDouble = a.doubleValue();
                double bDouble = b.doubleValue();
                if (aDouble < 0) {
                    BigDecimal bBigDecimal = new BigDecimal(bDouble);
                    if (bBigDecimal.compareTo(bBigDecimal.setScale(0, RoundingMode.FLOOR)) != 0) {
                        ThrowHelpersKt.throwIllegalArgument("Invalid power operation: negative base with non-integer exponent");
                        return null;
                    }
                }
                double result = Math.pow(aDouble, bDouble);
                if (Double.isNaN(result) || Double.isInfinite(result)) {
                    ThrowHelpersKt.throwIllegalArgument("Invalid power operation");
                    return null;
                }
                // new BigDecimal(double) keeps the full binary expansion of the result, and
                // formatResult rounds it for display.
                return new BigDecimal(result);
            default:
                ThrowHelpersKt.throwIllegalArgument("Unknown operator: " + op);
                return null;
        }
    }

    public static boolean isOperator(String t) {
        return "+".equals(t) || "-".equals(t) || "*".equals(t) || "/".equals(t) || "^".equals(t);
    }

    public static int operatorPrecedence(String op) {
        // Precedence is 1 for + and -, 2 for * and /, and 3 for ^. Anything else, including (,
        // ranks 0.
        if ("+".equals(op) || "-".equals(op)) return 1;
        if ("*".equals(op) || "/".equals(op)) return 2;
        if ("^".equals(op)) return 3;
        return 0;
    }

    // Shunting-yard conversion; "^" is right-associative
    public static ArrayList toRpn(ArrayList tokens) {
        ArrayList output = new ArrayList();
        Stack operators = new Stack();
        for (Object tokenObj : tokens) {
            String token = (String) tokenObj;
            if (isOperator(token)) {
                // Pops operators of higher precedence, or of equal precedence for the
                // left-associative ones. So 2^3^2 keeps both ^ on the stack and evaluates as 2^9 =
                // 512, while 8-3-2 pops the first - and gives 3.
                while (!operators.isEmpty() && !((String) operators.peek()).equals("(")) {
                    int topPrecedence = operatorPrecedence((String) operators.peek());
                    int currentPrecedence = operatorPrecedence(token);
                    boolean shouldPop = "^".equals(token)
                            ? topPrecedence > currentPrecedence
                            : topPrecedence >= currentPrecedence;
                    if (!shouldPop) break;
                    output.add(operators.pop());
                }
                operators.push(token);
            } else if ("(".equals(token)) {
                operators.push(token);
            } else if (")".equals(token)) {
                // A ) pops operators back to its ( and drops that (. A ) with no ( just empties
                // the stack into the output.
                while (!operators.isEmpty() && !((String) operators.peek()).equals("(")) {
                    output.add(operators.pop());
                }
                if (!operators.isEmpty() && ((String) operators.peek()).equals("(")) operators.pop();
            } else {
                output.add(token);
            }
        }
        while (!operators.isEmpty()) {
            // A ( still on the stack is an unclosed bracket and goes to throwIllegalArgument.
            if (((String) operators.peek()).equals("(")) {
                ThrowHelpersKt.throwIllegalArgument("Mismatched parentheses");
                return null;
            }
            output.add(operators.pop());
        }
        return output;
    }

    public static BigDecimal evaluateRpn(String expr) {
        ArrayList tokens = tokenize(expr);
        // An empty token list gives 0 rather than an error.
        if (tokens.isEmpty()) return BigDecimal.ZERO;
        ArrayList rpn = toRpn(tokens);
        Stack stack = new Stack();
        for (Object tokenObj : rpn) {
            String token = (String) tokenObj;
            if (isOperator(token)) {
                if (stack.size() < 2) {
                    ThrowHelpersKt.throwIllegalArgument("Invalid expression");
                    return null;
                }
                // The right operand is on top of the stack, so b is popped before a: 8 2 /
                // computes 8/2.
                BigDecimal b = (BigDecimal) stack.pop();
                BigDecimal a = (BigDecimal) stack.pop();
                stack.push(applyOperator(a, b, token));
            } else {
                stack.push(new BigDecimal(token));
            }
        }
        // Exactly one value must remain; extra operands, as in tokens 2 3 with no operator
        // between, go to throwIllegalArgument.
        if (stack.size() != 1) {
            ThrowHelpersKt.throwIllegalArgument("Invalid expression");
            return null;
        }
        return (BigDecimal) stack.pop();
    }

    public static BigDecimal evaluateSafely(String expr) {
        // Works like evaluateRpn after evaluateParentheses, but every failure gives null instead
        // of an exception. Null or empty input gives 0.
        if (expr == null || expr.isEmpty()) return BigDecimal.ZERO;
        try {
            expr = evaluateParentheses(expr);
            ArrayList tokens = tokenize(expr);
            if (tokens.isEmpty()) return BigDecimal.ZERO;
            ArrayList rpn = toRpn(tokens);
            Stack stack = new Stack();
            for (Object tokenObj : rpn) {
                String token = (String) tokenObj;
                if (isOperator(token)) {
                    if (stack.size() < 2) return null;
                    BigDecimal b = (BigDecimal) stack.pop();
                    BigDecimal a = (BigDecimal) stack.pop();
                    stack.push(applyOperator(a, b, token));
                } else {
                    stack.push(new BigDecimal(token));
                }
            }
            if (stack.size() != 1) return null;
            return (BigDecimal) stack.pop();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isOperatorChar(char c) {
        return c == '+' || c == '-' || c == '*' || c == '/' || c == '^';
    }

    public static ArrayList tokenize(String expr) {
        // Splits text into number tokens, operators and brackets. Digits and points build a
        // number, and any other character, such as a letter left over from a name, is dropped.
        ArrayList tokens = new ArrayList();
        StringBuilder num = new StringBuilder();
        for (int i = 0; i < expr.length(); i++) {
            char c = expr.charAt(i);
            if (Character.isDigit(c) || c == '.') {
                num.append(c);
            } else if (isOperatorChar(c)) {
                // A minus at the start, after an operator or after ( is a sign and joins the
                // number: 3*-2 gives 3, *, -2, and (-3) gives (, -3, ).
                if (c == '-' && (i == 0 || isOperatorChar(expr.charAt(i - 1)) || expr.charAt(i - 1) == '(')) {
                    // A leading negative base of a power becomes "0 - x^n"
                    if (i == 0) {
                        int lookAhead = i + 1;
                        while (lookAhead < expr.length() && (Character.isDigit(expr.charAt(lookAhead)) || expr.charAt(lookAhead) == '.')) {
                            lookAhead++;
                        }
                        // Because ^ binds tighter than the sign, -2^2 becomes 0, -, 2, ^, 2 and
                        // evaluates to -4, not 4.
                        if (lookAhead < expr.length() && expr.charAt(lookAhead) == '^') {
                            tokens.add("0");
                            tokens.add(String.valueOf(c));
                            continue;
                        }
                    }
                    num.append(c);
                } else {
                    if (num.length() > 0) {
                        tokens.add(num.toString());
                        num.setLength(0);
                    }
                    tokens.add(String.valueOf(c));
                }
            } else if (c == '(' || c == ')') {
                if (num.length() > 0) {
                    tokens.add(num.toString());
                    num.setLength(0);
                }
                tokens.add(String.valueOf(c));
            }
        }
        if (num.length() > 0) tokens.add(num.toString());
        return tokens;
    }

    public static String evaluateParentheses(String expr) {
        // Replaces the innermost bracket group with its value, up to 50 times: 2*(3+(1+1)) becomes
        // 2*(3+2) and then 2*5.
        int maxIterations = 50;
        int iteration = 0;
        while (expr.contains("(") && iteration < maxIterations) {
            iteration++;
            int lastOpen = expr.lastIndexOf('(');
            if (lastOpen == -1) break;

            int closeIndex = expr.indexOf(')', lastOpen);
            if (closeIndex == -1) break;

            String inner = expr.substring(lastOpen + 1, closeIndex);
            try {
                ArrayList tokens = tokenize(inner);
                // A group that cannot be evaluated, such as an empty one, stops the loop, and the
                // text is returned as far as it got.
                if (tokens.isEmpty()) break;
                ArrayList rpn = toRpn(tokens);
                Stack stack = new Stack();
                for (Object tokenObj : rpn) {
                    String token = (String) tokenObj;
                    if (isOperator(token)) {
                        if (stack.size() < 2) break;
                        BigDecimal b = (BigDecimal) stack.pop();
                        BigDecimal a = (BigDecimal) stack.pop();
                        stack.push(applyOperator(a, b, token));
                    } else {
                        stack.push(new BigDecimal(token));
                    }
                }
                if (stack.size() != 1) break;
                BigDecimal result = (BigDecimal) stack.pop();
                // toPlainString avoids exponent notation, whose letter tokenize would drop when it
                // reads the text again.
                expr = expr.substring(0, lastOpen) + result.toPlainString() + expr.substring(closeIndex + 1);
            } catch (Exception e) {
                break;
            }
        }
        return expr;
    }

    /**
     * Rounds to 8 significant digits, half up, and strips trailing zeros, e.g. 2.50000000 becomes
     * "2.5". Text longer than 8 characters falls back to BigDecimal.toString and is then cut to 8
     * characters, keeping any exponent whole. For example, 1/3 = 0.3333333333 rounds to
     * "0.33333333" (10 characters) and is shown as "0.333333". A null value prints "0".
     */
    public static String formatResult(BigDecimal v) {
        if (v == null) return "0";
        MathContext mc = new MathContext(8, RoundingMode.HALF_UP);
        BigDecimal rounded = v.round(mc);
        // A zero of any scale prints as 0.
        BigDecimal stripped = rounded.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : rounded.stripTrailingZeros();
        String plain = stripped.toPlainString();
        if (plain.length() > 8) {
            plain = stripped.toString();
            if (plain.length() > 8) {
                // The exponent is kept whole and only the digits before it are shortened.
                int ePos = plain.indexOf('E');
                String exponent = ePos >= 0 ? plain.substring(ePos) : "";
                String mantissa = ePos >= 0 ? plain.substring(0, ePos) : plain;
                // For example, 1234567800000 has 13 plain characters, and its scientific form
                // 1.2345678E+12 also exceeds 8. E+12 is kept and the mantissa is cut to 8 - 4 = 4
                // characters, giving 1.23E+12.
                plain = mantissa.substring(0, Math.min(mantissa.length(), Math.max(1, 8 - exponent.length()))) + exponent;
            }
        }
        return plain;
    }

    /**
     * Evaluates the expression by rewriting it stage by stage into plain numbers and operators,
     * then running the postfix evaluator. The stage order matters: π and square roots come before
     * e and bracket groups, and brackets before factorials, so (2+1)! becomes 3! = 6. The final
     * pass only understands numbers, + - * / ^ and brackets.
     */
    public final BigDecimal computeExpression(String expr) {
        // Inverse spellings come before their plain forms, so a name lookup such as the bracket
        // stage's endsWith check finds arcsin before sin.
        String[] functionNames = {"sin\u207b\u00b9", "cos\u207b\u00b9", "tan\u207b\u00b9", "arcsin", "arccos", "arctan", "sin", "cos", "tan", "log", "lg", "ln"};

        // Insert implicit multiplication signs, e.g. "2\u03c0" or "2sin("
        if (!expr.isEmpty()) {
            StringBuilder processedExpr = new StringBuilder();
            for (int i = 0; i < expr.length(); i++) {
                char c = expr.charAt(i);
                processedExpr.append(c);

                // A * goes after a digit, ), π, e, ° or ! when the next text is a function name,
                // π, e, ( or √. So 2π gives 2*π, 3(4) gives 3*(4), and 2sin(30) gives 2*sin(30).
                if ((Character.isDigit(c) || c == ')' || c == '\u03c0' || c == 'e' || c == '\u00b0' || c == '!') && i + 1 < expr.length()) {
                    char nextChar = expr.charAt(i + 1);
                    boolean isFunctionName = false;

                    for (String funcName : functionNames) {
                        if (i + 1 + funcName.length() <= expr.length() &&
                            expr.substring(i + 1, i + 1 + funcName.length()).equals(funcName)) {
                            isFunctionName = true;
                            break;
                        }
                    }

                    if (isFunctionName || nextChar == '\u03c0' || nextChar == 'e' || nextChar == '(' || nextChar == '\u221a') {
                        processedExpr.append('*');
                    }
                }
            }
            expr = processedExpr.toString();
        }

        // The ⁻¹ spellings become arcsin, arccos and arctan, so later stages only see those names.
        expr = expr.replace("sin\u207b\u00b9", "arcsin");
        expr = expr.replace("cos\u207b\u00b9", "arccos");
        expr = expr.replace("tan\u207b\u00b9", "arctan");
        BigDecimal piValue = PI;

        // Evaluate trig calls on multiples of \u03c0 directly, snapping near-exact values
        if (expr != null && !expr.isEmpty() && expr.contains("\u03c0")) {
            String[] trigFunctions = {"sin", "cos", "tan"};
            boolean changed = true;
            int iteration = 0;
            while (changed && iteration++ < 100) {
                changed = false;
                for (String func : trigFunctions) {
                    int idx = expr.indexOf(func + "(");
                    while (idx >= 0) {
                        // A name preceded by a letter is part of a longer name, as sin is in
                        // arcsin, and is skipped.
                        if (idx > 0 && Character.isLetter(expr.charAt(idx - 1))) {
                            idx = expr.indexOf(func + "(", idx + 1);
                            continue;
                        }
                        // argStart is the index of the call's (, so the depth count starts there
                        // and argEnd lands on the matching ).
                        int argStart = idx + func.length();
                        int depth = 0;
                        int argEnd = -1;
                        for (int k = argStart; k < expr.length(); k++) {
                            char c = expr.charAt(k);
                            if (c == '(') depth++;
                            else if (c == ')') {
                                depth--;
                                if (depth == 0) { argEnd = k; break; }
                            }
                        }
                        if (argEnd == -1) {
                            idx = expr.indexOf(func + "(", idx + 1);
                            continue;
                        }
                        String inner = expr.substring(argStart + 1, argEnd);
                        if (!inner.contains("\u03c0")) {
                            idx = expr.indexOf(func + "(", idx + 1);
                            continue;
                        }
                        try {
                            // π becomes digits, and the argument's value goes to Math.sin,
                            // Math.cos or Math.tan as it is, with no degree conversion in this
                            // stage.
                            String innerProcessed = inner.replace("\u03c0", piValue.toPlainString());
                            innerProcessed = expandPiConstant(innerProcessed);
                            // evaluateSafely returns null on failure. The exception that follows
                            // is caught below, and the call is left for the bracket stage.
                            BigDecimal argValue = evaluateSafely(innerProcessed);
                            double angleValue = argValue.doubleValue();
                            double result;
                            switch (func) {
                                case "sin":
                                    result = Math.sin(angleValue);
                                    break;
                                case "cos":
                                    result = Math.cos(angleValue);
                                    break;
                                case "tan":
                                    result = Math.tan(angleValue);
                                    break;
                                default:
                                    result = 0.0;
                                    break;
                            }
                            // Results within 1e-15 of 0, ±1 or ±0.5 are snapped to those values,
                            // so sin(π), about 1.22e-16, becomes exactly 0.
                            final double THRESH = 1e-15;
                            if (Math.abs(result) < THRESH) result = 0;
                            else if (Math.abs(result - 1) < THRESH) result = 1;
                            else if (Math.abs(result + 1) < THRESH) result = -1;
                            else if (Math.abs(result - 0.5) < THRESH) result = 0.5;
                            else if (Math.abs(result + 0.5) < THRESH) result = -0.5;
                            String replacement = new BigDecimal(result).toPlainString();
                            // The whole call, name included, is replaced by the value, and the
                            // scan starts again from the first function, for at most 100 rounds.
                            expr = expr.substring(0, idx) + replacement + expr.substring(argEnd + 1);
                            changed = true;
                            break;
                        } catch (Exception e) {
                        }
                        idx = expr.indexOf(func + "(", idx + 1);
                    }
                    if (changed) break;
                }
            }
        }
        // π outside trig calls, as in "2*π", becomes digits here, with "*" where it touches a
        // number or bracket.
        expr = expandPiConstant(expr.replace("\u03c0", piValue.toPlainString()));

        // Degree signs are dropped here. Trig calls that remain are converted later by
        // applyFunction according to degreeMode.
        expr = expr.replace("\u00b0", "");

        if (expr != null && !expr.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < expr.length(); i++) {
                char c = expr.charAt(i);
                sb.append(c);
                // A * goes before √ after a digit, ), π or e, so 2√9 is read as 2*√9 = 6.
                if (Character.isDigit(c) || c == ')' || c == '\u03c0' || c == 'e') {
                    if (i + 1 < expr.length() && expr.charAt(i + 1) == '\u221a') {
                        sb.append('*');
                    }
                }
            }
            expr = sb.toString();
        }

        if (expr != null && !expr.isEmpty()) {
            int safeGuard = 0;
            while (expr.contains("\u221a")) {
                if (safeGuard++ >= 200) break;
                // Roots are taken from the rightmost √ first, so √√16 becomes √4 and then 2.
                int sqrtPos = expr.lastIndexOf("\u221a");
                if (sqrtPos < 0) break;
                int argStart = sqrtPos + 1;
                int argEnd;
                BigDecimal sqrtArg;
                // A bracketed argument, with or without a function name in front, is evaluated
                // whole by computeExpression. For example, "√(9+16)" becomes 5.
                int openPos = argStart;
                for (String func : functionNames) {
                    if (expr.startsWith(func + "(", argStart)) {
                        openPos = argStart + func.length();
                        break;
                    }
                }
                if (openPos < expr.length() && expr.charAt(openPos) == '(') {
                    int depth = 0;
                    int closeIndex = -1;
                    for (int k = openPos; k < expr.length(); k++) {
                        char ch = expr.charAt(k);
                        if (ch == '(') depth++;
                        else if (ch == ')') {
                            depth--;
                            if (depth == 0) { closeIndex = k; break; }
                        }
                    }
                    if (closeIndex == -1) break;
                    // A function call is taken whole; a bare bracket gives only its content, so
                    // functions inside it are resolved too.
                    String inner = openPos > argStart ? expr.substring(argStart, closeIndex + 1) : expr.substring(argStart + 1, closeIndex);
                    try {
                        sqrtArg = computeExpression(inner);
                    } catch (Exception e) {
                        throw new IllegalArgumentException("Invalid sqrt expression: " + inner, e);
                    }
                    argEnd = closeIndex + 1;
                } else {
                    // Without a bracket, the argument is the run of digits and points after √:
                    // √2.25 gives 1.5.
                    int k = argStart;
                    while (k < expr.length() && (Character.isDigit(expr.charAt(k)) || expr.charAt(k) == '.')) k++;
                    // A standalone e is read as Euler's number.
                    if (k == argStart && k < expr.length() && expr.charAt(k) == 'e'
                            && (k + 1 >= expr.length() || !(Character.isLetterOrDigit(expr.charAt(k + 1)) || expr.charAt(k + 1) == '.'))) k++;
                    // Any other argument ends the √ stage and leaves the sign in the text.
                    if (k == argStart) break;
                    argEnd = k;
                    String argStr = expr.substring(argStart, argEnd);
                    try {
                        sqrtArg = "e".equals(argStr) ? EULER_NUMBER : new BigDecimal(argStr);
                    } catch (Exception e) {
                        throw new IllegalArgumentException("Invalid sqrt number: " + argStr, e);
                    }
                }
                // A negative argument, as from √(0-4), goes to throwIllegalArgument, and so does a
                // root that is not finite.
                if (sqrtArg != null && sqrtArg.compareTo(BigDecimal.ZERO) >= 0) {
                    double d = Math.sqrt(sqrtArg.doubleValue());
                    if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                        // The √ and its argument are replaced by the root's plain digits, and the
                        // text on both sides is kept.
                        String sqrtVal = new BigDecimal(d).toPlainString();
                        StringBuilder sb = new StringBuilder();
                        CommonUtils.appendRangeAndSuffix(0, sqrtPos, expr, sqrtVal, sb);
                        expr = CommonUtils.appendSubstringFrom(argEnd, expr, sb);
                        continue;
                    }
                    ThrowHelpersKt.throwIllegalArgument("Invalid sqrt result");
                    return null;
                }
                ThrowHelpersKt.throwIllegalArgument("Sqrt of negative number");
                return null;
            }
        }
        StringBuilder eExpr = new StringBuilder();
        for (int i = 0; i < expr.length(); i++) {
            char c = expr.charAt(i);
            if (c == 'e') {
                char prevChar = i > 0 ? expr.charAt(i - 1) : ' ';
                char nextChar = i < expr.length() - 1 ? expr.charAt(i + 1) : ' ';
                // An e with no letter, digit or point on either side becomes Euler's number, so
                // 2*e becomes 2*2.718..., while an e inside a longer word stays.
                boolean isStandaloneE = !Character.isLetterOrDigit(prevChar) && !Character.isLetterOrDigit(nextChar) &&
                                      prevChar != '.' && nextChar != '.';
                if (isStandaloneE) {
                    eExpr.append(EULER_NUMBER.toPlainString());
                } else {
                    eExpr.append(c);
                }
            } else {
                eExpr.append(c);
            }
        }
        expr = eExpr.toString();
        // Resolve the outermost bracket group, applying a preceding function if any
        int bracketSafeGuard = 0;
        while (expr.contains("(") && bracketSafeGuard++ < 100) {
            int firstOpen = -1;
            int depth = 0;
            int i = 0;
            boolean processed = false;
            // Each round handles only the first outermost group. Plain brackets nested inside it
            // are evaluated by evaluateRpn, whose tokenizer keeps brackets.
            for (; i < expr.length(); i++) {
                if (expr.charAt(i) == '(') {
                    if (firstOpen == -1) firstOpen = i;
                    depth++;
                } else if (expr.charAt(i) == ')') {
                    depth--;
                    if (depth == 0 && firstOpen != -1) {
                        int start = firstOpen;
                        int end = i;
                        String inner = expr.substring(start + 1, end);
                        try {
                            BigDecimal innerVal = evaluateRpn(inner);
                            String before = expr.substring(0, start);
                            String funcName = null;
                            int funcStart = -1;
                            // The name right before the ( picks the function, and the replacement
                            // starts at the name so the name disappears with the group.
                            for (String func : functionNames) {
                                if (before.endsWith(func)) {
                                    funcName = func;
                                    funcStart = start - func.length();
                                    break;
                                }
                            }
                            if (funcName != null) {
                                double input = innerVal.doubleValue();
                                double fResult = applyFunction(funcName, input);
                                BigDecimal fBig = new BigDecimal(fResult);
                                // A negative result followed by ^ is raised right here, so (-2)^2
                                // gives 4. Left as text, -2^2 would tokenize as 0-2^2 = -4.
                                String powToken = evalPowerAt(fBig, expr, end + 1);
                                if (powToken != null) {
                                    int skip = skipPowerOperand(end + 1, expr);
                                    expr = expr.substring(0, funcStart) + powToken + expr.substring(skip);
                                } else {
                                    // toPlainString keeps exponent notation out of the text, which
                                    // tokenize could not read.
                                    expr = expr.substring(0, funcStart) + fBig.toPlainString() + expr.substring(end + 1);
                                }
                            } else {
                                String powToken = evalPowerAt(innerVal, expr, end + 1);
                                if (powToken != null) {
                                    int skip = skipPowerOperand(end + 1, expr);
                                    expr = expr.substring(0, start) + powToken + expr.substring(skip);
                                } else {
                                    expr = expr.substring(0, start) + innerVal.toPlainString() + expr.substring(end + 1);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure inside the group is rethrown as
                            // IllegalArgumentException, so updateDisplay shows the error text.
                            throw new IllegalArgumentException("Invalid expression in brackets: " + inner, e);
                        }
                        processed = true;
                        break;
                    }
                }
            }
            // A round that closes no group means a ( without its ), which goes to
            // throwIllegalArgument.
            if (!processed) {
                ThrowHelpersKt.throwIllegalArgument("Mismatched parentheses in expression");
                return null;
            }
        }
        // After 100 rounds with a ( still present, the expression is refused.
        if (bracketSafeGuard >= 100 && expr.contains("(")) {
            ThrowHelpersKt.throwIllegalArgument("Expression too complex or mismatched parentheses");
            return null;
        }
        if (expr != null && !expr.isEmpty()) {
            int safeGuard = 0;
            // Each ! takes the run of digits and points just before it: 5! becomes 120. The value
            // must be a non-negative whole number, so 2.5! is refused.
            while (expr.contains("!") && safeGuard++ < 200) {
                int idx = expr.indexOf("!");
                if (idx < 0) break;
                int start = idx - 1;
                while (start >= 0 && (Character.isDigit(expr.charAt(start)) || expr.charAt(start) == '.'))
                    start--;
                start++;
                if (start == idx) break;
                String numStr = expr.substring(start, idx);
                BigDecimal numVal;
                try {
                    numVal = new BigDecimal(numStr);
                } catch (Exception e) {
                    ThrowHelpersKt.throwIllegalArgument("Invalid factorial number: " + numStr);
                    return null;
                }
                int n = numVal.intValue();
                if (n < 0 || numVal.compareTo(new BigDecimal(n)) != 0) {
                    ThrowHelpersKt.throwIllegalArgument("Factorial only supports non-negative integers");
                    return null;
                }
                if (n < 0) {
                    ThrowHelpersKt.throwIllegalArgument("Factorial of negative number");
                    return null;
                }
                BigDecimal fact;
                if (n == 0 || n == 1) {
                    fact = BigDecimal.ONE;
                } else {
                    fact = BigDecimal.ONE;
                    // The product is an exact BigDecimal, so 20! gives 2432902008176640000 in
                    // full.
                    for (int i = 2; i <= n; i++) fact = fact.multiply(BigDecimal.valueOf(i));
                }
                String factStr = fact.toPlainString();
                StringBuilder replaced = new StringBuilder().append(expr.substring(0, start)).append(factStr);
                expr = CommonUtils.appendSubstringFrom(idx + 1, expr, replaced);
            }
        }
        // The remaining text should hold only numbers, operators and brackets. It is evaluated as
        // in evaluateRpn, and an empty token list is refused as an empty expression.
        ArrayList tokens = tokenize(expr);
        if (!tokens.isEmpty()) {
            ArrayList rpn = toRpn(tokens);
            Stack stack = new Stack();
            for (Object tokenObj : rpn) {
                String token = (String) tokenObj;
                if (isOperator(token)) {
                    if (stack.size() < 2) {
                        ThrowHelpersKt.throwIllegalArgument("Invalid expression");
                        return null;
                    }
                    BigDecimal b = (BigDecimal) stack.pop();
                    BigDecimal a = (BigDecimal) stack.pop();
                    stack.push(applyOperator(a, b, token));
                } else {
                    stack.push(new BigDecimal(token));
                }
            }
            if (stack.size() == 1) return (BigDecimal) stack.pop();
            ThrowHelpersKt.throwIllegalArgument("Invalid expression");
            return null;
        }
        ThrowHelpersKt.throwIllegalArgument("Empty expression");
        return null;
    }

    // Inserts "*" around the expanded value of \u03c0 where it touches a number or bracket
    public static String expandPiConstant(String expr) {
        // Null or empty text is returned as it is.
        if (expr == null || expr.isEmpty()) return expr;

        StringBuilder withMul = new StringBuilder();
        String piStr = PI.toPlainString();
        for (int i = 0; i < expr.length(); i++) {
            char c = expr.charAt(i);
            // Each occurrence of PI's digit string is copied whole. A * goes before it after a
            // digit or ), and after it before a digit or (. So 2 followed by the digits becomes
            // 2*3.14..., and the digits followed by (2) become 3.14...*(2).
            if (i + piStr.length() <= expr.length() && expr.substring(i, i + piStr.length()).equals(piStr)) {
                if (withMul.length() > 0) {
                    char prev = withMul.charAt(withMul.length() - 1);
                    if (Character.isDigit(prev) || prev == ')') {
                        withMul.append('*');
                    }
                }
                withMul.append(piStr);
                i += piStr.length() - 1;

                if (i + 1 < expr.length()) {
                    char next = expr.charAt(i + 1);
                    if (Character.isDigit(next) || next == '(') {
                        withMul.append('*');
                    }
                }
            } else {
                withMul.append(c);
            }
        }
        return withMul.toString();
    }


    /**
     * Applies a named function to x. In degree mode, trig input is turned into radians and inverse
     * trig output into degrees, so sin(30) gives 0.5 to rounding and arctan(1) gives 45. Inverse
     * sine and cosine need -1..1 and logarithms need x > 0; other input goes to
     * throwIllegalArgument. lg and log use base 10, ln base e.
     */
    public final double applyFunction(String funcName, double x) {
        switch (funcName) {
            case "arccos":
            case "cos\u207b\u00b9":
                if (!(x < -1.0) && !(x > 1.0)) {
                    double arccosResult = Math.acos(x);
                    return degreeMode ? Math.toDegrees(arccosResult) : arccosResult;
                }
                ThrowHelpersKt.throwIllegalArgument("Invalid input for arccos: value must be between -1 and 1");
                return 0.0;
            case "arcsin":
            case "sin\u207b\u00b9":
                if (!(x < -1.0) && !(x > 1.0)) {
                    double arcsinResult = Math.asin(x);
                    return degreeMode ? Math.toDegrees(arcsinResult) : arcsinResult;
                }
                ThrowHelpersKt.throwIllegalArgument("Invalid input for arcsin: value must be between -1 and 1");
                return 0.0;
            case "arctan":
            case "tan\u207b\u00b9":
                double arctanResult = Math.atan(x);
                return degreeMode ? Math.toDegrees(arctanResult) : arctanResult;
            case "lg":
            case "log":
                if (!(x <= 0)) {
                    return Math.log10(x);
                }
                ThrowHelpersKt.throwIllegalArgument("Logarithm of non-positive number");
                return 0.0;
            case "ln":
                if (!(x <= 0)) {
                    return Math.log(x);
                }
                ThrowHelpersKt.throwIllegalArgument("Logarithm of non-positive number");
                return 0.0;
            case "cos":
                return Math.cos(degreeMode ? Math.toRadians(x) : x);
            case "sin":
                return Math.sin(degreeMode ? Math.toRadians(x) : x);
            case "tan":
                return Math.tan(degreeMode ? Math.toRadians(x) : x);
            default:
                ThrowHelpersKt.throwIllegalArgument("Unknown function: " + funcName);
                return 0.0;
        }
    }

    // Evaluates "^exponent" at powPos for a negative base, or returns null
    public static String evalPowerAt(BigDecimal base, String expr, int powPos) {
        // Applies only when the base is negative and the character at powPos is ^.
        if (base.compareTo(BigDecimal.ZERO) < 0 && powPos < expr.length() && expr.charAt(powPos) == '^') {
            int exponentStart = powPos + 1;
            if (exponentStart < expr.length()) {
                int exponentEnd = exponentStart;
                // A bracketed exponent runs to its matching ), brackets included. Otherwise the
                // exponent is an optional - followed by a run of digits and points.
                if (expr.charAt(exponentStart) == '(') {
                    int depth = 1;
                    exponentEnd = powPos + 2;
                    while (exponentEnd < expr.length() && depth > 0) {
                        if (expr.charAt(exponentEnd) == '(') depth++;
                        else if (expr.charAt(exponentEnd) == ')') depth--;
                        exponentEnd++;
                    }
                } else {
                    int expStart = exponentStart;
                    if (expr.charAt(exponentStart) == '-') expStart = powPos + 2;
                    int digitEnd = expStart;
                    while (digitEnd < expr.length() && (Character.isDigit(expr.charAt(digitEnd)) || expr.charAt(digitEnd) == '.')) digitEnd++;
                    exponentEnd = digitEnd;
                }
                // A lone - with no digits is not an exponent, so base -2 followed by ^- gives
                // null.
                if (exponentEnd > exponentStart && !(expr.charAt(exponentStart) == '-' && exponentEnd <= powPos + 2)) {
                    try {
                        String expText = expr.substring(exponentStart, exponentEnd);
                        BigDecimal exp;
                        if (expText.startsWith("(") && expText.endsWith(")")) {
                            // A bracketed exponent is evaluated by evaluateRpn, so base -2 with
                            // ^(1+2) gives -8.
                            exp = evaluateRpn(expText.substring(1, expText.length() - 1));
                        } else {
                            exp = new BigDecimal(expText);
                        }
                        double baseD = base.doubleValue();
                        double expD = exp.doubleValue();
                        // A non-integral exponent on the negative base throws, and the exception
                        // is rethrown, so base -8 with ^0.5 is an error rather than null.
                        if (baseD < 0) {
                            BigDecimal expBig = new BigDecimal(expD);
                            if (expBig.compareTo(expBig.setScale(0, RoundingMode.FLOOR)) != 0)
                                throw new IllegalArgumentException("Invalid power operation: negative base with non-integer exponent");
                        }
                        double r = Math.pow(baseD, expD);
                        if (!Double.isNaN(r) && !Double.isInfinite(r)) {
                            // Returns the plain digits of the result. A non-finite result, or an
                            // exponent that does not parse, gives null.
                            return new BigDecimal(r).toPlainString();
                        }
                    } catch (IllegalArgumentException e) {
                        throw e;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }


    /**
     * Returns the index just after the exponent that evalPowerAt reads at pos, using the same
     * scanning rules, so the caller cuts exactly that span. In (-2)^3+1 with pos at ^, it returns
     * the index of +. Without a ^ at pos it returns pos, and a ^ at the end returns the text
     * length.
     */
    public static int skipPowerOperand(int pos, String expr) {
        if (pos < expr.length() && expr.charAt(pos) == '^') {
            int exponentStart = pos + 1;
            if (exponentStart >= expr.length()) return expr.length();
            if (expr.charAt(exponentStart) == '(') {
                int depth = 1;
                int cursor = exponentStart + 1;
                while (cursor < expr.length() && depth > 0) {
                    if (expr.charAt(cursor) == '(') depth++;
                    else if (expr.charAt(cursor) == ')') depth--;
                    cursor++;
                }
                return cursor;
            } else {
                int expStart = expr.charAt(exponentStart) == '-' ? exponentStart + 1 : exponentStart;
                int digitEnd = expStart;
                while (digitEnd < expr.length() && (Character.isDigit(expr.charAt(digitEnd)) || expr.charAt(digitEnd) == '.')) digitEnd++;
                return digitEnd;
            }
        }
        return pos;
    }

    /**
     * Converts through Celsius: 100 °C to °F is 100 × 9/5 + 32 = 212, and 300 K is 26.85 °C. An
     * unknown source or target unit returns the value unchanged.
     */
    public static double convertTemperature(double value, String fromUnit, String toUnit) {
        double celsius;
        if (fromUnit.equals("\u00b0C") || fromUnit.equals("C")) {
            celsius = value;
        } else if (fromUnit.equals("\u00b0F") || fromUnit.equals("F")) {
            celsius = (value - 32) * 5.0 / 9.0;
        } else if (fromUnit.equals("K")) {
            celsius = value - 273.15;
        } else {
            return value;
        }

        if (toUnit.equals("\u00b0C") || toUnit.equals("C")) {
            return celsius;
        } else if (toUnit.equals("\u00b0F") || toUnit.equals("F")) {
            return celsius * 9.0 / 5.0 + 32;
        } else if (toUnit.equals("K")) {
            return celsius + 273.15;
        }

        return value;
    }

    /**
     * Reads the value in the source base as a long and writes it in the target base in upper case.
     * FF from HEX to BIN gives 11111111, and 255 from DEC to HEX gives FF.
     */
    public static String convertRadix(String value, String fromUnit, String toUnit) {
        if (value.isEmpty()) {
            return "";
        }

        value = value.trim().toUpperCase();

        int fromBase = 0;
        int toBase = 0;

        if (fromUnit != null) {
            switch (fromUnit.toUpperCase()) {
                case "BIN": fromBase = 2; break;
                case "OCT": fromBase = 8; break;
                case "DEC": fromBase = 10; break;
                case "HEX": fromBase = 16; break;
            }
        }

        if (toUnit != null) {
            switch (toUnit.toUpperCase()) {
                case "BIN": toBase = 2; break;
                case "OCT": toBase = 8; break;
                case "DEC": toBase = 10; break;
                case "HEX": toBase = 16; break;
            }
        }

        // An unknown base, or a value that does not parse, such as 2 in binary, returns the
        // trimmed, upper-cased input.
        if (fromBase == 0 || toBase == 0) {
            return value;
        }

        try {
            long decimalValue = fromBase == 10 ? Long.parseLong(value) : Long.parseLong(value, fromBase);
            if (toBase == 10) {
                return String.valueOf(decimalValue);
            } else {
                return Long.toString(decimalValue, toBase).toUpperCase();
            }
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Shows or hides the fifteen scientific keys to match scientificMode and adjusts the top
     * margin of key_line_3. With animate false the change is immediate, and every key's alpha and
     * scale go back to 1.
     */
    public final void animateScientificKeys(View root, boolean animate) {
        if (root == null) return;


        final int[] keyIds = new int[]{
            R.id.key_2nd, R.id.key_deg, R.id.key_sin, R.id.key_cos, R.id.key_tan,
            R.id.key_power, R.id.key_lg, R.id.key_ln, R.id.key_left_bracket,
            R.id.key_right_bracket, R.id.key_sqrt, R.id.key_factorial,
            R.id.key_inverse, R.id.key_pi, R.id.key_e
        };

        if (!animate) {
            int visibility = scientificMode ? View.VISIBLE : View.GONE;
            for (int keyId : keyIds) {
                View key = root.findViewById(keyId);
                if (key != null) {
                    key.setVisibility(visibility);
                    key.setAlpha(1.0f);
                    key.setScaleX(1.0f);
                    key.setScaleY(1.0f);
                }
            }
            View keyLine3 = root.findViewById(R.id.key_line_3);
            if (keyLine3 != null) {
                ViewGroup.LayoutParams lp = keyLine3.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
                    // The scale is the calculator_size preference, read through clampPrefInt,
                    // divided by 100. At 120 the margin is (int)(5 × 1.2) = 6 dp.
                    float scale = unnamed.IntUtils.clampPrefInt(service.getSharedPreferences("AppSettings", 0),
                            "calculator_size", 100, 150, 50) / 100f;

                    if (scientificMode) {
                        int normalSpacing = (int)(5 * scale);
                        marginLp.topMargin = dpToPx(normalSpacing);
                    } else {
                        marginLp.topMargin = 0;
                    }
                    keyLine3.setLayoutParams(marginLp);
                }
            }
            return;
        }

        float startAlpha, endAlpha;
        float startScaleX, startScaleY, endScaleX, endScaleY;

        DecelerateInterpolator interpolator = new DecelerateInterpolator();

        if (scientificMode) {
            // To show the keys, key_line_3 first gets its normal margin. Then each key starts
            // transparent at 80% scale and grows to full size over 250 ms.
            View keyLine3 = root.findViewById(R.id.key_line_3);
            if (keyLine3 != null) {
                ViewGroup.LayoutParams lp = keyLine3.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
                    float scale = unnamed.IntUtils.clampPrefInt(service.getSharedPreferences("AppSettings", 0),
                            "calculator_size", 100, 150, 50) / 100f;
                    int normalSpacing = (int)(5 * scale);
                    marginLp.topMargin = dpToPx(normalSpacing);

                    keyLine3.setLayoutParams(marginLp);
                }
            }

            if (scientificMode) {
                startAlpha = 0.0f;
                endAlpha = 1.0f;
                startScaleX = 0.8f;
                startScaleY = 0.8f;
                endScaleX = 1.0f;
                endScaleY = 1.0f;

                for (int i = 0; i < keyIds.length; i++) {
                    View key = root.findViewById(keyIds[i]);
                    if (key != null) {
                        key.setAlpha(startAlpha);
                        key.setScaleX(startScaleX);
                        key.setScaleY(startScaleY);
                        key.setVisibility(View.VISIBLE);

                        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(key, "alpha", startAlpha, endAlpha);
                        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(key, "scaleX", startScaleX, endScaleX);
                        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(key, "scaleY", startScaleY, endScaleY);

                        alphaAnim.setDuration(250);
                        scaleXAnim.setDuration(250);
                        scaleYAnim.setDuration(250);

                        // Starts are staggered by 15 ms per key index, so the fifteenth key starts
                        // 210 ms after the first.
                        final long delay = i * 15L;
                        alphaAnim.setStartDelay(delay);
                        scaleXAnim.setStartDelay(delay);
                        scaleYAnim.setStartDelay(delay);

                        alphaAnim.setInterpolator(interpolator);
                        scaleXAnim.setInterpolator(interpolator);
                        scaleYAnim.setInterpolator(interpolator);

                        alphaAnim.start();
                        scaleXAnim.start();
                        scaleYAnim.start();
                    }
                }
            } else {
                int visibleCount = 0;
                for (int keyId : keyIds) {
                    View key = root.findViewById(keyId);
                    if (key != null && key.getVisibility() == View.VISIBLE) {
                        visibleCount++;
                    }
                }
                final int totalVisibleKeys = visibleCount;
                final int[] finishedKeys = {0};
                for (int keyId : keyIds) {
                    View key = root.findViewById(keyId);
                    if (key != null && key.getVisibility() == View.VISIBLE) {
                        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(key, "alpha", key.getAlpha(), 0.0f);
                        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(key, "scaleX", key.getScaleX(), 0.8f);
                        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(key, "scaleY", 1.0f, 0.0f);

                        alphaAnim.setDuration(250);
                        scaleXAnim.setDuration(250);
                        scaleYAnim.setDuration(250);

                        alphaAnim.setInterpolator(interpolator);
                        scaleXAnim.setInterpolator(interpolator);
                        scaleYAnim.setInterpolator(interpolator);

                        scaleYAnim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                finishedKeys[0]++;
                                if (finishedKeys[0] >= totalVisibleKeys) {
                                    for (int id : keyIds) {
                                        View hiddenKey = root.findViewById(id);
                                        if (hiddenKey != null) {
                                            hiddenKey.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        });

                        alphaAnim.start();
                        scaleXAnim.start();
                        scaleYAnim.start();
                    }
                }
            }
        } else {

            // To hide the keys, key_line_3's top margin animates from its current value to -15,
            // while each visible key fades out and flattens vertically over 250 ms.
            startAlpha = 1.0f;
            endAlpha = 0.0f;
            startScaleX = 1.0f;
            startScaleY = 1.0f;
            endScaleX = 0.8f;
            endScaleY = 0.0f;

            View keyLine3 = root.findViewById(R.id.key_line_3);
            ViewGroup.MarginLayoutParams keyLine3MarginLp = null;
            int keyLine3StartTopMargin = 0;
            if (keyLine3 != null) {
                ViewGroup.LayoutParams lp = keyLine3.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    keyLine3MarginLp = (ViewGroup.MarginLayoutParams) lp;
                    keyLine3StartTopMargin = keyLine3MarginLp.topMargin;
                }
            }

            // Only keys visible at this moment are counted and animated, and that count decides
            // when all keys can be set to GONE.
            int visibleCount = 0;
            for (int keyId : keyIds) {
                View key = root.findViewById(keyId);
                if (key != null && key.getVisibility() == View.VISIBLE) {
                    visibleCount++;
                }
            }
            final int totalVisibleKeys = visibleCount;
            // The counter is a one-element array because the anonymous listeners below cannot
            // change a local int.
            final int[] remainingKeys = {0};

            final int upMoveDp = -15;
            if (keyLine3MarginLp != null && keyLine3 != null) {
                ValueAnimator keyLine3TranslationAnimator = ValueAnimator.ofInt(keyLine3StartTopMargin, upMoveDp);
                keyLine3TranslationAnimator.setDuration(250);
                keyLine3TranslationAnimator.setInterpolator(interpolator);
                final ViewGroup.MarginLayoutParams finalKeyLine3MarginLp = keyLine3MarginLp;
                final View finalKeyLine3 = keyLine3;
                keyLine3TranslationAnimator.addUpdateListener(new AnimationUpdateListener(
                    finalKeyLine3MarginLp,
                    2,
                    finalKeyLine3
                ));
                keyLine3TranslationAnimator.start();
            }

            for (int i = 0; i < keyIds.length; i++) {
                View key = root.findViewById(keyIds[i]);
                if (key != null && key.getVisibility() == View.VISIBLE) {
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(key, "alpha", key.getAlpha(), endAlpha);
                    ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(key, "scaleX", key.getScaleX(), endScaleX);
                    ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(key, "scaleY", startScaleY, endScaleY);

                    alphaAnim.setDuration(250);
                    scaleXAnim.setDuration(250);
                    scaleYAnim.setDuration(250);

                    alphaAnim.setInterpolator(interpolator);
                    scaleXAnim.setInterpolator(interpolator);
                    scaleYAnim.setInterpolator(interpolator);

                    // Each finished vertical-scale animation counts once. When the count reaches
                    // the number of animated keys, every scientific key is set to GONE, so the
                    // layout collapses only after the last key ends.
                    scaleYAnim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            remainingKeys[0]++;
                            if (remainingKeys[0] >= totalVisibleKeys) {
                                for (int id : keyIds) {
                                    View hiddenKey = root.findViewById(id);
                                    if (hiddenKey != null) {
                                        hiddenKey.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    });

                    alphaAnim.start();
                    scaleXAnim.start();
                    scaleYAnim.start();
                }
            }
        }
    }


    public final boolean isCalculatorVisible() {
        return floatView != null && floatView.getVisibility() == View.VISIBLE;
    }

    public final boolean isConversionVisible() {
        return conversionBox != null && conversionBox.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the input that has focus. When neither has focus it returns the first input, which
     * is null until bindViews has run.
     */
    public final EditText focusedInput() {
        if (firstValueInput != null && firstValueInput.hasFocus()) return firstValueInput;
        if (secondValueInput != null && secondValueInput.hasFocus()) return secondValueInput;
        return firstValueInput;
    }

    /**
     * Scales sizes, paddings, margins and text of a keypad or ball layout by the calculator_size
     * preference divided by 100. Each base size in dp is multiplied and truncated to an int before
     * dpToPx, so at scale 1.1 a 5 dp spacing stays 5 dp. Views missing from the layout are
     * skipped.
     */
    public final void applySizeScale(View root) {
        if (root == null) return;
        float scale = unnamed.IntUtils.clampPrefInt(service.getSharedPreferences("AppSettings", 0),
                "calculator_size", 100, 150, 50) / 100f;

        // At scale 1.5 the card gets a 24 dp radius and a 7 dp elevation, since 5 × 1.5 = 7.5
        // truncates to 7.
        CardView cvRoot = root.findViewById(R.id.cv_root);
        if (cvRoot != null) {
            int baseRadius = 16;
            int radius = (int)(baseRadius * scale);
            cvRoot.setRadius(dpToPx(radius));
            int baseElevation = 5;
            int elevation = (int)(baseElevation * scale);
            cvRoot.setCardElevation(dpToPx(elevation));
        }

        View rootContainer = root.findViewById(R.id.root_container);
        if (rootContainer != null) {
            ViewGroup.LayoutParams params = rootContainer.getLayoutParams();
            if (params != null) {
                // The content width is 200 dp times the scale, so 300 dp at 1.5.
                int baseWidth = 200;
                int width = (int)(baseWidth * scale);
                params.width = dpToPx(width);
                rootContainer.setLayoutParams(params);
            }
        }

        LinearLayout dragHandle = root.findViewById(R.id.drag_handle);
        if (dragHandle != null) {
            int basePadding = 10;
            int padding = (int)(basePadding * scale);
            dragHandle.setPadding(dpToPx(padding), dpToPx(padding), dpToPx(padding), dpToPx(padding));
        }

        View tvCalculate = root.findViewById(R.id.tv_calculate);
        if (tvCalculate instanceof TextView) {
            int baseSize = 14;
            ((TextView) tvCalculate).setTextSize(baseSize * scale);
        }

        View tvConvert = root.findViewById(R.id.tv_convert);
        if (tvConvert instanceof TextView) {
            int baseSize = 14;
            ((TextView) tvConvert).setTextSize(baseSize * scale);
        }

        // The three header icons share one square size, 25 dp times the scale.
        int baseIconSize = 25;
        int iconSize = (int)(baseIconSize * scale);
        int iconSizePx = dpToPx(iconSize);

        int[] iconButtonIds = new int[]{
            R.id.btn_expand_toggle,
            R.id.btn_calculator_close,
            R.id.btn_calculator_zoom
        };
        for (int id : iconButtonIds) {
            View iconBtn = root.findViewById(id);
            if (iconBtn instanceof ImageView) {
                ViewGroup.LayoutParams lp = iconBtn.getLayoutParams();
                if (lp != null) {
                    lp.width = iconSizePx;
                    lp.height = iconSizePx;
                    iconBtn.setLayoutParams(lp);
                }
            }
        }

        View btnDelete = root.findViewById(R.id.btn_delete);
        if (btnDelete instanceof LinearLayout) {
            LinearLayout deleteLayout = (LinearLayout) btnDelete;
            if (deleteLayout.getChildCount() > 0 && deleteLayout.getChildAt(0) instanceof ImageView) {
                ImageView deleteIcon = (ImageView) deleteLayout.getChildAt(0);
                ViewGroup.LayoutParams lp = deleteIcon.getLayoutParams();
                if (lp != null) {
                    int baseDeleteSize = 22;
                    int deleteIconSize = (int)(baseDeleteSize * scale);
                    deleteIconSize = dpToPx(deleteIconSize);
                    lp.width = deleteIconSize;
                    lp.height = deleteIconSize;
                    deleteIcon.setLayoutParams(lp);
                }
            }
        }

        View btnConvert = root.findViewById(R.id.btn_convert_calculator);
        if (btnConvert instanceof LinearLayout) {
            LinearLayout convertLayout = (LinearLayout) btnConvert;
            if (convertLayout.getChildCount() > 0 && convertLayout.getChildAt(0) instanceof ImageView) {
                ImageView convertIcon = (ImageView) convertLayout.getChildAt(0);
                ViewGroup.LayoutParams lp = convertIcon.getLayoutParams();
                if (lp != null) {
                    int baseSwapSize = 14;
                    int swapIconSize = (int)(baseSwapSize * scale);
                    swapIconSize = dpToPx(swapIconSize);
                    lp.width = swapIconSize;
                    lp.height = swapIconSize;
                    convertIcon.setLayoutParams(lp);
                }
            }
        }

        // resultView is the field set by bindViews, so for the keypad this step depends on binding
        // having run first. Its parent gets the margins and padding.
        if (resultView != null) {
            View resultParent = (View) resultView.getParent();
            if (resultParent != null) {
                ViewGroup.LayoutParams params = resultParent.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                    int baseMargin = 10;
                    int margin = (int)(baseMargin * scale);
                    int baseBottomMargin = 6;
                    int bottomMargin = (int)(baseBottomMargin * scale);
                    marginParams.leftMargin = dpToPx(margin);
                    marginParams.rightMargin = dpToPx(margin);
                    marginParams.bottomMargin = dpToPx(bottomMargin);
                    resultParent.setLayoutParams(marginParams);
                }

                int basePadding = 10;
                int padding = (int)(basePadding * scale);
                resultParent.setPadding(dpToPx(padding), dpToPx(padding), dpToPx(padding), dpToPx(padding));
            }
        }

        // The keypad container is found as the grandparent of the clear key.
        View clearBtn = root.findViewById(R.id.btn_clear);
        if (clearBtn != null) {
            View controlRow = (View) clearBtn.getParent();
            View keypadContainer = controlRow != null ? (View) controlRow.getParent() : null;
            if (keypadContainer instanceof LinearLayout) {
                LinearLayout keypadLayout = (LinearLayout) keypadContainer;
                int baseHorizontalPadding = 10;
                int horizontalPadding = (int)(baseHorizontalPadding * scale);
                keypadLayout.setPadding(dpToPx(horizontalPadding), keypadLayout.getPaddingTop(), dpToPx(horizontalPadding), keypadLayout.getPaddingBottom());

                ViewGroup.LayoutParams lp = keypadLayout.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
                    marginParams.bottomMargin = dpToPx(horizontalPadding);
                    keypadLayout.setLayoutParams(marginParams);
                }

                int baseButtonSpacing = 5;
                int buttonSpacing = dpToPx((int)(baseButtonSpacing * scale));
                int childCount = keypadLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = keypadLayout.getChildAt(i);
                    if (child != null) {
                        ViewGroup.LayoutParams childLp = child.getLayoutParams();
                        // Every row after the first gets the button spacing as its top margin.
                        // key_line_3 gets it only in scientific mode and -15 otherwise, the same
                        // value the hide animation ends at.
                        if (childLp instanceof ViewGroup.MarginLayoutParams && i > 0) {
                            ViewGroup.MarginLayoutParams childMarginParams = (ViewGroup.MarginLayoutParams) childLp;
                            if (child.getId() == R.id.key_line_3) {
                                if (scientificMode) {
                                    childMarginParams.topMargin = buttonSpacing;
                                } else {
                                    childMarginParams.topMargin = -15;
                                }
                            } else {
                                childMarginParams.topMargin = buttonSpacing;
                            }
                            child.setLayoutParams(childMarginParams);
                        }

                        if (child instanceof LinearLayout) {
                            LinearLayout rowLayout = (LinearLayout) child;
                            int rowChildCount = rowLayout.getChildCount();
                            // Every key gets the spacing as top and bottom padding, and each key
                            // after the first in a row gets it as left margin. A key whose first
                            // child is a TextView has that label set to 14 sp times the scale.
                            for (int j = 0; j < rowChildCount; j++) {
                                View grandChild = rowLayout.getChildAt(j);
                                if (grandChild != null) {
                                    grandChild.setPadding(
                                        grandChild.getPaddingLeft(),
                                        buttonSpacing,
                                        grandChild.getPaddingRight(),
                                        buttonSpacing
                                    );

                                    ViewGroup.LayoutParams gcLp = grandChild.getLayoutParams();
                                    if (gcLp instanceof ViewGroup.MarginLayoutParams && j > 0) {
                                        ViewGroup.MarginLayoutParams gcMarginParams = (ViewGroup.MarginLayoutParams) gcLp;
                                        gcMarginParams.leftMargin = buttonSpacing;
                                        grandChild.setLayoutParams(gcMarginParams);
                                    }

                                    if (grandChild instanceof LinearLayout) {
                                        LinearLayout keyLayout = (LinearLayout) grandChild;
                                        if (keyLayout.getChildCount() > 0 && keyLayout.getChildAt(0) instanceof TextView) {
                                            TextView keyText = (TextView) keyLayout.getChildAt(0);
                                            int baseKeySize = 14;
                                            keyText.setTextSize(baseKeySize * scale);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        View zoomBtn = root.findViewById(R.id.btn_calculator_zoom);
        if (zoomBtn != null) {
            View zoomParent = (View) zoomBtn.getParent();
            if (zoomParent != null) {
                ViewGroup.LayoutParams lp = zoomParent.getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
                    int baseZoomMargin = 25;
                    // The zoom handle's parent gets a negative top margin, -25 dp at scale 1,
                    // which pulls it upward.
                    int zoomMargin = (int)(-baseZoomMargin * scale);
                    marginParams.topMargin = dpToPx(zoomMargin);
                    zoomParent.setLayoutParams(marginParams);
                }
            }
        }

        if (expressionView != null) {
            int baseSize = 14;
            expressionView.setTextSize(baseSize * scale);
        }
        if (resultView != null) {
            int baseSize = 24;
            resultView.setTextSize(baseSize * scale);
        }

        View tvTitle = root.findViewById(R.id.tv_title);
        if (tvTitle instanceof TextView) {
            int baseSize = 16;
            ((TextView) tvTitle).setTextSize(baseSize * scale);
        }

        View boxConversion = root.findViewById(R.id.box_conversion);
        if (boxConversion != null) {
            ViewGroup.LayoutParams lp = boxConversion.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
                int baseMargin = 10;
                int margin = (int)(baseMargin * scale);
                marginParams.leftMargin = dpToPx(margin);
                marginParams.rightMargin = dpToPx(margin);
                boxConversion.setLayoutParams(marginParams);
            }

            int[] unitButtonIds = new int[]{
                R.id.btn_conversion_length,
                R.id.btn_conversion_area,
                R.id.btn_conversion_weight,
                R.id.btn_conversion_volume,
                R.id.btn_conversion_time,
                R.id.btn_conversion_speed,
                R.id.btn_conversion_temperature,
                R.id.btn_conversion_exchange_rate,
                R.id.btn_conversion_radix
            };
            // Conversion tabs get a width of 45 dp and icons of 15 dp, both times the scale, and
            // their labels 10 sp times the scale.
            int baseUnitIconSize = 15;
            int unitIconSize = (int)(baseUnitIconSize * scale);
            int baseButtonWidth = 45;
            int buttonWidth = (int)(baseButtonWidth * scale);
            for (int id : unitButtonIds) {
                View btn = root.findViewById(id);
                if (btn instanceof LinearLayout) {
                    LinearLayout btnLayout = (LinearLayout) btn;
                    ViewGroup.LayoutParams btnLp = btnLayout.getLayoutParams();
                    if (btnLp != null) {
                        btnLp.width = dpToPx(buttonWidth);
                        btnLayout.setLayoutParams(btnLp);
                    }

                    int childCount = btnLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = btnLayout.getChildAt(i);
                        if (child instanceof ImageView) {
                            ViewGroup.LayoutParams iconLp = child.getLayoutParams();
                            if (iconLp != null) {
                                iconLp.width = dpToPx(unitIconSize);
                                iconLp.height = dpToPx(unitIconSize);
                                child.setLayoutParams(iconLp);
                            }
                        } else if (child instanceof TextView) {
                            TextView textView = (TextView) child;
                            int baseTextSize = 10;
                            textView.setTextSize(baseTextSize * scale);
                        }
                    }
                }
            }

            // These locals shadow the fields with the same names; only their text size is set
            // here.
            TextView unit1Label = (TextView) root.findViewById(R.id.tv_conversion_unit1);
            if (unit1Label != null) {
                int baseSize = 10;
                unit1Label.setTextSize(baseSize * scale);
            }
            TextView unit2Label = (TextView) root.findViewById(R.id.tv_conversion_unit2);
            if (unit2Label != null) {
                int baseSize = 10;
                unit2Label.setTextSize(baseSize * scale);
            }
            EditText value1Input = (EditText) root.findViewById(R.id.et_conversion_value1);
            if (value1Input != null) {
                int baseSize = 10;
                value1Input.setTextSize(baseSize * scale);
            }
            EditText value2Input = (EditText) root.findViewById(R.id.et_conversion_value2);
            if (value2Input != null) {
                int baseSize = 10;
                value2Input.setTextSize(baseSize * scale);
            }

            if (value2Input != null) {
                View value2Parent = (View) value2Input.getParent();
                if (value2Parent != null) {
                    ViewGroup.LayoutParams parentLp = value2Parent.getLayoutParams();
                    if (parentLp instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) parentLp;
                        int baseTopMargin = 5;
                        int topMargin = (int)(baseTopMargin * scale);
                        marginParams.topMargin = dpToPx(topMargin);
                        value2Parent.setLayoutParams(marginParams);
                    }
                }
            }
        }
    }

    /**
     * Appends one ) for each unmatched (, but only while bracketDepth is positive. So sin(30
     * becomes sin(30), while a bare (2+3 at depth 0 is returned as it is. Surplus ) characters
     * make the needed count negative, so nothing is appended.
     */
    public final String closeOpenBrackets(String expr) {
        if (bracketDepth > 0) {
            StringBuilder closed = new StringBuilder(expr);
            int openCount = 0;
            int closeCount = 0;
            for (int i = 0; i < expr.length(); i++) {
                if (expr.charAt(i) == '(') openCount++;
                else if (expr.charAt(i) == ')') closeCount++;
            }
            int needed = openCount - closeCount;
            for (int i = 0; i < needed; i++) {
                closed.append(")");
            }
            return closed.toString();
        }
        return expr;
    }

}
