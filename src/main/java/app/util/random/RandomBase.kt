/*
 * A random source built on raw bit methods that subclasses supply, with default range methods that
 * turn those bits into uniform values. The companion holds PLATFORM, chosen by RandomImplProvider,
 * and DEFAULT, which forwards every call to PLATFORM.
 */
package app.util.random

import app.util.provider.RandomImplProvider
import java.io.Serializable

abstract class RandomBase
{
    companion object
    {
        // DefaultRandom reads PLATFORM only inside its methods, so creating it before PLATFORM is
        // set is fine.
        val DEFAULT: DefaultRandom = DefaultRandom()
        val PLATFORM: RandomBase = RandomImplProvider.provide()
    }

    class DefaultRandom : RandomBase(), Serializable
    {
        override fun nextBits(bitCount: Int): Int =
            PLATFORM.nextBits(bitCount)

        override fun nextIntBits(): Int =
            PLATFORM.nextIntBits()

        override fun nextIntInRange(from: Int, until: Int): Int =
            PLATFORM.nextIntInRange(from, until)

        override fun nextLongBits(): Long =
            PLATFORM.nextLongBits()

        override fun nextLongInRange(from: Long, until: Long): Long =
            PLATFORM.nextLongInRange(from, until)
    }

    abstract fun nextBits(bitCount: Int): Int

    abstract fun nextIntBits(): Int

    open fun nextIntInRange(from: Int, until: Int): Int
    {
        if (until <= from) throw IllegalArgumentException(rangeBoundsMessage(from, until))

        val n = until - from

        // n is negative only when until - from overflows, except for a width of exactly 2^31,
        // which wraps to Int.MIN_VALUE. For example, from = -1 and until = Int.MAX_VALUE gives
        // this. That value is a power of two, so it uses the bit path with 31 bits.
        if (n > 0 || n == Int.MIN_VALUE)
        {
            if ((n and -n) == n) // n is a power of 2
            {
                // For a width of 2^k, k bits are exactly uniform. For example, from = 10 and until
                // = 18 gives n = 8 and k = 3, so the result is 10 plus 0 to 7, as long as
                // nextBits(k) returns values from 0 to 2^k - 1.
                return (from + nextBits(n.countTrailingZeroBits()))
            } else
            {
                while (true)
                {
                    // The shift leaves 31 non-negative bits. A draw is rejected when bits - v + (n
                    // - 1) overflows, which happens only in the top block that is shorter than n,
                    // so every remainder is equally likely.
                    val bits = nextIntBits() ushr 1
                    val v = bits % n

                    if (bits - v + (n - 1) >= 0)
                    {
                        return (from + v)
                    }
                }
            }
        } else
        {
            // Here the range is wider than Int.MAX_VALUE, which covers more than half of all ints,
            // so drawing full 32-bit values and rejecting those outside succeeds on more than half
            // of the tries.
            while (true)
            {
                val rnd = nextIntBits()
                if (rnd in from until until)
                {
                    return rnd
                }
            }
        }
    }

    open fun nextLongInRange(from: Long, until: Long): Long
    {
        if (until <= from) throw IllegalArgumentException(rangeBoundsMessage(from, until))

        val n = until - from

        if (n > 0)
        {
            // For a power-of-two n: if n is below 2^32, k masked bits are enough; if n is above
            // 2^32, high bits are shifted up over 32 random low bits. For example, n = 2^33 gives
            // 1 bit times 2^32 plus 32 bits. If n equals 2^32, 32 unsigned bits are used.
            return (from + when
            {
                ((-n and n) == n) ->
                    when
                    {
                        (n.toInt() != 0) -> nextBits(n.countTrailingZeroBits()).toLong().and(0xffffffff)
                        ((n ushr 32).toInt() != 1) ->
                        {
                            (nextBits((n ushr 32).toInt().countTrailingZeroBits()).toLong()
                                .shl(32)).plus(nextIntBits().toLong().and(0xffffffff))
                        }
                        else -> nextIntBits().toLong().and(0xffffffff)
                    }
                else ->
                {
                    // This is the same rejection scheme as the Int version, using 63 non-negative
                    // bits.
                    var v: Long

                    do
                    {
                        val bits = nextLongBits().ushr(1)
                        v = bits % n
                    } while ((bits - v + (n - 1) < 0))
                    v
                }
            }
            )
        } else
        {
            // n is zero or negative here because the width overflowed Long, so full 64-bit draws
            // are rejected until one falls in the range.
            while (true)
            {
                val rnd = nextLongBits()
                if (rnd in from until until) return rnd
            }
        }
    }

    abstract fun nextLongBits(): Long
}
