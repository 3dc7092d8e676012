@file:JvmName("b")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.e2

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.i0
import kotlinx.coroutines.internal.t
import kotlinx.coroutines.internal.u
import kotlinx.coroutines.internal.z
import kotlinx.coroutines.m1
import kotlinx.coroutines.r

/**
 * 在调用者线程上直接启动协程，不经过调度器；
 * 若协程没有挂起，则直接用结果恢复 [completion]。
 */
internal fun <R, T> (suspend R.() -> T).a(receiver: R, completion: Continuation<T>) {
    // Reports creation against completion, the only continuation this path has, before any of the
    // block runs.
    probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // 执行期间切换线程上下文，结束后还原
        val oldState = z.c(context, null)
        try {
            @Suppress("UNCHECKED_CAST")
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, completion)
        } finally {
            // Runs in finally, so the previous state is put back even when the block throws,
            // before completion learns of the failure.
            z.a(context, oldState)
        }
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        // Returning here keeps the check below from resuming completion a second time.
        return
    }
    // A suspended block resumes completion on its own later, so a result is delivered here only
    // when it finished synchronously.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        completion.resumeWith(Result.success(result as T))
    }
}

/**
 * 在调用者线程上直接执行 [block]，返回其结果，或在挂起时返回 [COROUTINE_SUSPENDED]。
 */
internal fun <T, R> t<in T>.b(receiver: R, block: suspend R.() -> T): Any? {
    k0()
    val result = try {
        @Suppress("UNCHECKED_CAST")
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        // Catching turns a thrown exception into a value, so it follows the same state handling
        // below as a normal result.
        r(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = M(result)
    // 还在等待子协程完成
    if (state === m1.b) return COROUTINE_SUSPENDED
    if (state is r) {
        val exception = state.a
        val continuation = d
        throw if (i0.d() && continuation is CoroutineStackFrame) u.a(exception, continuation) else exception
    }
    return m1.h(state)
}
