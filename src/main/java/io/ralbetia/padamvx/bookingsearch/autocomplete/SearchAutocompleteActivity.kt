/*
 * Runs a live stop search. The watcher calls searchPlaces on every edit. Each answer refills both
 * places and the list's adapter in the same order. A tap returns the node at the tapped position
 * and closes the page.
 */
package io.ralbetia.padamvx.bookingsearch.autocomplete

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import java.io.Serializable
import io.ralbetia.core.Ralbetia
import io.ralbetia.models.backend.PNode
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.utils.Toolbox

/**
 * Search of a place: lists the stops the server finds for the typed text (the text passed under
 * [EXTRA_INPUT] to start with) and hands the chosen one back to the screen that opened it for a
 * result, under [EXTRA_PLACE].
 */
class SearchAutocompleteActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_AUTOCOMPLETE

    /**
     * Kept in the same order as the adapter's rows, so a row position is also an index here.
     */
    private val places = ArrayList<PNode>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_autocomplete)
        val list = findViewById<ListView>(R.id.list_places)
        // Starts empty; the first search fills it.
        list.adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_PLACE, places[position] as Serializable))
            finish()
        }
        val input = findViewById<EditText>(R.id.et_search_place)
        // A missing or non-string initial value gives null, which leaves the field empty.
        input.setText(data?.get(EXTRA_INPUT) as? String)
        // Added after setText, so filling the initial text does not trigger a search; the explicit
        // call below runs that first one instead.
        input.addTextChangedListener(PlaceTextWatcher(this))
        searchPlaces(input.text.toString())
    }

    fun searchPlaces(text: String) {
        // Blank text, e.g. "   ", is sent as null rather than as spaces.
        Ralbetia.api.searchNodes(input = text.ifBlank { null }, success = { found ->
            places.clear()
            places.addAll(found)
            @Suppress("UNCHECKED_CAST")
            (findViewById<ListView>(R.id.list_places).adapter as ArrayAdapter<String>).run {
                // Rows are replaced only after places was refilled, so a tap never sees rows and
                // places out of step.
                clear()
                addAll(found.map { it.name })
            }
        }, failure = { message, _ ->
            Toolbox.showErrorDialog(this, message, null, null, getString(R.string.ACTION_OK))
        })
    }

    companion object {
        const val EXTRA_INPUT = "extra-input"
        const val EXTRA_PLACE = "extra-place"
    }
}
