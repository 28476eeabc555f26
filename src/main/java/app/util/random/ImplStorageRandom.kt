package app.util.random

import java.util.Random

class ImplStorageRandom : PlatformRandomBase()
{
    val implStorage = ImplStorage()

    /**
     * Throws ClassCastException if implStorage holds anything other than a java.util.Random.
     */
    override fun createRandom(): Random = implStorage.get() as Random
}
