/*
 * Reads one territory's settings into nested groups for geography, booking, payment and extras.
 * Every group except extras falls back to one built from empty json, so those groups are never
 * null. extras and its access are nullable, so reach them with safe calls. The nested groups keep
 * id -1, since they carry none.
 */
package io.ralbetia.models.backend.parameters

import io.ralbetia.models.backend.parameters.modules.Access
import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import org.json.JSONObject

/**
 * The settings of one territory (an operator's service area), from get-parameters,
 * get-territory-parameters or the customer profile.
 */
class PTerritoryParameters(json: JSONObject = JSONObject()) : PJSONModel(json) {
    override var id = readInt("id")

    val territoryKey: String = readString("territory_key")
    val currency: String? = readOptString("currency")
    val serviceDesignDocumentationUrl: String? = readOptString("service_design_documentation_url")
    val geography = readModel("geography") { Geography(it) } ?: Geography(JSONObject())
    val bookingFeatures = readModel("booking_features") { BookingFeatures(it) } ?: BookingFeatures(JSONObject())
    val paymentFeatures = readModel("payment_features") { PaymentFeatures(it) } ?: PaymentFeatures(JSONObject())
    val extras: Extras? = readModel("extras") { Extras(it) }

    /**
     * territoryKey is a non-null String whatever the json holds, so this is how to tell an absent
     * or JSON-null key from a present one.
     */
    fun isTerritoryKeyNull(): Boolean = json.isNull("territory_key")

    class Geography(json: JSONObject) : PJSONModel(json) {
        override var id = -1
        val defaultLat: Double = readDouble("default_lat", 0.0)
        val defaultLng: Double = readDouble("default_lng", 0.0)
    }

    class BookingFeatures(json: JSONObject) : PJSONModel(json) {
        override var id = -1
        /**
         * maxSeatsInBus is 10 when the key is missing.
         */
        val maxSeatsInBus: Int = readInt("max_seats_in_bus", 10)
        val isFixedLinesEnabled: Boolean = readBoolean("is_fixed_lines_enabled")
        val isChangeBookingSeatsEnabled: Boolean = readBoolean("is_change_booking_seats_enabled")
    }

    /**
     * The enable flags of PaymentFeatures and PaymentMode are read through isEnable() functions,
     * while PromoCode exposes isEnable as a property. Call sites therefore differ:
     * promoCode.isEnable takes no parentheses.
     */
    class PaymentFeatures(json: JSONObject) : PJSONModel(json) {
        override var id = -1
        private val enable: Boolean = readBoolean("is_enable")
        val creditCard = readModel("credit_card") { PaymentMode(it) } ?: PaymentMode(JSONObject())
        val credit = readModel("credit") { PaymentMode(it) } ?: PaymentMode(JSONObject())
        val promoCode = readModel("promo_code") { PromoCode(it) } ?: PromoCode(JSONObject())
        val isTicketingEnabled: Boolean = readBoolean("is_ticketing_enabled")

        fun isEnable(): Boolean = enable
    }

    /**
     * This nested PaymentMode is only an enable flag for one payment method and is unrelated to
     * the PaymentMode enum in models.backend.
     */
    class PaymentMode(json: JSONObject) : PJSONModel(json) {
        override var id = -1
        private val enable: Boolean = readBoolean("is_enable")

        fun isEnable(): Boolean = enable
    }

    class PromoCode(json: JSONObject) : PJSONModel(json) {
        override var id = -1
        val isEnable: Boolean = readBoolean("is_enable")
    }

    class Extras(json: JSONObject) : PJSONModel(json) {
        override var id = -1
        val access: Access? = readModel("access") { Access(it) }
    }

    companion object {
        @JvmField val CREATOR = modelCreator { PTerritoryParameters(it) }
    }
}
