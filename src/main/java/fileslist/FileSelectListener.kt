package fileslist

import androidx.recyclerview.widget.RecyclerView
import net.ixdetec.mustord.ui.files.FilesDialog

/**
 * Keeps the file the user tapped; the first counts as chosen until then.
 */
class FileSelectListener(private val dialog: FilesDialog) {
    var index = FilesDialog.DEFAULT_INDEX
        private set

    /**
     * Rebinds every item, so the old highlight clears and the new one shows.
     */
    fun onFileSelect(position: Int) {
        index = position
        (dialog.dialogFilesBinding.recyclerView as RecyclerView).adapter?.notifyDataSetChanged()
    }
}
