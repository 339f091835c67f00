/*
 * Shows one waiting-list entry that arrives as JSON text inside a serialized hash map on the
 * launching intent. onCreate checks the layout's views, wraps them in the binding, and parses the
 * entry. It then fills the title with the full date and the description with a boarding time and
 * an exit time, both worked out from the entry time and the Config timings for the entry's
 * direction. It also fills two tappable node rows, a tag block and a button. onResume logs a
 * screen view, and both the toolbar home item and the system back key record the same back event
 * before leaving.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import P9.AddWalletBinding
import S8.AppContainer
import S9.AnalyticsScreen
import X9.BaseWalletActivity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import b9.Direction
import b9.WaitingList
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewTitle
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUIViewNodeName
import io.ralbetia.padamvx.R
import androidx.viewbinding.ViewBindings
import b5.PropositionTagView
import Ia.ItemClickListener
import l1.ViewUtils
import q8.TextFormatter
import za.TapAction
import Y8.Config
import org.json.JSONObject
import java.text.DateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * A simple Activity which displays details about waiting list
 *
 * @property screenName the screen name of the activity for analytics
 * @property binding [AddWalletBinding] to access the views of the activity
 * @property waitingList waiting list information.
 */
class WaitingListActivity : BaseWalletActivity(3, false) {

    override val screenName = "ACTIVITY_WAITINGLIST"

    private lateinit var binding: AddWalletBinding
    private val analyticsName = AnalyticsScreen.WAITING_LIST.label()

    /**
     * Stays null when the hash map holds no string under "extra-waiting-list". In that case
     * onCreate leaves every bound view as inflated and attaches no listeners.
     */
    private var waitingList: WaitingList? = null
    companion object {
        const val DEFAULT_VALUE = 0
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Looks up the views of the layout, failing on the first required one that is missing
        val view = layoutInflater.inflate(2131492930, null, false)
        val blockPropositionTagInfo = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296576)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296576))
        // The result is discarded, so this lookup only makes onCreate fail early when the view is
        // absent from the layout; the lookup at 72 works the same way.
        ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296592)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296592))
        val actionButton = ViewBindings.findChildViewById<Button>(view, 2131296641)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296641))
        val firstNode = ViewBindings.findChildViewById<PUIViewNodeName>(view, 2131297277)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297277))
        val secondNode = ViewBindings.findChildViewById<PUIViewNodeName>(view, 2131297281)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297281))
        val descriptionView = ViewBindings.findChildViewById<TextView>(view, 2131297727)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297727))
        val titleView = ViewBindings.findChildViewById<PUITextviewTitle>(view, 2131297913)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297913))
        ViewBindings.findChildViewById<View>(view, 2131297936)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297936))

        // The cast needs the layout's root to be a ScrollView, otherwise it throws
        // ClassCastException.
        binding = AddWalletBinding(
            view as ScrollView,
            blockPropositionTagInfo,
            actionButton,
            firstNode,
            secondNode,
            descriptionView,
            titleView,
            5,
        )
        setContentView(binding.root)

        // The extra is a precondition: without it, the cast of a null result to a non-null HashMap
        // throws.
        val list: HashMap<String, Any> = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>
        val waitingListJsonJ: String? = list["extra-waiting-list"] as? String
        if (waitingListJsonJ != null) {
            // Malformed text makes the JSONObject constructor throw JSONException, which is not
            // caught here.
            val waitingListJson = JSONObject(waitingListJsonJ)
            waitingList = WaitingList(waitingListJson)
        }

        waitingList?.let {
            val waitingListDate = it.date
            // FULL style spells the date out with the weekday, using the device's default locale.
            val title = DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault()).format(waitingListDate)
            binding.title.text = title

            val timings = Config.current.timings
            val direction = it.direction

            // The boarding time is the entry time minus the lead minutes. Any direction other than
            // DEPARTURE uses the arrival lead. For example, a lead of 10 gives 10*60*1000 = 600000
            // ms, so an entry at 08:30 shows 08:20.
            val boardingTime = when (direction) {
                Direction.DEPARTURE -> DateFormat.getTimeInstance(
                    DateFormat.SHORT,
                ).format(Date(waitingListDate.time - (timings.departureLeadMinutes * 60 * 1000).toLong()))
                else -> DateFormat.getTimeInstance(
                    DateFormat.SHORT,
                ).format(Date(waitingListDate.time - (timings.arrivalLeadMinutes * 60 * 1000).toLong()))
            }

            // The exit time is the entry time plus the trail minutes, so a trail of 15 turns 08:30
            // into 08:45. Together with the boarding time, it gives the window shown in the
            // description.
            val exitTime = when (direction) {
                Direction.DEPARTURE -> DateFormat.getTimeInstance(
                    DateFormat.SHORT,
                ).format(Date(waitingListDate.time + (timings.departureTrailMinutes * 60 * 1000).toLong()))
                else -> DateFormat.getTimeInstance(
                    DateFormat.SHORT,
                ).format(Date(waitingListDate.time + (timings.arrivalTrailMinutes * 60 * 1000).toLong()))
            }

            // The direction chooses the template, and boardingTime and exitTime are substituted
            // into it in that order.
            val description = when (direction) {
                Direction.DEPARTURE -> TextFormatter.format(binding.root.context.getString(R.string.rideinfo_departure_waitinglist_description), boardingTime, exitTime)
                else -> TextFormatter.format(binding.root.context.getString(R.string.rideinfo_return_waitinglist_description), boardingTime, exitTime)
            }

            binding.text.text = description

            // Both node rows carry the same label. The first shows the headline and the second
            // shows the subtitle with an arrow icon. Their TapAction objects differ only in the
            // trailing integer, 0 or 1.
            binding.link.setLabel(binding.root.context.getString(R.string.vehicle))
            binding.link.setValue(it.headline)
            ViewUtils.setOnTap(binding.link, TapAction(this, it, 0))

            binding.secondLink.setLabel(binding.root.context.getString(R.string.vehicle))
            binding.secondLink.setValue(it.subtitle)
            binding.secondLink.setIcon(binding.root.context.getDrawable(R.drawable.ic_right_arrow)!!)
            ViewUtils.setOnTap(binding.secondLink, TapAction(this, it, 1))

            // The instance is not kept; it is built only for its effect on the tag container,
            // which gets the entry's tag colours.
            PropositionTagView(binding.root.context, binding.blockPropositionTagInfo, displayTag = true, propositionTagBorderColor = it.tagTextColor, propositionTagBackgroundColor = it.tagBackgroundColor)

            val requestId = it.requestId
            // The click handler receives the entry's request id rather than the whole entry.
            binding.button.setOnClickListener(ItemClickListener(this, requestId, 2))
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this screen from another one logs the view
        // again.
        val analyticsTracker = AppContainer.analytics
        analyticsTracker?.logEvent(analyticsName)
    }

    /**
     * The home item records the back event and then leaves. Every item, handled or not, is
     * reported as consumed because the method returns true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                AppContainer.analytics?.track(analyticsName, getString(R.string.analytics_back), null, null)
                super.onBackPressed()
                true
            }
            else -> true
        }

        return true
    }

    /**
     * This matches the toolbar home branch, so both ways out record the same event.
     */
    override fun onBackPressed() {
        AppContainer.analytics?.track(analyticsName, getString(R.string.analytics_back), null, null)
        super.onBackPressed()
    }
}
