/*
 * Shows the signed-in customer's missing mandatory information. onCreate checks the layout's
 * views, builds the binding and logs a screen event. When an API client is available, it then
 * sends a GET request for this customer's missing-info resource, with separate success and failure
 * handler chains. Last, it wires the primary button and the page link to click actions. What
 * happens with the response is left to the handlers passed to the request.
 */
package io.ralbetia.padamvx.userinfo.signup

import A.SuccessCallback
import Ab.ResponseHandler
import Eb.Defaults
import H6.FailureCallback
import J9.FormBuilder
import P1.MandatoryInfoHelper
import P9.AddWalletBinding
import S8.AppContainer
import S9.AnalyticsScreen
import X9.BaseWalletActivity
import Va.ClickAction
import Va.RequestHandler
import android.os.Bundle
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import b9.PCustomer
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewPageLink
import androidx.viewbinding.ViewBindings
import java.util.ArrayList
import Na.ResultCallback
import B7.FormContract
import N8.HttpMethod
import m2.ComponentFactory

/**
 * A simple Activity which displays the missing mandatory information
 *
 * @property binding [AddWalletBinding] to access the views of the activity
 */
class MissingMandatoryInfoActivity : BaseWalletActivity(1, false) {

    override val screenName = "Activity_MISSING_CUSTOMER_INFO"
    private lateinit var binding: AddWalletBinding

    private val analyticsName = AnalyticsScreen.MISSING_MANDATORY_INFO.label()

    /**
     * Read while the activity is being constructed, so creation throws if AppContainer.customer is
     * not a PCustomer, null included.
     */
    private val customer: PCustomer = AppContainer.customer as PCustomer

    private lateinit var mandatoryInfoHelper: MandatoryInfoHelper

    private val formBuilder = FormBuilder()
    private val missingFields = ArrayList<Any>()
    private val fieldValues = hashMapOf<String, Any>()
    private var missingFieldList = Defaults.emptyFieldList
    private val resultLauncher = m(FormContract(11), ResultCallback(2)) as androidx.activity.result.e_2
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Looks up the views of the layout, failing on the first required one that is missing
        val view = layoutInflater.inflate(2131492910, null, false)
        val primaryButton = ViewBindings.findChildViewById<PUIButtonPrimary>(view, 2131296710)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296710))
        val checkBox = ViewBindings.findChildViewById<CheckBox>(view, 2131296746)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296746))
        // The result is discarded, so this lookup only enforces that the view exists; the lookups
        // at 237 and 245 work the same way.
        ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296764)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296764))
        val constraintLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296767)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296767))
        ViewBindings.findChildViewById<ImageView>(view, 2131297140)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297140))
        val firstList = ViewBindings.findChildViewById<LinearLayout>(view, 2131297169)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297169))
        val secondList = ViewBindings.findChildViewById<LinearLayout>(view, 2131297171)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297171))
        val pageLink = ViewBindings.findChildViewById<PUITextviewPageLink>(view, 2131297787)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297787))
        ViewBindings.findChildViewById<TextView>(view, 2131297916)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297916))

        // Only the six views kept above are passed, and the cast needs the layout's root to be a
        // ScrollView.
        binding = AddWalletBinding(
            view as ScrollView,
            primaryButton,
            checkBox,
            constraintLayout,
            firstList,
            secondList,
            pageLink,
        )
        setContentView(binding.root)
        // Logged once per creation, not on each resume.
        AppContainer.analytics?.logEvent(analyticsName)

        val container = ComponentFactory.get(this)
        val appContainer = AppContainer.services()

        // Both handlers share the same container and activity and differ only in the trailing
        // integer: 0 for success, 1 for failure.
        val successHandler = RequestHandler(container, this, 0)
        val failureHandler = RequestHandler(container, this, 1)

        // When no client is available, no request is sent, but the click listeners below are still
        // attached.
        appContainer.apiClient.get()?.let { apiClient ->
            val onSuccess = ResponseHandler(successHandler, 5)
            val onFail = ResponseHandler(failureHandler, 6)
            // The customer id is read again from AppContainer rather than from the customer field.
            // For example, an id of 42 gives "customers/42/missing-mandatory-info/".
            val path = String.format(
                "customers/%s/missing-mandatory-info/",
                (AppContainer.customer as PCustomer).customerId,
            )
            apiClient.request(
                HttpMethod.GET,
                path,
                onSuccess = SuccessCallback(onSuccess, 7),
                onFail = FailureCallback(onFail, 23),
            )
        }

        // The button and the link share one ClickAction type and are told apart only by the
        // integer, 1 for the button and 0 for the link.
        binding.button.setOnClickListener(ClickAction(this, 1))
        binding.link.setOnClickListener(ClickAction(this, 0))
    }
}
