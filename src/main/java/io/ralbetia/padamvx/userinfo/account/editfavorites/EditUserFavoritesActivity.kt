/*
 * On create it wires the two place rows and the confirm button, then fetches the saved favorites
 * and shows each by its name or, lacking one, its address. Tapping a row records which favorite is
 * being chosen and opens the autocomplete page through workflow navigation. The chosen place comes
 * back in onActivityResult and replaces only that favorite in memory. Nothing is sent until
 * confirm, which posts both favorites and closes the screen once the server accepts them.
 */
package io.ralbetia.padamvx.userinfo.account.editfavorites

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PPosition
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import io.ralbetia.padamvx.navigation.Router
import io.ralbetia.padamvx.navigation.navigateWorkflowTo
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puitextview.PUITextviewTitlePage
import io.ralbetia.services.LocationPosition
import io.ralbetia.utils.Toolbox

/**
 * The rider's home and office places: shown as the server has them, each changed through the place
 * search, and saved together by the confirm button.
 */
class EditUserFavoritesActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_EDIT_FAVORITE

    private var home: PPosition? = null
    private var office: PPosition? = null
    // Which of the two the place search, once open, chooses for.
    private var isChoosingHome = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_user_favorites)

        findViewById<PUITextviewTitlePage>(R.id.tv_user_favorites_title).text = getString(R.string.PAGE_TITLE_FAVORITES)
        findViewById<TextView>(R.id.tv_favorite_home).setOnClickListener { choosePlace(true) }
        findViewById<TextView>(R.id.tv_favorite_office).setOnClickListener { choosePlace(false) }
        findViewById<PUIButtonPrimary>(R.id.btn_user_favorites_validate).apply {
            text = getString(R.string.ACTION_CONFIRM)
            setOnClickListener { saveFavorites() }
        }
        // Runs last, once the rows and listeners exist, so showFavorites finds its TextViews when
        // the answer arrives.
        loadFavorites()
    }

    private fun loadFavorites() {
        val loading = Toolbox.showLoadingDialog(this)
        Ralbetia.api.getFavorite({ favorites ->
            loading.dismiss()
            home = favorites.home
            office = favorites.office
            showFavorites()
        }, { error, _ ->
            loading.dismiss()
            // After a failed load, home and office stay null and the rows stay empty unless a
            // place is picked.
            Toolbox.showErrorDialog(this, error, null, null, getString(R.string.ACTION_OK))
        })
    }

    private fun showFavorites() {
        // A favorite with neither a name nor an address, or no favorite at all, shows as empty
        // text.
        findViewById<TextView>(R.id.tv_favorite_home).text = home?.let { it.name ?: it.address }
        findViewById<TextView>(R.id.tv_favorite_office).text = office?.let { it.name ?: it.address }
    }

    private fun choosePlace(isHome: Boolean) {
        isChoosingHome = isHome
        navigateWorkflowTo(Nodes.autoCompletePage)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores other request codes and cancelled searches: backing out of the search gives
        // RESULT_CANCELED, and both favorites stay as they were.
        if (requestCode != Router.WORKFLOW_REQUEST_CODE || resultCode != Activity.RESULT_OK) return
        val place = data?.getSerializableExtra(SearchAutocompleteActivity.EXTRA_PLACE) as? LocationPosition ?: return
        // isChoosingHome holds the choice of the last row tapped, so the place lands on the row
        // that opened the search.
        if (isChoosingHome) home = place.position else office = place.position
        showFavorites()
    }

    private fun saveFavorites() {
        val loading = Toolbox.showLoadingDialog(this)
        // Both values are sent together, including the one left unchanged and either one still
        // null.
        Ralbetia.api.setFavorite(home, office, { _, _ ->
            loading.dismiss()
            finish()
        }, ConfirmButtonErrorCallback(loading, this))
    }
}
