/*
 * Static helpers that build an exception message and throw; none of them returns normally. Most
 * join a prefix and one or more values in a StringBuilder, and a few take a finished message or a
 * format string. FileNotFoundException, EOFException and SSLPeerUnverifiedException are thrown
 * inside a try, caught and rethrown through sneakyThrow, so these methods need no throws clause.
 * throwInvalidObject declares its checked exception instead.
 */
package unnamed;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.InvalidObjectException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.threeten.bp.DateTimeException;

public final class ThrowHelpersKt {
    /**
     * The message is the prefix followed by the value's text; for example, prefix "open failed: "
     * and value "a.txt" give "open failed: a.txt".
     */
    public static void throwFileNotFound(Object value, String prefix) {
        try {
            throw new FileNotFoundException(new StringBuilder(prefix).append(value).toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwIllegalState(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalStateException(message.toString());
    }

    public static void throwDateTime(Object value, String prefix) {
        throw new DateTimeException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwClassCast() {
        throw new ClassCastException();
    }

    // capacity 只是 StringBuilder 的初始容量，不出现在消息中
    public static void throwInvalidObject(int capacity, int suffix, Object value) throws InvalidObjectException {
        // The value comes first and the int suffix second: value "x" with suffix 7 gives "x7".
        throw new InvalidObjectException(new StringBuilder(capacity).append(value).append(suffix).toString());
    }

    /**
     * Here capacity only sizes the builder, and the message is the four values joined with nothing
     * between them.
     */
    public static void throwIllegalArgument(int capacity, Object first, Object second, Object third, Object fourth) {
        String message = new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgument(int value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new IllegalArgumentException(message);
    }

    /**
     * The caller's builder is appended to in place, so it still holds the value afterwards.
     */
    public static void throwIllegalArgument(int value, StringBuilder builder) {
        builder.append(value);
        String message = builder.toString();
        throw new IllegalArgumentException(message.toString());
    }

    public static void throwNewlineNotFound(long limit, Object content) {
        try {
            // The \n in the literal stays as a backslash and an n. Limit 16 with content abc gives
            // \n not found: limit=16 content=abc followed by an ellipsis.
            String message = "\\n not found: limit=" + limit + " content=" + content + "\u2026";
            throw new EOFException(message);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwAssertion(Object detail) {
        // AssertionError takes the detail object; if that object is a Throwable, it also becomes
        // the cause.
        throw new AssertionError(detail);
    }

    public static void throwPeerUnverified(Object value, String prefix) {
        try {
            throw new SSLPeerUnverifiedException(new StringBuilder(prefix).append(value).toString());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * The three values follow the prefix directly, with no separators.
     */
    public static void throwClassCast(String prefix, Object first, Object second, Object third) {
        String message = new StringBuilder(prefix).append(first).append(second).append(third).toString();
        throw new ClassCastException(message);
    }

    public static void throwIllegalArgument(String prefix, Object first, Object second, Object third, Object fourth) {
        String message = new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgument(String prefix, Object first, Object second, Object third, Object fourth,
            Object fifth) {
        String message = new StringBuilder(prefix).append(first).append(second).append(third).append(fourth)
                .append(fifth).toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentWithCause(String prefix, Object first, Object second, Object third,
            Throwable cause) {
        String message = new StringBuilder(prefix).append(first).append(second).append(third).toString();
        // The cause is attached to the exception, not added to the message.
        throw new IllegalArgumentException(message, cause);
    }

    public static void throwIllegalArgumentFormat(String format, Object[] args) {
        // String.format may itself throw an IllegalFormatException when format and arguments do
        // not match, and that happens before this method's own exception.
        String message = String.format(format, args);
        throw new IllegalArgumentException(message);
    }

    public static void throwEof() {
        try {
            throw new EOFException();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // capacity 只是 StringBuilder 的初始容量，不出现在消息中
    public static void throwIllegalArgument(int capacity, int suffix, Object value) {
        throw new IllegalArgumentException(new StringBuilder(capacity).append(value).append(suffix).toString());
    }

    public static void throwIllegalArgumentOf(Object message) {
        // A null message throws NullPointerException from toString instead of
        // IllegalArgumentException.
        throw new IllegalArgumentException(message.toString());
    }

    public static void throwDateTimeConcat(Object value, String prefix) {
        String message = new StringBuilder(prefix).append(value).toString();
        throw new DateTimeException(message);
    }

    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void throwIllegalArgument(String prefix, Object first, Object second, Object third) {
        String message = new StringBuilder(prefix).append(first).append(second).append(third).toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalArgumentConcat(String prefix, Object first, Object second, Object third,
            Object fourth) {
        throw new IllegalArgumentException(
                new StringBuilder(prefix).append(first).append(second).append(third).append(fourth).toString());
    }

    public static void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    public static void throwIllegalStateConcat(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIllegalArgumentQuoted(Object value, String prefix) {
        // Only a closing double quote is appended: prefix bad " with value x gives bad "x".
        String message = new StringBuilder(prefix).append(value).append('"').toString();
        throw new IllegalArgumentException(message.toString());
    }

    public static void throwIllegalStateText(Object value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString().toString());
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is to an erased type parameter, so nothing is checked at run time and the
        // checked exception escapes undeclared. The RuntimeException return type only lets callers
        // write throw sneakyThrow(...), so the compiler sees that path end.
        throw (T) thrown;
    }
}
