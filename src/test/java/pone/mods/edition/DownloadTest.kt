package pone.mods.edition

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.state.AppState
import java.io.File
import java.util.concurrent.CountDownLatch
import l1.TaskRegistry
import o1.FileNames
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lorbevex.evative.ui.details.DetailsFragment
import org.lorbevex.evative.ui.files.FilesDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import y4.RatingCounter

/**
 * Tests the install flow once a file is chosen: the download into DetailsFragment.modsDirectory,
 * cancellation by leaving details, and the Unpack, Check and Launch steps that follow. chooseFile
 * brings every test to details with the first file of the first mod chosen.
 */
class DownloadTest : AppTest()
{
    private fun install() = activity.findViewById<TextView>(R.id.textViewDetailsInstall)

    /** Chooses the first file of the first mod in the files dialog and returns to details. */
    private fun chooseFile(): DetailsFragment
    {
        start()
        openMod(0)
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        install().performClick()
        val binding = fragment<FilesDialog>().filesScreenBinding
        idleUntil("the files") { binding.recyclerViewFiles.childCount == 2 }
        rows(binding.recyclerViewFiles)[0].findViewById<View>(R.id.textViewFileTitle).performClick()
        binding.textViewChoose.performClick()
        // Back on details, the button reads Wait… while the download runs.
        idleUntil("details") { install()?.text == "Wait…" }
        return fragment()
    }

    @Test
    fun downloadsTheChosenFile()
    {
        val details = chooseFile()
        // installing is set before the download starts and cleared on the main thread when it
        // ends.
        assertTrue(AppState.installing)
        idleUntil("the download") { install().text == "Unpack" }
        // The file arrived under its final name, byte for byte what the server sent from
        // stubs/files.
        assertArrayEquals(
            File("stubs/files/dragons.mcpack").readBytes(),
            File(details.modsDirectory, "dragons.mcpack").readBytes()
        )
        assertFalse(AppState.installing)
        // DownloadTask removes its registry entry in its finally block.
        assertTrue(TaskRegistry.getInstance().tasks.isEmpty())
    }

    @Test
    fun anEarlierDownloadStaysWhenTheNextBegins()
    {
        // A file already in the mods folder must survive a later download into the same folder.
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val earlier = File(downloads, "modsDir/castles.mcpack").apply { parentFile!!.mkdirs(); writeText("castles") }
        chooseFile()
        assertEquals("castles", earlier.readText())
    }

    @Test
    fun leavingDetailsCancelsTheDownload()
    {
        // The latch makes the server send half of the file and then wait, so the download is
        // caught partway through.
        val hold = CountDownLatch(1)
        server.holdFiles = hold
        val details = chooseFile()
        val temp = File(FileNames.tempPath(details.modsDirectory, "dragons.mcpack"))
        // Waits until the first half has reached the .part file.
        idleUntil("the download to begin") { temp.length() > 0 }

        activity.findViewById<View>(R.id.imageViewBack).performClick()
        // Leaving details must cancel the download: the temp file goes, and the registry and
        // installing flag are cleared while the server is still holding.
        idleUntil("the temp file to go") { nav.currentDestination?.id == R.id.modsFragment && !temp.exists() }
        assertTrue(TaskRegistry.getInstance().tasks.isEmpty())
        assertFalse(AppState.installing)
        // Releasing the rest of the file lets the cancelled task reach its status check;
        // afterwards neither the temp file nor the final file may exist.
        hold.countDown()
        Thread.sleep(500)
        assertFalse(temp.exists() || File(details.modsDirectory, "dragons.mcpack").exists())
    }

    @Test
    fun unpackAndCheckLeadToLaunchOfTheFile()
    {
        chooseFile()
        idleUntil("the download") { install().text == "Unpack" }
        val bar = activity.findViewById<ProgressBar>(R.id.progressBarDetails)
        install().performClick()
        // While unpacking, the button shows Wait… and the progress bar is visible;
        // ProgressSettings gives unpacking 2 to 4 seconds.
        assertEquals("Wait…" to View.VISIBLE, install().text to bar.visibility)
        idleUntil("unpacking") { install().text == "Check" }
        assertEquals(100 to View.INVISIBLE, bar.progress to bar.visibility)

        // With RatingCounter at 1 before this check, the rating dialog is expected on top once the
        // check ends.
        RatingCounter.count = 1
        install().performClick()
        idleUntil("checking") { install().text == "Launch" }
        assertEquals(100, bar.progress)
        assertEquals(R.id.ratingDialog, nav.currentDestination?.id)

        // On a device the public Download folder lies in external storage; Robolectric puts them apart.
        ShadowEnvironment.setExternalStorageDirectory(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath()
        )
        // Launch starts a chooser. It wraps an intent for the package named below, whose data is a
        // content URI from the app's provider ending in the downloaded file's path, with read
        // permission granted.
        install().performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val intent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.mojang.minecraftpe", intent.`package`)
        assertEquals("pone.mods.edition.provider", intent.data!!.authority)
        assertTrue(intent.data!!.path!!.endsWith("/modsDir/dragons.mcpack"))
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
