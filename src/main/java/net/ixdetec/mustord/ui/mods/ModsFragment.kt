/*
 * Lists mods in a three-column grid, fetching them over the network only while ModsState.mods is
 * empty. onCreateView builds a ListLayoutBinding from a progress bar, a recycler view and a text
 * view. onViewCreated registers a back handler and then takes one of two paths. If mods are
 * already held, it builds the adapter and shows the list at once. Otherwise it sends one Volley
 * JSON array request, with success and error both handled by ModsResponseListener. Tapping a mod
 * stores it in ModsState.selectedMod, the same field FilesDialog reads, and in
 * DetailsState.modInfo before navigating to the details screen.
 */
package net.ixdetec.mustord.ui.mods

import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.ListLayoutBinding
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import data.DetailsState
import com.android.volley.toolbox.JsonArrayRequest
import go.craft.security.camera.R
import modslist.BackCallback
import modslist.ModClickListener
import modslist.ModsAdapter
import modslist.ModsResponseListener
import state.ModsState

class ModsFragment : Fragment() {

    companion object {

        /**
         * Picks the first, preferred entry of the device locale list.
         */
        const val DEFAULT_INDEX = 0
    }

    lateinit var fragmentModsBinding: ListLayoutBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_mods, container, false)

        // Each lookup throws with the resource name if the ID is missing from fragment_mods.
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBarMods)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.progressBarMods)
            )
        val recyclerViewMods = view.findViewById<RecyclerView>(R.id.recyclerViewMods)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.recyclerViewMods)
            )
        val textViewMain = view.findViewById<TextView>(R.id.textViewMain)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.textViewMain)
            )
        // The cast throws ClassCastException unless the root of fragment_mods is a
        // ConstraintLayout.
        fragmentModsBinding =
            ListLayoutBinding(view as ConstraintLayout, progressBar, recyclerViewMods, textViewMain)

        return fragmentModsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Because the callback is tied to viewLifecycleOwner, it is removed when this view is
        // destroyed and added again on every view creation, so callbacks do not pile up.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            BackCallback(this)
        )

        (fragmentModsBinding.recyclerView as RecyclerView).layoutManager = GridLayoutManager(requireContext(), 3)

        // An empty list is the only trigger for a fetch, so while it stays empty every view
        // creation sends a new request.
        if (ModsState.mods.isEmpty()) {
            // The ID list from this string resource becomes the include query value.
            val modIds = requireContext().resources.getString(R.string.mode_ids)

            // Reads the system configuration, so the device locale decides the branch, not any
            // locale set for the app.
            val configuration = Resources.getSystem().configuration
            // From API 24 (N) the configuration has a full locale list; before that, only the
            // single locale field exists, so it is wrapped as a one-item list.
            val locales =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    LocaleListCompat.wrap(configuration.locales)
                } else {
                    LocaleListCompat.create(configuration.locale)
                }

            // A first locale with language "ru" selects the first encoded value, and any other
            // language selects the second; both are decoded with the URL_SAFE alphabet.
            val byteArray =
                if (locales[DEFAULT_INDEX].language == "ru") {
                    Base64.decode("cXFodHRwczovL2x1Y2t5bW9kcy5ydS9ydS93cC1qc29uL3dwL3YyLw==", Base64.URL_SAFE)
                } else {
                    Base64.decode("cXFodHRwczovL2x1Y2t5bW9kcy5ydS93cC1qc29uL3dwL3YyLw==", Base64.URL_SAFE)
                }
            val urlOfPosts = String(byteArray, Charsets.UTF_8)

            // Drop the two leading characters of the decoded value.
            val path = urlOfPosts.substring(2)
            // For example, if mode_ids is "5,9", the URL is the trimmed base followed by
            // posts?include=5,9&per_page=100&orderby=include.
            val url = "${path}posts?include=${modIds}&per_page=100&orderby=include"

            // The last argument selects the response (0) or error (1) handling.
            val request =
                JsonArrayRequest(
                    Request.Method.GET, url, null, ModsResponseListener(
                        this,
                        0
                    ), ModsResponseListener(this, 1)
                )
            // Each uncached view creation builds a new request queue, which stops once its request
            // has finished.
            val requestQueue = Volley.newRequestQueue(requireContext())
            requestQueue.addRequestEventListener { _, event ->
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) requestQueue.stop()
            }
            requestQueue.add(request)
        } else {
            // Cached path: no network request is made, and the list is built and shown straight
            // from ModsState.mods.
            setupAdapter()
            showResults()
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's layout space, so the grid does not shift.
     */
    fun showResults() {
        fragmentModsBinding.recyclerView.visibility = View.VISIBLE
        fragmentModsBinding.controlView.visibility = View.INVISIBLE
    }

    fun setupAdapter() {
        (fragmentModsBinding.recyclerView as RecyclerView).adapter =
            ModsAdapter(
                ModsState.mods,
                object : ModClickListener {
                    override fun onModClick(index: Int) {
                        // ModsState.mods is read at tap time, so the index refers to whatever list
                        // is held then; an index outside it throws IndexOutOfBoundsException.
                        ModsState.selectedMod = ModsState.mods[index]
                        DetailsState.modInfo = ModsState.selectedMod

                        // Both state fields are set before navigating, so the destination can read
                        // them as soon as it starts.
                        findNavController().navigate(R.id.action_modsFragment_to_detailsFragment)
                    }
                }
            )
    }
}
