/*
 * Shows a help page in a WebView. onCreate reads the address and title from one serialized map
 * extra, sets the action bar title with up navigation, then sets up and loads the WebView.
 * Addresses ending in ".pdf" are wrapped in the embedded viewer address, and other addresses load
 * directly with a wide viewport. A loading dialog stays up until a finished page reports a
 * non-empty title.
 */
package io.ralbetia.padamvx.map.assistancemap

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.utils.Toolbox
import kotlinx.android.synthetic.main.activity_webview_info.*

class HelpWebviewActivity : ActivityNode() {

    override val name: String = "Activity_HELP_WEBVIEW"

    // PDF files are displayed through an embedded online viewer
    val PDF_CONTAINER_URL = "https://docs.google.com/viewer?embedded=true&url="
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_info)
        // All values arrive in one HashMap stored under "extra-hashmap", not as separate intent
        // extras.
        val data = intent.getSerializableExtra("extra-hashmap") as HashMap<String, Any>

        // Both keys must hold Strings, because a missing key or a value of another type makes the
        // cast throw.
        val url = data[EXTRA_URL] as String
        val title = data[EXTRA_PAGE_TITLE] as String
        initView(title, url)
    }

    private fun initView(title: String, url: String) {
        initTitle(title)
        initWebViewPage(url)
    }

    private fun initTitle(title: String) {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = title
    }

    internal fun initWebViewPage(url: String) {
        // The client below captures this dialog handle and dismisses it only when a finished page
        // has a title.
        val loading = Toolbox.showLoadingDialog(this)
        webview_viewer.invalidate()
        webview_viewer.settings.javaScriptEnabled = true
        webview_viewer.settings.loadWithOverviewMode = true
        webview_viewer.settings.builtInZoomControls = true
        webview_viewer.settings.displayZoomControls = false
        loadUrl(url)


        webview_viewer.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            }

            override fun onPageFinished(view: WebView, url: String) {
                // For a PDF this shows the viewer address with the file address appended, not the
                // bare file address.
                supportActionBar!!.subtitle = url
                // An empty title means the page did not render yet, so try again
                if (view.title == "") {
                    // Each reload fires onPageFinished again, so the check repeats until a title
                    // appears.
                    view.reload()
                } else {
                    loading.dismiss()
                }

            }
        }
    }

    private fun loadUrl(url: String) {
        // The match is case-sensitive and covers the whole string, so "file.PDF" or "file.pdf?x=1"
        // loads directly.
        if (url.endsWith(".pdf")) {
            webview_viewer.loadUrl(PDF_CONTAINER_URL + url)
        } else {
            // Only direct pages get the wide viewport; PDFs rely on the viewer's own layout.
            webview_viewer.settings.useWideViewPort = true
            webview_viewer.loadUrl(url)
        }
    }

    companion object {

        /**
         * These are keys inside the "extra-hashmap" map, not intent extra names.
         */
        private const val EXTRA_URL = "extra-url"
        private const val EXTRA_PAGE_TITLE = "extra-page-title"


    }
}
