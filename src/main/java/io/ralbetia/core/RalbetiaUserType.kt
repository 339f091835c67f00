/*
 * Selects which user group the client identifies as; setup uses CUSTOMER.
 */
package io.ralbetia.core

/**
 * The kind of user the app signs in as; its lower-cased name is sent as user_group on every call.
 */
enum class RalbetiaUserType {
    CUSTOMER,
    DRIVER
}
