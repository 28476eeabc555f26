/*
 * Shows ModEntry rows, each with a title and a picture loaded through Picasso, and passes row taps
 * to a ModClickListener through the ItemClickListener from the files package. Each holder looks up
 * its picture, install button and title views itself and builds a ModItemBinding. If any of these
 * views is missing, creating the holder fails.
 */
package app.ui.mods

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.ModEntry
import app.ui.files.ItemClickListener
import com.squareup.picasso.Picasso
import pone.mods.edition.R
import pone.mods.edition.databinding.ModItemBinding

class ModListAdapter(mods: MutableList<ModEntry>, itemListener: ModClickListener) :
    RecyclerView.Adapter<ModListAdapter.ModViewHolder>()
{
    private var mods: MutableList<ModEntry>
    private var itemListener: ModClickListener

    override fun getItemCount(): Int = mods.size

    override fun onBindViewHolder(holder: ModViewHolder, position: Int)
    {
        val mod: ModEntry = mods[position]

        with(holder.binding) {
            title.text = mod.title

            // A null or empty URL still goes through Picasso with the placeholder drawable, so a
            // recycled holder shows the placeholder rather than the previous row's image.
            if (!mod.pictureUrl.isNullOrEmpty())
                Picasso.get()
                    .load(mod.pictureUrl)
                    .placeholder(R.drawable.mod_placeholder)
                    .into(picture)
            else
                Picasso.get()
                    .load(R.drawable.mod_placeholder)
                    .into(picture)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModViewHolder =
        ModViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.mod_item, parent, false),
            itemListener
        )

    class ModViewHolder(view: View, listener: ModClickListener) : RecyclerView.ViewHolder(view)
    {
        val binding: ModItemBinding

        companion object
        {
            const val placeholder = 0
        }

        init
        {
            // The picture view is checked first; the install button and title are looked up only
            // once it is found.
            with(itemView.findViewById<ImageView>(R.id.imageViewModItemPicture)) {
                binding = if (this == null)
                    throw
                    NullPointerException(
                        "Missing required view with ID: ${view.resources.getResourceName(R.id.imageViewModItemPicture)}"
                    )
                else
                {
                    val installButton = itemView.findViewById<TextView>(R.id.textViewModItemInstall)

                    val title = itemView.findViewById<TextView>(R.id.textViewModItemTitle)

                    // If both views are missing, the message names only the install button, since
                    // that id is chosen first.
                    if (installButton == null || title == null)
                    {
                        val resName: String = view.resources.getResourceName(
                            if (installButton == null) R.id.textViewModItemInstall
                            else R.id.textViewModItemTitle
                        )
                        throw NullPointerException("Missing required view with ID: $resName")
                    } else
                        ModItemBinding(
                            view as ConstraintLayout,
                            this, installButton,
                            title
                        )
                }
                // The listener is set on the row root, so a tap anywhere on the row counts; the
                // install button gets no listener of its own here.
                binding.root.setOnClickListener(
                    ItemClickListener(
                        listener,
                        this@ModViewHolder
                    )
                )
            }
        }
    }

    /**
     * Neither property has an initializer, so this block is where both are assigned.
     */
    init
    {
        this.mods = mods
        this.itemListener = itemListener
    }
}
