/*
 * Adapts java.util.Random to RandomBase. Every draw calls createRandom() again, so the subclass
 * decides whether threads share one generator.
 */
package app.util.random

import java.util.Random

/**
 * A RandomBase drawing its bits from the java.util.Random that createRandom() gives.
 */
abstract class PlatformRandomBase : RandomBase()
{
    abstract fun createRandom(): Random

    // The upper bitCount bits of one int; none for 0.
    override fun nextBits(bitCount: Int): Int =
        if (bitCount == 0) 0 else createRandom().nextInt() ushr (32 - bitCount)

    override fun nextIntBits(): Int = createRandom().nextInt()

    override fun nextLongBits(): Long = createRandom().nextLong()
}

/**
 * This is the message of the empty-range exception; RandomTest matches this exact wording.
 */
internal fun rangeBoundsMessage(from: Any, until: Any): String =
    "Random range is empty: from ($from) must be less than until ($until)."
