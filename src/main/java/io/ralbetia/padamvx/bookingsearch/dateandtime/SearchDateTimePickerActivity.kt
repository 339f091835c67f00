package io.ralbetia.padamvx.bookingsearch.dateandtime

import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * Choice of the date and time of a search: a plain page that shows its title.
 */
class SearchDateTimePickerActivity : ActivityNode() {
    override val name: String = Nodes.ACTIVITY_DATE_SELECTION
}
