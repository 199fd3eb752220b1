/*
 * A source whose fetchInfo hands back its info as an asynchronous Task.
 */
package appid

import com.google.android.gms.tasks.Task

interface IdProvider {
    fun fetchInfo(): Task<*>
}
