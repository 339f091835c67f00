package io.ralbetia.models.backend.parameters

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.backend.parameters.modules.Access
import io.ralbetia.models.frontend.PModel
import org.json.JSONObject

/**
 * The settings of one territory (an operator's service area), from get-parameters,
 * get-territory-parameters or the customer profile.
 */
class PTerritoryParameters(override var json: JSONObject = JSONObject()) : PModel {
    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var id: Int = json.readKey("id", errorOnReadable, JSONObject::getInt) ?: -1

    private val territoryKeyValue: String? = json.readKey("territory_key", errorOnReadable, JSONObject::getString)
    val territoryKey: String
        get() = territoryKeyValue ?: ""
    val currency: String? = json.readKey("currency", errorOnReadable, JSONObject::getString)
    val serviceDesignDocumentationUrl: String? = json.readKey("service_design_documentation_url", errorOnReadable, JSONObject::getString)
    val geography = Geography(json.readObject("geography", errorOnReadable), errorOnReadable)
    val bookingFeatures = BookingFeatures(json.readObject("booking_features", errorOnReadable), errorOnReadable)
    val paymentFeatures = PaymentFeatures(json.readObject("payment_features", errorOnReadable), errorOnReadable)
    val extras: Extras? = json.readKey("extras", errorOnReadable, JSONObject::getJSONObject)?.let { Extras(it, errorOnReadable) }

    fun isTerritoryKeyNull(): Boolean = territoryKeyValue == null

    class Geography(json: JSONObject, errors: HashMap<String, String>) {
        val defaultLat: Double = json.readKey("default_lat", errors, JSONObject::getDouble) ?: 0.0
        val defaultLng: Double = json.readKey("default_lng", errors, JSONObject::getDouble) ?: 0.0
    }

    class BookingFeatures(json: JSONObject, errors: HashMap<String, String>) {
        val maxSeatsInBus: Int = json.readKey("max_seats_in_bus", errors, JSONObject::getInt) ?: 10
        val isFixedLinesEnabled: Boolean = json.readKey("is_fixed_lines_enabled", errors, JSONObject::getBoolean) ?: false
        val isChangeBookingSeatsEnabled: Boolean = json.readKey("is_change_booking_seats_enabled", errors, JSONObject::getBoolean) ?: false
    }

    class PaymentFeatures(json: JSONObject, errors: HashMap<String, String>) {
        private val enable: Boolean = json.readKey("is_enable", errors, JSONObject::getBoolean) ?: false
        val creditCard = PaymentMode(json.readObject("credit_card", errors), errors)
        val credit = PaymentMode(json.readObject("credit", errors), errors)
        val promoCode = PromoCode(json.readObject("promo_code", errors), errors)
        val isTicketingEnabled: Boolean = json.readKey("is_ticketing_enabled", errors, JSONObject::getBoolean) ?: false

        fun isEnable(): Boolean = enable
    }

    class PaymentMode(json: JSONObject, errors: HashMap<String, String>) {
        private val enable: Boolean = json.readKey("is_enable", errors, JSONObject::getBoolean) ?: false

        fun isEnable(): Boolean = enable
    }

    class PromoCode(json: JSONObject, errors: HashMap<String, String>) {
        val isEnable: Boolean = json.readKey("is_enable", errors, JSONObject::getBoolean) ?: false
    }

    class Extras(json: JSONObject, errors: HashMap<String, String>) {
        val access: Access? = json.readKey("access", errors, JSONObject::getJSONObject)?.let { Access(it, errors) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(json.toString())
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PTerritoryParameters> {
        override fun createFromParcel(parcel: Parcel): PTerritoryParameters = PTerritoryParameters(JSONObject(parcel.readString() ?: "{}"))
        override fun newArray(size: Int): Array<PTerritoryParameters?> = arrayOfNulls(size)
    }
}
