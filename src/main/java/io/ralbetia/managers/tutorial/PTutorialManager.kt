/*
 * Builds one-time tutorial hints and shows them as a chain of dialogs. A caller gets a hint from
 * explainRideAssistance, passes it to addToQueue, then calls showQueuedShowCases once. Each
 * dialog's dismissal calls showQueuedShowCases again, so hints appear one by one in queue order.
 * Showing a hint stores a true flag under PREFIX plus its key, and isShown reads that flag.
 */
package io.ralbetia.managers.tutorial

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog
import io.ralbetia.core.Ralbetia

/**
 * The app's tutorial hints. Each hint is shown once: a hint already seen is not built again.
 * Hints are queued, then shown one after the other.
 */
class PTutorialManager {
    private val queue = ArrayDeque<PShowCase>()

    /** The hint on the ride-assistance menu, or null when there is no anchor or the rider has already seen it. */
    fun explainRideAssistance(activity: Activity, anchor: View?, text: String): PShowCase? =
        if (anchor == null || isShown(RIDE_ASSISTANCE)) null else PShowCase(activity, anchor, text, RIDE_ASSISTANCE)

    fun addToQueue(showCase: PShowCase) {
        queue.addLast(showCase)
    }

    fun showQueuedShowCases() {
        val showCase = queue.removeFirstOrNull() ?: return
        // A hint whose activity is finishing or destroyed is dropped without being marked shown,
        // so it can be built again later.
        if (showCase.activity.isFinishing || showCase.activity.isDestroyed) return showQueuedShowCases()
        markShown(showCase.key)
        AlertDialog.Builder(showCase.activity)
            .setMessage(showCase.text)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { showQueuedShowCases() }
            .show()
    }

    private fun isShown(key: String): Boolean = Ralbetia.preferences()?.getBoolean(PREFIX + key, false) ?: false

    private fun markShown(key: String) {
        Ralbetia.preferences()?.edit()?.putBoolean(PREFIX + key, true)?.apply()
    }

    companion object {
        private const val PREFIX = "tutorial_shown_"
        private const val RIDE_ASSISTANCE = "ride_assistance"
    }
}
