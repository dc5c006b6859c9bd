/*
 * Fills the mods list with one row per ModInfo: the title goes into textViewModTitle, Picasso
 * loads imageUrl into imageViewMod, and a tap reports the row's adapter position, read at tap
 * time, to the listener. The list is fixed at construction, so new mods need a new adapter.
 */
package modslist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import data.ModInfo
import go.craft.security.camera.R

class ModsAdapter(private val mods: List<ModInfo>, private val listener: ModClickListener) :
    RecyclerView.Adapter<ModsAdapter.ModHolder>() {

    /**
     * The holder keeps no view references, so every bind finds both views by id again.
     */
    class ModHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ModHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mod, parent, false))

    override fun getItemCount() = mods.size

    override fun onBindViewHolder(holder: ModHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.textViewModTitle).text = mods[position].title
        // Picasso clears the picture for a null path, and refuses an empty one.
        val url = mods[position].imageUrl?.takeIf(String::isNotEmpty)
        Picasso.get().load(url).into(holder.itemView.findViewById<ImageView>(R.id.imageViewMod))
        holder.itemView.setOnClickListener { listener.onModClick(holder.adapterPosition) }
    }
}
