package io.ralbetia.models.backend

/** Sent and read as its name. */
enum class DiscountType { PERCENTAGE, SUBSTRACTION }
