/*
 * Supplies PlatformRandomBase with whatever Random its ImplStorage returns.
 */
package app.util.random

import java.util.Random

class ImplStorageRandom : PlatformRandomBase()
{
    val implStorage = ImplStorage()

    override fun createRandom(): Random = implStorage.get()
}
