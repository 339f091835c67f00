/*
 * The shared shape of a search endpoint: position is always present, while name and locationId may
 * be null; type records which source built it.
 */
package io.ralbetia.services

import io.ralbetia.models.backend.PPosition

/**
 * A place the search can start or end at: an address or point ([position]) or a network node
 * ([locationId]).
 */
interface LocationPosition {
    val type: PositionType
    val position: PPosition
    val name: String?
    val locationId: Int?
}
