/*
 * ItemClickListener calls this with the clicked row's bindingAdapterPosition.
 */
package app.ui.mods

/**
 * Receives the adapter position of a clicked mod row.
 */
interface ModClickListener
{
    fun onModClick(pos: Int)
}
