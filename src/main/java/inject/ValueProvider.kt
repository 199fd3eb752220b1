/*
 * A functional supplier of one value, which may be null.
 */
package inject

fun interface ValueProvider {
    fun get(): Any?
}
