/*
 * Forwards each Kotlin Random call to the java.util.Random in impl.
 */
package random

import kotlin.random.Random

/** A Random that draws every value from impl. */
abstract class AbstractPlatformRandom : Random() {
    abstract val impl: java.util.Random

    /**
     * Keeps the top bitCount bits, so a count of 3 gives 0 to 7. For a count of 0 the mask is
     * zero, because a shift by 32 would otherwise leave the whole int.
     */
    override fun nextBits(bitCount: Int): Int = (impl.nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)
    override fun nextInt(): Int = impl.nextInt()
    override fun nextInt(until: Int): Int = impl.nextInt(until)
    override fun nextLong(): Long = impl.nextLong()
    override fun nextBoolean(): Boolean = impl.nextBoolean()
    override fun nextDouble(): Double = impl.nextDouble()
    override fun nextFloat(): Float = impl.nextFloat()
    override fun nextBytes(array: ByteArray): ByteArray = array.also { impl.nextBytes(it) }
}
