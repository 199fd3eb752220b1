/*
 * Runs one chosen job when called. Kind 7 fetches settings through the handler's owner, and every
 * other kind throws IllegalArgumentException.
 */
package callables

import app.firebase.TaskHandler

import remote.SettingsFetcher

import java.util.concurrent.Callable

/** kind 7 fetches the settings through the handler's fetcher. */
class TaskCallable(private val handler: TaskHandler, private val kind: Int) : Callable<Any?> {
    override fun call(): Any? = when (kind) {
        7 -> (handler.owner as SettingsFetcher).fetch()
        else -> throw IllegalArgumentException("kind $kind")
    }
}
