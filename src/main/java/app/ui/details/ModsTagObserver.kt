/*
 * When the mod arrives with kind 0, the observer resets the details progress to 0, shows the wait
 * state, sets AppState.installing and stores the started DownloadTask in AppState.pendingDownload.
 */
package app.ui.details

import androidx.lifecycle.Observer
import app.model.ModEntry
import app.state.AppState
import l1.TaskRegistry
import org.lorbevex.evative.ui.details.DetailsFragment

/**
 * Kind 0 downloads the chosen file into the screen's mods folder when the mod comes back under "modsTag".
 */
class ModsTagObserver(private val fragment: DetailsFragment, private val kind: Int) : Observer<ModEntry?>
{
    override fun onChanged(mod: ModEntry?)
    {
        val file = AppState.chosenFile
        // A null mod, or a file deselected before returning, starts nothing.
        if (kind != 0 || mod == null || file == null) return
        with(fragment) {
            updateProgress(0)
            showWaitState()
            AppState.installing = true
            AppState.pendingDownload = TaskRegistry.getInstance()
                .download(file.url, modsDirectory, file.name, DetailsStateListener(this))
        }
    }
}
