/*
 * Static throw helpers: each method builds a message, usually a prefix string followed by one or
 * two appended values, and throws a specific exception, so none of them returns normally. The
 * checked exceptions (GeneralSecurityException, IOException, Exception and RemoteException) go
 * through rethrow, which lets them escape methods that declare no throws clause.
 * throwHttpException is the only method that declares its checked exception.
 */
package unnamed;

import android.os.RemoteException;

import com.alipay.android.phone.mrpc.core.HttpException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

public final class ExceptionHelper {
    public static void throwUnsupported(String str) {
        throw new UnsupportedOperationException(str);
    }

    /**
     * The checked exception is thrown inside try only so the catch can hand it to rethrow; the
     * caller receives the original GeneralSecurityException, not a wrapper.
     */
    public static void throwSecurityChecked(String str) {
        try {
            throw new GeneralSecurityException(str);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static void throwNoSuchElement() {
        throw new NoSuchElementException();
    }

    /**
     * The two values are appended back to back with no separator, so (12, 34) yields the message
     * "Length too large: 1234".
     */
    public static void throwLengthTooLarge(int i13, int i14) {
        StringBuilder sb2 = new StringBuilder("Length too large: ");
        sb2.append(i13);
        sb2.append(i14);
        throw new IllegalArgumentException(sb2.toString());
    }

    /**
     * The index goes after the given text: (3, "bad entry ") yields an IOException whose message
     * is "bad entry 3".
     */
    public static void throwIOWithIndex(int i13, String str) {
        try {
            StringBuilder sb2 = new StringBuilder(str);
            sb2.append(i13);
            throw new IOException(sb2.toString());
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * The toString call throws NullPointerException for a null obj before any HttpException is
     * built; otherwise num and the text of obj go to the HttpException constructor.
     */
    public static void throwHttpException(Object obj, Integer num) throws HttpException {
        obj.toString();
        throw new HttpException(num, String.valueOf(obj));
    }

    public static void throwIllegalStateWithValue(Object obj, String str) {
        StringBuilder sb2 = new StringBuilder(str);
        sb2.append(obj);
        throw new IllegalStateException(sb2.toString());
    }

    public static void throwIllegalStateWithTwoValues(Object obj, String str, Object obj2) {
        StringBuilder sb2 = new StringBuilder(str);
        sb2.append(obj);
        sb2.append(obj2);
        throw new IllegalStateException(sb2.toString());
    }

    public static void throwCheckedException(String str) {
        try {
            throw new Exception(str);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * String.format runs before the IOException exists, so a pattern that does not match its
     * arguments throws a formatting exception instead of the IOException.
     */
    public static void throwFormattedIO(String str, Object[] objArr) {
        try {
            throw new IOException(String.format(str, objArr));
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Appends to the caller's own builder, so the builder passed in is left holding the full
     * message.
     */
    public static void throwIllegalArgumentAppended(StringBuilder sb2, Object obj) {
        sb2.append(obj);
        throw new IllegalArgumentException(sb2.toString());
    }

    /**
     * Wraps rather than rethrows: the given throwable becomes the cause of a new RuntimeException.
     */
    public static void throwRuntime(Throwable th2) {
        throw new RuntimeException(th2);
    }

    /**
     * obj is appended after the prefix, and th2 is kept as the cause of the thrown exception.
     */
    public static void throwIllegalArgumentCause(Throwable th2, Object obj, String str) {
        StringBuilder sb2 = new StringBuilder(str);
        sb2.append(obj);
        throw new IllegalArgumentException(sb2.toString(), th2);
    }

    public static void throwAssertion() {
        throw new AssertionError();
    }

    public static void throwIllegalArgumentWith(Object obj, String str) {
        StringBuilder sb2 = new StringBuilder(str);
        sb2.append(obj);
        throw new IllegalArgumentException(sb2.toString());
    }

    public static void throwIllegalStateWithMessage(Object obj, String str, Object obj2) {
        StringBuilder sb2 = new StringBuilder(str);
        sb2.append(obj);
        sb2.append(obj2);
        throw new IllegalStateException(sb2.toString());
    }

    public static void throwSecurity(String str) {
        throw new SecurityException(str);
    }

    public static void throwIllegalState() {
        throw new IllegalStateException();
    }

    public static void throwIllegalArgumentWithValue(Object obj, String str) {
        StringBuilder sb2 = new StringBuilder(str);
        sb2.append(obj);
        throw new IllegalArgumentException(sb2.toString());
    }

    public static void throwNullPointerWithValues(Object obj, String str, Object obj2) {
        StringBuilder sb2 = new StringBuilder(str);
        sb2.append(obj);
        sb2.append(obj2);
        throw new NullPointerException(sb2.toString());
    }

    public static void throwNullPointer(String str) {
        throw new NullPointerException(str);
    }

    public static void throwConcurrentModification() {
        throw new ConcurrentModificationException();
    }

    public static void throwRuntimeMessage(String str) {
        throw new RuntimeException(str);
    }

    public static void throwRemoteException() {
        try {
            throw new RemoteException();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static void throwIOMessage(String str) {
        try {
            throw new IOException(str);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // 绕过编译期检查，原样抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original object is thrown unchanged. At
        // the throw rethrow(...) call sites T is inferred as an unchecked type, and the
        // RuntimeException return type exists only so callers can write throw before the call.
        throw (T) thrown;
    }
}
