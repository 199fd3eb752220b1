package keyset

import android.content.Context

import com.google.crypto.tink.KeyTemplate
import com.google.crypto.tink.integration.android.AndroidKeysetManager

/** Builds a keyset manager kept in the named preferences, under a master key. */
class KeysetManagerBuilder {
    var context: Context? = null
    var keysetName: String? = null
    var prefFileName: String? = null
    var keyTemplate: KeyTemplate? = null
    var masterKeyUri: String? = null

    fun build(): AndroidKeysetManager = AndroidKeysetManager.Builder()
        .withSharedPref(context, keysetName, prefFileName)
        .withKeyTemplate(keyTemplate)
        .withMasterKeyUri(masterKeyUri)
        .build()
}
