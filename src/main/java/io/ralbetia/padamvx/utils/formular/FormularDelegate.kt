/*
 * Called after the new text is already stored in the item, once per real change.
 */
package io.ralbetia.padamvx.utils.formular

/**
 * Told by a [FormularAdapter] each time the user edits one of its fields.
 */
interface FormularDelegate {
    fun formularElementValueDidChange()
}
