/*
 * Shows the names of a list of FileEntry items in a RecyclerView and reports row taps to a
 * FileClickListener. Each view holder builds its FileItemBinding by hand from the inflated row. It
 * then attaches an ItemClickListener that wraps the listener and the holder, so every tap goes
 * through that wrapper.
 */
package app.ui.files

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.model.FileEntry
import pone.mods.edition.R
import pone.mods.edition.databinding.FileItemBinding

class FileListAdapter(files: MutableList<FileEntry>, itemListener: FileClickListener) :
    RecyclerView.Adapter<FileListAdapter.FileViewHolder>()
{
    private var itemListener: FileClickListener
    private var files: MutableList<FileEntry> = files

    override fun getItemCount(): Int = files.size

    override fun onBindViewHolder(holder: FileViewHolder, position: Int)
    {
        with(holder.binding.textViewFileTitle) {
            text = files[position].name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder =
        FileViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.file_item, parent, false),
            itemListener
        )

    class FileViewHolder(view: View, listener: FileClickListener) : RecyclerView.ViewHolder(view)
    {

        val binding: FileItemBinding

        init
        {
            // The binding is built by hand: a row layout without textViewFileTitle fails when the
            // holder is created, with the resource name in the message, and a root that is not a
            // ConstraintLayout fails the cast.
            with(itemView.findViewById<TextView>(R.id.textViewFileTitle)) {
                binding = if (this == null)
                {
                    val resName: String = view.resources.getResourceName(R.id.textViewFileTitle)
                    throw NullPointerException("Missing required view with ID: $resName")
                } else
                {
                    FileItemBinding(
                        view as ConstraintLayout,
                        this
                    )
                }
                // The listener is set on the title TextView only, not on the row root.
                setOnClickListener(ItemClickListener(listener, this@FileViewHolder))
            }
        }
    }

    /**
     * itemListener has no initializer, so this block is where it is assigned; files gets the same
     * list again.
     */
    init
    {
        this.files = files
        this.itemListener = itemListener
    }
}
