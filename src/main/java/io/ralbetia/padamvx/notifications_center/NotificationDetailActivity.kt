/*
 * Shows the details of one notification passed in the launch intent, either a customer
 * notification or a marketing event. onCreate builds the binding, reads each parcelable extra and
 * fills the title, date and body views. A customer notification that is still unread triggers a
 * PUT that marks it read. A marketing event can also show a link or an image pager, depending on
 * its type. System back and the up arrow both log an action under screenName, and onResume logs a
 * screen view under it.
 */
package io.ralbetia.padamvx.notifications_center

import adapters.ImagesPagerAdapter

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import base.BaseActivity

import com.google.android.material.tabs.TabLayout

import databinding.AddWalletBinding

import dialogs.Dialogs

import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PCustomerNotification
import io.ralbetia.models.backend.PMarketingEvent
import io.ralbetia.models.backend.PMarketingEventType
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewPageLink
import io.ralbetia.padamvx.R
import androidx.viewbinding.ViewBindings
import io.sentry.config.a_2

import network.HttpMethod

import session.AppSession

import tracking.TrackedScreen
import tracking.Tracker

import util.Extensions

class NotificationDetailActivity : BaseActivity() {
    /**
     * Assigned in onCreate before either details handler runs; the handlers read it without
     * checks.
     */
    lateinit var binding: AddWalletBinding

    val screenName = TrackedScreen.NOTIFICATION_DETAILS.label

    override fun onBackPressed() {
        AppSession.tracker?.trackAction(screenName, getString(R.string.notifications_center), null, null)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.notifications))

        // From API 33 the typed overload is used; older devices fall back to the generic form,
        // which infers the type from the type argument.
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("CUSTOMER_NOTIFICATION", PCustomerNotification::class.java)
        } else {
            intent.getParcelableExtra<PCustomerNotification>("CUSTOMER_NOTIFICATION")
        }
        if (notification != null) {
            onCustomerNotificationDetails(notification)
        }

        val marketingEvent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("MARKETING_EVENT", PMarketingEvent::class.java)
        } else {
            intent.getParcelableExtra<PMarketingEvent>("MARKETING_EVENT")
        }
        // Both extras are checked on their own. If both are present, the marketing event runs
        // second and overwrites the title, date and body set by the customer notification.
        if (marketingEvent != null) {
            onMarketingEventNotificationDetails(marketingEvent)
        }
    }

    // Binds the layout's views, failing with the id of the first one that is missing
    private fun inflateBinding(): AddWalletBinding {
        val view = layoutInflater.inflate(R.layout.activity_notification_detail, null, false)
        // missingId always holds the id being looked up, so when a lookup returns null and the run
        // block exits early, the exception below names that view.
        var missingId = R.id.tab_layout
        run {
            val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, missingId) ?: return@run
            missingId = R.id.tv_link
            val tvLink = ViewBindings.findChildViewById<PUITextviewPageLink>(view, missingId) ?: return@run
            missingId = R.id.tv_notification_body
            val tvBody = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_notification_date
            val tvDate = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.tv_notification_title
            val tvTitle = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@run
            missingId = R.id.vp_images
            val vpImages = ViewBindings.findChildViewById<ViewPager>(view, missingId) ?: return@run
            return AddWalletBinding(view as LinearLayout, tabLayout, tvLink, tvBody, tvDate, tvTitle, vpImages, 2)
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    private fun onCustomerNotificationDetails(notification: PCustomerNotification) {
        binding.tvTitle.setText(notification.title)
        binding.tvDate.setText(a_2.N(notification.date))
        binding.tvBody.setText(notification.body)
        // Only an explicit false triggers the request; a null isRead is left alone.
        if (notification.isRead == false) {
            val notificationId = notification.id
            val loading = Dialogs.showLoading(this)
            val apiClient = AppSession.apiClient()
            // Both outcomes only dismiss the loading dialog, and nothing on screen changes whether
            // the request succeeds or fails.
            val onSuccess = { _: Any? -> loading.dismiss() }
            val onError = { _: Any? -> loading.dismiss() }
            val customerId = (AppSession.user as PCustomer).id
            // For example, customer 7 and notification 42 give
            // "customers/7/notifications-center/42/read/".
            val path = String.format("customers/%s/notifications-center/%s/read/", customerId, notificationId)
            apiClient.request(HttpMethod.PUT, path, null, null, 0L, onSuccess, onError)
        }
    }

    private fun onMarketingEventNotificationDetails(event: PMarketingEvent) {
        // The translated title is used only when it has text; otherwise the untranslated title is
        // shown. The body below follows the same rule.
        binding.tvTitle.setText(if (Extensions.hasText(event.translatedTitle)) event.translatedTitle else event.title)
        binding.tvDate.setText(a_2.N(event.date))
        binding.tvBody.setText(if (Extensions.hasText(event.translatedBody)) event.translatedBody else event.body)
        val pageUrl = event.url
        // The link stays hidden unless the type is URL and the url has text. That check is why
        // pageUrl is non-null when the click listener runs.
        if (event.type == PMarketingEventType.URL && Extensions.hasText(pageUrl)) {
            Extensions.show(binding.tvLink)
            binding.tvLink.setOnClickListener {
                BrowserDialog
                        .getInstance(pageUrl!!)
                        .show(
                                getSupportFragmentManager(),
                                NotificationDetailActivity::class.java.simpleName
                        )
            }
        }

        val pages = event.images
        // The pager and its tabs are shown only for FULL_PAGE events with at least one image; the
        // tab layout mirrors the pager's pages.
        if (event.type === PMarketingEventType.FULL_PAGE && !pages.isNullOrEmpty()) {
            Extensions.show(binding.vpImages)
            val adapter = ImagesPagerAdapter(supportFragmentManager, pages)
            binding.vpImages.adapter = adapter
            binding.tabLayout.setupWithViewPager(binding.vpImages)
        }
        // This also reveals tvLink. An event has a single type, so at most one of the two link
        // branches sets its click listener.
        if (event.type === PMarketingEventType.IN_APP_LINK && event.inAppLink != null) {
            Extensions.show(binding.tvLink)
            binding.tvLink.setOnClickListener {
                ActivityManager.goTo(this, event.inAppLink!!, event = event)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppSession.tracker?.let { Tracker.trackScreen(it, screenName) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppSession.tracker?.trackAction(screenName, getString(R.string.notifications_center), null, null)
            // Calls the superclass back handling directly, so the overridden onBackPressed does
            // not log the same action a second time.
            super.onBackPressed()
        }

        // Returns true for every item, including ones that are not home, so every menu selection
        // is reported as handled here.
        return true
    }
}
