/*
 * When loading finishes, hides the fragment's progress bar and relabels its install button to
 * unpack, so DetailsClickListener sends the next click to its unpack branch; detach events are
 * ignored.
 */
package app.ui.details

import app.state.DetailsStateCallback
import app.state.StateEvent
import org.lorbevex.evative.ui.details.DetailsFragment
import pone.mods.edition.R

class DetailsStateListener(fragment: DetailsFragment) : DetailsStateCallback
{
    private val fragment = fragment

    override fun onLoaded()
    {
        with(fragment) {
            hideProgressBar()
            binding.textViewDetailsInstall.text = getString(R.string.unpack)
        }
    }

    override fun onDetached(event: StateEvent)
    {}
}
