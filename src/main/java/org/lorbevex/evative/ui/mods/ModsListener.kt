/*
 * One object can serve as either Volley listener, and kind picks the role. The answer is appended
 * to AppState.mods before the adapter is built from it. An error only hides the progress bar.
 */
package org.lorbevex.evative.ui.mods

import android.view.View
import app.model.ModEntry
import app.state.AppState
import com.android.volley.Response
import com.android.volley.VolleyError

/**
 * Kind 0 takes the mods request's answer, kind 1 its error.
 */
class ModsListener(private val fragment: ModsFragment, private val kind: Int) :
    Response.Listener<Collection<ModEntry>>, Response.ErrorListener
{
    override fun onResponse(response: Collection<ModEntry>)
    {
        if (kind != 0) return
        AppState.mods.addAll(response)
        fragment.setupAdapter()
        fragment.showContent()
    }

    // Nothing is kept, so the next visit of the mods screen asks again.
    override fun onErrorResponse(error: VolleyError)
    {
        if (kind == 1) fragment.modsScreenBinding.progressBarMods.visibility = View.INVISIBLE
    }
}
