package modslist

import android.view.View
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.Gson
import data.ModInfo
import go.craft.security.camera.R
import net.ixdetec.mustord.server.models.ModServerModel
import net.ixdetec.mustord.ui.mods.ModsFragment
import org.json.JSONArray
import state.ModsState

/**
 * Volley's listener (code 0) and error listener (code 1) of the posts request.
 */
class ModsResponseListener(private val fragment: ModsFragment, code: Int) :
    Response.Listener<JSONArray>, Response.ErrorListener {

    override fun onResponse(response: JSONArray) {
        // Each server model becomes a ModInfo; an empty array leaves the list empty.
        ModsState.mods = Gson().fromJson(response.toString(), Array<ModServerModel>::class.java).map(::ModInfo)
        fragment.setupAdapter()
        fragment.showResults()
    }

    // The mods stay empty, so the next visit asks again.
    override fun onErrorResponse(error: VolleyError) {
        // INVISIBLE hides the progress bar but keeps its space in the layout.
        fragment.fragmentModsBinding.controlView.visibility = View.INVISIBLE
        Toast.makeText(fragment.requireContext(), R.string.mods_error, Toast.LENGTH_SHORT).show()
    }
}
