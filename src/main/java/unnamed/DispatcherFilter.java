/*
 * Acts as a one-argument function over coroutine context elements. Kind 0 returns the element if
 * it is any CoroutineDispatcher, and kind 1 only if it is an ExecutorCoroutineDispatcher; both
 * return null otherwise. Any other kind returns the input unchanged.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * 协程上下文分发器过滤
 */
public final class DispatcherFilter implements Function1 {

    public final int kind;

    public DispatcherFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            // Kinds 0 and 1 cast the argument to a context element first, so other values fail
            // with ClassCastException.
            case 0: return executeCurrentContextIsDispatcherFilter((CoroutineContext.Element) value);
            case 1: return executeIsDispatcherFilter((CoroutineContext.Element) value);
            default: return value;
        }
    }

    private CoroutineDispatcher executeCurrentContextIsDispatcherFilter(CoroutineContext.Element elem) {
        if (elem instanceof CoroutineDispatcher) {
            return (CoroutineDispatcher) elem;
        }
        return null;
    }

    private ExecutorCoroutineDispatcher executeIsDispatcherFilter(CoroutineContext.Element elem) {
        if (elem instanceof ExecutorCoroutineDispatcher) {
            return (ExecutorCoroutineDispatcher) elem;
        }
        return null;
    }
}
