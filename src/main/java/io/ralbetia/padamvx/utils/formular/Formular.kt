/*
 * Items write typed text straight into properties of the form object itself.
 */
package io.ralbetia.padamvx.utils.formular

import org.json.JSONObject

/**
 * A form shown by a [FormularAdapter]: its [items] are the fields, each bound to a property of the
 * form. [setErrors] puts the server's field errors (its error body, possibly null) on the items.
 */
interface Formular {
    val title: String
    val items: ArrayList<FormularItem>

    fun isValid(): Boolean
    fun setErrors(errors: JSONObject?)
}

/**
 * Removes the error shown under every item of the form.
 */
fun Formular.clearAllFormErrorContent() {
    // Only the items change; the fields show this once FormularAdapter.refreshForm rebinds them.
    items.forEach { it.error = null }
}
