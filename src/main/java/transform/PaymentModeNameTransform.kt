/*
 * Lowercases the mode, capitalises its first letter and keeps at most maxLength characters: with
 * maxLength 3, "CASH" gives "Cas".
 */
package transform

import android.content.Context

/** A payment mode's name as shown, e.g. "CASH" as "Cash", cut to [maxLength] characters. */
class PaymentModeNameTransform(private val maxLength: Int, private val context: Context) : (String) -> CharSequence {
    override fun invoke(mode: String): CharSequence = mode.lowercase().replaceFirstChar { it.uppercase() }.take(maxLength)
}
