/*
 * Holds the rating dialog's views as the caller passes them; the five star parameters run
 * alphabetically rather than in star order, so positional calls must follow the names.
 */
package dialogbinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton

class RatingDialogBinding(
    val root: ConstraintLayout,
    val buttonCancel: MaterialButton,
    val buttonRate: MaterialButton,
    val starFifth: ImageView,
    val starFirst: ImageView,
    val starFourth: ImageView,
    val starSecond: ImageView,
    val starThird: ImageView,
    val textViewRating: TextView
)
