/*
 * Global state with no locking. DownloadTask clears installing and pendingDownload through the
 * main thread executor, and AppTest resets mods and chosenFile before every test.
 */
package app.state

import app.model.FileEntry
import app.model.ModEntry
import l1.DownloadTask

/**
 * What the screens share while the app runs: the loaded mods, the one opened and the file chosen for it.
 */
object AppState
{
    val mods: MutableList<ModEntry> = mutableListOf()
    var selectedMod: ModEntry? = null
    var chosenFile: FileEntry? = null
    var fileChosen = false
    var launchPending = false
    var installing = false
    var pendingDownload: DownloadTask? = null
}
