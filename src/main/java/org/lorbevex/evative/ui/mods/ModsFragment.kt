/*
 * Shows the list of mods, fetching it over the network once and reusing AppState.mods afterwards.
 * On first display it builds a request URL from a locale-chosen base and the mods_ids string
 * resource. It then queues a ModsRequest whose two ModsListener callbacks refer back to this
 * fragment. When mods are already cached, it fills the adapter and reveals the list at once.
 * Clicking a mod stores it in AppState.selectedMod and navigates to the details screen.
 */
package org.lorbevex.evative.ui.mods

import android.content.res.Resources
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.ConfigurationCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.state.AppState
import app.ui.mods.ModClickListener
import app.ui.mods.ModListAdapter
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import f1.ModsRequest
import pone.mods.edition.R
import pone.mods.edition.databinding.ModsScreenBinding

class ModsFragment : Fragment() {
	lateinit var modsScreenBinding: ModsScreenBinding
	/**
	 * Stays null when the mods were already cached, so onDestroyView then has nothing to stop.
	 */
	private var requestQueue: RequestQueue? = null
	
	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View? {
		modsScreenBinding = ModsScreenBinding.inflate(inflater, container, false)
		return modsScreenBinding.root
	}
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		//Back press callback
		requireActivity().onBackPressedDispatcher.addCallback(
			viewLifecycleOwner,
			BackPressedCallback(this)
		)
		
		modsScreenBinding.recyclerViewMods.layoutManager = LinearLayoutManager(requireContext())
		
		//Load mods only if they haven't been loaded yet
		if (AppState.mods.isEmpty()) {
			//Get mods IDs
			val modsIDs: String = requireContext().resources.getString(R.string.mods_ids)
			//Build request URL
			val url = StringBuilder().run {
				//Check system locale
				val language = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0].language
				// Only the first system locale is checked. Only the "ru" language picks the first
				// base, and every other language falls back to the second.
				if (language.equals("ru")) {
					//Russian locale
					append(String(Base64.decode("YmFzZTY0aHR0cHM6Ly9sdWNreW1vZHMucnUvcnUvd3AtanNvbi93cC92Mi8=", Base64.URL_SAFE), Charsets.UTF_8).substring(6))
				} else {
					//Any other locale
					append(String(Base64.decode("YmFzZTY0aHR0cHM6Ly9sdWNreW1vZHMucnUvd3AtanNvbi93cC92Mi8=", Base64.URL_SAFE), Charsets.UTF_8).substring(6))
				}
				append("posts?include=")
				append(modsIDs)
				// Asks for at most 100 posts, ordered as in the ID list taken from the resource.
				append("&per_page=100&orderby=include")
				toString()
			}
			//Request for mods data
			val request = ModsRequest(
				Request.Method.GET,
				url,
				null,
				ModsListener(this, 0),
				ModsListener(this, 1)
			)
			//Create request queue and enqueue request; the queue is stopped with the view
			requestQueue = Volley.newRequestQueue(requireContext()).apply { add(request) }
		} else {
			//Mods already loaded - show them
			setupAdapter()
			// Reveals the list immediately, since no request is pending on this path.
			showContent()
		}
	}
	
	override fun onDestroyView() {
		super.onDestroyView()
		// Stopping the queue here means requests still queued are not dispatched after the view
		// and its binding are gone.
		requestQueue?.stop()
	}
	
	//Show content
	fun showContent() {
		// INVISIBLE rather than GONE keeps the progress bar's space in the layout.
		modsScreenBinding.progressBarMods.visibility = View.INVISIBLE
		modsScreenBinding.recyclerViewMods.visibility = View.VISIBLE
	}
	
	//Set up mods list adapter
	fun setupAdapter() {
		val listener = object : ModClickListener {
			//On mod item click
			override fun onModClick(pos: Int) {
				// FilesDialog reads selectedMod with a non-null assertion, so it is set here
				// before navigating.
				AppState.selectedMod = AppState.mods[pos]
				NavHostFragment.findNavController(this@ModsFragment)
					.navigate(R.id.action_modsFragment_to_detailsFragment)
			}
		}
		val adapter = ModListAdapter(AppState.mods, listener)
		modsScreenBinding.recyclerViewMods.adapter = adapter
	}
}
