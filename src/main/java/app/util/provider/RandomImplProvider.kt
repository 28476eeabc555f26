/*
 * provide() builds a new PlatformRandom on each call; nothing is cached here.
 */
package app.util.provider

import app.util.random.PlatformRandom
import app.util.random.RandomBase

object RandomImplProvider
{
    /** The platform's RandomBase: every platform this app runs on has ThreadLocalRandom. */
    fun provide(): RandomBase = PlatformRandom()
}
