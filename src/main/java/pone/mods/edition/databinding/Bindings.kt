/*
 * Each screen binding looks up its views by id once, in its constructor, inside the root it wraps.
 * The item bindings instead receive their views ready-made.
 */
package pone.mods.edition.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import pone.mods.edition.R

// View bindings written by hand, each with the views its screen uses.

class FileItemBinding(val root: ConstraintLayout, val textViewFileTitle: TextView)

/**
 * Item bindings take their views as arguments, so the code that builds one chooses which views it
 * holds.
 */
class ModItemBinding(
    val root: ConstraintLayout,
    val picture: ImageView,
    val installButton: TextView,
    val title: TextView
)

class FilesScreenBinding(val root: View)
{
    val recyclerViewFiles: RecyclerView = root.findViewById(R.id.recyclerViewFiles)
    val textViewChoose: TextView = root.findViewById(R.id.textViewChoose)

    companion object
    {
        // With attach true the inflater returns parent rather than the new layout, so the root
        // wraps parent and the lookups search inside it.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FilesScreenBinding(inflater.inflate(R.layout.files_screen, parent, attach))
    }
}

class ModsScreenBinding(val root: View)
{
    val recyclerViewMods: RecyclerView = root.findViewById(R.id.recyclerViewMods)
    val progressBarMods: ProgressBar = root.findViewById(R.id.progressBarMods)

    companion object
    {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ModsScreenBinding(inflater.inflate(R.layout.mods_screen, parent, attach))
    }
}

/**
 * The six lookups run on construction, so the view passed in must contain all of these ids.
 */
class DetailsScreenBinding(val root: View)
{
    val textViewModDetailsTitle: TextView = root.findViewById(R.id.textViewModDetailsTitle)
    val textViewDescription: TextView = root.findViewById(R.id.textViewDescription)
    val imageViewModDetailsPicture: ImageView = root.findViewById(R.id.imageViewModDetailsPicture)
    val imageViewBack: ImageView = root.findViewById(R.id.imageViewBack)
    val textViewDetailsInstall: TextView = root.findViewById(R.id.textViewDetailsInstall)
    val progressBarDetails: ProgressBar = root.findViewById(R.id.progressBarDetails)

    companion object
    {
        // bind wraps a view that is already inflated; nothing new is created.
        fun bind(view: View) = DetailsScreenBinding(view)
    }
}
