/*
 * Shows one row per file with its name and marks the chosen one: each bind selects the row whose
 * position equals the listener's index, and a tap hands the row's position to the listener, which
 * stores it and rebinds the list.
 */
package fileslist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import go.craft.security.camera.R
import net.ixdetec.mustord.server.models.FileServerModel

class FileAdapter(val files: List<FileServerModel>, val listener: FileSelectListener) :
    RecyclerView.Adapter<FileAdapter.FileHolder>() {

    class FileHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FileHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_file, parent, false) as TextView)

    override fun getItemCount() = files.size

    override fun onBindViewHolder(holder: FileHolder, position: Int) {
        holder.textView.text = files[position].name
        holder.textView.isSelected = position == listener.index
        // adapterPosition is read when the tap happens, so the row reports where it is at that
        // moment.
        holder.textView.setOnClickListener { listener.onFileSelect(holder.adapterPosition) }
    }
}
