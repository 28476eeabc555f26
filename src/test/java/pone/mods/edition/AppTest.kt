/*
 * Base for the Robolectric tests. Before each test it starts a fresh ModsServer, routes https to
 * it and clears Picasso, AppState and RatingCounter; after each test it stops the server. Its
 * helpers launch MainActivity, fetch the current navigation fragment, and run the main looper
 * until a condition holds, failing after 20 seconds.
 */
package pone.mods.edition

import android.content.pm.ProviderInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.state.AppState
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.lorbevex.evative.MainActivity
import org.lorbevex.evative.ui.details.DetailsFragment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.ModsServer
import y4.RatingCounter

/**
 * Starts the mods-server stand-in and the app's MainActivity as the app runs here.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest
{
    lateinit var server: ModsServer
    lateinit var activity: MainActivity

    @Before
    fun startServer()
    {
        server = ModsServer()
        // route() installs its handler only once per JVM but reads the mods.server setting on
        // every connection, so each test reaches the server it just started.
        ModsServer.route()
        // Picasso keeps its singleton and context statically; each test has its own app.
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // Creating PicassoProvider again gives Picasso this test's application context.
        Robolectric.buildContentProvider(PicassoProvider::class.java)
            .create(ProviderInfo().apply { authority = "pone.mods.edition.com.squareup.picasso" })
        // AppState outlives each test in the same JVM, and a mods list left over from an earlier
        // test would let the screen skip its request.
        AppState.mods.clear()
        AppState.chosenFile = null
        RatingCounter.count = 0
    }

    @After
    fun stopServer() = server.stop()

    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { activity = it }

    val nav get() = Navigation.findNavController(activity, R.id.navHostFragment)

    inline fun <reified T : Fragment> fragment(): T
    {
        val fragments = {
            activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
                .childFragmentManager.fragments.filterIsInstance<T>()
        }
        // Waits for a fragment of type T in the nav host's child fragment manager, then returns
        // the last one in its list.
        idleUntil(T::class.java.simpleName) { fragments().isNotEmpty() }
        return fragments().last()
    }

    /** Runs the main looper, while downloads and requests go on in the background, until done() holds. */
    fun idleUntil(what: String, done: () -> Boolean)
    {
        val end = System.nanoTime() + Duration.ofSeconds(20).toNanos()
        while (!done())
        {
            check(System.nanoTime() < end) { "timed out waiting for $what" }
            // Idling 10 ms of looper time runs main-thread work that has been posted, such as
            // download callbacks; the real sleep gives background threads time to make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    // Every row must be laid out, or findViewHolderForAdapterPosition gives null and the !!
    // throws.
    fun rows(list: RecyclerView): List<View> =
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

    /** Waits for the mods list and taps the row at position. */
    fun openMod(position: Int): DetailsFragment
    {
        val list = { activity.findViewById<RecyclerView?>(R.id.recyclerViewMods) }
        idleUntil("the mods list") { list()?.run { visibility == View.VISIBLE && childCount > position } == true }
        rows(list()!!)[position].performClick()
        idleUntil("details") { activity.findViewById<View>(R.id.textViewModDetailsTitle) != null }
        return fragment()
    }

    fun text(id: Int): String = activity.findViewById<TextView>(id).text.toString()
}
