/*
 * Small string helpers: removing spaces, a null-or-empty check the compiler can smart-cast on,
 * email matching, and string resources looked up by a name built at run time.
 */
package io.ralbetia.utils

import android.content.Context
import android.util.Patterns
import java.text.DecimalFormat
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

fun String.removeSpace(): String = replace(" ", "")

@OptIn(ExperimentalContracts::class)
fun String?.isNotNullOrEmpty(): Boolean {
    // After a true result the compiler treats the receiver as non-null, so callers need no !!.
    contract { returns(true) implies (this@isNotNullOrEmpty != null) }
    return !isNullOrEmpty()
}

fun isEmail(text: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()

/**
 * The string resource named [name] (e.g. "LABEL_ADULT"), for names built at run time.
 */
fun Context.getString(name: String): String =
    getString(resources.getIdentifier(name, "string", packageName))

/**
 * Without JvmName this would clash on the JVM with the extension above, which also compiles to
 * getString(Context, String).
 */
@JvmName("getStringOf")
fun getString(context: Context, name: String): String = context.getString(name)

/**
 * A percentage as shown to riders: "20%", "12.5%" (at most two decimals, in the device locale).
 */
fun stringPercentage(value: Double): String = DecimalFormat("0.##").format(value) + "%"
