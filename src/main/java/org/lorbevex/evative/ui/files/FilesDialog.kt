/*
 * Shows the selected mod's files in a dialog list and lets the user pick at most one. A click
 * either clears the current pick, or restyles every attached row as unchosen and then styles the
 * clicked row as chosen. AppState.chosenFile and AppState.fileChosen are updated together on each
 * click. AppState.selectedMod must be set before the view is created, because both the adapter and
 * the click handler read it with a non-null assertion.
 */
package org.lorbevex.evative.ui.files

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.state.AppState
import app.ui.details.DetailsClickListener
import app.ui.files.FileClickListener
import app.ui.files.FileListAdapter
import pone.mods.edition.R
import pone.mods.edition.databinding.FilesScreenBinding

class FilesDialog : DialogFragment(R.layout.files_screen) {
	/**
	 * Assigned in onCreateView, so it must not be read before the view exists.
	 */
	lateinit var filesScreenBinding: FilesScreenBinding
	
	//Initialize view from layout
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		filesScreenBinding = FilesScreenBinding.inflate(inflater, container, false)
		return filesScreenBinding.root
	}
	
	//Execute code after layout is created
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		filesScreenBinding.recyclerViewFiles.layoutManager = LinearLayoutManager(requireContext())
		
		val adapter = FileListAdapter(AppState.selectedMod!!.files, object : FileClickListener {
			
			//On file item click
			override fun onFileClick(pos: Int, holder: FileListAdapter.FileViewHolder) {
				//Update chosen file info
				val fileClicked = AppState.selectedMod!!.files[pos]
				// Files are matched by name, so two files sharing a name count as the same pick. A
				// null chosenFile never matches, so the else branch runs.
				if (AppState.chosenFile?.name == fileClicked.name) {
					//Clicked chosen - unchoose it
					unchooseItem(holder)
					AppState.chosenFile = null
					// Both fields are set together here and below, so the flag always agrees with
					// whether chosenFile is null.
					AppState.fileChosen = false
				} else {
					//Clicked unchosen - unchoose all visible items and choose new
					val layoutManager = filesScreenBinding.recyclerViewFiles.layoutManager
					if (layoutManager != null) {
						var i = 0
						// childCount covers only the rows currently attached to the RecyclerView,
						// not every item in the list.
						val j = layoutManager.childCount
						while (i < j) {
							val child = layoutManager.getChildAt(i)
							unchooseItem(
								filesScreenBinding.recyclerViewFiles.findContainingViewHolder(child!!)
										as FileListAdapter.FileViewHolder
							)
							++i
						}
					}
					// The clicked row is styled after the reset loop, so it is not cleared again
					// when it is one of the attached children.
					chooseItem(holder)
					//Update values
					AppState.chosenFile = fileClicked
					AppState.fileChosen = true
				}
			}
			
		})
		
		filesScreenBinding.recyclerViewFiles.adapter = adapter
		
		//Choose button click listener: hands the selected mod back to details under "modsTag"
		filesScreenBinding.textViewChoose.setOnClickListener(DetailsClickListener(this))
	}
	
	//Unchoose files item
	fun unchooseItem(holder: FileListAdapter.FileViewHolder) {
		holder.binding.textViewFileTitle.setBackgroundResource(R.drawable.file_item_background_unchosen)
		holder.binding.textViewFileTitle.textSize = 14f
		holder.binding.textViewFileTitle.typeface = Typeface.DEFAULT
		val displayMetrics = holder.binding.root.context.resources.displayMetrics
		// Converts dp to pixels, rounding to the nearest pixel. At density 1.5, 200 * 1.5 + 0.5 =
		// 300.5 becomes 300, and 60 * 1.5 + 0.5 = 90.5 becomes 90.
		val width = (200 * displayMetrics.density + 0.5f).toInt()
		val height = (60 * displayMetrics.density + 0.5f).toInt()
		holder.binding.textViewFileTitle.layoutParams.width = width
		holder.binding.textViewFileTitle.layoutParams.height = height
	}
	
	//Choose new files item
	private fun chooseItem(holder: FileListAdapter.FileViewHolder) {
		holder.binding.textViewFileTitle.setBackgroundResource(R.drawable.file_item_background_chosen)
		holder.binding.textViewFileTitle.textSize = 18f
		holder.binding.textViewFileTitle.typeface = Typeface.DEFAULT_BOLD
		val displayMetrics = holder.binding.root.context.resources.displayMetrics
		// The chosen row is larger than an unchosen one: at density 2, 220 dp becomes 440 px wide
		// and 70 dp becomes 140 px high.
		val width = (220 * displayMetrics.density + 0.5f).toInt()
		val height = (70 * displayMetrics.density + 0.5f).toInt()
		holder.binding.textViewFileTitle.layoutParams.width = width
		holder.binding.textViewFileTitle.layoutParams.height = height
	}
}
