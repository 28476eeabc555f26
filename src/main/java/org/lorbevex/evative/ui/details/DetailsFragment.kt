/*
 * Shows one selected mod's title, description and picture, and drives the install button through
 * timed progress-bar steps. onViewCreated reads AppState.selectedMod and renders it. It also wires
 * the back and install clicks to DetailsClickListener and watches the "modsTag" saved-state
 * result. The unpacking and checking routines each reschedule themselves on the main thread until
 * the bar is full, then change the button text. All their coroutines run under one SupervisorJob,
 * which onDestroy cancels after it has cancelled every registered download and cleared the shared
 * install flags.
 */
package org.lorbevex.evative.ui.details

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.squareup.picasso.Picasso
import h1.ExecutorHub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.regex.Pattern
import l1.TaskRegistry
import n1.CancelDownload
import o1.FileNames
import o1.StatusUpdate
import pone.mods.edition.R
import app.model.ModEntry
import app.state.AppState
import pone.mods.edition.databinding.DetailsScreenBinding
import u4.ProgressSettings
import app.ui.details.DetailsClickListener
import app.ui.details.ModsTagObserver
import y4.RatingCounter

class DetailsFragment : Fragment() {
    /**
     * Assigned in onCreateView. Any access before that throws, so every other method here must run
     * only once the view exists.
     */
    internal lateinit var binding: DetailsScreenBinding
    /**
     * Parent job of every progress coroutine; cancelling it in onDestroy stops pending steps from
     * touching the view.
     */
    private val scope = SupervisorJob()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
                R.layout.details_screen,
                container,
                false
        )
        binding = DetailsScreenBinding.bind(view)
        return binding.root
    }

    override fun onDestroy() {
        // Cancel every pending download and drop it from the registry
        val registry = TaskRegistry.getInstance()
        // Each task is removed right after its cancel work is queued, so none of the tasks visited
        // here stays in the registry.
        for ((_, task) in registry.tasks) {
            if (task != null) {
                task.status = 5
                // Passing true interrupts the worker if it is already running.
                task.future?.cancel(true)
                ExecutorHub.getInstance().executors.mainThreadExecutor
                        .execute(CancelDownload(task))
                // The temp path is built from the same dirPath and fileName the task used, and is
                // handed to StatusUpdate together with its downloadId.
                val tempPath = FileNames.tempPath(task.dirPath, task.fileName)
                ExecutorHub.getInstance().executors.backgroundExecutor
                        .execute(StatusUpdate(task.downloadId, tempPath))
                registry.tasks.remove(task.downloadId)
            }
        }
        AppState.installing = false
        AppState.pendingDownload = null
        scope.cancel()
        super.onDestroy()
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        // Throws if no mod was selected before this screen opened.
        val mod: ModEntry = AppState.selectedMod!!
        binding.textViewModDetailsTitle.text = mod.title
        var description = mod.description
        // Every matched img tag is deleted from the description before it is parsed as HTML, so
        // the rendered text carries no images.
        val matcher = Pattern
                .compile("<img(.+?)src=\"(.+?)\"(.+?)(onload=\"(.+?)\")?([^\"]+?)>")
                .matcher(description)
        while (matcher.find()) {
            description = matcher.replaceAll("")
        }
        binding.textViewDescription.text =
                HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_COMPACT)

        // A null or empty URL loads the placeholder drawable itself; otherwise the placeholder
        // shows until the remote image arrives.
        if (!mod.pictureUrl.isNullOrEmpty()) {
            Picasso
                    .get()
                    .load(mod.pictureUrl)
                    .placeholder(R.drawable.mod_placeholder)
                    .into(binding.imageViewModDetailsPicture)
        } else {
            Picasso
                    .get()
                    .load(R.drawable.mod_placeholder)
                    .into(binding.imageViewModDetailsPicture)
        }

        binding.imageViewBack.setOnClickListener(
                DetailsClickListener(this, DetailsClickListener.KIND_OPEN_MODS)
        )
        binding.textViewDetailsInstall.setOnClickListener(
                DetailsClickListener(this, DetailsClickListener.KIND_RUN_ACTION)
        )

        // Listens for a ModEntry stored under "modsTag" on this screen's back stack entry. Tying
        // it to viewLifecycleOwner stops delivery once the view is destroyed.
        findNavController()
                .currentBackStackEntry?.savedStateHandle
                ?.getLiveData<ModEntry?>("modsTag")
                ?.observe(
                        viewLifecycleOwner, ModsTagObserver(this, 0)
                )
    }

    /** The folder this screen downloads into, made once per screen. */
    internal val modsDirectory: String by lazy { getModsDirectory() }

    /**
     * Below R it needs an attached context, and the !! throws when getExternalFilesDir returns
     * null, as it does when shared storage is unavailable.
     */
    fun getModsDirectory(): String {
        val modsDirectoryPath: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    .path
        } else {
            requireContext()
                    .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
                    .path
        }
        // On R and above, files go to the modsDir subfolder, made when missing, which keeps its
        // earlier contents; .nomedia keeps the media scanner out. Below R, the app-specific
        // Downloads folder itself is returned, with no subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val modsDirectory = File(modsDirectoryPath, "modsDir")
            // mkdir does nothing when the folder exists, and createNewFile leaves an existing
            // .nomedia untouched, so repeat calls change nothing.
            modsDirectory.mkdir()
            File(modsDirectory, ".nomedia").createNewFile()
            return modsDirectory.path
        } else {
            return modsDirectoryPath!!
        }
    }

    /**
     * Runs no real check: each call advances the bar by one step after a delay and schedules the
     * next call until the bar is full.
     */
    internal fun imitateCheckingProcess() {
        val totalDuration = ProgressSettings.durationRange.random()
        val stepsCount = ProgressSettings.stepRange.random()
        val progressBar = binding.progressBarDetails
        val stepDuration = totalDuration / stepsCount
        // Integer division: with max 100 and 7 steps, stepValue is 14. Seven steps reach 98, still
        // below max, so an eighth step asks for 112, which ProgressBar clamps to 100, ending the
        // loop.
        val stepValue = progressBar.max / stepsCount
        // The delay runs off the main thread, while the update and the recursive call run back on
        // it; each step launches a new coroutine under scope.
        CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
            delay(stepDuration)
            withContext(Dispatchers.Main) {
                updateProgress(progressBar.progress + stepValue)
                if (progressBar.progress < progressBar.max) {
                    imitateCheckingProcess()
                } else {
                    // The rating dialog opens only when the incremented count is even, that is on
                    // every second finished check.
                    RatingCounter.count++
                    if (RatingCounter.count % 2 == 0) {
                        findNavController().navigate(R.id.action_detailsFragment_to_ratingDialog)
                    }
                    binding.textViewDetailsInstall.text = getString(R.string.launch)
                    hideProgressBar()
                }
            }
        }
    }

    /**
     * Uses the same stepping as imitateCheckingProcess, but on completion sets the button text to
     * check and leaves RatingCounter alone.
     */
    internal fun imitateUnpackingProcess() {
        val totalDuration = ProgressSettings.durationRange.random()
        val stepsCount = ProgressSettings.stepRange.random()
        val progressBar = binding.progressBarDetails
        val stepDuration = totalDuration / stepsCount
        val stepValue = progressBar.max / stepsCount
        CoroutineScope(Dispatchers.Main + scope).launch(Dispatchers.IO) {
            delay(stepDuration)
            withContext(Dispatchers.Main) {
                updateProgress(progressBar.progress + stepValue)
                if (progressBar.progress < progressBar.max) {
                    imitateUnpackingProcess()
                } else {
                    binding.textViewDetailsInstall.text = getString(R.string.check)
                    hideProgressBar()
                }
            }
        }
    }

    internal fun updateProgress(progress: Int) {
        binding.progressBarDetails.progress = progress
    }

    /**
     * Leaves the bar's current progress as it is; only the text and visibility change.
     */
    internal fun showWaitState() {
        binding.textViewDetailsInstall.text = getString(R.string.wait)
        binding.progressBarDetails.visibility = View.VISIBLE
    }

    internal fun hideProgressBar() {
        binding.progressBarDetails.visibility = View.INVISIBLE
    }

    internal companion object {
        internal const val DEFAULT_INDEX: Int = 0
    }
}
