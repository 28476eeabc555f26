/*
 * Callback for a tap on a file row, given the row's position and its view holder.
 */
package app.ui.files

interface FileClickListener
{
    fun onFileClick(position: Int, viewHolder: FileListAdapter.FileViewHolder)
}
