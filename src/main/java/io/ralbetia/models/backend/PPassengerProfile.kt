/*
 * Builds a passenger profile from a JSON object, reading each key on its own so that one bad value
 * does not stop the others from loading. Profiles can also be passed between Android components
 * through Parcelable. The Parcel constructor reads values back in exactly the order writeToParcel
 * writes them. copyObject duplicates the fields one by one. PassengerType turns the display string
 * into an enum value.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import org.json.JSONException
import org.json.JSONObject

class PPassengerProfile(override var json: JSONObject = JSONObject()) : PModel, Parcelable {
    override var errorOnReadable: HashMap<String, String> = HashMap()

    override var id: Int = -1
    var passengerTypeValue: Int = -1
    var passengerType: PassengerType = PassengerType.PASSENGER
    var operator: Int = -1
    var ageMin: Int = -1
    var ageMax: Int = -1
    var isEnabled: Boolean = false
    /**
     * requestedSeat is never read from JSON. It is set only through the Parcel constructor,
     * copyObject or direct assignment, and otherwise stays 0.
     */
    var requestedSeat: Int = 0
    /**
     * isDefault is neither read from JSON nor written to the Parcel, so a profile rebuilt from a
     * Parcel always has false here.
     */
    var isDefault: Boolean = false

    init {
        // A missing or null key yields the default; an unreadable one is recorded in errorOnReadable
        try {
            id = try {
                if (!json.isNull("id")) json.getInt("id") else null
            } catch (e: JSONException) {
                errorOnReadable["id"] = e.toString()
                null
            } ?: -1
            passengerTypeValue = try {
                if (!json.isNull("passenger_type")) json.getInt("passenger_type") else null
            } catch (e: JSONException) {
                errorOnReadable["passenger_type"] = e.toString()
                null
            } ?: -1
            val passengerTypeDisplay = try {
                if (!json.isNull("passenger_type_display")) json.getString("passenger_type_display") else null
            } catch (e: JSONException) {
                errorOnReadable["passenger_type_display"] = e.toString()
                null
            }
            // passengerType comes from the display string, separately from the numeric
            // passengerTypeValue, and the two are never compared. An absent or unmatched string,
            // such as "SENIOR", gives PASSENGER.
            passengerType = passengerType.fromJson(passengerTypeDisplay ?: "")
            operator = try {
                if (!json.isNull("operator")) json.getInt("operator") else null
            } catch (e: JSONException) {
                errorOnReadable["operator"] = e.toString()
                null
            } ?: -1
            ageMin = try {
                if (!json.isNull("age_min")) json.getInt("age_min") else null
            } catch (e: JSONException) {
                errorOnReadable["age_min"] = e.toString()
                null
            } ?: -1
            ageMax = try {
                if (!json.isNull("age_max")) json.getInt("age_max") else null
            } catch (e: JSONException) {
                errorOnReadable["age_max"] = e.toString()
                null
            } ?: -1
            isEnabled = try {
                if (!json.isNull("is_enabled")) json.getBoolean("is_enabled") else null
            } catch (e: JSONException) {
                errorOnReadable["is_enabled"] = e.toString()
                null
            } ?: false
        } catch (e: JSONException) {
            e.printStackTrace()
            errorOnReadable.put(e.toString(), Unit.toString())
        }
    }

    /**
     * this() first runs init on an empty JSONObject, so every field starts at its default before
     * the Parcel values overwrite it. A null type string keeps PASSENGER.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        passengerTypeValue = parcel.readInt()
        parcel.readString()?.let { passengerType = passengerType.fromJson(it) }
        operator = parcel.readInt()
        ageMin = parcel.readInt()
        ageMax = parcel.readInt()
        isEnabled = parcel.readByte() != 0.toByte()
        requestedSeat = parcel.readInt()
    }

    /**
     * The write order here must match the read order in the Parcel constructor, because Parcel
     * values carry no keys.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(passengerTypeValue)
        parcel.writeString(passengerType.value)
        parcel.writeInt(operator)
        parcel.writeInt(ageMin)
        parcel.writeInt(ageMax)
        // The Boolean is stored as a byte, 1 or 0. The reader treats any non-zero byte as true.
        parcel.writeByte(if (isEnabled) 1 else 0)
        parcel.writeInt(requestedSeat)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The copy gets the same errorOnReadable map and json object by reference, so changes to
     * either one are seen by both profiles.
     */
    fun copyObject(): PPassengerProfile {
        return PPassengerProfile().apply {
            errorOnReadable = this@PPassengerProfile.errorOnReadable
            json = this@PPassengerProfile.json
            id = this@PPassengerProfile.id
            passengerTypeValue = this@PPassengerProfile.passengerTypeValue
            passengerType = this@PPassengerProfile.passengerType
            operator = this@PPassengerProfile.operator
            ageMin = this@PPassengerProfile.ageMin
            ageMax = this@PPassengerProfile.ageMax
            isEnabled = this@PPassengerProfile.isEnabled
            requestedSeat = this@PPassengerProfile.requestedSeat
            isDefault = this@PPassengerProfile.isDefault
        }
    }

    enum class PassengerType(val value:String) {
        PASSENGER("PASSENGER"),
        ADULT("ADULT"),
        CHILD("CHILD"),
        BABY("BABY"),
        ACCESS("ACCESS");

        /**
         * The match is exact and case-sensitive, so "adult" falls through to PASSENGER. The
         * receiver is not used.
         */
        fun fromJson(value: String): PassengerType {
            PassengerType.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return PASSENGER
        }
    }

    companion object CREATOR : Parcelable.Creator<PPassengerProfile> {
        override fun createFromParcel(parcel: Parcel): PPassengerProfile {
            return PPassengerProfile(parcel)
        }

        /**
         * Part of the Parcelable.Creator contract. It returns an array of nulls of the requested
         * size.
         */
        override fun newArray(size: Int): Array<PPassengerProfile?> {
            return arrayOfNulls(size)
        }
    }
}
