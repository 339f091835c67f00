/*
 * Builds a passenger record from a JSON object or a Parcel, and writes it back to a Parcel. The
 * JSON constructor reads each key in its own try block, so one bad key records its error in
 * errorOnReadable and keeps that field's default while the other keys still load. The Parcel
 * constructor must read fields in the same order writeToParcel writes them, or every later value
 * shifts.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

class PPassenger : PModel {
    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()
    override var id: Int = -1
    /**
     * Filled from the JSON "id" key; the JSON path never sets id, so id stays -1 unless it is read
     * from a Parcel.
     */
    var uuid: String = ""
    var passengerProfileTypeValue: Int = -1
    var bookingId: Int = -1
    var passengerType = PPassengerProfile.PassengerType.PASSENGER

    constructor() : super()

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        uuid = parcel.readString() ?: ""
        passengerProfileTypeValue = parcel.readInt()
        bookingId = parcel.readInt()
        // A null string leaves passengerType at PASSENGER.
        parcel.readString()?.run {
            passengerType = passengerType.fromJson(this)
        }
    }
    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            try {
                if (!json.isNull("id"))
                    this.uuid = json.getString("id")
            } catch (e: JSONException) {
                errorOnReadable["id"] = e.toString()

            }
            //Passenger profile type
            try {
                if (!json.isNull("passenger_profile"))
                    this.passengerProfileTypeValue = json.getInt("passenger_profile")
            } catch (e: JSONException) {
                errorOnReadable["passenger_profile"] = e.toString()
            }
            //Booking id
            try {
                if (!json.isNull("booking"))
                    this.bookingId = json.getInt("booking")
            } catch (e: JSONException) {
                errorOnReadable["booking"] = e.toString()
            }
            //Passenger type
            var passengerTypeDisplay: String? = null
            try {
                if (!json.isNull("passenger_type_display"))
                    passengerTypeDisplay = json.getString("passenger_type_display")
            } catch (e: JSONException) {
                errorOnReadable["passenger_type_display"] = e.toString()
            }
            // When the key is missing or unreadable, an empty string is passed to fromJson.
            this.passengerType = this.passengerType.fromJson(passengerTypeDisplay ?: "")

        } catch (e: JSONException) {
            e.printStackTrace()
            // Uses the exception text as the key, with "kotlin.Unit" as the value.
            errorOnReadable[e.toString()] = Unit.toString()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with (parcel) {
            writeInt(id)
            writeString(uuid)
            writeInt(passengerProfileTypeValue)
            writeInt(bookingId)
            // Stores the type's value string, which the Parcel constructor turns back into a type
            // through fromJson.
            writeString(passengerType.value)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets Android rebuild PPassenger instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<PPassenger> {
        override fun createFromParcel(parcel: Parcel): PPassenger {
            return PPassenger(parcel)
        }

        override fun newArray(size: Int): Array<PPassenger?> {
            return arrayOfNulls(size)
        }
    }


}
