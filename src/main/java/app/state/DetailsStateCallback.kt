/*
 * onLoaded reports success; onDetached says why a download ended without its file, CANCELLED or
 * FAILED.
 */
package app.state

/**
 * Told on the main thread how a download of the details screen ends.
 */
interface DetailsStateCallback
{
    fun onLoaded()

    fun onDetached(event: StateEvent)
}

enum class StateEvent
{
    CANCELLED, FAILED
}
