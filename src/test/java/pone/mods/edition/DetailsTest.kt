/*
 * Drives the details screen with the ModsServer data. It covers the tapped mod's text and picture,
 * the back arrow and system back, the install button's checks before the files dialog opens, and
 * file selection in that dialog. Selection toggles a row's bold, size 18 style and sends the
 * selected mod back to details under modsTag.
 */
package pone.mods.edition

import android.Manifest
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.model.ModEntry
import app.state.AppState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lorbevex.evative.ui.files.FilesDialog
import org.robolectric.Shadows.shadowOf

class DetailsTest : AppTest()
{
    @Test
    fun showsTheTappedMod()
    {
        start()
        openMod(0)
        assertEquals("Dragons", AppState.selectedMod!!.title)
        assertEquals("Dragons", text(R.id.textViewModDetailsTitle))
        assertEquals("Adds dragons to the world.\nTame one with fish.", text(R.id.textViewDescription).trim())
        val picture = activity.findViewById<ImageView>(R.id.imageViewModDetailsPicture)
        // Picasso loads in the background, so this waits for the 48 px wide picture from the
        // server rather than the placeholder.
        idleUntil("the picture") { (picture.drawable as? BitmapDrawable)?.bitmap?.width == 48 }
    }

    @Test
    fun backArrowReturnsToTheListAndSystemBackThereCloses()
    {
        start()
        openMod(1)
        activity.findViewById<View>(R.id.imageViewBack).performClick()
        // The back arrow navigates to the mods screen without finishing the activity; system back
        // there then finishes it through BackPressedCallback.
        idleUntil("the mods list") { nav.currentDestination?.id == R.id.modsFragment }
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun installNeedsFilesAndAPermission()
    {
        start()
        openMod(2)
        // Mod 2 in the server data has no files, so install only shows a snackbar.
        activity.findViewById<View>(R.id.textViewDetailsInstall).performClick()
        idleUntil("the snackbar") {
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == "This mod has no files"
        }

        // The test goes back to the list to open mod 0, which has files.
        activity.findViewById<View>(R.id.imageViewBack).performClick()
        openMod(0)
        activity.findViewById<View>(R.id.textViewDetailsInstall).performClick()
        // With neither storage permission granted, the tap requests both and stays on details.
        assertEquals(
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        )
        assertEquals(R.id.detailsFragment, nav.currentDestination?.id)

        // Granting READ alone is enough for the next tap to open the files dialog; the next test
        // shows that WRITE alone is also enough.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.textViewDetailsInstall).performClick()
        idleUntil("the files dialog") { nav.currentDestination?.id == R.id.filesDialog }
    }

    @Test
    fun filesDialogChoosesAFileAndReturnsTheMod()
    {
        start()
        openMod(0)
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.textViewDetailsInstall).performClick()
        idleUntil("the files dialog") { nav.currentDestination?.id == R.id.filesDialog }
        // The dialog lists the files of the selected mod, two for mod 0.
        val binding = fragment<FilesDialog>().filesScreenBinding
        idleUntil("the files") { binding.recyclerViewFiles.childCount == 2 }
        val (first, second) = rows(binding.recyclerViewFiles).map { it.findViewById<TextView>(R.id.textViewFileTitle) }
        assertEquals(listOf("dragons.mcpack", "dragons-lite.mcpack"), listOf(first.text, second.text).map { "$it" })

        // Tapping a row chooses its file and makes it bold at 18. Tapping another row moves both
        // the choice and the style. Tapping the chosen row again clears chosenFile and fileChosen
        // and restores the plain size 14 style.
        first.performClick()
        assertEquals("dragons.mcpack", AppState.chosenFile?.name)
        assertEquals(Typeface.DEFAULT_BOLD to 18f, first.typeface to first.textSize)
        second.performClick()
        assertEquals("dragons-lite.mcpack", AppState.chosenFile?.name)
        assertEquals(Typeface.DEFAULT to 14f, first.typeface to first.textSize)
        assertEquals(Typeface.DEFAULT_BOLD to 18f, second.typeface to second.textSize)
        second.performClick()
        assertNull(AppState.chosenFile)
        assertFalse(AppState.fileChosen)
        assertEquals(Typeface.DEFAULT to 14f, second.typeface to second.textSize)

        // The choose button pops back to details and puts the selected mod in the details entry's
        // savedStateHandle under modsTag. Since chosenFile is null here, ModsTagObserver would
        // start no download for it.
        binding.textViewChoose.performClick()
        val handle = nav.currentBackStackEntry!!.savedStateHandle
        idleUntil("the mod under modsTag") { "modsTag" in handle.keys() }
        assertEquals(R.id.detailsFragment, nav.currentDestination?.id)
        assertEquals(AppState.selectedMod, handle.getLiveData<ModEntry?>("modsTag").value)
    }
}
