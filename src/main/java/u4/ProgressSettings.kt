/*
 * Both ranges are inclusive: 2000 to 4000 ms and 5 to 9 steps.
 */
package u4

/**
 * How long, in milliseconds, and in how many steps unpack and check run their progress bars.
 */
object ProgressSettings
{
    val durationRange = 2000L..4000L
    val stepRange = 5..9
}
