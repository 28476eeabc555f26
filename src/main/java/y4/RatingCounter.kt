/*
 * A global with no locking; AppTest resets it to 0 before every test.
 */
package y4

/**
 * The number of checks finished so far.
 */
object RatingCounter
{
    var count = 0
}
