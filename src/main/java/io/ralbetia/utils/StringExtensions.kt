package io.ralbetia.utils

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

fun String.removeSpace(): String = replace(" ", "")

@OptIn(ExperimentalContracts::class)
fun String?.isNotNullOrEmpty(): Boolean {
    contract { returns(true) implies (this@isNotNullOrEmpty != null) }
    return !isNullOrEmpty()
}
