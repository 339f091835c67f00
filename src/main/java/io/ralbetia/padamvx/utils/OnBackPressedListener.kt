/*
 * Having no return value, onBackPressed cannot hand the press back.
 */
package io.ralbetia.padamvx.utils

/**
 * A fragment of the main page that handles the back press itself.
 */
interface OnBackPressedListener {
    fun onBackPressed()
}
