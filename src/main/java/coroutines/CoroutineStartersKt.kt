// 下列函数使用 kotlin / kotlinx 协程的内部 API
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_RECEIVER_TYPE")

package coroutines

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Runs the lambda at once on the calling thread with the thread-context elements of completion's
 * context applied, and restores them before the outcome is delivered. A returned value or a thrown
 * exception goes straight to completion. COROUTINE_SUSPENDED means the lambda resumes completion
 * later by itself.
 */
fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(receiver: R, completion: Continuation<T>) {
    // Debug probes may wrap completion here, so every later step uses actualCompletion.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        // 在 completion 的上下文线程状态下直接执行
        val context = completion.context
        val oldState = updateThreadContext(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        // Returning here keeps completion from being resumed a second time with a value.
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resume(value as T)
    }
}

/**
 * Same start path with no receiver and no thread-context switch.
 */
fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        (this as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resume(value as T)
    }
}

/**
 * Same as startCoroutineWithReceiver, but it runs under whatever thread context is already
 * current.
 */
fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resume(value as T)
    }
}

/**
 * Uses the scope coroutine itself as the continuation. A thrown exception becomes
 * CompletedExceptionally, so a value and a failure both go through makeCompletingOnce.
 */
fun <T, R> ScopeCoroutine<in T>.suspendCoroutineUninterceptedOrReturnWithReceiver(
  receiver: R,
  block: suspend R.() -> T,
): Any? {
    val result = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    // The returned state shows whether the coroutine finished or is still waiting for its
    // children.
    val state = makeCompletingOnce(result)
    // 仍在等待子协程完成时挂起
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        throw state.cause
    }
    // On success the stored state is unboxed back into the plain result value.
    return state.unboxState()
}
