package settings

import android.content.Intent
import android.net.Uri
import android.view.View
import app.settings.Settings
import net.ixdetec.mustord.ui.rating.RatingDialog

/**
 * Rate (code 1) opens the app's store page for 4 or 5 stars; Rate and Cancel (code 0) close the dialog.
 */
class RatingButtonListener(private val dialog: RatingDialog, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Below four stars, or with Cancel, the store is skipped; the dialog closes in every case.
        if (code == 1 && Settings.rating >= 4) {
            val uri = Uri.parse("market://details?id=" + dialog.requireContext().packageName)
            dialog.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        dialog.dismiss()
    }
}
