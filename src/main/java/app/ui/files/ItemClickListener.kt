/*
 * Both lists share this click listener. Each public constructor pairs a listener type with its
 * holder type, and onClick dispatches on the listener's type. It reads the holder's
 * bindingAdapterPosition at click time, so a row that has moved reports where it is now.
 */
package app.ui.files

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.mods.ModClickListener
import app.ui.mods.ModListAdapter

/**
 * Hands a row click on to the list's listener with the holder's position.
 */
class ItemClickListener private constructor(
    private val listener: Any,
    private val holder: RecyclerView.ViewHolder
) : View.OnClickListener
{
    constructor(listener: ModClickListener, holder: ModListAdapter.ModViewHolder) : this(listener as Any, holder)

    constructor(listener: FileClickListener, holder: FileListAdapter.FileViewHolder) : this(listener as Any, holder)

    override fun onClick(view: View)
    {
        // The cast to FileViewHolder holds because only the file constructor takes a
        // FileClickListener.
        when (listener)
        {
            is ModClickListener -> listener.onModClick(holder.bindingAdapterPosition)
            is FileClickListener ->
                listener.onFileClick(holder.bindingAdapterPosition, holder as FileListAdapter.FileViewHolder)
        }
    }
}
