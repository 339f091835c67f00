/*
 * Forwards every edit of the search field, as the whole current text, to the activity's place
 * search.
 */
package io.ralbetia.padamvx.bookingsearch.autocomplete

import android.text.Editable
import android.text.TextWatcher

/** Searches the places again each time the typed text changes. */
internal class PlaceTextWatcher(private val activity: SearchAutocompleteActivity) : TextWatcher {
    /**
     * Only the finished text matters, so the earlier callbacks do nothing.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        activity.searchPlaces(s.toString())
    }
}
