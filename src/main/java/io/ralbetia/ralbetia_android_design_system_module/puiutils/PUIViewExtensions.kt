/*
 * Makes any view visible again, such as a banner that was hidden with GONE.
 */
package io.ralbetia.ralbetia_android_design_system_module.puiutils

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}
