/*
 * Gathers static helpers for small arithmetic formulas and string building, plus one-line Android
 * calls: creating a shaped drawable, starting a decelerating animation, logging, and saving an int
 * preference. The methods share no state. Several append into a StringBuilder the caller passes
 * in, and so change it, while others build a new one.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.welsarex.miu.service.FloatingBallService;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.threeten.bp.temporal.TemporalField;

public abstract class MathStringUtil {
    public static void appendAll(StringBuilder stringBuilder, String str, String str2, String str3, String str4) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        stringBuilder.append(str3);
        stringBuilder.append(str4);
    }

    /** Offset that centres size within range, plus start: (range - size) / divisor + start. */
    public static float centerWithin(float range, int size, float divisor, float start) {
        // The int size is widened to float first: range 100, size 40, divisor 2 and start 10 give
        // 60 / 2 + 10 = 40.
        return (range - size) / divisor + start;
    }

    /**
     * Shifts by f2, scales by f3, then shifts by f4: f=5, f2=1, f3=2, f4=3 gives 4 * 2 + 3 = 11.
     */
    public static float mapLinear(float f, float f2, float f3, float f4) {
        return (f - f2) * f3 + f4;
    }

    /**
     * Clamps i - i2 into [i4, i3], applying min before max, so i4 wins if it exceeds i3: i=50,
     * i2=10, i3=30, i4=0 gives 30.
     */
    public static int clampOffset(int i, int i2, int i3, int i4) {
        return Math.max(i4, Math.min(i3, i - i2));
    }

    /**
     * Reverses mapLinear when its two offsets are swapped: mapLinear(5, 1, 2, 3) is 11 and
     * mapInverse(11, 3, 2, 1) is 5. A zero f3 gives infinity or NaN, not an exception, because
     * this is float division.
     */
    public static float mapInverse(float f, float f2, float f3, float f4) {
        return (f - f2) / f3 + f4;
    }

    /**
     * Math.round rounds halves up, so f=7, f2=2 gives round(3.5) = 4; with i=5 the result is
     * raised to 5.
     */
    public static int roundedQuotientAtLeast(float f, float f2, int i) {
        return Math.max(i, Math.round(f / f2));
    }

    public static int divideOffset(int i, int i2, int i3, int i4) {
        // Integer division truncates toward zero: i=17, i2=2, i3=4, i4=1 gives 15 / 4 = 3, plus 1
        // = 4. A zero i3 throws ArithmeticException.
        return ((i - i2) / i3) + i4;
    }

    public static GradientDrawable createShapeDrawable(int i) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The int goes straight to setShape, so it has to be one of GradientDrawable's shape
        // constants, such as RECTANGLE or OVAL.
        gradientDrawable.setShape(i);
        return gradientDrawable;
    }

    public static Object fromEnd(ArrayList arrayList, int i) {
        // Counts from the end, so i=1 returns the last element. An i of 0 or above the size throws
        // IndexOutOfBoundsException.
        return arrayList.get(arrayList.size() - i);
    }

    public static String concatWithCapacity(int i, String str, String str2) {
        // The capacity only presizes the buffer and does not limit the result's length.
        return new StringBuilder(i).append(str).append(str2).toString();
    }

    /**
     * Changes the caller's builder. The returned String is a snapshot that later appends to that
     * builder do not alter.
     */
    public static String appendIntAndString(int i, String str, StringBuilder stringBuilder) {
        stringBuilder.append(i);
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String appendClassName(Class cls, StringBuilder stringBuilder, String str) {
        stringBuilder.append(cls.getName());
        stringBuilder.append(str);
        return stringBuilder.toString();
    }

    public static String concatStringIntString(String str, int i, String str2) {
        return new StringBuilder(str).append(i).append(str2).toString();
    }

    public static String concat3(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    public static String formatField(String str, TemporalField temporalField) {
        return new StringBuilder(str).append(temporalField).toString();
    }

    public static String appendIntAndChar(StringBuilder stringBuilder, int i, char c) {
        stringBuilder.append(i);
        stringBuilder.append(c);
        return stringBuilder.toString();
    }

    public static String appendTwo(StringBuilder stringBuilder, String str, String str2) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        return stringBuilder.toString();
    }

    public static String appendFourToString(StringBuilder stringBuilder, String str, String str2, String str3, String str4) {
        stringBuilder.append(str);
        stringBuilder.append(str2);
        stringBuilder.append(str3);
        stringBuilder.append(str4);
        return stringBuilder.toString();
    }

    public static String appendNextId(AtomicInteger atomicInteger, StringBuilder stringBuilder) {
        // incrementAndGet is atomic, so callers sharing the counter each append a distinct number;
        // the StringBuilder itself is not synchronized.
        stringBuilder.append(atomicInteger.incrementAndGet());
        return stringBuilder.toString();
    }

    public static StringBuilder newBuilderWithCapacity(int i, String str) {
        return new StringBuilder(i).append(str);
    }

    public static StringBuilder newBuilderWithLong(long j, String str, String str2) {
        // The long goes between the two strings: j=42, str "id=" and str2 ";" give "id=42;".
        return new StringBuilder(str).append(j).append(str2);
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderConcat3(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3);
    }

    public static StringBuilder newBuilderConcat5(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).append(str5);
    }

    public static void startDecelerate(float f, ViewPropertyAnimator viewPropertyAnimator) {
        // The animator starts at once with the new interpolator. Larger f values make the end of
        // the motion slow down more sharply.
        viewPropertyAnimator.setInterpolator(new DecelerateInterpolator(f)).start();
    }

    public static void appendPair(int i, int i2, String str, String str2, StringBuilder stringBuilder) {
        // Writes i, str, i2, str2 in that order, so 3, "x", 4, "" gives "3x4".
        stringBuilder.append(i);
        stringBuilder.append(str);
        stringBuilder.append(i2);
        stringBuilder.append(str2);
    }

    public static void setIntTextWithSuffix(int i, String str, TextView textView) {
        // The int is joined to the suffix as text, so it is shown as a number rather than resolved
        // as a string resource id.
        textView.setText(i + str);
    }

    public static void logWithCount(int i, String str, String str2) {
        // The tag is the last parameter, and the count follows the message prefix.
        Log.d(str2, new StringBuilder(str).append(i).toString());
    }

    public static void savePreferenceInt(FloatingBallService floatingBallService, String str, int i, String str2, int i2) {
        // str is the preferences file name and i its mode; apply() saves asynchronously and
        // returns at once.
        floatingBallService.getSharedPreferences(str, i).edit().putInt(str2, i2).apply();
    }
}
