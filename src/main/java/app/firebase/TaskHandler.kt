/*
 * Bundles several unrelated helpers into one class: which role an instance plays is fixed by the
 * constructor that built it, and the two untyped slots `owner` and `delegate` hold whatever that
 * role needs. Roles include a per-user hybrid-encryption key helper, a loader manager with dump
 * output, a saved-state save/restore helper, a router that sends platform-view calls to one of two
 * controllers, a binary message listener and task continuations for token exchange and
 * crash-report settings. Every method casts `owner` or `delegate` to the type it expects. Calling
 * a method on an instance built by a constructor that stored other types fails with a cast or null
 * error. `kind` is read only by `then(result)` and `toString`, where it picks the branch.
 */
package app.firebase

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View

import androidx.lifecycle.B_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.X_2

import api.ApiOptions

import appid.IdProvider

import bundles.BundleReader

import callables.TaskCallable

import channel.MessageChannel

import checks.Checks

import client.ClientConfig
import client.ClientEntry

import com.google.android.gms.internal.ads.iw
import com.google.android.gms.internal.ads.mj
import com.google.android.gms.internal.firebase_auth_api.j_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.crypto.tink.BinaryKeysetWriter
import com.google.crypto.tink.HybridDecrypt
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.config.TinkFips
import com.google.crypto.tink.hybrid.HybridConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.google.firebase.auth.FirebaseAuth

import common.TokenResult

import continuation.TaskAdapter

import crash.CrashController
import crash.IoUtils

import extras.EmptyExtras

import factory.InstanceFactory
import factory.ValueHolder

import flow.FlowSource
import flow.ForwardingCollector
import flow.ValueCollector

import idclient.IdClient
import idclient.IdServiceClient

import inject.ValueProvider

import io.flutter.plugin.platform.i_2
import io.flutter.plugin.platform.n_2
import io.flutter.plugin.platform.o_2
import io.flutter.view.g_2

import java.io.ByteArrayOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException

import keyset.KeysetManagerBuilder

import kotlin.jvm.internal.Ref

import ktx.CoreUtils

import messagereply.BinaryReply

import messaging.BinaryMessageListener
import messaging.MessageHandler
import messaging.StateRegistry

import org.json.JSONObject

import persistence.FileStore
import persistence.ReportPersistence

import platformview.PlatformViewHandler
import platformview.ResizeCallback
import platformview.ResizeRequest
import platformview.ViewEvent
import platformview.ViewRequest

import remote.SettingsFetcher

import savedstate.StateRegistryImpl

import solver.SolverRow
import solver.SolverState

import stateowner.StateProvider

import transform.StepFunction

import upstream.UpstreamFlow

import vmprovider.ViewModelLookup

class TaskHandler : BinaryMessageListener, Continuation<Any?, Any?>, i_2, PlatformViewHandler,
    InstanceFactory, FlowSource, SuccessContinuation<Any?, Any?>, IdProvider {

    /**
     * Branch selector read by `then(result)` and `toString`. The dedicated constructors fix it to
     * 4, 11, 12, 5, 10 or 0. Any other value comes through the general constructors.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the role-specific collaborator. Examples are the keyset manager (kind 5), the
     * `LoaderStore` (kind 0), the `StateRegistry` (kind 12), the shared service client (kind 11)
     * or whatever a general constructor was given.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Second role-specific slot. For kind 5 it is the uid compared by `getInstance`, and for kind
     * 12 the registry read by `performSave` and `performRestore`.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Leaves both slots null, so any method that casts them to a non-null type will throw on this
     * instance.
     */
    constructor() {
        kind = 4
    }

    /**
     * General constructor for roles without a dedicated constructor. Callers choose the kind and
     * both slots directly.
     */
    constructor(kind: Int, delegate: Any?, owner: Any?) {
        this.kind = kind
        this.delegate = delegate
        this.owner = owner
    }

    /**
     * Takes `owner` before `delegate`, the reverse of the three-argument constructor, so callers
     * must match the argument order to the slot they mean.
     */
    constructor(owner: Any?, delegate: Any?, kind: Int, flag: Boolean) {
        this.kind = kind
        this.owner = owner
        this.delegate = delegate
    }

    constructor(context: Context) {
        // `fetchInfo` later reads the `IdClient` stored in `owner`. `delegate` gets the
        // process-wide service client rather than a fresh one.
        kind = 11
        owner = IdClient(context, ApiOptions.NONE)
        delegate = obtainServiceClient(context)
    }

    constructor(registry: StateRegistryImpl) {
        // `performSave` and `performRestore` read the registry back from `owner`.
        kind = 12
        owner = registry
        delegate = StateRegistry(registry)
    }

    constructor(context: Context?, uid: String?) {
        // `delegate` is null when keyset creation failed. `decrypt` and `publicKey` check for that
        // and return null instead of throwing.
        kind = 5
        owner = uid
        delegate = createKeyset(context, uid)
    }

    constructor(state: SolverState) {
        // Only `delegate` is set here, so `owner` stays null unless assigned later. The kind-10
        // branch of `toString` reads `owner`.
        kind = 10
        delegate = state
    }

    constructor(lifecycleOwner: LifecycleOwner, store: X_2) {
        // `owner` is used by `toString` for the class tag, and `delegate` holds the view model
        // that `dump` walks.
        kind = 0
        owner = lifecycleOwner
        delegate = createViewModel(store)
    }

    companion object {
        /**
         * Caches one crypto helper for the whole process, tied to a single uid at a time.
         */
        @JvmField
        var instance: TaskHandler? = null

        /**
         * Reuses the cached helper only while the uid matches. Calling with "a", then "b", then
         * "a" builds three helpers, because only the latest uid is kept. The context is used only
         * when a new helper is built.
         */
        @JvmStatic
        fun getInstance(context: Context?, uid: String?): TaskHandler {
            if (instance == null || instance?.owner != uid) {
                instance = TaskHandler(context, uid)
            }
            return instance!!
        }

        /**
         * Builds an Android-Keystore-backed keyset manager whose keyset, preference file and
         * master key are all scoped to the uid. Crypto and I/O failures are logged and yield null.
         * A null context throws `IllegalArgumentException`, which is not caught here and reaches
         * the constructor's caller.
         */
        private fun createKeyset(context: Context?, uid: String?): AndroidKeysetManager? {
            return try {
                // Registering the hybrid primitives first lets the ECIES template be resolved and
                // the keyset used for hybrid decryption.
                HybridConfig.register()

                val builder = KeysetManagerBuilder()
                // One preference file per uid keeps each user's keyset separate. Switching users
                // therefore never reads another user's keys.
                val prefName = "com.google.firebase.auth.api.crypto.$uid"
                if (context == null) {
                    throw IllegalArgumentException("need an Android context")
                }

                builder.context = context
                builder.keysetName = "GenericIdpKeyset"
                builder.prefFileName = prefName
                builder.keyTemplate = KeyTemplates.get("ECIES_P256_HKDF_HMAC_SHA256_AES128_GCM")
                // The Keystore master key alias also carries the uid, so each user's keyset is
                // wrapped by its own master key.
                val masterKeyUri = "android-keystore://firebear_master_key_id.$uid"
                if (!masterKeyUri.startsWith("android-keystore://")) {
                    throw IllegalArgumentException("key URI must start with android-keystore://")
                }
                builder.masterKeyUri = masterKeyUri

                builder.build()
            } catch (ex: GeneralSecurityException) {
                iw.q("Exception encountered during crypto setup:\n", ex.message, "FirebearCryptoHelper")
                null
            } catch (ex: IOException) {
                iw.q("Exception encountered during crypto setup:\n", ex.message, "FirebearCryptoHelper")
                null
            }
        }

        /**
         * Looks up the `LoaderStore` view model from the given store using the default key format.
         * The key is built from the qualified class name, so every lookup for `LoaderStore` in one
         * store uses the same key. Local and anonymous classes have no qualified name and are
         * rejected.
         */
        private fun createViewModel(store: X_2): LoaderStore {
            val lookup = ViewModelLookup(store, LoaderStore.FACTORY, EmptyExtras.INSTANCE)
            val modelClass = LoaderStore::class
            val canonicalName = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")

            val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
            return lookup.obtain(modelClass, key) as LoaderStore
        }

        /**
         * Creates the shared service client lazily under the class lock, so concurrent first calls
         * still produce one instance. The application context is stored so the client does not
         * hold on to the caller's context.
         */
        private fun obtainServiceClient(context: Context): IdServiceClient {
            synchronized(IdServiceClient::class.java) {
                if (IdServiceClient.instance == null) {
                    IdServiceClient.instance = IdServiceClient(context.applicationContext, 0)
                }
                return IdServiceClient.instance
            }
        }
    }

    /**
     * Platform-view calls are routed this way throughout: if `delegate` returns non-null from `g`
     * for the view id, `delegate` handles the call; otherwise `owner` does.
     */
    override fun dispose(viewId: Int) {
        val controller2 = delegate as n_2
        if (controller2.g(viewId) != null) {
            controller2.F.dispose(viewId)
            return
        }
        (owner as o_2).M.dispose(viewId)
    }

    override fun get(): Any {
        val context = (owner as ValueHolder).value as Context
        val config = (delegate as ValueProvider).get()
        return ClientEntry(context, config as ClientConfig)
    }

    override fun addView(request: ViewRequest?) {
        (owner as o_2).M.addView(request)
    }

    /**
     * When `delegate` claims the id, the request is dropped and the callback is never invoked.
     */
    override fun resizeView(request: ResizeRequest?, callback: ResizeCallback?) {
        if ((delegate as n_2).g(request!!.viewId) != null) {
            return
        }
        (owner as o_2).M.resizeView(request, callback)
    }

    override fun dispatchEvent(event: ViewEvent?) {
        val controller2 = delegate as n_2
        if (controller2.g(event!!.viewId) != null) {
            controller2.F.dispatchEvent(event)
            return
        }
        (owner as o_2).M.dispatchEvent(event)
    }

    /**
     * Creation is not routed; every new view goes through `owner`.
     */
    override fun createView(request: ViewRequest?): Long {
        return (owner as o_2).M.createView(request)
    }

    /**
     * Queries `delegate` first and falls back to `owner`, mirroring the routing rule of the other
     * view methods.
     */
    override fun g(i: Int): View? {
        val controller2 = delegate as n_2
        if (controller2.g(i) != null) {
            return controller2.g(i)
        }
        return (owner as o_2).g(i)
    }

    /**
     * Moves for views claimed by `delegate` are ignored without any signal to the caller.
     */
    override fun moveView(viewId: Int, x: Double, y: Double) {
        if ((delegate as n_2).g(viewId) != null) {
            return
        }
        (owner as o_2).M.moveView(viewId, x, y)
    }

    override fun updateView(viewId: Int, value: Int) {
        val controller2 = delegate as n_2
        if (controller2.g(viewId) != null) {
            controller2.F.updateView(viewId, value)
            return
        }
        (owner as o_2).M.updateView(viewId, value)
    }

    override fun clearView(viewId: Int) {
        val controller2 = delegate as n_2
        if (controller2.g(viewId) != null) {
            controller2.F.clearView(viewId)
            return
        }
        (owner as o_2).M.clearView(viewId)
    }

    /**
     * Returns false for any id claimed by `delegate` without consulting `owner`.
     */
    override fun k(i: Int): Boolean {
        val controller2 = delegate as n_2
        if (controller2.g(i) != null) {
            return false
        }
        return (owner as o_2).k(i)
    }

    /**
     * Passes the same bridge object to both controllers so each holds it.
     */
    override fun c(bridge: g_2?) {
        (owner as o_2).y.a = bridge
        (delegate as n_2).x.a = bridge
    }

    /**
     * Calls `owner` before `delegate`. Reordering changes which controller runs its step first.
     */
    override fun n() {
        (owner as o_2).n()
        (delegate as n_2).n()
    }

    override fun setSyncEnabled(enabled: Boolean) {
        ((owner as o_2).M.b as o_2).H = enabled
    }

    /**
     * Decodes the buffer with the channel's codec and hands the result to the handler together
     * with a reply wrapper. A `RuntimeException` from decoding or handling is logged under the
     * channel name and answered with `null`. Every message therefore still gets a reply.
     */
    override fun onMessage(buffer: ByteBuffer?, reply: BinaryReply) {
        val channel = delegate as MessageChannel
        try {
            (owner as MessageHandler).handle(
                channel.codec.decodeMessage(buffer),
                mj(this, reply, 29, false)
            )
        } catch (e: RuntimeException) {
            Log.e("BasicMessageChannel#" + channel.name, "Failed to handle message", e)
            reply.send(null)
        }
    }

    /**
     * Chains the client's info task into a `TaskAdapter` built on this instance. The returned task
     * completes only after that continuation's task does.
     */
    override fun fetchInfo(): Task<*> {
        return (owner as IdClient).fetchInfo().continueWithTask(TaskAdapter(this, 27))
    }

    /**
     * A fresh `Ref` is made per collection, so state the forwarding collector keeps between
     * emissions never leaks into another collection of this flow.
     */
    override suspend fun collect(collector: ValueCollector) {
        val ref = Ref.ObjectRef<Any?>()
        (owner as UpstreamFlow).collect(ForwardingCollector(ref, collector, delegate as StepFunction))
    }

    /**
     * A failed input task is turned into a failed task carrying the same exception, and
     * `checkNotNull` insists that exception exists. On success, the token from the `TokenResult`
     * and the tenant string held in `owner` are combined into the request passed to the auth API.
     */
    override fun then(task: Task<Any?>): Any? {
        val auth = delegate as FirebaseAuth
        if (!task.isSuccessful) {
            val exception = task.exception
            Checks.checkNotNull(exception)
            return Tasks.forException<Any?>(exception!!)
        }
        val api = auth.e
        val tenant = owner as String
        val token = (task.result as TokenResult).token
        Checks.checkNotNull(token)
        val k = auth.k
        return api.B(j_2(tenant, token, k, 4))
    }

    /**
     * Kind 9 handles the crash-report collection decision. Every other kind runs the
     * settings-fetch path, so calling this on an instance with unrelated slots fails in the casts.
     */
    override fun then(result: Any?): Task<Any?> {
        when (kind) {
            9 -> {
                val enabled = result as Boolean
                val controller = delegate as CrashController
                val task: Task<Any?>

                // Declined collection: deletes the filtered files under the root directory and
                // everything in the three report directories. It then completes the report-action
                // task and returns an already-finished task.
                if (!enabled) {
                    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                        Log.v("FirebaseCrashlytics", "Deleting cached crash reports...", null)
                    }
                    val fileStore = controller.fileStore
                    val filter = CrashController.reportFilter
                    for (file in FileStore.safeList(fileStore.rootDir.listFiles(filter))) {
                        file.delete()
                    }
                    val reportStore = controller.reportManager.persistence.fileStore
                    ReportPersistence.deleteAll(FileStore.safeList(reportStore.reportsDir.listFiles()))
                    ReportPersistence.deleteAll(FileStore.safeList(reportStore.priorityReportsDir.listFiles()))
                    ReportPersistence.deleteAll(FileStore.safeList(reportStore.nativeReportsDir.listFiles()))
                    controller.reportActionTask.trySetResult(null)
                    task = Tasks.forResult(null)
                } else {
                    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                        Log.d("FirebaseCrashlytics", "Sending cached crash reports...", null)
                    }
                    val arbiter = controller.collectionArbiter
                    if (!enabled) {
                        throw IllegalStateException("An invalid data collection token was used.")
                    }
                    arbiter.dataCollectionTask.trySetResult(null)
                    task = (owner as Task<Any?>).onSuccessTask(controller.worker.executor, TaskAdapter(this, 25))
                }
                return task
            }
            else -> {
                val controller = delegate as com.google.android.gms.internal.consent_sdk.b_2

                // `get()` blocks the calling thread until the settings fetch on the worker
                // executor finishes. Failures of the fetch surface from `get()` as exceptions.
                val settingsJson = (owner as SettingsFetcher).worker.executor
                    .submit(TaskCallable(this, 7)).get() as JSONObject?

                if (settingsJson != null) {
                    val settingsData = controller.d.parse(settingsJson)
                    val cachedSettingsIo = controller.f
                    val expiresAt = settingsData.expiresAt

                    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                        Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
                    }

                    var fw: FileWriter? = null
                    try {
                        // Stamps the expiry into the JSON before writing, so the cache file
                        // carries its own expiry time. A write failure is only logged. The
                        // instance id is still saved and the settings still published below.
                        settingsJson.put("expires_at", expiresAt)
                        fw = FileWriter(cachedSettingsIo.file)
                        fw.write(settingsJson.toString())
                        fw.flush()
                    } catch (e: Exception) {
                        Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
                    } finally {
                        IoUtils.closeOrLog(fw, "Failed to close settings writer.")
                    }

                    com.google.android.gms.internal.consent_sdk.b_2.l("Loaded settings: ", settingsJson)
                    val instanceId = controller.c.instanceId

                    // Records the instance id in private preferences alongside the cached
                    // settings.
                    val prefs = controller.b.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE)
                    val editor = prefs.edit()
                    editor.putString("existing_instance_identifier", instanceId)
                    editor.apply()
                    controller.y.set(settingsData)

                    // `trySetResult` lets a second completion of the same pending task pass
                    // silently instead of throwing.
                    controller.z.get().trySetResult(settingsData)
                }

                return Tasks.forResult(null)
            }
        }
    }

    /**
     * Returns null when the keyset manager failed to initialize or decryption fails. The input
     * must be URL-safe Base64.
     */
    fun decrypt(payload: String?): String? {
        // The AndroidKeysetManager is locked while its handle is read and used, so concurrent
        // callers see one keyset state. In FIPS-only mode the error is rethrown as
        // `IllegalStateException`, which this method's catch does not handle. Decryption uses
        // empty associated data, so only ciphertexts made with empty context data decrypt.
        // Malformed Base64 throws `IllegalArgumentException` from the decoder.
        val keysetManager = delegate as AndroidKeysetManager?
        if (keysetManager == null) {
            Log.e("FirebearCryptoHelper", "KeysetManager failed to initialize - unable to decrypt payload")
            return null
        }
        try {
            val result: String
            synchronized(keysetManager) {
                val handle = keysetManager.keysetHandle
                try {
                    if (TinkFips.useOnlyFips()) {
                        throw GeneralSecurityException("Cannot use non-FIPS-compliant HybridConfigurationV1 in FIPS mode")
                    }
                } catch (e: GeneralSecurityException) {
                    throw IllegalStateException(e)
                }
                val decrypter = handle.getPrimitive(RegistryConfiguration.get(), HybridDecrypt::class.java)
                result = String(decrypter.decrypt(Base64.decode(payload, Base64.URL_SAFE), ByteArray(0)), StandardCharsets.UTF_8)
            }
            return result
        } catch (e: GeneralSecurityException) {
            iw.q("Exception encountered while decrypting bytes:\n", e.message, "FirebearCryptoHelper")
            return null
        }
    }

    /**
     * Returns the serialized public keyset as URL-safe Base64 with line wrapping,
     * or null on any crypto or I/O failure.
     */
    fun publicKey(): String? {
        // Writes only the public half of the keyset, so no private key material reaches the
        // output. The keyset is read under the same lock that `decrypt` uses.
        val keysetManager = delegate as AndroidKeysetManager?
        if (keysetManager == null) {
            Log.e("FirebearCryptoHelper", "KeysetManager failed to initialize - unable to get Public key")
            return null
        }
        val stream = ByteArrayOutputStream()
        val keyWriter = BinaryKeysetWriter.withOutputStream(stream)
        try {
            synchronized(keysetManager) {
                keysetManager.keysetHandle.publicKeysetHandle.writeNoSecret(keyWriter)
            }
        } catch (e: GeneralSecurityException) {
            iw.q("Exception encountered when attempting to get Public Key:\n", e.message, "FirebearCryptoHelper")
            return null
        } catch (e: IOException) {
            iw.q("Exception encountered when attempting to get Public Key:\n", e.message, "FirebearCryptoHelper")
            return null
        }
        return Base64.encodeToString(stream.toByteArray(), Base64.URL_SAFE)
    }

    override fun toString(): String {
        return when (kind) {
            // With nine values 1 to 9 this yields "[ 1 2 3 4 5 6 7 8 9 ] " followed by the row's
            // own text. A null row gives "[ ] null".
            10 -> {
                val row = owner as SolverRow?
                var s = "[ "
                row?.let {
                    for (i in 0 until 9) {
                        s += (owner as SolverRow).values[i].toString() + " "
                    }
                }
                s += "] $owner"
                return s
            }
            0 -> {
                // Builds text of the form LoaderManager{hex identity in class tag}, where the
                // identity hash distinguishes instances.
                val lifecycleOwner = owner as LifecycleOwner
                val sb = StringBuilder(128)
                sb.append("LoaderManager{")
                sb.append(Integer.toHexString(System.identityHashCode(this)))
                sb.append(" in ")
                CoreUtils.appendClassTag(lifecycleOwner, sb)
                sb.append("}}")
                sb.toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Prints nothing when the store has no loaders. For each entry it prints the key, the loader,
     * its flags, task fields, observer and data, adding state lines only when the matching flags
     * or fields are set.
     */
    fun dump(prefix: String?, printWriter: PrintWriter) {
        val store = delegate as LoaderStore
        if (store.loaders.size > 0) {
            printWriter.print(prefix)
            printWriter.println("Loaders:")
            // Entry fields are indented four spaces past `prefix`, and loader fields two more.
            // With `prefix` "  ", the header starts "    #", entry fields start at six spaces and
            // loader fields at eight.
            val concat = prefix + "    "
            var i = 0
            // Re-reads `store.loaders` on every pass and returns once the index reaches its size,
            // which is the only way out of the loop.
            while (true) {
                val loaders = store.loaders
                if (i >= loaders.size) {
                    return
                }
                val entry = loaders.values[i] as LoaderEntry
                printWriter.print(prefix)
                printWriter.print("  #")
                printWriter.print(store.loaders.keys[i])
                printWriter.print(": ")
                printWriter.println(entry.toString())
                printWriter.print(concat)
                printWriter.print("mId=")
                printWriter.print(0)
                printWriter.print(" mArgs=")
                val args: Bundle? = null
                printWriter.println(args)
                printWriter.print(concat)
                printWriter.print("mLoader=")
                printWriter.println(entry.loader)
                val loader = entry.loader
                val concat2 = "$concat  "
                printWriter.print(concat2)
                printWriter.print("mId=")
                printWriter.print(0)
                printWriter.print(" mListener=")
                printWriter.println(loader.listener)
                if (loader.started || loader.contentChanged) {
                    printWriter.print(concat2)
                    printWriter.print("mStarted=")
                    printWriter.print(loader.started)
                    printWriter.print(" mContentChanged=")
                    printWriter.print(loader.contentChanged)
                    printWriter.print(" mProcessingChange=")
                    printWriter.println(false)
                }
                if (loader.abandoned || loader.reset) {
                    printWriter.print(concat2)
                    printWriter.print("mAbandoned=")
                    printWriter.print(loader.abandoned)
                    printWriter.print(" mReset=")
                    printWriter.println(loader.reset)
                }
                if (loader.task != null) {
                    printWriter.print(concat2)
                    printWriter.print("mTask=")
                    printWriter.print(loader.task)
                    printWriter.print(" waiting=")
                    printWriter.println(false)
                }
                if (loader.cancellingTask != null) {
                    printWriter.print(concat2)
                    printWriter.print("mCancellingTask=")
                    printWriter.print(loader.cancellingTask)
                    printWriter.print(" waiting=")
                    printWriter.println(false)
                }
                if (entry.observer != null) {
                    printWriter.print(concat)
                    printWriter.print("mCallbacks=")
                    printWriter.println(entry.observer)
                    val observer = entry.observer
                    val concat3 = "$concat  "
                    printWriter.print(concat3)
                    printWriter.print("mDeliveredData=")
                    printWriter.println(observer.deliveredData)
                }
                printWriter.print(concat)
                printWriter.print("mData=")
                val data = entry.e
                // When the data is the same object as `B_2.k`, null is printed in its place.
                val shown: Any? = if (data !== B_2.k) data else null
                val sb = StringBuilder(64)
                CoreUtils.appendClassTag(shown, sb)
                printWriter.println(sb.append("}").toString())
                printWriter.print(concat)
                printWriter.print("mStarted=")
                printWriter.println(entry.c > 0)
                i++
            }
        }
    }

    /**
     * Starts from the restored bundle, so entries whose providers never re-registered survive,
     * then overwrites each registered key with fresh provider output. With restored keys a and b
     * and one provider for b, the result has the old a and the new b. The outer key is written
     * only when something exists to save.
     */
    fun performSave(outState: Bundle) {
        val registry = owner as StateRegistryImpl
        val bundlableState = CoreUtils.bundleOf(*arrayOf<Pair<String, Any?>>())

        val savedState = registry.restoredState
        if (savedState != null) {
            bundlableState.putAll(savedState)
        }

        // Providers are read under the registry lock so the map is not walked while it changes.
        synchronized(registry.lock) {
            for ((key, value) in registry.providers as LinkedHashMap<*, *>) {
                val state = (value as StateProvider).saveState()
                bundlableState.putBundle(key as String, state)
            }
        }

        if (!bundlableState.isEmpty) {
            outState.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundlableState)
        }
    }

    /**
     * Must run once, before the owner reaches STARTED. Attaching happens before those checks, so
     * even a call that then throws has already attached the registry.
     */
    fun performRestore(savedState: Bundle?) {
        val registry = owner as StateRegistryImpl
        val lifecycleOwner: LifecycleOwner = registry.owner

        if (!registry.attached) {
            registry.attach()
        }

        // A non-negative comparison means the state is STARTED or RESUMED, which are ordered after
        // STARTED in the lifecycle enum.
        if (lifecycleOwner.lifecycle.currentState.compareTo(Lifecycle.State.STARTED) >= 0) {
            throw IllegalStateException(
                "performRestore cannot be called when owner is " + lifecycleOwner.lifecycle.currentState
            )
        }

        if (registry.restored) {
            throw IllegalStateException("SavedStateRegistry was already restored.")
        }

        // A missing bundle or missing key leaves `restoredState` null, yet the registry is still
        // marked as restored below.
        registry.restoredState = if (savedState != null && savedState.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")) {
            BundleReader.readBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", savedState)
        } else {
            null
        }

        registry.restored = true
    }

    /**
     * Changes the data of the shared intent held in `owner` in place, so a later call sees the
     * previous uri until it is overwritten. `delegate` supplies the optional start options.
     */
    fun openUri(context: Context, uri: Uri?) {
        val intent = owner as Intent
        intent.data = uri
        context.startActivity(intent, delegate as Bundle?)
    }
}
