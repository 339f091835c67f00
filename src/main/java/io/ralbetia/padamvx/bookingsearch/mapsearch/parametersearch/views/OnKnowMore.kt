/*
 * Opens the territory's service documentation in the help web view, titled with the know-more
 * label.
 */
package io.ralbetia.padamvx.bookingsearch.mapsearch.parametersearch.views

import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.nodes.Nodes

/**
 * "Know more" on a trip that only a fixed line serves (error 745): opens the operator's description of
 * its service, when it has one.
 */
internal fun onKnowMore(searchView: ReadySearchView) {
    // Without a documentation URL, the tap does nothing.
    val url = ParametersManager.getServiceDesignDocumentationUrl() ?: return
    val context = searchView.context
    // The URL and title go as string extras of the help page, opened from the search view's
    // context.
    context.navigateTo(Nodes.helpWebViewPage,
        hashMapOf("extra-url" to url, "extra-page-title" to context.getString(R.string.ACTION_KNOWMORE)))
}
