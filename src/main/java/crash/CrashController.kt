/*
 * Wires the crash file store, report manager and worker together with two completion sources.
 * TaskAdapter kind 25 runs ReportManager.sendReports and then completes reportActionTask. Sending
 * walks the priority, normal and native report folders in that order. IoUtils closes a stream
 * without letting a close failure escape.
 */
package crash

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.crashlytics.ReportSender

import persistence.FileStore
import persistence.ReportPersistence

import java.io.Closeable
import java.io.FilenameFilter
import java.util.concurrent.ExecutorService

class CrashController(@JvmField val fileStore: FileStore, @JvmField val reportManager: ReportManager, @JvmField val worker: Worker) {
    @JvmField
    val reportActionTask = TaskCompletionSource<Any?>()

    @JvmField
    val collectionArbiter = CollectionArbiter()

    companion object {
        /** The app exception files cached in the root folder. */
        @JvmField
        val reportFilter = FilenameFilter { _, name -> name.startsWith(".ae") }
    }
}

class CollectionArbiter {
    @JvmField
    val dataCollectionTask = TaskCompletionSource<Any?>()
}

class Worker(@JvmField val executor: ExecutorService)

class ReportManager(@JvmField val persistence: ReportPersistence, private val sender: ReportSender) {
    /** Sends every cached report, and drops each one that was sent from the cache. */
    fun sendReports() {
        val store = persistence.fileStore
        for (dir in listOf(store.priorityReportsDir, store.reportsDir, store.nativeReportsDir)) {
            for (report in FileStore.safeList(dir.listFiles())) {
                if (sender.send(report)) {
                    // Only accepted reports are removed, so a report the sender rejects stays for
                    // a later pass. deleteRecursively also clears native reports, which are
                    // folders.
                    report.deleteRecursively()
                }
            }
        }
    }
}

object IoUtils {
    @JvmStatic
    fun closeOrLog(closeable: Closeable?, message: String) {
        try {
            // A null closeable is skipped, and an Exception from close is logged instead of
            // thrown.
            closeable?.close()
        } catch (e: Exception) {
            android.util.Log.e("FirebaseCrashlytics", message, e)
        }
    }
}
