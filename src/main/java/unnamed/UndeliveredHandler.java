/*
 * Function3 that binds an undelivered-element callback to its element; invoke passes both, with
 * the coroutine context from its third argument, to OnUndeliveredElementKt.a and then returns
 * Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.internal.OnUndeliveredElementKt;

public final class UndeliveredHandler
implements Function3 {
    public final Function1 onUndelivered;
    public final Object element;

    public UndeliveredHandler(Function1 function1, Object obj) {
        this.onUndelivered = function1;
        this.element = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // only the coroutine context is needed to report the undelivered element
        OnUndeliveredElementKt.a(this.onUndelivered, this.element, (CoroutineContext)obj3);
        return Unit.INSTANCE;
    }
}
