/*
 * Checks the mods screen. The list shows the server's mods in the order they come back, and the
 * pictures load while the third row keeps the 96 px placeholder. A second start reuses
 * AppState.mods without a new request, and a failed request hides the progress bar and is asked
 * again on the next start.
 */
package pone.mods.edition

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.state.AppState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ModsListTest : AppTest()
{
    private fun list() = activity.findViewById<RecyclerView>(R.id.recyclerViewMods)

    private fun pictureWidths() = rows(list()).map {
        (it.findViewById<ImageView>(R.id.imageViewModItemPicture).drawable as? BitmapDrawable)?.bitmap?.width
    }

    @Test
    fun listsTheNamedModsInTheirOrderAndKeepsThem()
    {
        start()
        idleUntil("the mods list") { list().visibility == View.VISIBLE && list().childCount == 3 }
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.progressBarMods).visibility)
        assertEquals(listOf("Dragons", "Castles", "Night sky"), AppState.mods.map { it.title })
        assertEquals(
            listOf("Dragons", "Castles", "Night sky"),
            rows(list()).map { it.findViewById<TextView>(R.id.textViewModItemTitle).text.toString() }
        )
        // The stand-in's pictures are 48 px wide, the placeholder 96.
        idleUntil("the pictures") { pictureWidths() == listOf(48, 48, 96) }

        // A new activity finds AppState.mods already filled, so the server sees only the first
        // request.
        start()
        idleUntil("the kept list") { list().visibility == View.VISIBLE && list().childCount == 3 }
        assertEquals(1, server.listRequests.get())
    }

    @Test
    fun aFailedRequestLeavesTheScreenUsableAndIsAskedAgain()
    {
        server.failing = true
        start()
        idleUntil("the error") { activity.findViewById<View>(R.id.progressBarMods).visibility == View.INVISIBLE }
        assertTrue(AppState.mods.isEmpty())
        assertFalse(activity.isFinishing)

        server.failing = false
        // Nothing was kept after the error, so this start asks the server again, making two
        // requests in all.
        start()
        idleUntil("the mods list") { list().childCount == 3 }
        assertEquals(2, server.listRequests.get())
    }
}
