/*
 * Opens the help web viewer with a URL and a page title passed in the intent's hashmap, as the
 * app's own navigation would, and checks what the WebView loads and what the action bar shows. The
 * shadow WebView fetches nothing, so the test ends loading itself by calling the client's
 * onPageFinished. A URL ending in .pdf is expected to go through an embedded document viewer
 * address instead of being loaded directly.
 */
package io.ralbetia.padamvx.map.assistancemap

import android.content.Intent
import android.webkit.WebView
import io.ralbetia.BackendTest
import io.ralbetia.padamvx.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HelpWebviewActivityTest : BackendTest() {

    /**
     * The page title comes from the intent, not from the loaded page, so it is known as soon as
     * the screen is built.
     */
    private fun open(url: String): HelpWebviewActivity {
        val data = hashMapOf<String, Any>("extra-url" to url, "extra-page-title" to "User guide")
        val intent = Intent(RuntimeEnvironment.getApplication(), HelpWebviewActivity::class.java).putExtra("extra-hashmap", data)
        return Robolectric.buildActivity(HelpWebviewActivity::class.java, intent).setup().get()
    }

    @Test
    fun opensPageOrPdfThroughViewerWithTitle() {
        val page = open("https://help.example/faq")
        val web = page.findViewById<WebView>(R.id.webview_viewer)
        assertEquals("https://help.example/faq", shadowOf(web).lastLoadedUrl)
        assertEquals("User guide", page.supportActionBar!!.title)
        // once the page has a title, the loading dialog closes and the subtitle shows the URL
        val loading = ShadowDialog.getLatestDialog()
        shadowOf(web).webViewClient.onPageFinished(web, web.url!!)
        assertFalse(loading.isShowing)
        assertEquals("https://help.example/faq", page.supportActionBar!!.subtitle)

        val pdf = open("https://help.example/guide.pdf").findViewById<WebView>(R.id.webview_viewer)
        // The PDF address is appended to the viewer URL as it is, without encoding.
        assertEquals("https://docs.google.com/viewer?embedded=true&url=https://help.example/guide.pdf", shadowOf(pdf).lastLoadedUrl)
    }
}
