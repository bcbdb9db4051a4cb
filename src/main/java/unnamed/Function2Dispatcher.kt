/*
 * Acts as a two-argument function whose behaviour is chosen by componentIndex, mostly pairing a
 * value with a CoroutineContext.Element the way context folding and plus operations do. Index 1
 * merges an element into an accumulated context, indices 3 and 4 both delegate to plus, and index
 * 5 compares the two arguments for equality.
 */
package unnamed

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlin.jvm.functions.Function2

import kotlinx.coroutines.flow.internal.SafeCollector

class Function2Dispatcher(val componentIndex: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(param1: Any?, param2: Any?): Any? = when (this.componentIndex) {
        0 -> CombinedContext.c(param1 as String, param2 as CoroutineContext.Element)
        1 -> {
            val context = param1 as CoroutineContext
            val element = param2 as CoroutineContext.Element
            val minusKey = context.minusKey(element.key)
            val emptyCoroutineContext = EmptyCoroutineContext
            var result: CoroutineContext = element
            if (minusKey !== emptyCoroutineContext) {
                val key1 = ContinuationInterceptor.Key
                val continuationInterceptor = minusKey.get(key1) as ContinuationInterceptor?
                if (continuationInterceptor != null) {
                    val plus = minusKey.minusKey(key1)
                    // 拦截器始终放在组合上下文的最外层
                    result = if (plus === emptyCoroutineContext) {
                        CombinedContext(element, continuationInterceptor)
                    } else {
                        CombinedContext(CombinedContext(plus, element), continuationInterceptor)
                    }
                } else {
                    result = CombinedContext(minusKey, element)
                }
            }
            result
        }
        // Returns the Boolean unchanged after checking param2's type.
        2 -> (param1 as Boolean).let {
            param2 as CoroutineContext.Element
                 it
        }
        3 -> (param1 as CoroutineContext).plus(param2 as CoroutineContext.Element)
        4 -> (param1 as CoroutineContext).plus(param2 as CoroutineContext.Element)
        5 -> param1 == param2
        6 -> SafeCollector.b(param1 as Int?, param2 as CoroutineContext.Element)
        7 -> param1.also {
            param2 as CoroutineContext.Element
        }
        else -> null.also {
            if (param1 != null) throwClassCast() else param2 as CoroutineContext.Element
        }
    }
}
