/*
 * Shows a form for creating or editing a passenger profile: its owning account, an optional first
 * and last name, and a count per requirement. onCreate builds the view binding by hand, then picks
 * edit mode when the intent carries extras and create mode otherwise. Either way it fills a local
 * map with every requirement from the session store, so all keys exist before any view reads them.
 * It then fills the account spinner and adds one view per requirement category. Those views call
 * back into the listener methods, which rewrite the map's counts, while account picks are written
 * straight onto the profile.
 */
package io.ralbetia.padamvx.bookingsearch.passengerprofiles

import actions.PassengerFormClick
import analytics.TrackingAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import backend.PAccount
import backend.PPassengerProfile
import backend.PRequirement
import backend.PRequirementCategory
import base.BaseWalletActivity
import cells.SummaryCell
import checks.TextChecks
import clicks.PassengerCheckClick
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import config.AppConfig
import databinding.PassengerFormBinding
import formatting.FormatUtils
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonSecondary
import io.ralbetia.padamvx.R
import labels.PassengerText
import passengerviews.CategoryItemListener
import passengerviews.PassengerCategoryView
import passengerviews.PassengerCheckView
import passengerviews.PassengerCountListener
import session.AppSession
import subscriptions.Subscription
import tracking.TrackingScreen

/**
 * Implements the spinner listener and both passenger-view listeners, so every form control reports
 * its changes back to this one activity.
 */
class PassengerFormActivity : BaseWalletActivity(3, false), PassengerCountListener, AdapterView.OnItemSelectedListener, CategoryItemListener {
  private val logTag = "Activity_PASSENGER_FORM"
  override val activityTag: String
    get() = logTag
  /**
   * Starts as the create-screen name and is switched to the edit-screen name in edit mode; every
   * tracking call in this class reports under it.
   */
  private var screenName = TrackingScreen.CREATE_PASSENGER.trackingName()
  private lateinit var binding: PassengerFormBinding
  private var isEditing = false
  private var subscription: Subscription? = null
  /**
   * Each account paired with the label shown for it in the spinner; onItemSelected maps a picked
   * label back to its account, so two accounts with the same label resolve to the first.
   */
  private val spinnerEntries = ArrayList<Pair<PAccount, String>>()
  private lateinit var passenger: PPassengerProfile
  /**
   * Keys are the requirement instances from the session store, never the profile's own; values are
   * counts, written as 0 or 1 by the callbacks below.
   */
  private lateinit var localRequestedRequirements: HashMap<PRequirement, Int>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Inflated with no parent; the root must be a ConstraintLayout or the cast when building the
    // binding fails.
    val view: View = layoutInflater.inflate(R.layout.activity_add_passenger, null, false)
    // every view of the form must exist, otherwise fail with the id of the first missing one
    fun <T : View> requireView(id: Int): T =
        ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    val catItemsContainer = requireView<LinearLayout>(R.id.form_container_category_items)
    val save = requireView<PUIButtonSecondary>(R.id.form_input_field_save)
    val back = requireView<Button>(R.id.button_back_passengers)
    val ageGroupContainer = requireView<ConstraintLayout>(R.id.form_container_age_group)
    val ageGroupTitle = requireView<TextView>(R.id.activity_add_passenger_age_group)
    // Checked for presence only; the binding has no slot for the scroll view.
    requireView<ScrollView>(R.id.activity_add_passenger)
    val formSpinner = requireView<Spinner>(R.id.form_input_field_spinner)
    val formTitledSelectTitle = requireView<TextView>(R.id.form_titled_select_title)
    val formFieldFirstName = requireView<TextInputEditText>(R.id.form_field_first_name)
    val formFieldLastName = requireView<TextInputEditText>(R.id.form_field_last_name)
    val layoutFieldFirstName = requireView<TextInputLayout>(R.id.layout_field_first_name)
    val layoutFieldLastName = requireView<TextInputLayout>(R.id.layout_field_last_name)
    binding = PassengerFormBinding(
        view as ConstraintLayout,
        catItemsContainer,
        save,
        back,
        ageGroupContainer,
        ageGroupTitle,
        formSpinner,
        formTitledSelectTitle,
        formFieldFirstName,
        formFieldLastName,
        layoutFieldFirstName,
        layoutFieldLastName
    )
    setContentView(binding.root)
    supportActionBar!!.setDisplayHomeAsUpEnabled(true)

    val intentExtras = extras
    if (intentExtras != null) {
      // Throws if the extra is missing or is not a PPassengerProfile.
      passenger = intentExtras["extra-passenger"] as PPassengerProfile
      // An accountId of -1 means the profile has no account; it then takes the current account, or
      // keeps -1 when there is none.
      if (passengerProfile().accountId != -1) {
        // The account stays null if no account in the store has this id.
        passengerProfile().account = AppSession.accountStore().accounts.find { it.id == passengerProfile().accountId }
      } else {
        passengerProfile().accountId = AppSession.accountStore().currentAccount()?.id ?: -1
        passengerProfile().account = AppSession.accountStore().currentAccount()
      }

      // Every store requirement starts at 0, so later lookups by id find a key.
      localRequestedRequirements = HashMap()
      AppSession.requirementStore().requirementsByCategory().values.forEach { s ->
        s.forEach {
          requirementsMap()[it] = 0
        }
      }

      passengerProfile().requirements.forEach {
        val requirement = it.key
        val getCount = it.value
        // The profile's keys may be other instances, so counts are matched by id onto the store's
        // keys; e.g. a profile entry with id 7 and count 2 sets the store key with id 7 to 2, and
        // ids absent from the store are dropped.
        requirementsMap().filterKeys { innerIt -> innerIt.id == requirement.id }.forEach {
          requirementsMap()[it.key] = getCount
        }
      }

      isEditing = true
      screenName = TrackingScreen.EDIT_PASSENGER.trackingName()
    } else {
      // A new profile needs a current account; without one the !! throws.
      passenger = PPassengerProfile(account = AppSession.accountStore().currentAccount(), accountId = AppSession.accountStore().currentAccount()!!.id)

      localRequestedRequirements = HashMap()
      AppSession.requirementStore().requirementsByCategory().values.forEach { s ->
        s.forEach {
          // In create mode, default requirements start selected.
          if (it.isDefault) {
            requirementsMap()[it] = 1
          } else {
            requirementsMap()[it] = 0
          }
        }
      }
      isEditing = false
    }

    // form
    binding.formTitledSelectTitle.text = if (!isEditing) getString(R.string.account_form_add) else {
      // In edit mode the title is the passenger's own title, wrapped in the primary-profile format
      // for a primary profile.
      if (passengerProfile().isPrimary) {
        FormatUtils.format(getString(R.string.account_form_primary_profile), PassengerText.passengerTitle(passengerProfile(), this))
      } else {
        PassengerText.passengerTitle(passengerProfile(), this)
      }
    }
    val entries = spinnerEntries

    if (AppSession.settings().isPassengerNameEnabled()) {
      // Hint text depends on whether the configuration asks for the alternate labels.
      binding.layoutFieldFirstName.hint = if (AppConfig.instance.ui.labels.useAlternateLabels()) getString(R.string.account_field_first_name_fr) else getString(R.string.account_field_first_name_nl)
      binding.formFieldFirstName.setText(passengerProfile().firstName)
      binding.layoutFieldLastName.hint = if (AppConfig.instance.ui.labels.useAlternateLabels()) getString(R.string.account_field_last_name_fr) else getString(R.string.account_field_last_name_nl)
      binding.formFieldLastName.setText(passengerProfile().lastName)

      // For a primary profile, the first-name input and the last-name layout are disabled.
      if (passengerProfile().isPrimary) {
        binding.formFieldFirstName.isEnabled = false
        binding.layoutFieldLastName.isEnabled = false
      }

    } else {
      binding.layoutFieldLastName.visibility = View.GONE
      binding.layoutFieldFirstName.visibility = View.GONE
    }

    binding.ageGroupTitle.text = String.format("%s *", getString(R.string.my_passengers_form_age_group_label))

    val adapterEntries = ArrayList<String>()
    // Stays 0, the first account, when no account matches the profile's accountId.
    var indexToSelect = 0
    var indexCounter = 0
    AppSession.accountStore().accounts.forEach {
      // If the label call throws, the raw label is used and the counter still moves on, but that
      // account is never matched for preselection; e.g. accounts with ids 1 and 2, the second
      // throwing, and accountId 2 leave index 0 selected.
      try {
        val itemText = PassengerText.accountLabel(it, this@PassengerFormActivity)
        entries.add(Pair(it, itemText))
        adapterEntries.add(itemText)

        if (it.id == passengerProfile().accountId) {
          indexToSelect = indexCounter
        }
        indexCounter++

      } catch (e: Exception) {
        adapterEntries.add(it.label)
        entries.add(Pair(it, it.label))
        indexCounter++
      }
    }
    val adapter = ArrayAdapter(this@PassengerFormActivity, R.layout.item_spinner, adapterEntries)
    binding.formSpinner.adapter = adapter
    binding.formSpinner.onItemSelectedListener = this
    // Set after the listener, so the initial selection reaches onItemSelected, which tracks it and
    // writes the account onto the profile.
    binding.formSpinner.setSelection(indexToSelect)

    // hide the account selector unless several accounts can be selected
    val adultAccounts = AppSession.accountStore().accounts.filter { it.isSelectable }
    // With zero or one selectable account the container is hidden, though the spinner is still
    // filled.
    if (adultAccounts.size <= 1) {
      binding.ageGroupContainer.visibility = View.GONE

    }

    // requirement categories and their requirements
    AppSession.requirementStore().requirementsByCategory().keys.sortedBy { category ->
      if (category.minCount == 0 && category.maxCount == 1) {
        -1
      } else if (category.id > 0) {
        // Sort key: optional single-choice categories (min 0, max 1) get -1, others with a
        // positive id get 0, the rest 1; sortedBy is stable, so ties keep the store's key order.
        0
      } else {
        1
      }
    }.forEach { category ->
      // spacing
      val emptyLayout = View(this)
      // A 25 dp gap in pixels; at density 2.0 it is 50 px.
      val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (25 * resources.displayMetrics.density).toInt())
      emptyLayout.layoutParams = layoutParams
      (binding.categoryItems as LinearLayout).addView(emptyLayout)

      // The key comes from the same map's keys, so the entry exists as long as the store returns
      // the same contents on each call.
      val categoryItems = AppSession.requirementStore().requirementsByCategory()[category]!!

      // select one item
      if (PassengerText.isSelectableCategory(category)) {
        val categorySelectedItems = requirementsMap().filterKeys { it.category.id == category.id }.filterValues { it > 0 }
        // Preselects the first item with a positive count, else the category's default item, else
        // nothing.
        val selectedItem = categorySelectedItems.keys.firstOrNull() ?: categoryItems.firstOrNull { it.isDefault }

        val categoryView = PassengerCategoryView(this, categoryItems, category, selectedItem, this)
        (binding.categoryItems as LinearLayout).addView(categoryView)

        // summary cell of the selected items
      } else if (PassengerText.isCheckboxCategory(category, categoryItems.size)) {
        val ll = LinearLayout(this)
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        ll.layoutParams = layoutParams

        val categoryTitle = PassengerText.requirementText(category, this)
        val checkbox = SummaryCell()
        checkbox.title = ""
        checkbox.textContent = categoryTitle
        // Before any summary exists, the cell shows only the category text as content, with the
        // empty title hidden.
        val initialTitle = checkbox.title
        val initialContent = checkbox.textContent
        val view = LayoutInflater.from(ll.context).inflate(R.layout.view_passenger_check, ll, false)
        checkbox.view = view
        ll.removeAllViews()
        ll.addView(view)
        checkbox.setContent(initialContent)
        checkbox.setTitle(initialTitle)
        checkbox.setTitleVisible(false)
        checkbox.view!!.apply { this.elevation = 0F
          // Padding is in raw pixels, not density-scaled.
          this.setPadding(35, 35, 35, 35)
        }

        val categorySelectedItems = requirementsMap().filterKeys { it.category.id == category.id }
        val summary = joinedRequirementText(categorySelectedItems)
        // When any item has a positive count, the category text moves to the title and the joined
        // counts become the content.
        if (TextChecks.hasText(summary)) {
          checkbox.setTitle(PassengerText.requirementText(category, this))
          checkbox.setContent(summary)
          checkbox.setTitleVisible(true)
        }

        (binding.categoryItems as LinearLayout).addView(ll)

        checkbox.view!!.setOnClickListener(PassengerCheckClick(this, category, checkbox, 2))
        // single item checkbox
      } else {
        // Only one-item optional categories get a view here; any other category gets just the
        // spacer.
        if (categoryItems.size == 1 && category.minCount == 0 && category.maxCount == 1) {
          val requirement = categoryItems.first()

          val categorySelectedItems = requirementsMap().filterKeys { it.id == requirement.id }
          // first() throws if the id is not a key; every store requirement was seeded, so it is
          // there.
          val selectedItem = categorySelectedItems.keys.first()

          // Checked only when the count is exactly 1.
          val checkedSelectedRequirement = requirementsMap()[selectedItem] == 1

          val singleItemCheckView = PassengerCheckView(this, requirement, checkedSelectedRequirement, this)
          (binding.categoryItems as LinearLayout).addView(singleItemCheckView)
        }
      }
    }

    binding.save.setOnClickListener(PassengerFormClick(this, 1))
    // Shown only when editing a non-primary profile that has a positive id.
    if (isEditing && !passengerProfile().isPrimary && passengerProfile().id > 0) {
      binding.back.setOnClickListener(PassengerFormClick(this, 0))
    } else {
      binding.back.visibility = View.GONE
    }

    AppSession.tracker?.trackScreen(screenName)
  }

  // Read by the save action, which copies the choices into the profile.
  internal fun requirementsMap() = localRequestedRequirements

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    if (item.itemId == android.R.id.home) {
      // Routes the up arrow through onBackPressed so the navigation is tracked.
      onBackPressed()
      return true
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Keeps positive counts only and formats each with its label; e.g. a map of {A→1, B→0} yields
   * one formatted entry, and no positive counts yield an empty string, which hides the summary
   * title.
   */
  private fun joinedRequirementText(requirements: Map<PRequirement, Int>): String {
    val map = requirements.filterValues { it > 0 }
    val items = map.map {
      val requirement = it.key
      val getCount = it.value
      FormatUtils.format(getString(R.string.requirement_format), getCount, PassengerText.requirementLabel(requirement, this))
    }
    return items.joinToString(", ")
  }

  override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
    // With a null adapterView this gives the text "null", which matches no entry and changes
    // nothing.
    val currentSelectedText = adapterView?.getItemAtPosition(position).toString()
    val selectedAccount = spinnerEntries.firstOrNull { it.second == currentSelectedText }?.first
    if (selectedAccount != null) {
      val props = HashMap<String, String>()
      props["Type"] = getString(R.string.my_passengers_form_title_spinner)
      props["Item"] = PassengerText.accountLabel(selectedAccount, this)
      AppSession.tracker?.trackEvent(screenName, TrackingAction.SELECT, props)

      // Writes onto the profile directly, unlike the requirement choices, which stay in the local
      // map.
      passengerProfile().account = selectedAccount
      passengerProfile().accountId = selectedAccount.id
    }
  }

  override fun onNothingSelected(adapterView: AdapterView<*>?) {
    TODO("Not yet implemented")
  }

  /**
   * Looks up the store key by id; a check sets the count to 1 and an uncheck to 0, without adding
   * up. An unknown id makes the !! below throw.
   */
  override fun onRequirementChecked(add: Boolean, requirement: PRequirement) {
    val current = requirementsMap().keys.firstOrNull { it.id == requirement.id }
    val props = HashMap<String, String>()
    props["Type"] = requirement.name
    if (add) {
      props["Item"] = getString(R.string.my_passengers_form_requirement_increase_passenger)
      AppSession.tracker?.trackEvent(screenName, TrackingAction.SELECT, props)
      requirementsMap()[current!!] = 1
    } else {
      props["Item"] = getString(R.string.my_passengers_form_requirement_increase_passenger_info_decrease)
      AppSession.tracker?.trackEvent(screenName, TrackingAction.SELECT, props)
      requirementsMap()[current!!] = 0
    }
  }

  override fun onCategoryItemSelected(category: PRequirementCategory, requirement: PRequirement) {
    val props = HashMap<String, String>()
    props["Type"] = category.name
    props["Item"] = requirement.name
    AppSession.tracker?.trackEvent(screenName, TrackingAction.SELECT, props)

    // Enforces one choice per category: e.g. with items 3 and 4 in one category and 4 picked, both
    // go to 0 and then 4 goes to 1.
    val categoryFilteredRequirements = requirementsMap().keys.filter { it.category.id == requirement.category.id }
    categoryFilteredRequirements.forEach { requirementsMap()[it] = 0 }
    categoryFilteredRequirements.filter { it.id == requirement.id }.forEach { requirementsMap()[it] = 1 }
  }

  private fun passengerProfile() = passenger

  override fun onBackPressed() {
    // Tracked before super, while the screen is still showing.
    AppSession.tracker?.trackNavigation(screenName, getString(R.string.my_passengers_form_activity_title), null, null)
    super.onBackPressed()
  }

  companion object {
    const val ZERO_COUNT = 0
  }
}
