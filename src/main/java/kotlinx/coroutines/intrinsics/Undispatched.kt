// JvmName keeps this file class apart from the library's UndispatchedKt in the same package.
@file:JvmName("UndispatchedCopyKt")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.intrinsics

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.CompletedExceptionally

/**
 * 在调用者线程上直接启动协程，不经过调度器；
 * 若协程没有挂起，则直接用结果恢复 [completion]。
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // Registers completion with the coroutine debug probes before the block starts.
    probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // 执行期间切换线程上下文，结束后还原
        val oldState = updateThreadContext(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, completion)
        } finally {
            // Restoring in finally puts the caller thread's context back whether the block
            // returns, suspends or throws.
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        // A throw before the first suspension is delivered to completion as a failure; the return
        // stops it from being resumed a second time below.
        completion.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means completion will be resumed later. Any other value is the result,
    // e.g. a block that returns 5 without suspending resumes completion with success(5) on this
    // thread.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resumeWith(Result.success(result as T))
    }
}

/**
 * 在调用者线程上直接执行 [block]，返回其结果，或在挂起时返回 [COROUTINE_SUSPENDED]。
 */
internal fun <T, R> ScopeCoroutine<in T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    // Links this scope to its parent job before the block runs.
    initParentJob()
    val result = try {
        @Suppress("UNCHECKED_CAST")
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        // A synchronous throw becomes an exceptional state and passes through makeCompletingOnce
        // like a normal result.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // 还在等待子协程完成
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // A failed final state is thrown to the caller instead of being returned.
    if (state is CompletedExceptionally) {
        val exception = state.cause
        val continuation = uCont
        // When stack recovery is on and uCont is a stack frame, the caller's frames are attached
        // to the exception before it is rethrown.
        throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) recoverStackTrace(exception, continuation) else exception
    }
    // Unwraps a boxed final state into the plain value.
    return state.unboxState()
}
