/*
 * Checks that RandomBase's range methods, both DEFAULT and ImplStorageRandom, stay within from
 * inclusive to until exclusive over 1000 draws per range. It also checks that an empty range
 * throws IllegalArgumentException with the rangeBoundsMessage text.
 */
package pone.mods.edition

import app.util.random.ImplStorageRandom
import app.util.random.RandomBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class RandomTest
{
    @Test
    fun defaultDrawsWithinTheRange()
    {
        repeat(1000) {
            // until is exclusive: nextIntInRange(-3, 10) may give -3 but never 10.
            assertTrue(RandomBase.DEFAULT.nextIntInRange(-3, 10) in -3 until 10)
            assertTrue(RandomBase.DEFAULT.nextLongInRange(7, 1L shl 40) in 7 until (1L shl 40))
        }
        // from equal to until already counts as an empty range.
        assertThrows(IllegalArgumentException::class.java) { RandomBase.DEFAULT.nextIntInRange(4, 4) }
    }

    @Test
    fun eachBranchOfTheBaseStaysWithinTheRange()
    {
        val random = ImplStorageRandom()
        // A power-of-two span, one of 2^31, another span, and one wider than Int holds.
        val ints = listOf(5 to 13, -1 to Int.MAX_VALUE, -3 to 10, Int.MIN_VALUE + 1 to Int.MAX_VALUE)
        // Power-of-two spans below, at and above 2^32, another span, and one wider than Long holds.
        val longs = listOf(0L to (1L shl 20), 0L to (1L shl 32), 0L to (1L shl 40), -5L to 1000L, Long.MIN_VALUE + 1 to Long.MAX_VALUE)
        repeat(1000) {
            for ((from, until) in ints) assertTrue(random.nextIntInRange(from, until) in from until until)
            for ((from, until) in longs) assertTrue(random.nextLongInRange(from, until) in from until until)
        }
        // from 9 above until 2 is empty too, and the message names both bounds.
        val empty = assertThrows(IllegalArgumentException::class.java) { random.nextLongInRange(9, 2) }
        assertEquals("Random range is empty: from (9) must be less than until (2).", empty.message)
    }
}
