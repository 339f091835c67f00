/*
 * Implemented in Ralbetia.setup by an anonymous object whose serverUrl and serverTerritory are
 * getters; a null territory means none has been chosen.
 */
package io.ralbetia.core.interfaces

import io.ralbetia.api.ralbetiaAPICallBuilder.RalbetiaAPICallBuilder
import io.ralbetia.core.RalbetiaUserType

/**
 * What every API call needs to know: the builder that sends it and the client context put in its URL.
 * The values are read at call time.
 */
interface RalbetiaGeneralParameters {
    val builder: RalbetiaAPICallBuilder
    val serverUrl: String
    val appVersion: String
    val userType: RalbetiaUserType
    val serverTerritory: String?
}
