/*
 * Because it is created enabled, it takes the back press and finishes the activity instead of
 * leaving the screen through navigation.
 */
package org.lorbevex.evative.ui.mods

import androidx.activity.OnBackPressedCallback

/**
 * System back on the mods screen, the start screen, closes the app.
 */
class BackPressedCallback(private val fragment: ModsFragment) : OnBackPressedCallback(true)
{
    override fun handleOnBackPressed()
    {
        fragment.requireActivity().finish()
    }
}
