/*
 * Provides shared steps for the payment screen tests, on top of a rider who is logged in. searched
 * runs real searches and stores them in the booking search the way the search flow stores them, so
 * screens that read that state find it in place. open starts a screen through its navigation node
 * and builds the activity it starts. idle and settle run the main looper until the work in flight
 * has come back. texts and click find visible text anywhere in a view tree and act on it, and
 * click also settles after tapping.
 */
package io.ralbetia.padamvx.payment

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.ralbetia.api.RidesBase
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.nodes.ActivityNavigationNode
import io.ralbetia.services.PBookingSearchService.SearchResponse
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** Base of the payment screens' tests: a rider logged in, searches made as the booking search keeps them, screens opened through their nodes. */
abstract class PayBase : RidesBase() {
    /**
     * The first customer the backend knows of, taken as the logged in rider; tests change its
     * profile to set credits and reductions.
     */
    val customer get() = backend.customers.first()

    /** Searches each date (the first proposition of each is chosen) and keeps the responses in the booking search. */
    fun searched(vararg dates: Date, seats: Int = 1): ArrayList<PDRTProposition> {
        // Each date is searched separately with the same seat count, and a failed search throws
        // here.
        val searches = dates.map { search(it, seats).getOrThrow() }
        Ralbetia.bookingSearchService.search.apply {
            requestedDates = dates.toList()
            totalSeats = seats
            // responses lines up with requestedDates by index, so the i-th response belongs to
            // dates[i].
            responses = searches.mapIndexed { i, s -> SearchResponse(dates[i], s.propositions, s.info) }
        }
        // The first proposition of each search is cast to PDRTProposition, so a search that
        // returns no proposition, or another kind, throws.
        return searches.mapTo(ArrayList()) { it.propositions.first() as PDRTProposition }
    }

    /** Opens [node] as a screen does with navigateTo, and runs the screen it starts until its loading is done. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(node: ActivityNavigationNode, data: HashMap<String, Any>? = null): T {
        // navigateTo needs an Activity to start from, so a bare one is built just to perform the
        // navigation the way a screen would.
        Robolectric.buildActivity(Activity::class.java).setup().get().navigateTo(node, data)
        val screen = Robolectric.buildActivity(node.activityClass, shadowOf(app).nextStartedActivity).setup().get() as T
        idle()
        return screen
    }

    fun idle() {
        // Twenty passes of idling with 20 ms pauses, about 400 ms in all, leave time for work on
        // other threads to post its results back to the main thread.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** Idles until no loading dialog is left. */
    fun settle() {
        shadowOf(Looper.getMainLooper()).idle()
        // Only dialogs showing the loading animation count, so an error dialog left open does not
        // block this wait.
        awaitUntil { ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(io.ralbetia.R.id.lottieAnimationView) != null } }
    }

    /**
     * Collects the text of shown TextViews depth first; buttons are TextViews, so their labels are
     * included too.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else listOf()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    fun click(activity: Activity, text: String) = click(activity.window.decorView, text)

    fun click(root: View, text: String) {
        // Returns the first shown TextView, in depth first order, whose text matches exactly; the
        // same text on a hidden view is skipped.
        fun find(view: View): View? = when {
            view is TextView && view.isShown && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        (find(root) ?: error("No \"$text\" in ${texts(root)}")).performClick()
        settle()
    }
}
