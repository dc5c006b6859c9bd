package filesaction

import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import fileslist.FileAdapter
import net.ixdetec.mustord.ui.files.FilesDialog

/**
 * Posts the chosen file's name to the details screen, which starts a check, and closes the dialog.
 * With no files nothing is posted.
 */
class ConfirmClickListener(private val dialog: FilesDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        val adapter = (dialog.dialogFilesBinding.recyclerView as RecyclerView).adapter as FileAdapter
        // getOrNull covers an empty list, where the default index has no file; the name goes to
        // the previous entry's saved state.
        adapter.files.getOrNull(adapter.listener.index)?.let { file ->
            dialog.findNavController().previousBackStackEntry?.savedStateHandle?.set("MODS_TAG", file.name)
        }
        dialog.dismiss()
    }
}
