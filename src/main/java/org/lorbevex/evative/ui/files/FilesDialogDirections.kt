package org.lorbevex.evative.ui.files

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import app.model.ModEntry
import pone.mods.edition.R

object FilesDialogDirections
{
    /** Back to details, with the mod under "modsTag". */
    fun actionFilesDialogToDetailsFragment(modsTag: ModEntry?): NavDirections = object : NavDirections
    {
        override fun getActionId() = R.id.action_filesDialog_to_detailsFragment

        override fun getArguments() = bundleOf("modsTag" to modsTag)
    }
}
