/*
 * Each thread's Random is created on its first get() and reused after that.
 */
package app.util.random

import java.util.Random

/**
 * Keeps one java.util.Random per thread.
 */
class ImplStorage : ThreadLocal<Random>()
{
    override fun initialValue() = Random()
}
