/*
 * Handles three kinds of click on the details and files screens, with the kind fixed at
 * construction and the target kept as a plain reference that onClick casts to DetailsFragment or
 * FilesDialog. The run-action kind picks its step from the clicked view's current label: install
 * checks storage permissions and opens the files dialog, unpack and check reset progress and start
 * a process on the fragment, and launch sends the chosen file to another app. The steps read and
 * write shared AppState fields, so selectedMod and chosenFile must be set before the clicks that
 * use them.
 */
package app.ui.details

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.navigation.fragment.findNavController
import app.state.AppState
import com.google.android.material.snackbar.Snackbar
import java.io.File
import org.lorbevex.evative.ui.details.DetailsFragment
import org.lorbevex.evative.ui.files.FilesDialog
import pone.mods.edition.R

class DetailsClickListener : View.OnClickListener
{
    companion object
    {
        // Kind values for the fragment constructor; onClick has no else branch, so any other value
        // makes a click do nothing.
        const val KIND_OPEN_MODS = 0
        const val KIND_RUN_ACTION = 1
        const val KIND_SELECT_FILE = 2
    }

    // The kind must match the target type, because KIND_SELECT_FILE casts to FilesDialog and the
    // other kinds cast to DetailsFragment; a mismatch throws ClassCastException on the first
    // click.
    private val target: Any
    private val kind: Int

    constructor(fragment: DetailsFragment, kind: Int)
    {
        this.kind = kind
        this.target = fragment
    }

    // The dialog constructor always uses KIND_SELECT_FILE, so a dialog target can only take the
    // selection path.
    constructor(dialog: FilesDialog)
    {
        this.kind = KIND_SELECT_FILE
        this.target = dialog
    }

    override fun onClick(view: View)
    {
        when (kind)
        {
            KIND_OPEN_MODS ->
                (target as DetailsFragment).findNavController().navigate(
                    R.id.action_detailsFragment_to_modsFragment
                )
            KIND_RUN_ACTION ->
            {
                with(target as DetailsFragment)
                {
                    // The view must be a TextView, and its text is compared with four string
                    // resources; a label that matches none of them does nothing. Other code
                    // changes the label, for example to unpack once loading ends.
                    val title = (view as TextView).text

                    if (title == getString(R.string.install))
                    {
                        // selectedMod must already be set, or !! throws; a mod with no files shows
                        // a snackbar instead of going on.
                        if (AppState.selectedMod!!.files.isEmpty())
                            Snackbar.make(
                                view,
                                getString(R.string.no_files),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        else
                            // The files dialog opens when at least one of the storage permissions is granted
                            if (ContextCompat.checkSelfPermission(
                                    requireActivity(),
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                ) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(
                                    requireActivity(),
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) != PackageManager.PERMISSION_GRANTED
                            )
                            {
                                // One request asks for both, as a second one made while the
                                // first is pending would be dropped.
                                ActivityCompat.requestPermissions(
                                    requireActivity(),
                                    arrayOf(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ),
                                    1
                                )
                            } else
                                findNavController().navigate(R.id.action_detailsFragment_to_filesDialog)
                    } else if (title == getString(R.string.unpack))
                    {
                        // Progress is set to zero and the wait state shown before the process
                        // starts, so each run begins from an empty bar.
                        updateProgress(0)
                        showWaitState()
                        imitateUnpackingProcess()
                    } else if (title == getString(R.string.check))
                    {
                        updateProgress(0)
                        showWaitState()
                        imitateCheckingProcess()
                    } else if (title == getString(R.string.launch))
                    {
                        // The pending flag is cleared before the launch is attempted. chosenFile
                        // must already be set, or the File construction below throws.
                        AppState.launchPending = false
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The authority must match a FileProvider declared for the app, and the
                        // file must lie under a path that provider exposes, or getUriForFile
                        // throws IllegalArgumentException.
                        val uri = FileProvider.getUriForFile(
                            requireContext(),
                            "pone.mods.edition.provider",
                            File(modsDirectory, AppState.chosenFile!!.name)
                        )
                        // setDataAndType below replaces this type, so the type the intent ends up
                        // with is the MIME type found for the URI's extension.
                        intent.setType(".mcpack")
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.putExtra(Intent.EXTRA_STREAM, uri)
                        // For a URI ending in ".mcpack", getFileExtensionFromUrl gives "mcpack";
                        // if MimeTypeMap knows no type for it, the result is null and text/plain
                        // is used.
                        val mimeType: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                        )
                        intent.setDataAndType(uri, mimeType ?: "text/plain")
                        // Only activities in the named package can handle the intent, so the
                        // chooser offers nothing if that app is not installed.
                        intent.setPackage("com.mojang.minecraftpe")
                        requireContext().startActivity(Intent.createChooser(intent, "Open with"))
                    }
                }
            }
            KIND_SELECT_FILE ->
                (target as FilesDialog).let {
                    // The controller is taken from the dialog, so previousBackStackEntry is the
                    // screen that opened the dialog.
                    val controller = it.findNavController()
                    // Hands the mods tag back to the previous destination
                    controller.previousBackStackEntry?.savedStateHandle?.set(
                        "modsTag",
                        AppState.selectedMod
                    )
                    // The value is stored before navigating up, so the previous screen can read it
                    // when it returns; with no previous entry the ?. chain skips the set and only
                    // navigates up.
                    controller.navigateUp()
                }
        }
    }
}
