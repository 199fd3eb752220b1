/*
 * Stand-in for the device's app-set id service in Play services, which these machines lack: its
 * task fails as it does on a device without that service.
 */
package idclient

import android.content.Context

import api.ApiOptions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class IdClient(context: Context, options: ApiOptions) {
    fun fetchInfo(): Task<Any?> = Tasks.forException(IllegalStateException("The app set id service is not available on this device"))
}
