/*
 * Wraps the inflated details layout and exposes its views as typed properties. inflate builds the
 * tree from R.layout.fragment_details, attaches it only when asked, and hands the root to the
 * private constructor, whose initializers look up every view once, so all eight properties are set
 * before inflate returns. A missing id stops construction with a NullPointerException naming the
 * resource.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import go.craft.security.camera.R
import org.sufficientlysecure.htmltextview.HtmlTextView

class FragmentDetailsBinding private constructor(val root: View) {
    val buttonInstall: MaterialButton = find(R.id.buttonInstall)
    val htmlTextViewDescription: HtmlTextView = find(R.id.htmlTextViewDescription)
    val imageViewModPicture: ImageView = find(R.id.imageViewModPicture)
    val progressBarDetails: ProgressBar = find(R.id.progressBarDetails)
    val textViewBack: TextView = find(R.id.textViewBack)
    val textViewStatus: TextView = find(R.id.textViewStatus)
    val textViewTitleBig: TextView = find(R.id.textViewTitleBig)
    val textViewTitleSmall: TextView = find(R.id.textViewTitleSmall)

    private fun <T : View> find(id: Int): T = root.findViewById(id)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentDetailsBinding {
            // Inflating with false and adding the root afterwards still lets the parent supply
            // layout params; a null parent attaches nothing even when attachToParent is true.
            val root = inflater.inflate(R.layout.fragment_details, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return FragmentDetailsBinding(root)
        }
    }
}
