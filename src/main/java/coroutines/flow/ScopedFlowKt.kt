package coroutines.flow

import coroutines.invokeWithReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The lambda either returns block's result straight away or returns the suspended marker, and then
 * the caller is resumed later through uCont.
 */
suspend fun <R> runScoped(block: suspend CoroutineScope.() -> R): R =
        suspendCoroutineUninterceptedOrReturn { uCont ->
            val coroutine = ScopedCoroutine<R>(uCont.context, uCont)
            coroutine.invokeWithReceiver(coroutine, block)
        }

fun <R> scopedFlow(block: suspend CoroutineScope.(collector: FlowCollector<R>) -> Unit): Flow<R> {
    return object : Flow<R> {
        override suspend fun collect(collector: FlowCollector<R>) {
            // Each collect call gets its own runScoped call with the collector it was handed, so
            // separate collections share no scope.
            runScoped { block(collector) }
        }
    }
}
