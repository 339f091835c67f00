/*
 * Callbacks from RegisterBottomSheetDialog; the two default methods find the hosting activity
 * themselves, so activities and fragments can implement the interface alike.
 */
package io.ralbetia.padamvx.userinfo.registerbottomsheet

import android.app.Activity
import androidx.fragment.app.Fragment
import io.ralbetia.core.Ralbetia
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.utils.Toolbox

/**
 * What the register sheet reports to the screen (an activity or a fragment) that showed it.
 */
interface RegisterBottomSheetDelegate {
    fun onSignUp()
    fun onSignIn()

    /** The reset link was sent: shows the server's message. */
    fun onClickForgetPassword(message: String) {
        hostActivity()?.let { Toolbox.showShortToast(it, message) }
    }

    /** A rider whose phone number is not validated yet goes to validate it. */
    fun validateCustomerPhoneNumberIfNeeded() {
        if (Ralbetia.loginService.needToValidatePhoneNumber()) hostActivity()?.navigateTo(Nodes.validatePhonePage)
    }

    /**
     * An Activity is its own host and a Fragment gives its current activity; a detached fragment
     * or any other implementer gets null, and the defaults then do nothing.
     */
    private fun hostActivity(): Activity? = this as? Activity ?: (this as? Fragment)?.activity
}
