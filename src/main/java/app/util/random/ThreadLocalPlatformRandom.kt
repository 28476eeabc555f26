/*
 * Uses the calling thread's ThreadLocalRandom both as the created Random and directly for the two
 * range methods, which overrides the inherited range logic.
 */
package app.util.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class PlatformRandom : PlatformRandomBase()
{
    override fun nextIntInRange(from: Int, until: Int): Int
    {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLongInRange(from: Long, until: Long): Long
    {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

    override fun createRandom(): Random = ThreadLocalRandom.current()
}
