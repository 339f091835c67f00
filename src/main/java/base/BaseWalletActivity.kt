package base

import android.view.MenuItem
import io.ralbetia.padamvx.navigation.Router
import io.ralbetia.padamvx.navigation.nodes.ActivityNode

/**
 * Base of the screens of the payment-information family: a screen node named by [getScreenTag], whose home
 * button goes back, with the map it was opened with ([extrasMap]). [screenType] is kept as given.
 */
abstract class BaseWalletActivity(val screenType: Int, isHeadless: Boolean) : ActivityNode(isHeadless) {
    abstract fun getScreenTag(): String

    override val name: String get() = getScreenTag()

    @Suppress("UNCHECKED_CAST")
    fun extrasMap(): Map<String, Any?>? = intent?.getSerializableExtra(Router.EXTRA_DATA) as? Map<String, Any?>

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }
}
