/*
 * Checks that MainActivity opens on the mods screen and fills its list with the server's three
 * mods, printing their titles without asserting them.
 */
package pone.mods.edition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest()
{
    @Test
    fun opensOnTheModsScreen()
    {
        start()
        // This is checked right after start, before the list has loaded.
        assertEquals(R.id.modsFragment, nav.currentDestination?.id)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewMods)
        idleUntil("the mods list") { list.visibility == View.VISIBLE && list.childCount == 3 }
        val titles = rows(list).map { it.findViewById<TextView>(R.id.textViewModItemTitle).text }
        println("The mods screen lists: " + titles.joinToString())
    }
}
