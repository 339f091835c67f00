package io.ralbetia.models.backend

/** The payment mode of an invoice, sent and read as its name. */
enum class PaymentMode { APPLEPAY, CASH, DIRECTDEBIT, ONBOARD, GOOGLEPAY, IDEAL, PAYPAL }
