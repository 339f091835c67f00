package price

import io.ralbetia.utils.Toolbox

/** [amount] with the symbol of [currency] (an ISO code) when there is one, e.g. "12.50" and "EUR". */
fun formatAmount(amount: String, currency: String?): String = Toolbox.formatPrice(amount, currency)
