/*
 * Shows one item's details from DetailsState.modInfo (title, picture and HTML description) and
 * runs a timed, simulated progress bar when the install button is pressed. The button's label
 * picks the run: a label equal to R.string.check starts a check, and any other label starts an
 * unpacking run. Each finished run swaps the label, so the two alternate. A value posted under
 * "MODS_TAG" to this back stack entry's saved state also starts a check. All progress coroutines
 * share one Job, which onDestroy cancels together with PRDownloader downloads and the shared
 * DetailsState flags.
 */
package net.ixdetec.mustord.ui.details

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.downloader.PRDownloader
import com.squareup.picasso.Picasso
import data.DetailsState
import data.ProgressConfig
import databinding.FragmentDetailsBinding
import go.craft.security.camera.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import app.settings.Settings

class DetailsFragment : Fragment() {

    private lateinit var fragmentDetailsBinding: FragmentDetailsBinding

    /**
     * Every progress coroutine is launched with this Job in its context, so cancelling it stops a
     * run that is waiting between steps.
     */
    private val job = Job()

    companion object {
        const val INITIAL_PROGRESS = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentDetailsBinding = FragmentDetailsBinding.inflate(inflater, container, false)
        return fragmentDetailsBinding.root
    }

    /**
     * Resets the shared DetailsState fields as well as local work, because that object lives
     * outside the fragment and would otherwise keep the old values.
     */
    override fun onDestroy() {
        PRDownloader.cancelAll()

        DetailsState.running = false
        DetailsState.pendingTask = null
        job.cancel()

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // modInfo must be set before this screen opens; a null value throws a NullPointerException
        // here.
        val model = DetailsState.modInfo!!

        fragmentDetailsBinding.textViewTitleBig.text = model.title
        fragmentDetailsBinding.textViewTitleSmall.text = model.title

        // Only a non-null, non-empty URL is loaded. Otherwise Picasso is never called and the
        // placeholder is not shown either.
        model.imageUrl?.takeIf(String::isNotEmpty)?.let { url ->
            Picasso.get().load(url).placeholder(R.drawable.mod_details_placeholder).into(fragmentDetailsBinding.imageViewModPicture)
        }

        val htmlTextView = fragmentDetailsBinding.htmlTextViewDescription
        htmlTextView.setHtml(model.description, HtmlHttpImageGetter(htmlTextView))

        // showProgress resets the bar to 0 first, so either run counts up from zero even if a
        // previous run left a value.
        fragmentDetailsBinding.buttonInstall.setOnClickListener {
            showProgress()
            if (fragmentDetailsBinding.buttonInstall.text.toString() == getString(R.string.check)) {
                imitateCheckingProcess()
            } else {
                imitateUnpackingProcess()
            }
        }

        fragmentDetailsBinding.textViewBack.setOnClickListener { findNavController().navigateUp() }

        // Observing with viewLifecycleOwner stops delivery once the view is gone. Because LiveData
        // hands its latest value to a new observer, a value already stored under this key starts a
        // check again whenever the view is recreated.
        findNavController().currentBackStackEntry
            ?.savedStateHandle
            ?.getLiveData<String>("MODS_TAG")
            ?.observe(viewLifecycleOwner) {
                showProgress()
                imitateCheckingProcess()
            }
    }

    // On Android 11+ downloads go to a freshly recreated "mods" folder hidden from the media scanner
    private fun getDownloadDir(): String {
        var downloadDir =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // getExternalFilesDir can return null when external storage is unavailable, and
                // the !! turns that into an exception.
                requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path
            } else {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val modsFolder = File(downloadDir, "mods")

            if (modsFolder.exists()) {
                // Deleting first means the folder starts empty on every call, so any earlier
                // download in it is lost.
                modsFolder.deleteRecursively()
            }

            modsFolder.mkdir()

            downloadDir = modsFolder.path

            val nomediaFile = File(modsFolder, ".nomedia")
            // createNewFile returns false rather than throwing if the file exists; here the folder
            // was just recreated, so it is normally created.
            nomediaFile.createNewFile()
        }

        return downloadDir
    }

    /**
     * Each call advances one step and then calls itself until progress reaches max. For example,
     * 3000 ms with 6 steps waits 500 ms per step, and max 100 gives 16 per step, so a seventh step
     * is needed to pass 96, and the shown value stops at max. chunkCounts must not yield 0, or the
     * division throws.
     */
    private fun imitateCheckingProcess() {
        val duration = ProgressConfig.durations.random()
        val steps = ProgressConfig.chunkCounts.random()
        val progressBar = fragmentDetailsBinding.progressBarDetails
        val chunkDelay = duration / steps
        val chunkValue = progressBar.max / steps

        // Each step starts a new coroutine on IO only to wait, then switches to Main because the
        // views may only be touched there.
        CoroutineScope(Dispatchers.Main + job).launch(Dispatchers.IO) {
            delay(chunkDelay)

            withContext(Dispatchers.Main) {
                // ProgressBar clamps the value to max, so the final step shows exactly max even
                // when the sum passes it.
                updateProgress(progressBar.progress + chunkValue)

                when {
                    progressBar.progress < progressBar.max -> imitateCheckingProcess()

                    else -> {
                        // The rating dialog is offered on every second finished check
                        if (++Settings.finishedChecks % 2 == 0) {
                            // This runs on Main after the delay; by then the fragment must still
                            // be attached to its navigation controller.
                            findNavController().navigate(R.id.action_detailsFragment_to_ratingDialog)
                        }

                        fragmentDetailsBinding.buttonInstall.text = getString(R.string.launch)
                        showDefaultState()
                    }
                }
            }
        }
    }

    /**
     * This mirrors the check, but finishing sets the check label and offers the file choice instead
     * of a rating.
     */
    fun imitateUnpackingProcess() {
        val duration = ProgressConfig.durations.random()
        val steps = ProgressConfig.chunkCounts.random()
        val progressBar = fragmentDetailsBinding.progressBarDetails
        val chunkDelay = duration / steps
        val chunkValue = progressBar.max / steps

        CoroutineScope(Dispatchers.Main + job).launch(Dispatchers.IO) {
            delay(chunkDelay)

            withContext(Dispatchers.Main) {
                updateProgress(progressBar.progress + chunkValue)

                when {
                    progressBar.progress < progressBar.max -> imitateUnpackingProcess()

                    else -> {
                        // Finishing always opens the files dialog and sets the check label, so the
                        // next press runs a check.
                        findNavController().navigate(R.id.action_detailsFragment_to_filesDialog)
                        fragmentDetailsBinding.buttonInstall.text = getString(R.string.check)
                        showDefaultState()
                    }
                }
            }
        }
    }

    private fun showDefaultState() {
        // INVISIBLE rather than GONE keeps each view's space, so the button and the bar swap
        // without the layout shifting.
        fragmentDetailsBinding.buttonInstall.visibility = View.VISIBLE
        fragmentDetailsBinding.progressBarDetails.visibility = View.INVISIBLE
        fragmentDetailsBinding.textViewStatus.visibility = View.INVISIBLE
    }

    private fun showProgress() {
        updateProgress(INITIAL_PROGRESS)
        fragmentDetailsBinding.buttonInstall.visibility = View.INVISIBLE
        fragmentDetailsBinding.progressBarDetails.visibility = View.VISIBLE
        fragmentDetailsBinding.textViewStatus.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgress(value: Int) {
        fragmentDetailsBinding.progressBarDetails.progress = value
        fragmentDetailsBinding.textViewStatus.text = "${fragmentDetailsBinding.progressBarDetails.progress}%"
    }
}
