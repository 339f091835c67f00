/*
 * Splash screen that picks the first page to open at startup. On every resume it reloads the
 * incoming navigation data and checks for a stored custom server, asking whether to keep it or go
 * back to the default. It then fetches the app parameters, and only their success callback starts
 * `dispatch`. Logged-in users without a loaded user first get their profile, and the wallet when
 * payment features need it, before being sent on. `mData` is the state these steps share: it is
 * reset from `data`, extended with popup data, and handed to the main page.
 */
package io.ralbetia.padamvx

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.log.Logger
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PPopup
import io.ralbetia.models.frontend.server.PCustomServer
import io.ralbetia.models.frontend.server.PServer
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.navigation.startOver
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.remove
import io.ralbetia.utils.show

class SplashActivity : ActivityNode() {

    /**
     * Payload for the main page. It is replaced by `data` on each resume and extended by
     * `addDataToNextNode`, and it stays null when there is nothing to pass.
     */
    private var mData: HashMap<String, Any>? = null

    override val name: String get() {
        // The `!!` throws if `Nodes` returns no page name for this key.
        return Nodes.getPageName("Activity_SPLASH", this)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs before the server check so that any dispatch in this pass sees fresh data and none
        // of the popup data merged in an earlier pass.
        setData()
        // The server check, then the parameter fetch, run on every resume, not only in onCreate,
        // so coming back to this screen runs the whole dispatch chain again.
        manageServerSettingConfig()
    }

    // ---------------------------------------------------------------------------------------------
    //  Dispatch
    // ---------------------------------------------------------------------------------------------

    private fun dispatch() {

        Logger.v(TAG, "dispatching...")

        // Only fetch success callbacks reach this method, so the `ParametersManager` flags read
        // below are already loaded.
        if (Ralbetia.loginService.isLogged) {

            Logger.v(TAG, "dispatch to fetch user data")

            // The profile fetch calls `dispatch` again after it succeeds, directly or through the
            // wallet fetch, unless phone validation is needed first.
            if (Ralbetia.user == null) fetchCustomerProfile()
            else if (ParametersManager.hasToSetCurrentTerritory()) {
                Logger.v(TAG, "dispatch to territory selection")
                navigateTo(this, Nodes.territorySelectionPage)
            } else {
                // Only the main page receives `mData`. Territory selection and sign in get no
                // payload.
                navigateTo(this, Nodes.mainPage, mData)
            }

        } else {

            // If signup after search is disabled, user has to log in first
            if (!ParametersManager.isSignupAfterSearchEnabled) {
                Logger.v(TAG, "dispatch to sign in")
                navigateTo(this, Nodes.signInPage)
            } else {
                // With signup after search enabled, a logged-out user follows the same
                // territory-or-main-page choice as a logged-in one.
                if (ParametersManager.hasToSetCurrentTerritory()) {
                    Logger.v(TAG, "dispatch to territory selection")
                    navigateTo(this, Nodes.territorySelectionPage)
                } else {
                    navigateTo(this, Nodes.mainPage, mData)
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    //  Init view
    // ---------------------------------------------------------------------------------------------

    private fun initView() {
        initSplashImage()
    }

    private fun initSplashImage() {
        // Exactly one of the two image views stays. The other is removed from the layout.
        if (hasSplashImage()) {
            showSplashImage()
            hideBrandIcon()
        } else {
            showBrandIcon()
            hideSplashImage()
        }
    }

    private fun hasSplashImage(): Boolean {
        // `getIdentifier` returns 0 when no matching resource exists, so 0 means there is no
        // splash image.
        return getSplashDrawable() != 0
    }

    private fun getSplashDrawable(): Int {
        // The name is resolved at runtime, so this compiles whether or not a drawable named
        // "splash" is packaged.
        return resources.getIdentifier(SPLASH_NAME, DRAWABLE_ID, packageName)
    }

    private fun showSplashImage() {
        findViewById<ImageView>(R.id.imageView_splash).show()
        findViewById<ImageView>(R.id.imageView_splash).setImageDrawable(ContextCompat.getDrawable(this, getSplashDrawable()))
    }

    private fun hideSplashImage() {
        findViewById<ImageView>(R.id.imageView_splash).remove()
    }

    private fun showBrandIcon() {
        findViewById<ImageView>(R.id.imageView_brand_icon).show()
        findViewById<ImageView>(R.id.imageView_brand_icon).setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_launcher))
    }

    private fun hideBrandIcon() {
        findViewById<ImageView>(R.id.imageView_brand_icon).remove()
    }

    // ---------------------------------------------------------------------------------------------
    //  Fetch
    // ---------------------------------------------------------------------------------------------

    private fun fetchAppParameters() {

        // On failure, both callbacks passed to the dialog call `startOver`, so neither button
        // simply retries the fetch in place.
        ParametersManager.fetch(null, {
            dispatch()
        }) { error, _ ->
            Toolbox.showErrorDialog(
                    this@SplashActivity,
                    error,
                    getString(R.string.ACTION_RETRY),
                    null,
                    getString(R.string.CANCEL),
                    { startOver(this) },
                    null,
                    { startOver(this) })
        }
    }

    private fun fetchCustomerProfile() {
        // Phone validation takes precedence. On that path the popup is not stored and neither the
        // wallet fetch nor `dispatch` runs.
        Ralbetia.loginService.getUserInfos({ popup ->
            when {
                Ralbetia.loginService.needToValidatePhoneNumber() -> navigateTo(this, Nodes.validatePhonePage)
                else -> {
                    // For example, a non-null popup becomes `{"extra-popup": popup}`, which is
                    // merged into `mData` and reaches the main page through `dispatch`.
                    val nextNodeData = parsePopupData(popup)
                    addDataToNextNode(nextNodeData)

                    when {
                        // The wallet is fetched before `dispatch`, so navigation happens only
                        // after the wallet call succeeds.
                        hasToFetchWalletInfo() -> fetchCustomerWallet()
                        else -> dispatch()
                    }
                }
            }
        }) { error, _ ->
            displayFetchCustomerInfoError(error)
        }
    }

    private fun fetchCustomerWallet() {
        Ralbetia.walletTool.getCustomerWallet(App.appPaymentProvider, {
            dispatch()
        }) { error, _ ->
            displayFetchCustomerInfoError(error)
        }
    }

    private fun hasToFetchWalletInfo(): Boolean {
        // True only when payment features are enabled and at least one of credit card or credit is
        // enabled. For example, payment on, credit card off and credit on gives true.
        return ParametersManager.currentTerritoryParams.paymentFeatures.isEnable() &&
                (ParametersManager.currentTerritoryParams.paymentFeatures.creditCard.isEnable() ||
                        ParametersManager.currentTerritoryParams.paymentFeatures.credit.isEnable())
    }

    /**
     * Shared by profile and wallet failures. The retry callback always reruns
     * `fetchCustomerProfile`, so a wallet failure retries from the profile step.
     */
    private fun displayFetchCustomerInfoError(error: String) {
        Toolbox.showErrorDialog(
                this,
                error,
                getString(R.string.ACTION_RETRY),
                null,
                getString(R.string.LOG_OUT),
                { fetchCustomerProfile() },
                null,
                {
                    // Logging out before `startOver` means the next dispatch takes the logged-out
                    // branch.
                    Ralbetia.loginService.logOut()
                    startOver(this)
                })
    }

    // ---------------------------------------------------------------------------------------------
    //  Data
    // ---------------------------------------------------------------------------------------------

    private fun addDataToNextNode(nextNodeData: HashMap<String, Any>?) {
        // Null input leaves `mData` untouched, even when it is null. On duplicate keys, `putAll`
        // keeps the newer value.
        if (nextNodeData != null) {
            if (mData == null) mData = HashMap()
            mData!!.putAll(nextNodeData)
        }
    }

    /**
     * Returns null when there is no popup, so `addDataToNextNode` adds nothing.
     */
    private fun parsePopupData(popup: PPopup?): HashMap<String, Any>? {
        var bundle: HashMap<String, Any>? = null
        if (popup != null) {
            bundle = HashMap()
            bundle["extra-popup"] = popup
        }
        return bundle
    }

    private fun setData() {
        // Overwrites whatever earlier passes merged in, including popup data.
        mData = data
    }

    // ---------------------------------------------------------------------------------------------
    //  Choose server
    // ---------------------------------------------------------------------------------------------

    private fun manageServerSettingConfig() {

        // This extra skips the custom-server prompt and goes straight to the parameter fetch.
        if (intent.getBooleanExtra("extra-is-reloading-with-new-server", false)) {
            fetchAppParameters()
        } else {
            // With no stored server, the parameter fetch goes ahead without a prompt.
            val server = Ralbetia.serverService.getStoredServer()
            if (server == null) {
                fetchAppParameters()
            } else {
                askServerToLoad(server)
            }
        }
    }

    private fun setNewServer() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("New server URL :")
        val input = EditText(this)
        input.setSingleLine()
        input.setText("https://server.example")
        builder.setView(input)
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.ACTION_CONFIRM)) { _, _ ->
            val serverUrl = input.text.toString()
            val serverToSet = PCustomServer(serverUrl, serverUrl)

            // Set as current server if it has already been set
            val serverToLoad = Ralbetia.serverService.getServer(id = serverUrl)
            if (serverToLoad != null) {
                Ralbetia.serverService.set(serverToLoad)
            } else {
                Ralbetia.serverService.storage?.store(serverToSet)
                Ralbetia.serverService.set(serverToSet)
            }

            fetchAppParameters()
        }
        builder.show()
    }

    private fun askServerToLoad(server: PServer) {
        // The first callback clears the stored current server and switches to the default client.
        // The second keeps the custom server by loading it from storage. Both show a loading
        // dialog and then fetch parameters.
        Toolbox.showErrorDialog(this, "A custom server is set ! Are you sure to launch the app on ${server.URL} ?", "Set default server", null, getString(R.string.ACTION_CONFIRM), {
            Toolbox.showLoadingDialog(this)
            Ralbetia.serverService.storage?.removeCurrentServer()
            Ralbetia.serverService.setDefaultClient()
            fetchAppParameters()
        }, null, {
            Toolbox.showLoadingDialog(this)
            Ralbetia.serverService.loadStoredServer()
            fetchAppParameters()
        })
    }

    companion object {
        /**
         * Resource type and name passed to `getIdentifier` when looking up the optional splash
         * image.
         */
        private const val DRAWABLE_ID = "drawable"
        private const val SPLASH_NAME = "splash"
    }
}
