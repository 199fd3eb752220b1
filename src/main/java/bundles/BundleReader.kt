/*
 * Reads the nested Bundle under a key, or null when it is missing or holds another type.
 */
package bundles

import android.os.Bundle

object BundleReader {
    @JvmStatic
    fun readBundle(key: String, bundle: Bundle): Bundle? = bundle.getBundle(key)
}
