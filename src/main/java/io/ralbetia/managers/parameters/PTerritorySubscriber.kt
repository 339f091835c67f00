/*
 * Called synchronously from setCurrentTerritoryParams, after the new territory is current and
 * saved, with its key and parameters.
 */
package io.ralbetia.managers.parameters

import io.ralbetia.models.backend.parameters.PTerritoryParameters

/**
 * Told by ParametersManager when the current territory changes.
 */
interface PTerritorySubscriber {
    fun onTerritoryChange(territoryName: String, currentTerritoryParameters: PTerritoryParameters)
}
