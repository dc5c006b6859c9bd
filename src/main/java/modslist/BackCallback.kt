package modslist

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/**
 * Back on the list leaves the app.
 */
class BackCallback(private val fragment: Fragment) : OnBackPressedCallback(true) {
    /**
     * Enabled from creation; it ends the activity instead of going back.
     */
    override fun handleOnBackPressed() {
        fragment.requireActivity().finish()
    }
}
