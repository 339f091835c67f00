/*
 * Tests the favorites screen, which saves a home and an office place chosen through the place
 * search. choose taps a field, opens the search the screen started from its intent, types a place,
 * waits for exactly one match, picks it, and passes the search's result code and intent back to
 * the favorites screen as its activity result. Saved values are checked both through the API with
 * saved and by opening the screen again.
 */
package io.ralbetia.padamvx.userinfo.account.editfavorites

import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import io.ralbetia.BackendTest
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.userinfo.account.open
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@Suppress("UNCHECKED_CAST")
class EditUserFavoritesActivityTest : BackendTest() {
    private val screenClass = Nodes.editUserFavoritePage.activityClass as Class<EditUserFavoritesActivity>

    private fun EditUserFavoritesActivity.shown(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps the favorite [field] and chooses [place] in the place search it opens. */
    private fun EditUserFavoritesActivity.choose(field: Int, place: String) {
        findViewById<TextView>(field).performClick()
        // The search is started for a result; its intent is kept to deliver that result back.
        val started = shadowOf(this).nextStartedActivityForResult
        val search = open(SearchAutocompleteActivity::class.java, started.intent)
        search.findViewById<EditText>(R.id.et_search_place).setText(place)
        val list = search.findViewById<ListView>(R.id.list_places)
        // The query must narrow the list to one entry, the one then picked at position 0.
        awaitUntil { list.adapter.count == 1 }
        list.performItemClick(null, 0, 0)
        // receiveResult hands the search's result to this activity as if the search had returned
        // to it.
        shadowOf(this).receiveResult(started.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
    }

    private fun saved() = call<PFavorites> { ok, ko -> Ralbetia.api.getFavorite(ok, ko) }.getOrThrow()

    /** Opens the screen and waits until the saved favorites are shown. */
    private fun opened() = open(screenClass).also { awaitUntil { ShadowDialog.getLatestDialog()?.isShowing != true } }

    @Test
    fun savesHomeAndOfficeAndReadsThemBack() {
        logInAs()
        val first = opened()
        first.choose(R.id.tv_favorite_home, "Town Hall")
        assertEquals("Town Hall", first.shown(R.id.tv_favorite_home))
        first.findViewById<Button>(R.id.btn_user_favorites_validate).performClick()
        awaitUntil { first.isFinishing }
        assertEquals("Town Hall", saved().home?.name)

        val again = opened()
        // Only home was saved, so the reopened screen shows an empty office.
        assertEquals("", again.shown(R.id.tv_favorite_office))
        again.choose(R.id.tv_favorite_office, "College")
        again.findViewById<Button>(R.id.btn_user_favorites_validate).performClick()
        awaitUntil { again.isFinishing }
        // Saving the office keeps the home saved earlier.
        assertEquals("Town Hall" to "College", saved().let { it.home?.name to it.office?.name })
        opened().run { assertEquals("Town Hall" to "College", shown(R.id.tv_favorite_home) to shown(R.id.tv_favorite_office)) }
    }

    @Test
    fun aFailedSaveShowsTheErrorAndStays() {
        logInAs()
        val screen = opened()
        screen.choose(R.id.tv_favorite_home, "Hospital")
        // Clearing the backend's tokens after the screen has loaded makes the save fail with
        // Authentication required, and the screen must stay open.
        backend.tokens.clear()
        screen.findViewById<Button>(R.id.btn_user_favorites_validate).performClick()
        awaitUntil { errorShown() != null }
        assertEquals("Authentication required", errorShown())
        assertFalse(screen.isFinishing)
    }
}
