/*
 * Static helpers each build a message from a prefix and values, or take a ready one, and throw a
 * chosen exception type, so a failing call site stays one line. Values go into the message in the
 * order the builder calls show, not the parameter order, and no static method here returns
 * normally. The instance side adds two small callbacks: a Guava Function that hands a Map to
 * TreeBasedTable.a, and a TextInputLayout length counter.
 */
package unnamed;

import android.text.Editable;

import com.google.android.material.textfield.TextInputLayout;
import com.google.common.base.Function;
import com.google.common.collect.TreeBasedTable;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.util.Map;

import org.threeten.bp.DateTimeException;
import org.threeten.bp.temporal.UnsupportedTemporalTypeException;

/**
 * Helpers that build an exception message and throw.
 */
public final class ThrowHelper implements TextInputLayout.LengthCounter, Function {

    /**
     * The message is the prefix followed by the three values with no separators; a null value
     * appends the text "null", while a null prefix makes the StringBuilder constructor throw
     * NullPointerException before the AssertionError is built.
     */
    public static void throwAssertionError(String prefix, Object first, Object second, Object third) {
        String t0 = new StringBuilder(prefix).append(first).append(second).append(third).toString();
        throw new AssertionError(t0);
    }

    /**
     * The value comes first in the parameters but the prefix leads the message: value 7 with
     * prefix "bad: " gives "bad: 7".
     */
    public static void throwIllegalArgument(Object value, String prefix) {
        String t0 = new StringBuilder(prefix).append(value).toString();
        throw new IllegalArgumentException(t0);
    }

    public static void throwBareIllegalArgument() {
        throw new IllegalArgumentException();
    }

    public static void throwIllegalStateWithInt(int value, String prefix) {
        String t0 = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(t0.toString());
    }

    /**
     * Appends to the caller's own builder, so that builder stays changed after the throw; a
     * builder holding "index=" with value 4 yields "index=4".
     */
    public static void throwIllegalArgumentAppendingInt(int value, StringBuilder builder) {
        builder.append(value);
        String t1 = builder.toString();
        throw new IllegalArgumentException(t1);
    }

    public static void throwIllegalArgumentWithLong(long value, String prefix) {
        String t0 = new StringBuilder(prefix).append(value).toString();
        throw new IllegalArgumentException(t0);
    }

    /**
     * The index is appended last, after both objects and with no separators: first "Foo", second
     * "<T>" and index 2 give "Cannot create TypeBindings for class Foo<T>2".
     */
    public static void throwCannotCreateTypeBindings(Object first, int index, Object second) {
        String detail = "Cannot create TypeBindings for class " + first + second + index;
        throw new IllegalArgumentException(detail);
    }

    /**
     * String concatenation turns any null argument into "null", so building this message cannot
     * fail on null input.
     */
    public static void throwCastFailed(Object context, Object wrapperContext, Object log) {
        throw new RuntimeException("强转失败 context:" + context + " wrapperContext:" + wrapperContext + " log:" + log);
    }

    /**
     * The leading empty string makes the whole expression string concatenation, so the three
     * values are joined as text, and the cause is kept on the new exception.
     */
    public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable cause) {
        String t3 = "" + first + second + third;
        throw new IllegalStateException(t3, cause);
    }

    /**
     * Gson's JsonSyntaxException is unchecked, so no throws clause is needed here.
     */
    public static void throwJsonSyntax(Object value, String prefix) {
        JsonSyntaxException jsonSyntaxException = new JsonSyntaxException(new StringBuilder(prefix).append(value).toString());
        throw jsonSyntaxException;
    }

    public static void throwIllegalStateWithTwo(Object first, String prefix, Object second) {
        String t1 = new StringBuilder(prefix).append(first).append(second).toString();
        throw new IllegalStateException(t1.toString());
    }

    /**
     * The threetenbp DateTimeException is unchecked, so callers need no try or throws.
     */
    public static void throwDateTime(String message) {
        throw new DateTimeException(message);
    }

    public static void throwIllegalStateWithThree(String prefix, Object first, Object second, Object third) {
        String t1 = new StringBuilder(prefix).append(first).append(second).append(third).toString();
        throw new IllegalStateException(t1);
    }

    public static void throwIllegalStateWithMessageAndCause(String message, Throwable cause) {
        throw new IllegalStateException(message, cause);
    }

    /**
     * Like the other builder-taking helpers, this mutates the passed builder before throwing.
     */
    public static void throwIllegalStateAppending(StringBuilder builder, Object value) {
        builder.append(value);
        String t1 = builder.toString();
        throw new IllegalStateException(t1);
    }

    public static void throwIllegalArgumentAppendingTwo(StringBuilder builder, Object first, Object second) {
        builder.append(first);
        builder.append(second);
        String t0 = builder.toString();
        throw new IllegalArgumentException(t0);
    }

    public static void throwRuntimeWithCause(Throwable cause, Object value, String prefix) {
        RuntimeException runtimeException = new RuntimeException(new StringBuilder(prefix).append(value).toString(), cause);
        throw runtimeException;
    }

    /**
     * This is the only helper with a checked throws clause, and it ends the message with a period:
     * prefix "Invalid size " and value 3 give "Invalid size 3.".
     */
    public static void throwInvalidObject(int value, String prefix) throws InvalidObjectException {
        InvalidObjectException invalidObjectException = new InvalidObjectException(new StringBuilder(prefix).append(value).append('.').toString());
        throw invalidObjectException;
    }

    public static void throwUnsupportedTemporalType(Object value, String prefix) {
        UnsupportedTemporalTypeException unsupportedTemporalTypeException = new UnsupportedTemporalTypeException(new StringBuilder(prefix).append(value).toString());
        throw unsupportedTemporalTypeException;
    }

    public static void throwIllegalArgumentWithTwo(Object first, String prefix, Object second) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwIllegalArgumentWithThree(String prefix, Object first, Object second, Object third) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).append(third).toString());
    }

    public static void throwRuntime(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    public static void throwDateTimeAppendingTwo(StringBuilder builder, Object first, Object second) {
        builder.append(first);
        builder.append(second);
        String t0 = builder.toString();
        throw new DateTimeException(t0);
    }

    public static void throwIllegalStateForInt(int value, String prefix) {
        String t1 = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(t1);
    }

    public static void throwIoException(Object value, String prefix) {
        // IOException is thrown without being declared
        throw sneakyThrow(new IOException(new StringBuilder(prefix).append(value).toString()));
    }

    public static void throwIllegalArgumentWithPair(Object first, String prefix, Object second) {
        String t1 = new StringBuilder(prefix).append(first).append(second).toString();
        throw new IllegalArgumentException(t1);
    }

    public static void throwIllegalStateWithTriple(String prefix, Object first, Object second, Object third) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).append(third).toString());
    }

    public static void throwIoExceptionFor(Object value, String prefix) {
        String t1 = new StringBuilder(prefix).append(value).toString();
        // IOException is thrown without being declared
        throw sneakyThrow(new IOException(t1));
    }

    /**
     * Casts the input to Map before handing it to TreeBasedTable.a, so a non-Map argument fails
     * with ClassCastException.
     */
    @Override
    public final Object apply(Object obj) {
        return TreeBasedTable.a((Map) obj);
    }

    /**
     * Counts characters for TextInputLayout; a null Editable counts as 0 instead of throwing.
     */
    @Override
    public int countLength(Editable text) {
        return text == null ? 0 : text.length();
    }

    /**
     * T is inferred as RuntimeException at each call, and the cast is erased at runtime, so a
     * checked exception leaves through a method that declares none. The RuntimeException return
     * type is never produced; it lets callers write throw sneakyThrow(...), so the compiler treats
     * the call as ending the method.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
