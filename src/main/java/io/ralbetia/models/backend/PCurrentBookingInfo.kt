/*
 * Reads the live state of a booked ride: the stops ahead, the vehicle's position and an equipment
 * count filled in later. tripMap is null when "trip_map" is absent or JSON null, since
 * JSONObject.isNull is true for both.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/** The live state of a booked ride (get-current-reservation-infos, get-booking-last-update). */
class PCurrentBookingInfo(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    /** The stops the vehicle serves before the rider's, if known. */
    val tripMap: ArrayList<PNode>? = if (json.isNull("trip_map")) null else readList("trip_map") { PNode(it) }
    /**
     * Null when the server sends no driver location, so callers must check it.
     */
    val driverLocation: PDriverLocation? = readModel("driver_location") { PDriverLocation(it) }
    /** Filled from the booking's personal equipments call, which reads it from "count". */
    var personalEquipmentsCount: Int = readInt("personal_equipments_count", 0)
        set(value) { field = value; write("personal_equipments_count", value) }

    companion object {
        @JvmField val CREATOR = modelCreator { PCurrentBookingInfo(it) }
    }
}
