package io.ralbetia.padamvx.bookingsearch.autocomplete

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Search of an address: a plain page that shows its title.
 */
class SearchAutocompleteActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_AUTOCOMPLETE
}
