/*
 * Reads a booking and parses each nested object into its own model. Every nested model falls back
 * to one built from an empty JSONObject, so stops, positions, access seats, payment and invoice
 * are never null even when the server omits them. Only personalEquipmentsCount can change later.
 * Its setter writes the value into json as well, so a booking rebuilt from that json reads it
 * back.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject
import java.util.Date

/**
 * A booked ride, built from the server's "reservation" object. It travels between screens either
 * as its JSON text ("extra-booking" into the current ride) or as the object itself (Serializable).
 */
class PBooking(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    val pickupNode: PNode = readModel("pickup_node") { PNode(it) } ?: PNode(JSONObject())
    val dropoffNode: PNode = readModel("dropoff_node") { PNode(it) } ?: PNode(JSONObject())
    val departurePosition: PPosition = readModel("departure_position") { PPosition(it) } ?: PPosition()
    val destinationPosition: PPosition = readModel("destination_position") { PPosition(it) } ?: PPosition()
    val pickupTime: Date = readDate("pickup_time")
    /** All the seats booked, access seats included. */
    val requestedSeats: Int = readInt("requested_seats", 0)
    /** The access seats, sent and read under the key the seat requests use. */
    val accessExtraSeat: AccessExtraSeat = readModel("extras_access") { AccessExtraSeat(it) } ?: AccessExtraSeat(JSONObject())
    val payment: PPayment = readModel("payment") { PPayment(it) } ?: PPayment(JSONObject())
    val invoice: PInvoice = readModel("invoice") { PInvoice(it) } ?: PInvoice(JSONObject())
    /** Filled from a separate call (the booking's personal equipments); kept in json for the screens' maps. */
    var personalEquipmentsCount: Int = readInt("personal_equipments_count", 0)
        set(value) { field = value; write("personal_equipments_count", value) }

    /** The seat count under the name the invoice screen uses. */
    val seats: Int get() = requestedSeats

    /**
     * Read from "extras_access"; when that object is absent, requestedAccessSeats is 0.
     */
    class AccessExtraSeat(json: JSONObject) : PJSONModel(json) {
        override var id = readInt("id")
        val requestedAccessSeats: Int = readInt("requested_access_seats", 0)

        companion object {
            @JvmField val CREATOR = modelCreator { AccessExtraSeat(it) }
        }
    }

    companion object {
        @JvmField val CREATOR = modelCreator { PBooking(it) }
    }
}
