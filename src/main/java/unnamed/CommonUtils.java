/*
 * Holds small static helpers that share no state and can be called in any order. They log warnings
 * and errors, join strings through StringBuilders, write SharedPreferences values, and fill
 * SparseArrays and HashMaps. Others measure a view, build RelativeLayout params or an ad config,
 * and read a binder wrapper from a Parcel.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorradex.ads.AdConfigBuilder;
import com.lorradex.share.ShareRequest;
import com.lorradex.log.AppLogger;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.dynamic.IObjectWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public abstract class CommonUtils {
    /**
     * String.valueOf turns a null value into the text "null", so concat still gets a string. A
     * null prefix would still throw.
     */
    public static void logWithPrefix(String value, String prefix, String tag) {
        Log.w(tag, prefix.concat(String.valueOf(value)));
    }

    /**
     * The message is appended to whatever the builder already holds, and the whole builder is
     * logged. The caller's builder stays changed afterwards.
     */
    public static void appendErrorLog(StringBuilder builder, Throwable throwable, String tag) {
        builder.append(throwable.getMessage());
        AppLogger.logError(tag, builder.toString());
    }

    public static boolean isMimeType(ShareRequest data, String mimeType) {
        return TextUtils.equals(data.getIntent().getType(), mimeType);
    }

    public static boolean fileExists(String data) {
        return new File(data).exists();
    }

    /**
     * Only the height spec is built here, so widthSpec must already be a complete MeasureSpec.
     * Example: height 100 with MeasureSpec.EXACTLY measures the view at 100 pixels high and
     * returns the width it picked for that height.
     */
    public static int measureViewWidth(int height, int specMode, int widthSpec, View view) {
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(height, specMode));
        return view.getMeasuredWidth();
    }

    /**
     * A null string counts as the four characters of "null". Example: base 10 with "abc" returns
     * 13.
     */
    public static int lengthPlus(int base, String data) {
        return base + String.valueOf(data).length();
    }

    public static RelativeLayout.LayoutParams createWrapParams(int width, int height, int ruleId) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(ruleId);
        return layoutParams;
    }

    public static AdConfigBuilder buildAdConfig(int adUnitId, Class adType) {
        return AdConfigBuilder.newBuilder().withId(adUnitId).withType(adType);
    }

    /**
     * The parcel is recycled after the binder is read, so the caller must not touch it after this
     * call.
     */
    public static IObjectWrapper readWrapper(Parcel data) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(data.readStrongBinder());
        data.recycle();
        return wrapper;
    }

    /**
     * index counts back from the end, so 1 returns the last element. An index of 0, or one larger
     * than the list size, throws.
     */
    public static Object listFromEnd(int index, List list) {
        return list.get(list.size() - index);
    }

    /**
     * capacity only presizes the builder and does not limit how long the result can be.
     */
    public static String concatWithCapacity(int capacity, String a, String b, String c) {
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(a);
        builder.append(b);
        builder.append(c);
        return builder.toString();
    }

    /**
     * Returns everything the builder holds, not just the substring appended here.
     */
    public static String appendSubstringFrom(int startIndex, String data, StringBuilder builder) {
        builder.append(data.substring(startIndex));
        return builder.toString();
    }

    public static String appendLongAndString(long value, String data, StringBuilder builder) {
        builder.append(value);
        builder.append(data);
        return builder.toString();
    }

    public static String concatMixed(String a, int value, String b, String c) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(value);
        builder.append(b);
        builder.append(c);
        return builder.toString();
    }

    public static String concatFourStrings(String a, String b, String c, String d) {
        StringBuilder builder = new StringBuilder(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        return builder.toString();
    }

    public static HashMap singletonMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    public static void appendRangeAndSuffix(int startIndex, int endIndex, String data, String suffix, StringBuilder builder) {
        builder.append(data.substring(startIndex, endIndex));
        builder.append(suffix);
    }

    /**
     * value is stored under key1 and value1 under key2, so the parameters do not pair up in the
     * order they are listed.
     */
    public static void putIntPairs(int value, SparseArray array, int key1, int value1, int key2) {
        array.put(key1, Integer.valueOf(value));
        array.put(key2, Integer.valueOf(value1));
    }

    public static void putIntAndClass(int value, SparseArray array, int key1, int key2, Class clazz) {
        array.put(key1, Integer.valueOf(value));
        array.put(key2, clazz);
    }

    public static void putIntAndString(int value, SparseArray array, int key1, int key2, String valueStr) {
        array.put(key1, Integer.valueOf(value));
        array.put(key2, valueStr);
    }

    public static void logInt(int value, String prefix, String tag) {
        Log.w(tag, new StringBuilder(prefix).append(value).toString());
    }

    /**
     * firstValue is stored under key1 and secondValue under key2.
     */
    public static void putIntPairInMap(int firstValue, HashMap map, String key1, int secondValue, String key2) {
        map.put(key1, Integer.valueOf(firstValue));
        map.put(key2, Integer.valueOf(secondValue));
    }

    /**
     * Each call opens its own editor. apply changes the in-memory preferences at once and writes
     * them to disk later.
     */
    public static void putIntPref(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static void putBooleanPref(SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * The clock is only null-checked through getClass. The stored time comes from
     * System.currentTimeMillis, not from the clock.
     */
    public static void putCurrentTime(DefaultClock clock, Bundle bundle, String key) {
        clock.getClass();
        bundle.putLong(key, System.currentTimeMillis());
    }

    public static void logException(Exception exception, String tag, String prefix) {
        com.miui.penengine.motion.ExceptionLogger.logException(exception, new StringBuilder(tag), prefix);
    }

    public static void putStringPref(String key, SharedPreferences preferences, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
