/*
 * Shows a five-star rating dialog with rate and cancel buttons. DialogFragment inflates
 * dialog_rating from the constructor's layout ID. onViewCreated then binds nine views into a
 * RatingDialogBinding and resets Settings.rating to 0. It also gives each star and each button a
 * listener that carries this dialog and an integer code. resetStars puts every star back to the
 * unrated image without changing Settings.rating, and it depends on the binding that onViewCreated
 * sets.
 */
package net.ixdetec.mustord.ui.rating

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import dialogbinding.RatingDialogBinding
import go.craft.security.camera.R
import settings.RatingButtonListener
import settings.RatingStarListener
import app.settings.Settings

class RatingDialog : DialogFragment(R.layout.dialog_rating) {

    companion object {

        /**
         * Used as the value Settings.rating is reset to when the view is created.
         */
        const val DEFAULT_INDEX = 0
    }

    /**
     * Replaced each time onViewCreated runs, so it always holds the views of the current view.
     */
    lateinit var dialogRatingBinding: RatingDialogBinding

    /**
     * There is no onCreateView override here: the layout ID passed to the constructor makes the
     * fragment inflate dialog_rating, so all view lookup and binding happens in this method.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each lookup throws with the resource name if dialog_rating lacks that ID, so a missing
        // view fails at creation.
        val buttonCancel = view.findViewById<MaterialButton>(R.id.buttonCancel)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.buttonCancel)
            )
        val buttonRate = view.findViewById<MaterialButton>(R.id.buttonRate)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.buttonRate)
            )
        val imageViewStarFifth = view.findViewById<ImageView>(R.id.imageViewStarFifth)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.imageViewStarFifth)
            )
        val imageViewStarFirst = view.findViewById<ImageView>(R.id.imageViewStarFirst)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.imageViewStarFirst)
            )
        val imageViewStarFourth = view.findViewById<ImageView>(R.id.imageViewStarFourth)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.imageViewStarFourth)
            )
        val imageViewStarSecond = view.findViewById<ImageView>(R.id.imageViewStarSecond)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.imageViewStarSecond)
            )
        val imageViewStarThird = view.findViewById<ImageView>(R.id.imageViewStarThird)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.imageViewStarThird)
            )
        val textViewRating = view.findViewById<TextView>(R.id.textViewRating)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.textViewRating)
            )
        // The five star views share one type, so the compiler cannot catch them being swapped;
        // they are passed in name-sorted order (Fifth, First, Fourth, Second, Third).
        dialogRatingBinding =
            RatingDialogBinding(
                view as ConstraintLayout,
                buttonCancel,
                buttonRate,
                imageViewStarFifth,
                imageViewStarFirst,
                imageViewStarFourth,
                imageViewStarSecond,
                imageViewStarThird,
                textViewRating
            )

        // Settings.rating is set to 0 each time the dialog's view is created, before any star can be
        // tapped.
        Settings.rating = DEFAULT_INDEX

        // The last argument selects the listener's behaviour.
        dialogRatingBinding.starFirst.setOnClickListener(
            RatingStarListener(
                this,
                dialogRatingBinding,
                0
            )
        )
        dialogRatingBinding.starSecond.setOnClickListener(
            RatingStarListener(
                this,
                dialogRatingBinding,
                1
            )
        )
        // The codes do not follow star position: first gets 0, second 1, third 4, fourth 3 and
        // fifth 2. A change to one star's handling must follow the code that star passes, not its
        // place in the row.
        dialogRatingBinding.starThird.setOnClickListener(
            RatingStarListener(
                this,
                dialogRatingBinding,
                4
            )
        )
        dialogRatingBinding.starFourth.setOnClickListener(
            RatingStarListener(
                this,
                dialogRatingBinding,
                3
            )
        )
        dialogRatingBinding.starFifth.setOnClickListener(
            RatingStarListener(
                this,
                dialogRatingBinding,
                2
            )
        )
        // The rate button passes code 1 and the cancel button below passes 0, and
        // RatingButtonListener receives this dialog along with the code.
        dialogRatingBinding.buttonRate.setOnClickListener(
            RatingButtonListener(
                this,
                1
            )
        )
        dialogRatingBinding.buttonCancel.setOnClickListener(
            RatingButtonListener(
                this,
                0
            )
        )
    }

    /**
     * Every star is set back to star_unrated. This call alone does not change Settings.rating.
     */
    fun resetStars() {
        // Reads the lateinit binding, so calling this before onViewCreated throws
        // UninitializedPropertyAccessException.
        dialogRatingBinding.starFirst.setImageResource(R.drawable.star_unrated)
        dialogRatingBinding.starSecond.setImageResource(R.drawable.star_unrated)
        dialogRatingBinding.starThird.setImageResource(R.drawable.star_unrated)
        dialogRatingBinding.starFourth.setImageResource(R.drawable.star_unrated)
        dialogRatingBinding.starFifth.setImageResource(R.drawable.star_unrated)
    }
}
