package walletbase

import android.view.MenuItem
import io.ralbetia.padamvx.navigation.nodes.ActivityNode

/**
 * Base of the Java wallet screens: a screen node named by [getScreenName], whose home button goes back.
 * [screenType] is kept as the screens give it; [isHeadless] hides the action bar.
 */
abstract class BaseWalletActivity(val screenType: Int, isHeadless: Boolean) : ActivityNode(isHeadless) {
    abstract fun getScreenName(): String

    override val name: String get() = getScreenName()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
