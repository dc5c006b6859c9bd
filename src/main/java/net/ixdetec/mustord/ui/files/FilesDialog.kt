/*
 * Shows the files of the mod held in ModsState.selectedMod as a two-column grid with a confirm
 * button. onCreateView inflates dialog_files itself, looks up three views by ID and wraps them in
 * a ListLayoutBinding. onViewCreated then reads that binding, which works because onCreateView
 * always runs first in the fragment lifecycle. File taps go to a FileSelectListener and the
 * confirm tap goes to a ConfirmClickListener, and each of them is given this dialog.
 */
package net.ixdetec.mustord.ui.files

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.ListLayoutBinding
import com.google.android.material.button.MaterialButton
import filesaction.ConfirmClickListener
import fileslist.FileAdapter
import fileslist.FileSelectListener
import go.craft.security.camera.R
import state.ModsState

class FilesDialog : DialogFragment(R.layout.dialog_files) {

    companion object {

        const val DEFAULT_INDEX = 0
    }

    /**
     * Assigned only in onCreateView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogFilesBinding: ListLayoutBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_files, container, false)

        // Each lookup throws with the resource name if the layout lacks that ID, so a layout
        // change fails here at creation rather than at first use.
        val buttonConfirm = view.findViewById<MaterialButton>(R.id.buttonConfirm)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.buttonConfirm)
            )
        val recyclerViewFiles = view.findViewById<RecyclerView>(R.id.recyclerViewFiles)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.recyclerViewFiles)
            )
        val textViewChooseFile = view.findViewById<TextView>(R.id.textViewChooseFile)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.textViewChooseFile)
            )
        // The cast throws ClassCastException unless the root of dialog_files is a
        // ConstraintLayout.
        dialogFilesBinding =
            ListLayoutBinding(
                view as ConstraintLayout,
                buttonConfirm,
                recyclerViewFiles,
                textViewChooseFile
            )

        return dialogFilesBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // recyclerView is cast when used, so the binding must hold a RecyclerView for this dialog.
        val recyclerViewFiles = dialogFilesBinding.recyclerView as RecyclerView
        // Two items per row.
        recyclerViewFiles.layoutManager = GridLayoutManager(requireContext(), 2)

        // The !! throws NullPointerException if no mod was chosen before the dialog opened;
        // ModsFragment sets this field when a mod is tapped.
        val files = ModsState.selectedMod!!.files

        recyclerViewFiles.adapter = FileAdapter(files, FileSelectListener(this))
        dialogFilesBinding.controlView.setOnClickListener(ConfirmClickListener(this))
    }
}
