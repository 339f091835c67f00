/*
 * Keeps no text of its own: value reads and writes the bound property each time, so the form sees
 * every edit at once.
 */
package io.ralbetia.padamvx.utils.formular

import kotlin.reflect.KMutableProperty0

/**
 * One field of a [Formular]: a text input of [inputType] with its [hint], whose text is the
 * [property] it is bound to, and the [error] shown under it (none when null).
 */
class FormularItem private constructor(
    val inputType: Int,
    val hint: String,
    private val property: KMutableProperty0<String>) {

    var value: String
        get() = property.get()
        set(value) = property.set(value)

    var error: String? = null

    companion object {
        /**
         * The only way to build an item, since the constructor is private.
         */
        fun textInput(inputType: Int, hint: String, property: KMutableProperty0<String>) =
            FormularItem(inputType, hint, property)
    }
}
