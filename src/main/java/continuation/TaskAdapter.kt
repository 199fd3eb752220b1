package continuation

import app.firebase.TaskHandler

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import crash.CrashController

import idclient.IdServiceClient

/**
 * kind 25 sends the cached crash reports once the settings task succeeds; kind 27 passes a
 * successful id task on, and on failure asks the handler's shared IdServiceClient.
 */
class TaskAdapter(private val handler: TaskHandler, private val kind: Int) :
    SuccessContinuation<Any?, Any?>, Continuation<Any?, Task<Any?>> {

    override fun then(result: Any?): Task<Any?> {
        check(kind == 25) { "kind $kind" }
        val controller = handler.delegate as CrashController
        controller.reportManager.sendReports()
        controller.reportActionTask.trySetResult(null)
        return Tasks.forResult(null)
    }

    override fun then(task: Task<Any?>): Task<Any?> {
        check(kind == 27) { "kind $kind" }
        if (task.isSuccessful) {
            return task
        }
        return (handler.delegate as IdServiceClient).fetchInfo()
    }
}
