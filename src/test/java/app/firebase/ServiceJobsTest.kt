/*
 * Robolectric tests for TaskHandler's service-side roles: per-uid hybrid decryption, turning a
 * token into a tenant request, deleting or sending cached crash reports, fetching and caching
 * settings, and sharing one app-set id client. Effects are checked on disk, in preferences and in
 * completed tasks.
 */
package app.firebase

import android.content.Context
import android.content.ContextWrapper
import android.util.Base64

import com.google.android.gms.internal.consent_sdk.b_2
import com.google.android.gms.internal.firebase_auth_api.j_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.crypto.tink.HybridEncrypt
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.TinkProtoKeysetFormat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.ReportSender

import common.TokenResult

import crash.CrashController
import crash.ReportManager
import crash.Worker

import idclient.IdServiceClient

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import parsing.SettingsParser

import persistence.FileStore
import persistence.ReportPersistence

import remote.SettingsFetcher

import settings.SettingsRequest

import support.SettingsCache

import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Auth crypto and token, crash reports and settings, app-set id. */
@RunWith(RobolectricTestRunner::class)
class ServiceJobsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun cryptoHelperDecryptsWhatIsSealedToItsUidsPublicKey() {
        val alice = TaskHandler.getInstance(context, "alice")
        // getInstance caches one helper per uid: the same name gives the same object, and another
        // name gives a new one.
        assertSame(alice, TaskHandler.getInstance(context, "alice"))
        // publicKey is URL-safe Base64 of a keyset without secret material, from which the test
        // seals a message.
        val publicKeys = TinkProtoKeysetFormat.parseKeysetWithoutSecret(Base64.decode(alice.publicKey(), Base64.URL_SAFE))
        val sealed = publicKeys.getPrimitive(RegistryConfiguration.get(), HybridEncrypt::class.java).encrypt("hello".toByteArray(), ByteArray(0))
        val payload = Base64.encodeToString(sealed, Base64.URL_SAFE)
        assertEquals("hello", alice.decrypt(payload))

        val bob = TaskHandler.getInstance(context, "bob")
        assertNotSame(alice, bob)
        // Another uid's keys cannot open the payload, and decrypt answers null instead of
        // throwing.
        assertNull(bob.decrypt(payload))
        assertEquals("hello", TaskHandler.getInstance(context, "alice").decrypt(payload))
    }

    @Test
    fun tokenContinuationSendsTheTenantsRequest() {
        val handler = TaskHandler(0, FirebaseAuth("en"), "tenant-1")
        // A successful token task becomes a task whose result carries the tenant, the token, the
        // string given to FirebaseAuth, and 4.
        val request = (handler.then(Tasks.forResult<Any?>(TokenResult("token-1"))) as Task<*>).result as j_2
        assertEquals(listOf("tenant-1", "token-1", "en", 4), listOf(request.tenant, request.token, request.extra, request.kind))

        val failure = Exception("no token")
        assertSame(failure, (handler.then(Tasks.forException<Any?>(failure)) as Task<*>).exception)
        // A null token throws at once rather than failing the returned task.
        assertThrows(NullPointerException::class.java) { handler.then(Tasks.forResult<Any?>(TokenResult(null))) }
    }

    private fun crashController(outbox: File): CrashController {
        val store = FileStore(File(context.filesDir, "crash"))
        // The .ae file matches CrashController.reportFilter and keep does not, which shows which
        // root files are removed.
        File(store.rootDir, ".ae1").writeText("app exception")
        File(store.rootDir, "keep").writeText("not a report")
        File(store.reportsDir, "r1").writeText("report")
        File(store.priorityReportsDir, "p1").writeText("report")
        // The native report is a folder with a file inside, so removal and sending must handle
        // folders.
        File(store.nativeReportsDir, "n1").mkdirs()
        File(store.nativeReportsDir, "n1/minidump").writeText("dump")
        val manager = ReportManager(ReportPersistence(store), ReportSender(outbox))
        // A single thread lets a test wait for queued sends by shutting the executor down and
        // awaiting termination.
        return CrashController(store, manager, Worker(Executors.newSingleThreadExecutor()))
    }

    @Test
    fun falseDeletesTheCachedCrashReports() {
        val controller = crashController(File(context.filesDir, "outbox"))
        // false removes the cached crash files and completes reportActionTask, but leaves data
        // collection unfinished.
        TaskHandler(9, controller, Tasks.forResult<Any?>(null)).then(false)
        val store = controller.fileStore
        assertEquals(listOf("keep"), store.rootDir.listFiles()!!.filter { it.isFile }.map { it.name })
        assertEquals(0, listOf(store.reportsDir, store.priorityReportsDir, store.nativeReportsDir).sumOf { it.list()!!.size })
        assertTrue(controller.reportActionTask.task.isSuccessful)
        assertFalse(controller.collectionArbiter.dataCollectionTask.task.isSuccessful)
    }

    @Test
    fun trueSendsTheCachedCrashReportsOnceSettingsArrive() {
        val outbox = File(context.filesDir, "outbox").apply { mkdirs() }
        val controller = crashController(outbox)
        val settings = TaskCompletionSource<Any?>()
        // true completes data collection at once, but sends nothing until the settings task
        // succeeds.
        TaskHandler(9, controller, settings.task).then(true)
        assertTrue(controller.collectionArbiter.dataCollectionTask.task.isSuccessful)
        assertEquals(0, outbox.list()!!.size)

        settings.trySetResult("settings")
        controller.worker.executor.shutdown()
        // Waits up to ten seconds for the worker to finish the sends queued when the settings
        // arrived.
        controller.worker.executor.awaitTermination(10, TimeUnit.SECONDS)
        // All three reports, the native folder included, reach the outbox under their names, and
        // the sent ones leave the cache.
        assertEquals(setOf("r1", "p1", "n1"), outbox.list()!!.toSet())
        assertEquals(0, controller.fileStore.reportsDir.list()!!.size)
        assertTrue(controller.reportActionTask.task.isSuccessful)
    }

    private fun settingsHandler(url: String, cache: File): Pair<TaskHandler, b_2> {
        val controller = b_2(context, SettingsRequest("instance-1"), SettingsParser(), SettingsCache(cache))
        return TaskHandler(1, controller, SettingsFetcher(url, Worker(Executors.newSingleThreadExecutor()))) to controller
    }

    @Test
    fun settingsAreFetchedCachedWithExpiryAndPublished() {
        // cache_duration 60 puts the expiry 60 × 1000 ms after the parse, and features checks that
        // other fields reach the cache.
        val source = File(context.filesDir, "settings.json").apply { writeText("""{"cache_duration":60,"features":{"collect_reports":true}}""") }
        val cache = File(context.filesDir, "settings-cache.json")
        val (handler, controller) = settingsHandler(source.toURI().toString(), cache)
        // then returns only after the settings are handled, so the checks below need no waiting.
        handler.then(null)

        val settings = controller.y.get()!!
        assertSame(settings, controller.z.get().task.result)
        val cached = JSONObject(cache.readText())
        assertEquals(settings.expiresAt, cached.getLong("expires_at"))
        assertTrue(cached.getJSONObject("features").getBoolean("collect_reports"))
        val prefs = context.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE)
        // The request's instance id is kept in the crash preferences file.
        assertEquals("instance-1", prefs.getString("existing_instance_identifier", null))
    }

    @Test
    fun settingsApplyWithoutCacheAndNotAtAllWithoutFetch() {
        // No cache_duration is given, so the parser uses 3600 seconds.
        val source = File(context.filesDir, "settings.json").apply { writeText("{}") }
        // The cache folder does not exist, yet then still completes without error.
        val (handler, controller) = settingsHandler(source.toURI().toString(), File(context.filesDir, "missing/cache.json"))
        handler.then(null)
        assertSame(controller.y.get(), controller.z.get().task.result)

        val (failing, untouched) = settingsHandler(File(context.filesDir, "absent.json").toURI().toString(), File(context.filesDir, "c.json"))
        // A fetch of a missing file fails, and then reports the failure as ExecutionException.
        assertThrows(ExecutionException::class.java) { failing.then(null) }
        assertNull(untouched.y.get())
        assertFalse(File(context.filesDir, "c.json").exists())
    }

    @Test
    fun appSetIdComesFromTheSharedServiceClient() {
        // Clears the shared client so that this test creates it.
        IdServiceClient.instance = null
        val first = TaskHandler(ContextWrapper(context))
        val id = first.fetchInfo().result as String
        assertEquals(id, first.fetchInfo().result)
        val second = TaskHandler(context)
        assertEquals(id, second.fetchInfo().result)
        assertSame(first.delegate, second.delegate)
        // The client holds the application context even though the first handler was given a
        // wrapper.
        assertSame(context, (first.delegate as IdServiceClient).context)
    }
}
