/*
 * Returns a reference unchanged, and throws NullPointerException when it is null.
 */
package checks

object Checks {
    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException()
}
