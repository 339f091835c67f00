package io.ralbetia.utils

import kotlin.math.roundToInt

/**
 * The amount in cents, as the payment providers take it: 12.5 gives 1250.
 */
fun Double.formatPriceWithCents(): Int = (this * 100).roundToInt()
