package binding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A screen that shows a list: its control (a progress bar or a button), the list and its title.
 */
class ListLayoutBinding(val root: ConstraintLayout, val controlView: View, val recyclerView: View, val textView: TextView)
