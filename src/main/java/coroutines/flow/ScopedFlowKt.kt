/*
 * Builds a Flow whose collect runs a block in its own coroutine scope, made from kotlinx's
 * internal ScopeCoroutine, which the suppressions above make reachable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines.flow

import coroutines.suspendCoroutineUninterceptedOrReturnWithReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The scope takes the caller's context and continuation, so the block's result or exception goes
 * back to the suspended caller.
 */
suspend fun <R> runScoped(block: suspend CoroutineScope.() -> R): R =
        suspendCoroutineUninterceptedOrReturn { uCont ->
            val coroutine = ScopeCoroutine<R>(uCont.context, uCont)
            coroutine.suspendCoroutineUninterceptedOrReturnWithReceiver(coroutine, block)
        }

/**
 * Each collect call creates a new scope, so coroutines that block launches belong only to that
 * collection.
 */
fun <R> scopedFlow(block: suspend CoroutineScope.(collector: FlowCollector<R>) -> Unit): Flow<R> {
    return object : Flow<R> {
        override suspend fun collect(collector: FlowCollector<R>) {
            runScoped { block(collector) }
        }
    }
}
