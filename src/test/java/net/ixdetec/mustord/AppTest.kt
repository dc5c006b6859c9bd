/*
 * Drives the app end to end under Robolectric, with PostsSite answering the network requests: the
 * mods list, reuse of loaded mods, the locale-dependent request path, the details screen's runs,
 * and the files and rating dialogs. Before each test the singletons that outlive an activity are
 * cleared. Every helper polls through waitUntil, which alternates real sleeps, during which
 * network threads deliver, with short idles of the paused main looper, where posted UI work runs.
 */
package net.ixdetec.mustord

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.Settings
import com.squareup.picasso.PicassoProvider
import data.DetailsState
import go.craft.security.camera.R
import java.time.Duration
import net.ixdetec.mustord.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.PostsSite
import state.ModsState

@RunWith(RobolectricTestRunner::class)
class AppTest {
    lateinit var activity: MainActivity

    /**
     * Empty mods make the next launch send the posts request, and finishedChecks at 0 lets the
     * rating test count rounds from one.
     */
    @Before
    fun resetState() {
        ModsState.mods = emptyList()
        DetailsState.modInfo = null
        Settings.finishedChecks = 0
        // The Android host creates Picasso's provider from the manifest; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "go.craft.security.camera.com.squareup.picasso")
    }

    /**
     * Closing the socket ends the accept loop and frees the proxy port for the next test's start.
     */
    @After
    fun stopSite() = PostsSite.stop()

    fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    fun launchWithSite() {
        // The site must listen before the activity launches, because the list screen asks for
        // posts as it starts.
        PostsSite.start()
        launch()
        waitUntil { ModsState.mods.isNotEmpty() }
    }

    /**
     * Advances the paused main looper's clock by 10 ms and runs each message due by then.
     */
    fun idle() = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10))

    fun waitUntil(condition: () -> Boolean) {
        // Each round checks the condition, sleeps 10 ms of real time and idles 10 ms of looper
        // time; after 20 s of real time check throws IllegalStateException with "timed out".
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    fun destination() = activity.findNavController(R.id.navHostFragment).currentDestination?.id

    // Looks in the dialog on top first.
    fun <T : View> view(id: Int): T {
        var found: T? = null
        waitUntil {
            // A dismissed dialog can stay the latest one, so it counts only while showing; the
            // activity's lookup does not reach dialog windows.
            found = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById(id) ?: activity.findViewById(id)
            found != null
        }
        return found!!
    }

    fun text(id: Int) = view<TextView>(id).text.toString()

    fun click(id: Int) = view<View>(id).performClick()

    fun shownItems(listId: Int): List<View> {
        val list = view<RecyclerView>(listId)
        // RecyclerView creates children only for laid-out rows, so this wait ends only when every
        // item fits on screen and has been bound.
        waitUntil { list.childCount == list.adapter?.itemCount }
        return (0 until list.childCount).map(list::getChildAt)
    }

    fun shownMods() = shownItems(R.id.recyclerViewMods).map { it.findViewById<TextView>(R.id.textViewModTitle).text.toString() }

    fun openMod(title: String) {
        // An absent title gives index -1 and the list access throws; waiting for textViewBack
        // confirms the details screen is up.
        shownItems(R.id.recyclerViewMods)[shownMods().indexOf(title)].performClick()
        view<View>(R.id.textViewBack)
    }

    /**
     * Picture downloads are recorded too, so only posts requests are kept.
     */
    private fun postsAsked() = PostsSite.paths.filter { it.endsWith("/posts") }

    @Test
    fun startsOnTheModsList() {
        launch()
        assertTrue(activity.application is App)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // The comparison with true passes both when there is no action bar and when it is hidden.
        assertTrue(activity.supportActionBar?.isShowing != true)
        assertEquals(R.id.modsFragment, destination())
    }

    // The README's start command: it prints what the list screen shows.
    @Test
    fun showsTheModsOfModeIdsInOrder() {
        launchWithSite()
        println("Mods list: " + text(R.id.textViewMain) + " | " + shownMods().joinToString(" | "))
        assertEquals(listOf("Guns Pack", "Dragon Mounts", "Sky Islands Map", "Plain Shaders"), shownMods())
        waitUntil { shownItems(R.id.recyclerViewMods)[0].findViewById<ImageView>(R.id.imageViewMod).drawable != null }
        assertEquals(3, (view<RecyclerView>(R.id.recyclerViewMods).layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.INVISIBLE, view<View>(R.id.progressBarMods).visibility)

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failedRequestTellsTheUserAndTheNextVisitAsksAgain() {
        launch()
        // With no site listening, the posts request fails, and the error listener hides the
        // progress bar and shows the toast checked next.
        waitUntil { view<View>(R.id.progressBarMods).visibility == View.INVISIBLE }
        assertEquals(activity.getString(R.string.mods_error), ShadowToast.getTextOfLatestToast())
        assertTrue(ModsState.mods.isEmpty())

        launchWithSite()
        assertEquals(4, shownMods().size)
    }

    @Test
    fun returningShowsCachedModsWithoutAsking() {
        launchWithSite()
        openMod("Plain Shaders")
        click(R.id.textViewBack)
        assertEquals(4, shownMods().size)
        assertEquals(View.INVISIBLE, view<View>(R.id.progressBarMods).visibility)
        // A single posts request over both visits shows the return used ModsState.mods.
        assertEquals(1, postsAsked().size)
    }

    @Test
    fun russianDeviceAsksAnotherPath() {
        launchWithSite()
        // Emptied so the relaunch asks again; the ru qualifier switches the locale before that
        // launch.
        ModsState.mods = emptyList()
        RuntimeEnvironment.setQualifiers("ru")
        launch()
        waitUntil { ModsState.mods.isNotEmpty() }
        assertEquals(2, postsAsked().size)
        assertNotEquals(postsAsked()[0], postsAsked()[1])
    }

    private fun navController() = activity.findNavController(R.id.navHostFragment)

    // Waits for the run that shows 0% to end with the label, then for the screen it opens.
    private fun finishRun(label: Int, opened: Int) {
        assertEquals("0%", text(R.id.textViewStatus))
        // The install button is hidden while a run goes, so its return marks the run's end.
        waitUntil { view<View>(R.id.buttonInstall).visibility == View.VISIBLE }
        assertEquals(activity.getString(label), text(R.id.buttonInstall))
        assertEquals("100%", text(R.id.textViewStatus))
        waitUntil { destination() == opened }
    }

    private fun closeDialog(button: Int) {
        click(button)
        waitUntil { destination() == R.id.detailsFragment }
    }

    @Test
    fun showsTheTappedModAndLeavesItMidRun() {
        launchWithSite()
        openMod("Dragon Mounts")
        assertEquals("Dragon Mounts", text(R.id.textViewTitleBig))
        assertEquals("Dragon Mounts", text(R.id.textViewTitleSmall))
        assertNotNull(view<ImageView>(R.id.imageViewModPicture).drawable)
        assertTrue(text(R.id.htmlTextViewDescription).startsWith("Tame and ride dragons."))

        // The run starts and is left at once; after real time and an idle the app must still be on
        // the list.
        click(R.id.buttonInstall)
        click(R.id.textViewBack)
        Thread.sleep(1500)
        idle()
        assertEquals(R.id.modsFragment, destination())
    }

    @Test
    fun installCheckLaunchOpensTheRatingOnEverySecondCheck() {
        launchWithSite()
        openMod("Guns Pack")
        // Each round runs a check, which opens the files dialog, then a launch; after each launch
        // finishedChecks equals the round, and only the second round opens the rating dialog.
        for (round in 1..2) {
            click(R.id.buttonInstall)
            finishRun(R.string.check, R.id.filesDialog)
            ShadowDialog.getLatestDialog().dismiss()
            waitUntil { destination() == R.id.detailsFragment }
            click(R.id.buttonInstall)
            finishRun(R.string.launch, if (round == 2) R.id.ratingDialog else R.id.detailsFragment)
            assertEquals(round, Settings.finishedChecks)
        }

        val stars = listOf(R.id.imageViewStarFirst, R.id.imageViewStarSecond, R.id.imageViewStarThird, R.id.imageViewStarFourth, R.id.imageViewStarFifth)
        // Taps go fifth to first, then fourth again; for the third star indexOf gives 2, so count
        // is 3, matching the listener's table, which maps code 4 through intArrayOf(1, 2, 5, 4, 3)
        // to 3.
        for (star in stars.reversed() + R.id.imageViewStarFourth) {
            click(star)
            val count = stars.indexOf(star) + 1
            assertEquals(count, Settings.rating)
            // createdFromResId shows which drawable each star holds, so exactly count stars carry
            // star_rated.
            assertEquals(count, stars.count { shadowOf(view<ImageView>(it).drawable).createdFromResId == R.drawable.star_rated })
        }
        // The final tap left rating 4, so Rate opens the store page, whose id query parameter is
        // the package name.
        closeDialog(R.id.buttonRate)
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(activity.packageName, intent.data?.getQueryParameter("id"))

        // With two stars, neither Rate nor Cancel starts an activity.
        for (button in listOf(R.id.buttonRate, R.id.buttonCancel)) {
            navController().navigate(R.id.action_detailsFragment_to_ratingDialog)
            click(R.id.imageViewStarSecond)
            closeDialog(button)
            assertNull(shadowOf(activity.application).nextStartedActivity)
        }
    }

    @Test
    fun confirmPostsTheChosenFileAndAModWithoutFilesOnlyCloses() {
        launchWithSite()
        openMod("Dragon Mounts")
        click(R.id.buttonInstall)
        finishRun(R.string.check, R.id.filesDialog)
        val files = shownItems(R.id.recyclerViewFiles)
        assertEquals(2, (view<RecyclerView>(R.id.recyclerViewFiles).layoutManager as GridLayoutManager).spanCount)
        assertTrue(files[0].isSelected)
        files[1].performClick()
        // The tap calls notifyDataSetChanged; idling lets the rows rebind with the new selection.
        idle()
        assertEquals(listOf(false, true), shownItems(R.id.recyclerViewFiles).map(View::isSelected))
        closeDialog(R.id.buttonConfirm)
        // The dialog's previous back stack entry is the details entry, which now holds the second
        // file's name under MODS_TAG.
        assertEquals("dragons-1.1.mcaddon", navController().currentBackStackEntry!!.savedStateHandle.get<String>("MODS_TAG"))
        finishRun(R.string.launch, R.id.detailsFragment)

        click(R.id.textViewBack)
        openMod("Sky Islands Map")
        click(R.id.buttonInstall)
        finishRun(R.string.check, R.id.filesDialog)
        // This mod has no files, so Confirm posts nothing, no run starts and the progress bar
        // stays invisible.
        assertEquals(0, view<RecyclerView>(R.id.recyclerViewFiles).adapter!!.itemCount)
        closeDialog(R.id.buttonConfirm)
        idle()
        assertEquals(View.INVISIBLE, view<View>(R.id.progressBarDetails).visibility)
    }
}
