/*
 * Static helpers that build strings, views and layout params, or make a single call on a drawing
 * view, the log or a toast. Each does one or two steps and keeps no state between calls; the
 * builders return new objects, except where the caller's own StringBuilder is appended to.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorradex.av.RecyclerView;
import com.lorradex.grf.ri;
import com.lorradex.kc.ao;
import com.tencent.mm.opensdk.utils.Log;
import com.welsarex.miu.activity.MainActivity;
import com.welsarex.miu.view.ScreenDrawingView;

import java.util.HashSet;
import java.util.Iterator;

public abstract class UiStringHelper {

    /**
     * Selection and transient state are cleared before refreshDrawing, so the redraw reflects the
     * cleared state.
     */
    public static void resetScreenDrawing(ScreenDrawingView screenDrawingView) {
        screenDrawingView.resetSelection();
        screenDrawingView.resetTransientState();
        screenDrawingView.refreshDrawing();
    }

    /**
     * Appends to the caller's builder, so the log shows its earlier contents followed by the
     * message; a null message is appended as "null".
     */
    public static void appendErrorLog(Exception e, StringBuilder stringBuilder, String errorTag) {
        stringBuilder.append(e.getMessage());
        Log.e(errorTag, stringBuilder.toString());
    }

    /**
     * Works on a raw set; values already in it, or repeated among the four, are not added twice,
     * so the set can grow by fewer than four.
     */
    public static void addFourStrings(HashSet hashSet, String a, String b, String c, String d) {
        hashSet.add(a);
        hashSet.add(b);
        hashSet.add(c);
        hashSet.add(d);
    }

    public static String concatStrings(String one, String two) {
        return new StringBuilder(one).append(two).toString();
    }

    /**
     * Example: 0f hashes to 0, so offset 3 and multiplier 31 give 93. Int overflow wraps.
     */
    public static int hashFloatAndScale(float value, int offset, int multiplier) {
        return (Float.hashCode(value) + offset) * multiplier;
    }

    /**
     * Example: "a" hashes to 97, so offset 1 and multiplier 31 give 98 * 31 = 3038.
     */
    public static int hashStringAndScale(int offset, int multiplier, String text) {
        return (text.hashCode() + offset) * multiplier;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, and in that
     * case ri.u is never reached.
     */
    public static int setDrawableColorAndDp(String color, GradientDrawable drawable, Context context, float dp) {
        drawable.setColor(Color.parseColor(color));
        return ri.u(context, dp);
    }

    public static SparseArray createSparseArray(int key, Class clazz) {
        return ao.b().b(key).b(clazz).g();
    }

    public static ImageView createImageView(int viewId, Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setId(viewId);
        return imageView;
    }

    /**
     * Sets the text view's id as a side effect and returns new params of the given size; the
     * params are not attached to any view.
     */
    public static LinearLayout.LayoutParams createLinearLayoutParams(TextView textView, int viewId, int width, int height) {
        textView.setId(viewId);
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout createLinearLayout(int viewId, Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(viewId);
        return linearLayout;
    }

    public static RelativeLayout createRelativeLayout(int viewId, Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setId(viewId);
        return relativeLayout;
    }

    public static TextView createTextView(int viewId, Context context) {
        TextView textView = new TextView(context);
        textView.setId(viewId);
        return textView;
    }

    /**
     * getClass() throws NullPointerException on null, so only non-null input reaches the return.
     * The exception is returned, not thrown.
     */
    public static ClassCastException newClassCastException(Object object) {
        object.getClass();
        return new ClassCastException();
    }

    /**
     * Consumes one element: an empty iterator throws NoSuchElementException and a null element
     * throws NullPointerException.
     */
    public static ClassCastException newIteratorCastException(Iterator it) {
        it.next().getClass();
        return new ClassCastException();
    }

    /**
     * Drops startIndex characters from the front and suffixLength from the end. Example: "abcdef"
     * with startIndex 1 and suffixLength 2 gives "bcd".
     */
    public static String trimSuffix(int suffixLength, int startIndex, String text) {
        return text.substring(startIndex, text.length() - suffixLength);
    }

    /**
     * Example: prefix "id ", start 3, end 7 and separator "-" give "id 3-7".
     */
    public static String formatIdRange(int start, int end, String prefix, String separator) {
        return new StringBuilder(prefix).append(start).append(separator).append(end).toString();
    }

    public static String appendInt(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String appendLong(long value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * The caller's builder keeps the appended text as well.
     */
    public static String appendRecyclerInfo(RecyclerView recyclerView, StringBuilder sb) {
        sb.append(recyclerView.b());
        return sb.toString();
    }

    /**
     * Uses the runtime class, so an Integer gives "java.lang.Integer" followed by suffix.
     */
    public static String classNameConcat(Number number, String suffix) {
        return number.getClass().getName().concat(suffix);
    }

    /**
     * The fragment goes through String.valueOf, so its toString() result, or "null", sits between
     * prefix and suffix.
     */
    public static String fragmentString(String prefix, Fragment fragment, String suffix) {
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    public static String concatPair(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static String concatFive(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
    }

    /**
     * Returns the builder unfinished so the caller can keep appending. Example: (2, 5, "[", ",",
     * "]") builds "[2,5]".
     */
    public static StringBuilder buildFiveWithInts(int first, int second, String prefix, String divider, String suffix) {
        return new StringBuilder(prefix).append(first).append(divider).append(second).append(suffix);
    }

    public static StringBuilder buildIntThree(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder newBuilderPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * Both values go into one SparseArray under separate keys; if the keys are equal, the boolean
     * replaces the int.
     */
    public static void putIntAndBool(int intValue, SparseArray sparseArray, int intKey, boolean boolValue, int boolKey) {
        sparseArray.put(intKey, intValue);
        sparseArray.put(boolKey, boolValue);
    }

    /**
     * The text is resolved through activity, but the toast is created with targetActivity;
     * duration goes straight to Toast.makeText.
     */
    public static void showToast(MainActivity activity, int resId, MainActivity targetActivity, int duration) {
        Toast.makeText(targetActivity, activity.getString(resId), duration).show();
    }
}
