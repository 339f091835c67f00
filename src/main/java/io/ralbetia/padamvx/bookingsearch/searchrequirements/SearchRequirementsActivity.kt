/*
 * Builds a screen where the user picks search requirements, one row per catalog category, from a
 * local copy of the session's selected option counts. onCreate binds the layout, then walks the
 * sorted categories and adds a single-choice picker, a quantity view or a single toggle, depending
 * on the category's rules. The pickers report back through selectOption and setItemChecked, which
 * rewrite selectionCounts. refreshValidationState reads the same map to show or hide the error
 * text and enable the next button, so it must run after any change that should affect them.
 */
package io.ralbetia.padamvx.bookingsearch.searchrequirements

import androidx.viewbinding.ViewBindings
import A9.NextClickListener
import Ab.SortKeyComparator
import B9.TextViewStyler
import Bb.LinkClickListener
import M9.CategorySelectionListener
import M9.OptionListener
import M9.CategoryOptionView
import M9.SingleOptionView
import M9.ToggleOptionView
import S8.AppSession
import S9.AnalyticsScreen
import S9.AnalyticsTracker
import X9.BaseWalletActivity
import Y8.AppConfig
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import b3.isQuantitySelection
import b3.isSingleChoice
import b9.CategoryKey
import b9.OptionKey
import e4.TouchListenerImpl
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.pui2.puitextview.PUITextviewLink
import io.ralbetia.padamvx.R
import java.util.HashMap
import l1.TextViewHelper
import m4.StringHelper
import P9.SearchRequirementsBinding

class SearchRequirementsActivity : BaseWalletActivity(3, false), CategorySelectionListener, OptionListener {

    lateinit var binding: SearchRequirementsBinding
    override val screenName = "Activity_PERSONAL_ITEMS_SELECTION"
    private val analyticsName = AnalyticsScreen.REQUIREMENTS_SELECTION.screenName

    /**
     * The HashMap copy constructor gives the screen its own map, so edits here change the
     * session's selectedOptions map only if other code copies them back.
     */
    private val selectionCounts = HashMap<OptionKey, Int>(AppSession.searchState().requirements.selectedOptions)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflated = layoutInflater.inflate(R.layout.search_requirements, null, false)
        // id of the view being looked up, reported if it is missing
        var missingId = 2131296480
        binding = run {
            // This view is only checked for presence and is not passed to the binding.
            if (ViewBindings.findChildViewById<LinearLayoutCompat>(inflated, 2131296480) == null) return@run null
            missingId = 2131296594
            val container = ViewBindings.findChildViewById<LinearLayout>(inflated, 2131296594) ?: return@run null
            missingId = 2131296720
            val nextButton = ViewBindings.findChildViewById<PUIButtonPrimary>(inflated, 2131296720) ?: return@run null
            missingId = 2131297959
            val messageView = ViewBindings.findChildViewById<TextView>(inflated, 2131297959) ?: return@run null
            SearchRequirementsBinding(inflated as ConstraintLayout, container, nextButton, messageView, 4)
        } ?: throw NullPointerException("Missing required view with ID: " + inflated.resources.getResourceName(missingId))
        setContentView(binding.root)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        AppSession.tracker?.let { AnalyticsTracker.trackScreen(it, analyticsName) }

        TextViewHelper.decorate(
            binding.errorText as TextView,
            TextViewStyler(4)
        )
        // Categories are laid out in the comparator's order, and the branches are tried in order:
        // single choice, then quantity, then the optional toggle. A category that matches none of
        // them gets no view.
        AppSession.catalog().optionsByCategory().keys.sortedWith(SortKeyComparator(12)).forEach { category ->
            val options = AppSession.catalog().optionsByCategory()[category]!!

            // insert option layout by the category type
            if (category.isSingleChoice()) {
                // if edited through filter, select that option, if not, select the default one
                val selected = selectionCounts.filter { it.key.category.id == category.id && it.value > 0 }.keys.firstOrNull()
                    ?: options.firstOrNull { it.isDefault }

                val spaceParams = LayoutInflater.from(this).inflate(R.layout.size_option, null, false) as LinearLayout
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val optionView = CategoryOptionView(this, options, category, selected, this)
                spaceParams.addView(optionView, params)
                // The same params object is passed again for the wrapper, so these margins of 50
                // on the left, right and bottom apply to the wrapper inside the container.
                params.setMargins(50, 0, 50, 50)
                (binding.optionsContainer as LinearLayout).addView(spaceParams, params)
            }
            else if (category.isQuantitySelection(options.size)) {
                // personal items
                val view = LayoutInflater.from(this).inflate(R.layout.size_option, null, false) as LinearLayout
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The view receives the shared selectionCounts map itself, not a copy.
                val optionView = SingleOptionView(this, category, selectionCounts, analyticsName)
                view.addView(optionView, params)
                params.setMargins(50, 0, 50, 50)
                (binding.optionsContainer as LinearLayout).addView(view, params)
            }
            else if (shouldDisplayCategory(category, options.size)) {
                val firstOption = options.first()
                // This expects selectionCounts to hold at least one entry whose id matches the
                // first option, because first() throws on an empty result. The toggle starts
                // checked only when that entry's count is exactly 1.
                val optionsWithSameInitialId = selectionCounts.filter { it.key.id == firstOption.id }
                val selected = selectionCounts[optionsWithSameInitialId.keys.first()] == 1
                val checkboxView = ToggleOptionView(this, firstOption, selected, this)

                val spaceParams = LayoutInflater.from(this).inflate(R.layout.size_option, null, false) as LinearLayout
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                spaceParams.addView(checkboxView, params)
                params.setMargins(50, 0, 50, 50)
                (binding.optionsContainer as LinearLayout).addView(spaceParams, params)
            }
        }

        val freeMonthlyNightsOption = AppConfig.current.settings.infoLink
        // The link row is added only when the configured value passes the link check, and it is
        // added after all category rows, so it appears last.
        if (StringHelper.isValidLink(freeMonthlyNightsOption)) {
            val ctw = ContextThemeWrapper(this, R.style.InfosAndWarningsText)
            val infotaxView = PUITextviewLink(0, ctw, null)
            infotaxView.setOnTouchListener(TouchListenerImpl(5, infotaxView))
            infotaxView.text = getString(R.string.CPRead)
            val drawable = a.a_2.z(this, R.drawable.ic_info)
            drawable?.setBounds(0, 0, 10, 10)
            infotaxView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            infotaxView.setPadding(50, 20, 50, 0)
            infotaxView.setOnClickListener(LinkClickListener(this, 9, freeMonthlyNightsOption))
            (binding.optionsContainer as LinearLayout).addView(infotaxView)
        }

        // Runs once here so the error text and button state match the preselected or default
        // options before any interaction.
        refreshValidationState()
        (binding.nextButton as PUIButtonPrimary).setOnClickListener(NextClickListener(16, this))
    }

    /**
     * Matches a category that is optional, allows at most one pick and has exactly one option; for
     * example min 0, max 1 and one option gives a single on/off toggle.
     */
    private fun shouldDisplayCategory(category : CategoryKey, optionCount : Int) =
        category.minCount == 0 && category.maxCount == 1 && optionCount == 1

    /**
     * The entry is matched by id alone, and the !! throws if no key in the map has that id. Unlike
     * selectOption, this does not call refreshValidationState.
     */
    override fun setItemChecked(state: Boolean, option: OptionKey) {
        val matchingOption = selectionCounts.keys.firstOrNull { it.id == option.id }
        if (state) {
            selectionCounts[matchingOption!!] = 1
        } else {
            selectionCounts[matchingOption!!] = 0
        }
    }

    override fun selectOption(category: CategoryKey, option: OptionKey) {
        // filter returns a new map, so writing to selectionCounts inside forEach does not modify
        // the map being iterated.
        selectionCounts
            .filter { it.key.category.id == option.category.id }
            .forEach {
                // Every option in the picked option's category is reset to 0 and only the matching
                // one is set to 1. For example, with A=1 and B=0, picking B leaves A=0 and B=1.
                // The category is matched through option.category, and the category parameter is
                // not used.
                selectionCounts[it.key] = 0
                if (it.key.id == option.id)
                    selectionCounts[it.key] = 1
            }
        refreshValidationState()
    }

    fun refreshValidationState() {
        // This is true only when no single-choice category is left with neither a positive count
        // nor a default option. A single such category makes it false.
        val hasAtLeastOneSelection =
            AppSession.catalog().optionsByCategory().keys.sortedWith(SortKeyComparator(13)).none {
                val options = AppSession.catalog().optionsByCategory()[it]!!
                // if the category is single option AND All options are not selected
                it.isSingleChoice() &&
                        selectionCounts.filter { entry -> entry.key.category.id == it.id && entry.value > 0 }.keys.firstOrNull() == null &&
                        options.firstOrNull { entry -> entry.isDefault } == null
            }


        // The error text and the next button are driven by the same flag: the error is hidden
        // exactly when the button is enabled.
        if (hasAtLeastOneSelection)
            (binding.errorText as TextView).visibility = View.GONE
        else
            (binding.errorText as TextView).visibility = View.VISIBLE
        (binding.nextButton as PUIButtonPrimary).isEnabled = hasAtLeastOneSelection
    }

    override fun onBackPressed() {
        // The event is logged before super runs, so it is recorded even though the activity is
        // then finished.
        AppSession.tracker?.trackEvent(analyticsName, getString(R.string.tracker_his_filter_personal_item_back_button), null, null)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow is routed through onBackPressed so it logs the same back event as the
            // system back key.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
