package settings

import android.view.View
import app.settings.Settings
import dialogbinding.RatingDialogBinding
import go.craft.security.camera.R
import net.ixdetec.mustord.ui.rating.RatingDialog

/**
 * Marks as many stars as the tapped one stands for and keeps that count in Settings.rating.
 * The codes do not follow star order: first 0, second 1, third 4, fourth 3, fifth 2.
 */
class RatingStarListener(
    private val dialog: RatingDialog,
    private val binding: RatingDialogBinding,
    private val code: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Clears all stars first, so a lower rating unmarks the ones above it.
        dialog.resetStars()
        // Code to star count, for example code 2 gives 5 and code 4 gives 3; a code above 4
        // throws.
        val stars = intArrayOf(1, 2, 5, 4, 3)[code]
        listOf(binding.starFirst, binding.starSecond, binding.starThird, binding.starFourth, binding.starFifth)
            .take(stars)
            .forEach { it.setImageResource(R.drawable.star_rated) }
        Settings.rating = stars
    }
}
