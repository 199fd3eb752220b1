/*
 * Stand-in for Play services' tasks (served only as an AAR that plain Maven can't put on the class
 * path). A Task finishes once, with a result or an exception, and then runs its continuations.
 */
package com.google.android.gms.tasks

import java.util.concurrent.Executor

fun interface Continuation<T, R> {
    fun then(task: Task<T>): R
}

fun interface SuccessContinuation<T, R> {
    fun then(result: T): Task<R>
}

class Task<T> internal constructor() {
    private var done = false
    private var value: T? = null
    private val waiting = ArrayList<Runnable>()

    var exception: Exception? = null
        private set

    val isSuccessful: Boolean
        get() = synchronized(this) { done && exception == null }

    @Suppress("UNCHECKED_CAST")
    val result: T
        get() = synchronized(this) {
            check(done) { "Task is not yet complete" }
            // Play services throws RuntimeExecutionException here, while this stub throws a plain
            // RuntimeException.
            exception?.let { throw RuntimeException(it) }
            value as T
        }

    internal fun finish(result: T?, failure: Exception?): Boolean {
        val run = synchronized(this) {
            if (done) return false
            done = true
            value = result
            exception = failure
            ArrayList(waiting).also { waiting.clear() }
        }
        run.forEach { it.run() }
        return true
    }

    private fun whenDone(action: Runnable) {
        val now = synchronized(this) { done.also { if (!it) waiting.add(action) } }
        if (now) action.run()
    }

    private fun <R> follow(source: TaskCompletionSource<R>, next: () -> Task<R>) {
        try {
            val task = next()
            task.whenDone { source.task.finish(task.value, task.exception) }
        } catch (e: Exception) {
            source.task.finish(null, e)
        }
    }

    /**
     * Play services runs this continuation on the main thread, but this stub runs it on the thread
     * that finishes the task, or at once if the task is already done.
     */
    fun <R> continueWithTask(continuation: Continuation<T, Task<R>>): Task<R> {
        val source = TaskCompletionSource<R>()
        whenDone { follow(source) { continuation.then(this) } }
        return source.task
    }

    /** A failure is passed on without running the continuation. */
    @Suppress("UNCHECKED_CAST")
    fun <R> onSuccessTask(executor: Executor, continuation: SuccessContinuation<T, R>): Task<R> {
        val source = TaskCompletionSource<R>()
        whenDone {
            executor.execute {
                val failure = exception
                if (failure != null) source.task.finish(null, failure)
                else follow(source) { continuation.then(value as T) }
            }
        }
        return source.task
    }
}

class TaskCompletionSource<T> {
    val task = Task<T>()

    fun trySetResult(result: T): Boolean = task.finish(result, null)
}

object Tasks {
    @JvmStatic
    fun <T> forResult(result: T): Task<T> = Task<T>().also { it.finish(result, null) }

    @JvmStatic
    fun <T> forException(exception: Exception): Task<T> = Task<T>().also { it.finish(null, exception) }
}
