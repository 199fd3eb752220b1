/*
 * Holds two small helpers. One writes an object's class tag into a StringBuilder, and the other
 * builds a Bundle from key-value pairs, choosing the put by the value's type.
 */
package ktx

import android.os.Bundle

import java.io.Serializable

object CoreUtils {
    /** Appends "null", or the simple class name, "{" and the identity hash in hex; the caller closes the brace. */
    @JvmStatic
    fun appendClassTag(obj: Any?, sb: StringBuilder) {
        if (obj == null) {
            sb.append("null")
            return
        }
        sb.append(obj.javaClass.simpleName).append('{').append(Integer.toHexString(System.identityHashCode(obj)))
    }

    @JvmStatic
    fun bundleOf(vararg pairs: Pair<String, Any?>): Bundle {
        val bundle = Bundle(pairs.size)
        for ((key, value) in pairs) {
            // String, Int, Long and Boolean are all Serializable, so their branches must come
            // before the Serializable one to be stored with typed puts. A later pair with a
            // duplicate key overwrites the earlier one.
            when (value) {
                null -> bundle.putString(key, null)
                is Bundle -> bundle.putBundle(key, value)
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Serializable -> bundle.putSerializable(key, value)
                else -> throw IllegalArgumentException("Illegal value type ${value.javaClass.canonicalName} for key \"$key\"")
            }
        }
        return bundle
    }
}
