/*
 * Stand-ins for the app's bundled copy of Tink, handing on to the real Tink: T3_2 registers the
 * hybrid primitives, U3_2 the hybrid key template, A4_2 the primitive configuration, k1_2 a keyset
 * manager or keyset writer, U1 a hybrid decrypter, v3_2 the FIPS switch. j_2 is a sign-in request.
 */
package com.google.android.gms.internal.firebase_auth_api

import com.google.crypto.tink.Configuration
import com.google.crypto.tink.HybridDecrypt
import com.google.crypto.tink.KeyTemplate
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.RegistryConfiguration
import com.google.crypto.tink.TinkProtoKeysetFormat
import com.google.crypto.tink.config.TinkFips
import com.google.crypto.tink.hybrid.HybridConfig
import com.google.crypto.tink.hybrid.PredefinedHybridParameters
import com.google.crypto.tink.integration.android.AndroidKeysetManager

import java.io.OutputStream

object T3_2 {
    @JvmStatic
    fun a() = HybridConfig.register()
}

object U3_2 {
    /** ECIES on P-256 with HKDF-SHA256 and AES-128-GCM. */
    @JvmField
    val a: KeyTemplate = KeyTemplate.createFrom(PredefinedHybridParameters.ECIES_P256_HKDF_HMAC_SHA256_AES128_GCM)
}

object A4_2 {
    @JvmField
    val c: Configuration = RegistryConfiguration.get()
}

object v3_2 {
    @JvmStatic
    fun a(): Boolean = TinkFips.useOnlyFips()
}

fun interface U1 {
    fun zza(ciphertext: ByteArray): ByteArray
}

/** A keyset manager, or, made from a stream, a writer of keysets into it. */
class k1_2 private constructor(private val manager: AndroidKeysetManager?, private val stream: OutputStream?) {
    constructor(manager: AndroidKeysetManager) : this(manager, null)

    constructor(stream: OutputStream, kind: Int) : this(null, stream)

    fun r() = Handle(manager!!.keysetHandle)

    class Handle(private val handle: KeysetHandle) {
        fun g(config: Configuration, type: Class<U1>): U1 {
            val decrypt = handle.getPrimitive(config, HybridDecrypt::class.java)
            return U1 { decrypt.decrypt(it, ByteArray(0)) }
        }

        fun l() = Handle(handle.publicKeysetHandle)

        /** Writes the keyset without its secrets. */
        fun j(writer: k1_2) {
            writer.stream!!.write(TinkProtoKeysetFormat.serializeKeysetWithoutSecret(handle))
        }
    }
}

class j_2(@JvmField val tenant: String?, @JvmField val token: String?, @JvmField val extra: String?, @JvmField val kind: Int)
