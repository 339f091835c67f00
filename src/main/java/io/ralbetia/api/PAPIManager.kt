/*
 * Wraps the backend's endpoints as methods. Most of them turn their arguments into a parameter map
 * or a formatted route and pass it to one of three private helpers, which count the call on
 * Ralbetia.testManager and forward it to parameters.builder. Results are never returned. Callers
 * pass success and failure lambdas, and extension adapters named after each method turn the JSON
 * or text reply into model objects. Customer-scoped routes are templates filled with the customer
 * id read from Ralbetia.user, which must then be a PCustomer. Several methods send one request per
 * seat, equipment unit, passenger or date, sharing result collections with the adapters; others
 * chain a second request from the first one's callback.
 */
package io.ralbetia.api

import io.ralbetia.core.Ralbetia
import io.ralbetia.core.interfaces.RalbetiaGeneralParameters
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCaptcha
import io.ralbetia.models.backend.PCurrentBookingInfo
import io.ralbetia.models.backend.PCustomer
import io.ralbetia.models.backend.PDRTProposition
import io.ralbetia.models.backend.PDriver
import io.ralbetia.models.backend.PDriverBooking
import io.ralbetia.models.backend.PDriverService
import io.ralbetia.models.backend.PFavorites
import io.ralbetia.models.backend.PFixedLineProposition
import io.ralbetia.models.backend.PMarketingEvent
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PPassenger
import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.PPersonalEquipmentType
import io.ralbetia.models.backend.PPlace
import io.ralbetia.models.backend.PPopup
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.backend.PReduction
import io.ralbetia.models.backend.PRestError
import io.ralbetia.models.backend.PRequestInfo
import io.ralbetia.models.backend.PRideHistory
import io.ralbetia.models.backend.PRidePropositionReduction
import io.ralbetia.models.backend.PThirdPartyContact
import io.ralbetia.models.backend.PWallet
import io.ralbetia.models.backend.PZone
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import io.ralbetia.models.frontend.payment.PaymentParams
import io.ralbetia.models.frontend.payment.SimplePaymentParams
import io.ralbetia.models.frontend.payment.toJson
import io.ralbetia.models.frontend.server.PServer
import io.ralbetia.services.RequestType
import io.ralbetia.services.TimeRestrictionType
import io.ralbetia.utils.DateFormatter
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.getTotalEquipments
import io.ralbetia.utils.getTotalSeats
import io.ralbetia.utils.putIfExist
import kotlinx.coroutines.CoroutineDispatcher
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import java.util.Locale

/**
 * Holds no state besides parameters, whose builder is read again on every call. The
 * customer-scoped methods also read the global Ralbetia.user when they build their route, so the
 * route depends on whichever user is set at the moment of the call, not when this manager was
 * created.
 */
class PAPIManager(private var parameters: RalbetiaGeneralParameters) {

    /**
     * Route names are relative strings passed to the builder. Entries holding %s are String.format
     * templates, and the methods fill their placeholders in order, customer id first, then the
     * resource id.
     */
    companion object {
        /**
         * Used only by checkServerHealth, where it is appended straight after the given server URL
         * as a specificUrl. Because it begins with a slash, a serverURL that ends in a slash
         * produces a double slash.
         */
        private const val HEALTH_CHECK = "/healthchecks/checks/"
        /**
         * Page size sent as limit by the customer booking lists and the driver service lists.
         * Those methods let the caller choose only the offset; getRidesHistory is the one list
         * that takes its own limit.
         */
        private const val LIMIT_PAGINATION = 10
        private const val SLASH_ID = "/%s/"
        private const val SLASH = "/"
        private const val BOOKINGS = "bookings"
        private const val CUSTOMERS = "customers"
        private const val OPERATOR = "operators"
        private const val PASSENGERS = "passengers"
        private const val SEARCH_REQUESTS = "searchrequests"
        // Routes
        private const val CUSTOMERS_BOOKINGS = "$CUSTOMERS/%s/$BOOKINGS/%s/"
        private const val SIGNIN = "signin"
        private const val SIGNUP = "signup"
        private const val QUICK_SIGNUP = "quick-signup"
        private const val UPDATE_USER_PROFILE = "update-user-profile"
        private const val DELETE_CUSTOMER_ACCOUNT = "delete-customer-account"
        private const val PURCHASE_CREDIT = "purchase-credit"
        private const val CHECK_PROMO_CODE = "check-promo-code"
        private const val RESET_USER_PASSWORD = "reset-user-password"
        private const val RESET_PASSWORD_EMAIL = "reset-user-password-email"
        private const val UPDATE_USER_PASSWORD = "update-user-password"
		private const val GET_PARAMETERS = "get-parameters"
		private const val GET_SERVICE_ZONES = "get-service-zones"
		private const val GET_TERRITORY_PARAMETERS = "get-territory-parameters"
        private const val SET_FAVORITE = "set-favorite"
        private const val GET_FAVORITE = "get-favorite"
        private const val GET_ZONES_POLYGON = "get-zones-polygons"
        private const val SEARCH_NODES = "search-nodes"
        private const val GET_RIDES = "get-rides"
        private const val GET_RIDES_MULTINODE = "get-rides-multinode"
        /**
         * Unlike the flat routes around it, it has a path segment and is sent through
         * callRalbetiaAPIV2, with its search values as query parameters.
         */
        private const val GET_FIXED_LINES = "fixed-lines/search-trips"
        private const val GET_SEARCH_REQUEST = "get-search-request"
        private const val VALIDATE_BOOKING = "validate-booking"
        private const val GET_BOOKING_LAST_UPDATE = "get-booking-last-update"
        private const val VALIDATE_PHONE_NUMBER = "validate-phone-number"
        private const val GET_PHONE_NUMBER_VALIDATION_CODE = "get-phone-number-validation-code"
        private const val GET_CUSTOMER_PROFILE = "get-customer-profile"
        private const val GET_PURCHASE_CREDIT_CONDITIONS = "get-credit-purchase-conditions"
        /**
         * Has a payment/ prefix, yet it goes through callRalbetiaAPI like the flat routes.
         */
        private const val GET_CREDIT_BALANCE = "payment/get-credit-balance"

        private const val GET_CUSTOMER_LAST_BOOKINGS = "get-customer-last-bookings"
        private const val GET_CUSTOMER_NEXT_BOOKINGS = "get-customer-next-reservations"
        private const val GET_CUSTOMER_PAST_RESERVATIONS = "get-customer-past-reservations"
        private const val GET_CUSTOMER_CANCELLED_RESERVATIONS = "get-customer-cancelled-reservations"
        private const val GET_CURRENT_RESERVATION_INFOS = "get-current-reservation-infos"
        /**
         * This and the next two are not complete routes. changeBookingSearch, changePassengerSeats
         * and changeBookingValidate put the booking id and a slash in front of them, so booking 57
         * gives 57/change-booking-search.
         */
        private const val CHANGE_BOOKING_SEARCH = "change-booking-search"
        private const val CHANGE_BOOKING_SEAT = "change-booking-seats"
        private const val CHANGE_BOOKING_VALIDATE = "change-booking-validate"
        private const val RATE_PAST_RESERVATION = "rate-past-reservation"
        private const val CANCEL_RESERVATION = "cancel-reservation"

        // Cancellation booking
        private const val GET_CANCELLATION_REASONS = "get-cancellation-reasons"
        /**
         * Posted by commentCancelledBooking with a reason from getCancellationReasons' list, plus
         * an optional comment.
         */
        private const val COMMENT_CANCELLED_RESERVATIONS = "comment-cancelled-reservation"

        // InApp notification
        private const val GET_CURRENT_INAPP_NOTIFICATIONS = "get-current-inapp-notifications"
        private const val VOTE_FOR_BUS_LINE = "vote-for-bus-line"

        // Contacts
        private const val CONTACTS = "contacts"
        /**
         * CREATE_CONTACT and GET_ALL_CONTACTS are the same template, and MODIFY_CONTACT and
         * DELETE_CONTACT are another pair. Only the verb each method sends (POST, GET, PATCH,
         * DELETE) tells those requests apart, so changing one template without its twin splits
         * them.
         */
        private const val CREATE_CONTACT = "$CUSTOMERS/%s/$CONTACTS/"
        private const val GET_ALL_CONTACTS = "$CUSTOMERS/%s/$CONTACTS/"
        private const val MODIFY_CONTACT = "$CUSTOMERS/%s/$CONTACTS/%s/"
        private const val DELETE_CONTACT = "$CUSTOMERS/%s/$CONTACTS/%s/"

        /**
         * Filled with customer id, then search request id. postPersonalEquipmentsSearchRequest
         * posts one equipment unit to it per call.
         */
        private const val POST_EQUIPMENTS_TO_SEARCH_REQUESTS = "$CUSTOMERS/%s/$SEARCH_REQUESTS/%s/personalequipments/"
        /**
         * Its single placeholder is filled with the territoryId argument of
         * getAllPersonalEquipmentTypes.
         */
        private const val GET_ALL_PERSONAL_EQUIPMENTS = "operators/%s/personalequipments/"
        /**
         * Unlike the other customer templates, it has no trailing slash. It is filled with
         * customer id and booking id by getBookingPersonalEquipmentsCount.
         */
        private const val GET_BOOKING_PERSONAL_EQUIPMENTS = "$CUSTOMERS/%s/$BOOKINGS/%s/personalequipments"
        private const val CREATE_SEARCH_REQUESTS_PASSENGERS = "$CUSTOMERS/%s/$SEARCH_REQUESTS/%s/$PASSENGERS/"
        private const val CREATE_CUSTOMER_BOOKINGS_PASSENGER = "$CUSTOMERS/%s/$BOOKINGS/%s/$PASSENGERS/"
        /**
         * The third placeholder takes the passenger's uuid, not a numeric id.
         */
        private const val DELETE_CUSTOMER_BOOKINGS_PASSENGER = "$CUSTOMERS/%s/$BOOKINGS/%s/$PASSENGERS/%s/"
        private const val GET_ALL_BOOKING_PASSENGER = "$CUSTOMERS/%s/$BOOKINGS/%s/$PASSENGERS/"

        private const val PASSENGER_PROFILE = "passengerprofiles"
        /**
         * Filled with the territory id. getAllPassengerProfiles may add a slash and an is_enabled
         * query after it.
         */
        private const val GET_ALL_PASSENGER_PROFILES = "operators/%s/$PASSENGER_PROFILE"
        private const val GET_APPLICABLE_DISCOUT_FOR_PROPOSITIONS = "get-applicable-discount-profiles-for-customer-proposition"
        private const val GET_CUSTOMER_PROPOSITION_PRICE = "get-customer-proposition-price"
        /**
         * Holds the same string as GET_CUSTOMER_PROFILE.
         */
        private const val GET_CUSTOMER_DISCOUNT_PROFILES = "get-customer-profile"

        // Passengers
        private const val PERSONAL_EQUIPMENT = "personalequipments"

        // Driver
        private const val GET_DRIVER_PROFILE = "get-driver-profile"
        private const val START_DRIVER_SERVICE = "start-driver-service"
        private const val GET_CURRENT_DRIVER_SERVICE = "get-current-driver-service"
        private const val GET_DRIVER_NEXT_SERVICES = "get-driver-next-services"
        private const val GET_DRIVER_PAST_SERVICES = "get-driver-past-services"
        private const val GET_DRIVER_CANCELLED_SERVICES = "get-driver-cancelled-services"
        private const val GET_DRIVER_SERVICE_DETAILS = "get-driver-service-places"
        private const val SYNC_DRIVER_PLACES = "sync-driver-places"
        private const val DRIVER_INSERTION_PASSENGER = "driver-insertion-passenger"
        private const val CONFIRM_DRIVER_DEVIATION = "confirm-driver-deviation"
        private const val UPDATE_DRIVER_LOCATION = "update-driver-location"

        // Three-party
        private const val PERMANENCE_CONTACT ="permanence-contact"

        /**
         * The only non-private constant in the companion object, so it can be read from outside
         * the class.
         */
        const val CODE_UNBOOKABLE_LINE = 745
    }

    /**
     * Every endpoint call goes through this helper, callRalbetiaAPIV2 or callRalbetiaAPIString. Each one
     * raises Ralbetia.testManager's async-call count before handing off to parameters.builder, and
     * wraps both callbacks in their extension adapters. A new endpoint should go through one of
     * them so it is counted and its response is adapted like the rest.
     */
    private fun callRalbetiaAPI(
        callType: PRestBuilder.HTTPVerb,
        functionName: String,
        getParams: Map<String,Any?>? = null,
        postParams: Map<String,Any?>? = null,
        dispatcher: CoroutineDispatcher? = null,
        success: (JSONObject) -> Unit,
        failure: (String, Int, JSONObject) -> Unit) {
        // The count is raised before the call is handed to the builder, so it is already counted
        // by the time any callback runs.
        Ralbetia.testManager.incrementAsyncCall()
        parameters.builder.ralbetiaCall(
            callType,
            functionName,
            getParams,
            postParams,
            dispatcher = dispatcher,
            success = success.callRalbetiaAPISuccess(),
            failure = failure.callRalbetiaAPIFailure()
        )
    }
    /**
     * Takes a ready-made path, usually a route template filled by String.format with the customer
     * id, and sends it with ralbetiaCallV2 instead of ralbetiaCall. The callbacks are wrapped by the V2
     * adapters, which are separate from the ones callRalbetiaAPI uses.
     */
    private fun callRalbetiaAPIV2(
        callType: PRestBuilder.HTTPVerb,
        path: String,
        getParams: Map<String,Any?>? = null,
        postParams: Map<String,Any?>? = null,
        dispatcher: CoroutineDispatcher? = null,
        success: (JSONObject) -> Unit,
        failure: (String, Int, JSONObject) -> Unit) {
        // Counted on the same testManager as the other two helpers, so V2 calls take part in the
        // same async-call tally.
        Ralbetia.testManager.incrementAsyncCall()
        parameters.builder.ralbetiaCallV2(
            callType,
            path,
            getParams,
            postParams,
            dispatcher = dispatcher,
            success = success.callRalbetiaAPIV2Success(),
            failure = failure.callRalbetiaAPIV2Failure()
        )
    }

    /**
     * Variant for replies read as text. Its callbacks take a String, and its failure carries no
     * JSON body. It also passes specificUrl positionally to ralbetiaCall, which replaces the route
     * with a full address, and it has no dispatcher argument.
     */
    private fun callRalbetiaAPIString(
        callType: PRestBuilder.HTTPVerb,
        path: String,
        getParams: Map<String,Any?>? = null,
        postParams: Map<String,Any?>? = null,
        specificUrl: String? = null,
        success: (String) -> Unit,
        failure: (String, Int) -> Unit
    ) {
        // Counted like the JSON helpers, so text calls add to the same async-call tally.
        Ralbetia.testManager.incrementAsyncCall()
        parameters.builder.ralbetiaCall(
            callType,
            path,
            getParams,
            postParams,
            specificUrl,
            success = success.callRalbetiaAPIStringSuccess(),
            failure = failure.callRalbetiaAPIStringFailure()
        )
    }

    /**
     * Sends a GET with an empty path to serverURL followed by HEALTH_CHECK instead of a configured
     * route. The adapters reduce success to a no-argument callback and failure to a message and a
     * code.
     */
    fun checkServerHealth(serverURL: String, success: () ->Unit, failure: (String, Int) -> Unit) {
        this.callRalbetiaAPIString(PRestBuilder.HTTPVerb.GET, "", success = success.checkServerHealthSuccess(),
            failure = failure.checkServerHealthFailure(), specificUrl = "$serverURL$HEALTH_CHECK")
    }

	//region signin
	/////////////////
	// Signin/signup
	/////////////////

    fun logIn(type: PServerParameters.UserSettings.LoginType, identifier: String, password: String, success: (String) -> Unit,
              failure: (String, Int, JSONObject) -> Unit) {
        // The login type's stringValue is used as the key for identifier, so the field name the
        // server receives follows the chosen type. The password always goes under password.
        val postRalbetiaParams = HashMap<String, Any?>()
        postRalbetiaParams[type.stringValue] = identifier
        postRalbetiaParams["password"] = password

        this.callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, SIGNIN, postParams = postRalbetiaParams, success = success.logInSuccess(), failure = failure.logInFailure())
    }

    /**
     * Posts only the email. Its failure adapter narrows callRalbetiaAPI's three-argument failure
     * to the two-argument one the caller passes, so the error JSON does not reach the caller.
     */
    fun sendRequestResetPassword(email: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        val postParams = hashMapOf<String, Any?>(Pair("email", email))
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            RESET_PASSWORD_EMAIL,
            postParams = postParams,
            success = success.sendRequestResetPasswordSuccess(),
            failure = failure.sendRequestResetPasswordFailure()
        )
    }
    /**
     * The token and both password entries go in one body. The caller's failure keeps all three
     * arguments, so the error JSON reaches it.
     */
    fun resetPassword(password: String, confirmedPassword: String, token: String, success: (String) -> Unit,
                      failure: (String, Int, JSONObject) -> Unit) {
        val postParams = hashMapOf<String, Any?>(
            Pair("password", password),
            Pair("password_confirmation", confirmedPassword),
            Pair("token", token)
        )
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            RESET_USER_PASSWORD,
            postParams = postParams,
            success = success.resetPasswordSuccess(),
            failure = failure.resetPasswordFailure()
        )
    }

    /**
     * Sends the current password, the new one and its confirmation under snake_case keys. This
     * method does not compare the two new values before sending.
     */
    fun updatePassword(currentPassword: String, newPassword: String, confirmedPassword: String, success: (String) -> Unit,
                       failure: (String, Int, JSONObject) -> Unit) {
        val postParams = hashMapOf<String, Any?>(
            Pair("current_password", currentPassword),
            Pair("new_password", newPassword),
            Pair("new_password_confirmation", confirmedPassword)
        )
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            UPDATE_USER_PASSWORD,
            postParams = postParams,
            success = success.updatePasswordSuccess(),
            failure = failure.updatePasswordFailure()
        )
    }

	/////////
	// Server
	/////////

    fun getServiceZone(server: PServer? = null, success: () -> Unit, failure: (String, Int) -> Unit) {
        // Sends no parameters. Success takes no arguments, so any zone data in the reply is
        // handled inside the adapter only.
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_SERVICE_ZONES,
            success = success.getServiceZoneSuccess(),
            failure = failure.getServiceZoneFailure()
        )
    }

    fun getTerritoryParameters(
        territory: String,
        success: (PTerritoryParameters) -> Unit,
        failure: (String, Int) -> Unit
	) {
		// The territory string is appended after a slash: territory north gives
		// get-territory-parameters/north.
		this.callRalbetiaAPI(
			PRestBuilder.HTTPVerb.GET,
            "$GET_TERRITORY_PARAMETERS$SLASH$territory",
			success = success.getTerritoryParametersSuccess(),
			failure = failure.getTerritoryParametersFailure()
		)
	}

	fun getParameters(success: (PServerParameters, ArrayList<PTerritoryParameters>) -> Unit,
					  failure: (String, Int) -> Unit
	) {
		// One GET yields both the server parameters and the territory parameter list, split out of
		// a single reply by the adapter.
		this.callRalbetiaAPI(
			PRestBuilder.HTTPVerb.GET,
			GET_PARAMETERS,
			success = success.getParametersSuccess(),
			failure = failure.getParametersFailure()
		)
	}

	//////
	// PApp
	//////

    fun quickSignUp(username: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        // The only value sent is username, posted under first_name.
        val postParams = hashMapOf<String, Any?>(Pair("first_name", username))
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            QUICK_SIGNUP,
            postParams = postParams,
            success = success.quickSignUpSuccess(),
            failure = failure.quickSignUpFailure()
        )
    }

    fun signup(firstName: String,
               lastName: String,
               email: String,
               phoneNumber: String,
               optInMarket: Boolean,
               password: String,
               confirmedPassword: String,
               passportId : String? = null,
               captcha: PCaptcha?,
               check: String,
               success: (String) -> Unit,
               failure: (String, Int, JSONObject) -> Unit) {
        // Required fields are always set. Captcha and passport id are added below only when the
        // caller gives them.
        val postRalbetiaParams = HashMap<String, Any?>()
        postRalbetiaParams["first_name"] = firstName
        postRalbetiaParams["last_name"] = lastName
        postRalbetiaParams["email"] = email
        postRalbetiaParams["phone_number"] = phoneNumber
        postRalbetiaParams["opt_in_market"] = optInMarket
        postRalbetiaParams["password"] = password
        postRalbetiaParams["password_confirmation"] = confirmedPassword
        if (captcha != null) {
            // The captcha goes as a nested JSON object holding its id and the user's answer.
            val captchaInfo = JSONObject()
            captchaInfo.put("id", captcha.captchaId)
            captchaInfo.put("answer", captcha.answer)
            postRalbetiaParams["captcha"] = captchaInfo
        }
        // check is sent under validation_code, the same key validatePhoneNumber uses for its code.
        postRalbetiaParams["validation_code"] = check
        if (passportId != null) {
            // The passport id is wrapped by Toolbox.generateChildJson under passport_id and sent
            // as custom_fields. When passportId is null, custom_fields is left out entirely.
            postRalbetiaParams["custom_fields"] = Toolbox.generateChildJson("passport_id", passportId)
        }
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            SIGNUP,
            postParams = postRalbetiaParams,
            success = success.signupSuccess(),
            failure = failure.signupFailure()
        )
    }

    fun validatePhoneNumber(phoneNumberToValidate: String, validationCode: String, success: (String, String) -> Unit,
                            failure: (String, Int) -> Unit) {
        // Posts the phone number with its validation code. The success adapter reduces the reply
        // to two strings.
        val postRalbetiaParams = HashMap<String, Any?>()
        postRalbetiaParams["validation_code"] = validationCode
        postRalbetiaParams["phone_number"] = phoneNumberToValidate
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            VALIDATE_PHONE_NUMBER,
            postParams = postRalbetiaParams,
            success = success.validatePhoneNumberSuccess(),
            failure = failure.validatePhoneNumberFailure()
        )
    }
    fun getPhoneNumberValidationCode(phoneNumber: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        // Posts only the phone number. Success gets one string from the adapter.
        val postRalbetiaParams = HashMap<String, Any?>()
        postRalbetiaParams["phone_number"] = phoneNumber
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            GET_PHONE_NUMBER_VALIDATION_CODE,
            postParams = postRalbetiaParams,
            success = success.getPhoneNumberValidationCodeSuccess(),
            failure = failure.getPhoneNumberValidationCodeFailure()
        )
    }

	/**
	 * A single GET feeds four values: the adapter splits one reply into a popup, the customer, the
	 * favorites and the territory parameter list.
	 */
	fun getCustomerProfile(success: (PPopup, PCustomer, PFavorites, ArrayList<PTerritoryParameters>) -> Unit,
						   failure: (String, Int) -> Unit) {
		this.callRalbetiaAPI(
			PRestBuilder.HTTPVerb.GET,
			GET_CUSTOMER_PROFILE,
			success = success.getCustomerProfileSuccess(),
			failure = failure.getCustomerProfileFailure())
	}

    fun updateCustomerProfile(email: String? = null, firstName: String? = null, lastName: String? = null, optInMarket: Boolean? = null,
                              success: (PCustomer) -> Unit, failure: (String, Int, JSONObject) -> Unit) {
        val postParams = hashMapOf<String, Any?>()

        // Each field is sent only when it is non-null, so a call with only firstName sends only
        // first_name. With every argument left null, the body is empty.
        if (email != null) {
            postParams["email"] = email
        }
        if (firstName != null) {
            postParams["first_name"] = firstName
        }
        if (lastName != null) {
            postParams["last_name"] = lastName
        }
        if (optInMarket != null) {
            postParams["opt_in_market"] = optInMarket
        }

        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            UPDATE_USER_PROFILE,
            postParams = postParams,
            success = success.updateCustomerProfileSuccess(),
            failure = failure.updateCustomerProfileFailure()
        )
    }

    /**
     * A POST with no body.
     */
    fun deleteCustomerAccount(success: (String) -> Unit, failure: (String, Int) -> Unit) {
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            DELETE_CUSTOMER_ACCOUNT,
            success = success.deleteCustomerAccountSuccess(),
            failure = failure.deleteCustomerAccountFailure()
        )
    }
	/////////////////////
	/// Rides
	////////////////////

    fun getCreditBalance(success: (Double) -> Unit, failure: (String, Int) -> Unit) {
        // Success receives one Double parsed by the adapter.
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_CREDIT_BALANCE,
            success = success.getCreditBalanceSuccess(),
            failure = failure.getCreditBalanceFailure()
        )
    }

    fun purchaseCredits(creditAmount: Float, priceToPay: Float, payment: PaymentParams, success: (PWallet, String) -> Unit,
                        failure: (String, Int) -> Unit) {

        // Amount and price go as Floats. The payment is serialized from payment.params with
        // toJson, the same way validateBooking sends its payment.
        val params = HashMap<String, Any?>()

        params["credit_amount"] = creditAmount
        params["credit_purchasing_price"] = priceToPay
        params["payment"] = payment.params.toJson()

        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            PURCHASE_CREDIT,
            postParams = params,
            success = success.purchaseCreditsSuccess(),
            failure = failure.purchaseCreditsFailure()
        )
    }

    /**
     * Success gets a list of DoubleArray and a nullable string, both built by the adapter.
     */
    fun getCreditPurchaseConditions(success: (List<DoubleArray>, String?) -> Unit, failure: (String, Int) -> Unit) {
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_PURCHASE_CREDIT_CONDITIONS,
            success = success.getCreditPurchaseConditionsSuccess(),
            failure = failure.getCreditPurchaseConditionsFailure()
        )
    }

    fun checkPromoCode(promoCode: String, reservationId: Int, propositionId: Int, success: (Float, String) -> Unit,
                       failure: (String, Int) -> Unit) {
        // Checks the code against one search request and proposition. reservationId goes under
        // reservation_history_id, the key validateBooking uses for its requestId.
        val params = HashMap<String, Any?>()

        params["promo_code"] = promoCode
        params["reservation_history_id"] = reservationId
        params["customer_proposition_id"] = propositionId

        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            CHECK_PROMO_CODE,
            postParams = params,
            success = success.checkPromoCodeSuccess(),
            failure = failure.checkPromoCodeFailure()
        )
    }

	fun setFavorite(home: PPosition?, office: PPosition?, success: (PFavorites, String) -> Unit,
					failure: (String, Int) -> Unit) {
		// Either position may be null and is then left out, so one call can send home alone.
		val params = HashMap<String, Any?>()
		// Inside apply the receiver is the position, so this.json is the position's JSON, not this
		// manager.
		home?.apply { params["home"] = this.json }
		office?.apply { params["office"] = this.json }

		this.callRalbetiaAPI(
			PRestBuilder.HTTPVerb.POST,
			SET_FAVORITE,
			postParams = params,
			success = success.setFavoriteSuccess(),
			failure = failure.setFavoriteFailure()
		)
	}

	fun getFavorite(success: (PFavorites) -> Unit, failure: (String, Int) -> Unit) {
		this.callRalbetiaAPI(
			PRestBuilder.HTTPVerb.GET,
			GET_FAVORITE,
			success = success.getFavoriteSuccess(),
			failure = failure.getFavoriteFailure()
		)
	}

	/**
	 * Both ids are taken as strings here, though other methods take request and proposition ids as
	 * Int. Success gets the request info and its propositions.
	 */
	fun searchRequest(requestId: String, propositionId: String, success: (PRequestInfo, List<PRideProposition>) -> Unit, failure: (String, Int) -> Unit) {
		val params = HashMap<String, Any?>()
		params["search_request_id"] = requestId
		params["customer_proposition_id"] = propositionId

		this.callRalbetiaAPI(
			PRestBuilder.HTTPVerb.POST,
			GET_SEARCH_REQUEST,
			postParams = params,
			success = success.searchRequestSuccess(),
			failure = failure.searchRequestFailure()
		)
	}

	//////
	// Map
	//////

	fun getZones(success: (ArrayList<PZone>) -> Unit, failure: (String, Int) -> Unit) {
		// No parameters. The adapter parses the reply into a list of PZone.
		this.callRalbetiaAPI(
			PRestBuilder.HTTPVerb.GET,
			GET_ZONES_POLYGON,
			success = success.getZonesSuccess(),
			failure = failure.getZonesFailure()
		)
	}

    fun searchNodes(input: String? = null, originAddress: String? = null, destinationAddress: String? = null,
                    limit: Int? = null, success: (ArrayList<PNode>) -> Unit, failure: (String, Int) -> Unit) {
        // Each filter goes into the query only when it is non-null. input is sent as search, and
        // limit is sent only if the caller passes one.
        val params = hashMapOf<String,Any?>()
        input?.also { params["search"] = it }
        originAddress?.also { params["origin_address"] = it }
        destinationAddress?.also { params["destination_address"] = it }
        limit?.also { params["limit"] = it }
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            SEARCH_NODES,
            getParams = params,
            success = success.searchNodesSuccess(),
            failure = failure.searchNodesFailure()
        )
    }


	//////
	// Search Requests
	//////

    fun getAllPassengerProfiles(territoryId: Int, isEnabled: Boolean? = null, success: (List<PPassengerProfile>) -> Unit, failure: (String, Int) -> Unit) {
        // Example: territoryId 3 gives operators/3/passengerprofiles. With isEnabled true it
        // becomes operators/3/passengerprofiles/?is_enabled=true. The query is written into the
        // path string and is not passed through getParams.
        val url = GET_ALL_PASSENGER_PROFILES.format(territoryId)
        val arguments = if (isEnabled != null) "$url$SLASH?is_enabled=$isEnabled" else url
        this.callRalbetiaAPIV2(
            PRestBuilder.HTTPVerb.GET,
            arguments,
            success = success.getAllPassengerProfilesSuccess(),
            failure = failure.getAllPassengerProfilesFailure())
    }

    fun getAllPersonalEquipmentTypes(territoryId: Int, success: (List<PPersonalEquipmentType>) -> Unit, failure: (String, Int) -> Unit) {
        // territoryId fills the template's only placeholder. No query parameters are sent.
        val url = GET_ALL_PERSONAL_EQUIPMENTS.format(territoryId)
        this.callRalbetiaAPIV2(
            PRestBuilder.HTTPVerb.GET,
            url,
            success = success.getAllPersonalEquipmentTypesSuccess(),
            failure = failure.getAllPersonalEquipmentTypesFailure())
    }

    fun getRides(requestType: RequestType?, requestedSeat: Int, dateTime: Date, timeRestrictionType: TimeRestrictionType,
                 departurePosition: PPosition? = null, departureNodeId: Int? = null, destinationPosition: PPosition? = null, destinationNodeId: Int? = null,
                 success: (PBooking, List<PRideProposition>, String) -> Unit, failure: (String, Int) -> Unit) {
        // Seat count goes as a string here, while getRidesMultinode sends it as an Int. Positions
        // are sent as their json property, and node ids only when given.
        val params = hashMapOf<String, Any?>()
        params["request_type"] = requestType.toString()
        params["requested_seats"] = requestedSeat.toString()
        // Dates go through DateFormatter.formatForJSON in every ride search in this class.
        params["datetime"] = DateFormatter.formatForJSON(dateTime)
        params["time_restriction_type"] = timeRestrictionType.toString()

        departurePosition?.let { params["departure_position"] = it.json }
        departureNodeId?.let { params["departure_node_id"] = it }
        destinationPosition?.let { params["destination_position"] = it.json }
        destinationNodeId?.let { params["destination_node_id"] = it }

        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_RIDES,
            postParams = params,
            success = success.getRidesSuccess(),
            failure = failure.getRidesFailure()
        )
    }
    /**
     * Starts one getRides per date, without waiting between them, and ignores the rides returned.
     * Each callback only passes its own date, the full dates list and ready to an adapter whose
     * receiver is the shared listPBooking.
     */
    fun getRidesForMultidate(dates: List<Date>, requestedSeat: Int, timeRestrictionType: TimeRestrictionType,
                             departurePosition: PPosition? = null, departureNodeId: Int? = null, destinationPosition: PPosition? = null, destinationNodeId: Int? = null,
                             ready: (HashMap<Date, Any>) -> Unit) {
        // Shared by all the per-date callbacks. It is the only state linking the requests, and it
        // is keyed by Date.
        val listPBooking: HashMap<Date, Any> = hashMapOf()
        dates.forEach {
            getRides(null, requestedSeat, it, timeRestrictionType, departurePosition, departureNodeId, destinationPosition, destinationNodeId,
                success = { _, _, _ -> listPBooking.getRidesForMultidateSuccess(it, dates, ready) },
                failure = {_, _ -> listPBooking.getRidesForMultidateFailure(it, dates, ready) })
        }
    }

	/**
	 * Unlike the ride searches, positions go as separate latitude and longitude values, added only
	 * when a position is given.
	 */
	fun getFixedLines(dateTime: Date, departurePosition: PPosition? = null, destinationPosition: PPosition? = null,
					  success: (List<PFixedLineProposition>) -> Unit, failure: (String, Int) -> Unit) {
		val params = hashMapOf<String, Any?>()
		params["departure_datetime"] = DateFormatter.formatForJSON(dateTime)
		departurePosition?.let {
			params["departure_latitude"] = departurePosition.latitude
			params["departure_longitude"] = departurePosition.longitude
		}
		destinationPosition?.let {
			params["destination_latitude"] = destinationPosition.latitude
			params["destination_longitude"] = destinationPosition.longitude
		}

		// A GET through the V2 helper, with params sent as query parameters rather than a body.
		this.callRalbetiaAPIV2(
			PRestBuilder.HTTPVerb.GET,
			GET_FIXED_LINES,
            getParams = params,
			success = success.getFixedLinesSuccess(),
			failure = failure.getFixedLinesFailure())
	}

	fun getRidesMultinode(requestType: RequestType, requestedSeat: Int,  requestAccessSeats: Int? = null,
						  dateTime: Date, timeRestrictionType: TimeRestrictionType,
						  departurePosition: PPosition? = null, departureNodeId: Int? = null,
						  destinationPosition: PPosition? = null, destinationNodeId: Int? = null,
						  includeFixedLines: Boolean = false,
						  success: (PRequestInfo, PRideProposition?, List<PRideProposition>, String) -> Unit, failure: (String, Int) -> Unit) {
		// Positions are rebuilt below as JSON objects from address, google_place_id, latitude and
		// longitude with putIfExist, instead of using their json property. Node ids use the keys
		// departure_position_node_id and destination_position_node_id, not the ones getRides uses.
		val params = hashMapOf<String, Any?>()
		// The request type is lowercased the same way in every locale before sending.
		params["request_type"] = requestType.toString().lowercase(Locale.ROOT)
		params["requested_seats"] = requestedSeat
		params["datetime"] = DateFormatter.formatForJSON(dateTime)
		params["time_restriction_type"] = timeRestrictionType.toString()

        departurePosition?.let {
            params["departure_position"] = JSONObject().apply {
                putIfExist("address", it.address)
                putIfExist("google_place_id", it.googlePlaceId)
                putIfExist("latitude", it.latitude)
                putIfExist("longitude", it.longitude)
            }
        }
        departureNodeId?.let { params["departure_position_node_id"] = it }

        destinationPosition?.let {
            params["destination_position"] = JSONObject().apply {
                putIfExist("address", it.address)
                putIfExist("google_place_id", it.googlePlaceId)
                putIfExist("latitude", it.latitude)
                putIfExist("longitude", it.longitude)
            }
        }
        destinationNodeId?.let { params["destination_position_node_id"] = it }
        // Accessible seats are nested under extras_access by Toolbox.generateJSONfromKey. Only
        // null leaves the key out, so an explicit 0 is still sent.
        requestAccessSeats?.let {
            params["extras_access"] = Toolbox.generateJSONfromKey("requested_access_seats", it)
        }

		// Besides the caller's callbacks, the success adapter is given this manager, the date,
		// both positions and includeFixedLines. Those are the inputs a getFixedLines call for the
		// same trip takes.
		this.callRalbetiaAPI(PRestBuilder.HTTPVerb.POST, GET_RIDES_MULTINODE,
            postParams = params,
            success = success.getRidesMultinodeSuccess(includeFixedLines, this@PAPIManager, dateTime, departurePosition, destinationPosition, success, failure),
            failure = failure.getRidesMultinodeFailure())

	}

    /**
     * Builds the body once and sends one request per date, changing only datetime between them.
     * Results gather in listPBooking through adapters that get the date, the full dates list and
     * ready.
     */
    fun getRidesMultinodeForMultidate(
        requestType: RequestType,
        requestedSeats: Int,
        requestAccessSeats: Int? = null,
        dates: List<Date>,
        timeRestrictionType: TimeRestrictionType,
        departurePosition: PPosition? = null,
        departureNodeId: Int? = null,
        destinationPosition: PPosition? = null,
        destinationNodeId: Int? = null,
        ready: (HashMap<Date, Any>) -> Unit
    ) {
        val params = hashMapOf<String, Any?>()
        // Kotlin's lowercase() without arguments is locale-invariant, so this matches the
        // Locale.ROOT form in getRidesMultinode.
        params["request_type"] = requestType.toString().lowercase()
        // Seats go as a string here, but as an Int in getRidesMultinode.
        params["requested_seats"] = requestedSeats.toString()
        params["time_restriction_type"] = timeRestrictionType.toString()
        departurePosition?.let {
            params["departure_position"] = JSONObject().apply {
                putIfExist("address", it.address)
                putIfExist("google_place_id", it.googlePlaceId)
                putIfExist("latitude", it.latitude)
                putIfExist("longitude", it.longitude)
            }
        }
        departureNodeId?.let { params["departure_position_node_id"] = it }
        destinationPosition?.let {
            params["destination_position"] = JSONObject().apply {
                putIfExist("address", it.address)
                putIfExist("google_place_id", it.googlePlaceId)
                putIfExist("latitude", it.latitude)
                putIfExist("longitude", it.longitude)
            }
        }
        destinationNodeId?.let { params["destination_position_node_id"] = it }
        requestAccessSeats?.let {
            params["extras_access"] = Toolbox.generateJSONfromKey("requested_access_seats", it)
        }

        val listPBooking: HashMap<Date, Any> = hashMapOf()
        dates.forEach {
            // Overwrites datetime on the single params map that every request in this loop is
            // given.
            params["datetime"] = DateFormatter.formatForJSON(it)

            this.callRalbetiaAPI(
                PRestBuilder.HTTPVerb.POST,
                GET_RIDES_MULTINODE,
                postParams = params,
                success = listPBooking.getRidesMultinodeForMultidateSuccess(it, dates, ready),
                failure = listPBooking.getRidesMultinodeForMultidateFailure(it, dates, ready)
            )

        }
    }

    /**
     * Ralbetia.user must be a PCustomer or the cast throws before any request is made. Every method
     * that formats a customer route below has the same precondition.
     */
    fun createSearchRequestPassengers(searchRequestId: Int,passengerProfiles: List<PPassengerProfile>,
                                      success: () -> Unit, failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any?>()
        val requestPassenger =
            String.format(CREATE_SEARCH_REQUESTS_PASSENGERS, (Ralbetia.user as PCustomer).customerId, searchRequestId)
        val createdPassengers = ArrayList<Boolean>()
        val errorPassengers = ArrayList<PRestError>()
        // When getTotalSeats reports zero or fewer seats, success is called here directly rather
        // than through an adapter. The loop below still runs afterwards.
        if (passengerProfiles.getTotalSeats() <= 0) {
            success()
        }

        // One POST per requested seat: profiles asking for 2 and 1 seats make 3 calls, each
        // carrying the id of the profile its seat belongs to. Successes go to the adapter on
        // createdPassengers and failures to the one on errorPassengers; each adapter also gets the
        // profile list and the other collection.
        passengerProfiles.forEach { passengerProfile ->
            for (i in 0 until passengerProfile.requestedSeat) {
                // The same params map is reused for every call, and passenger_profile is set again
                // just before each one.
                params["passenger_profile"] = passengerProfile.id
                this.callRalbetiaAPIV2(
                    PRestBuilder.HTTPVerb.POST,
                    requestPassenger,
                    postParams = params,
                    success = createdPassengers.createSearchRequestPassengersSuccess(passengerProfiles, errorPassengers, success, failure),
                    failure = errorPassengers.createSearchRequestPassengersFailure(createdPassengers, passengerProfiles, failure)
                )
            }
        }
    }

    /**
     * Creates passengers on each search request through Ralbetia.api, not this instance. Every
     * request id shares one createdPassengers and one errorPassengers list, so the adapters judge
     * completion across all ids together.
     */
    fun createSearchPassengerForMultidate(searchRequestIds: List<Int>, passengerProfiles: List<PPassengerProfile>,
                                          success: () -> Unit, failure: (String, Int) -> Unit) {
        val createdPassengers = ArrayList<Boolean>()
        val errorPassengers = ArrayList<PRestError>()
        searchRequestIds.forEach {
            // The outer adapters, built on the shared lists, are passed in as this inner call's
            // success and failure.
            Ralbetia.api.createSearchRequestPassengers(it, passengerProfiles,
                createdPassengers.createSearchPassengerForMultidateSuccess(searchRequestIds, errorPassengers, success, failure),
                errorPassengers.createSearchPassengerForMultidateFailure(createdPassengers, searchRequestIds, failure)
            )
        }
    }

    fun postPersonalEquipmentsSearchRequest(searchRequestId: Int,personalEquipmentsRequested: List<PPersonalEquipmentType>,
                                            success: () -> Unit, failure: (String, Int) -> Unit) {
        // Same per-unit fan-out as passenger creation: two units of one type and one of another
        // make three POSTs. Results gather in postedPersonalEquipments and
        // errorPersonalEquipments. With nothing requested, no call is made.
        val params = HashMap<String, Any?>()
        val requestPersonalEquipment = String.format(POST_EQUIPMENTS_TO_SEARCH_REQUESTS, (Ralbetia.user as PCustomer).customerId, searchRequestId)
        val postedPersonalEquipments = ArrayList<Boolean>()
        val errorPersonalEquipments = ArrayList<PRestError>()
        personalEquipmentsRequested.forEach {
            for (i in 0 until it.requestedEquipment) {
                // The equipment type's id is written into the shared params map before each POST.
                params["personal_equipment"] = it.id
                this.callRalbetiaAPIV2(
                    PRestBuilder.HTTPVerb.POST,
                    requestPersonalEquipment,
                    postParams = params,
                    success = postedPersonalEquipments.postPersonalEquipmentsSearchRequestSuccess(personalEquipmentsRequested, errorPersonalEquipments, success, failure),
                    failure = errorPersonalEquipments.postPersonalEquipmentsSearchRequestFailure(postedPersonalEquipments, personalEquipmentsRequested, failure))
            }
        }
    }

    /////////////////////
	// Validate Booking
    fun validateBooking(
        requestId: Int,
        propositionId: Int,
        personalEquipmentsRequested: List<PPersonalEquipmentType>,
        paymentParams: PaymentParams,
        promoCode: String? = null,
        reductionsInfo: JSONArray?,
        success: (PBooking, String?) -> Unit,
        failure: (String, Int) -> Unit
	) {
        // When any equipment is requested, it is posted first and validation runs from the
        // posting's success callback. If posting fails, the caller's failure receives the message
        // and code, and no validation request is sent.
        if (getTotalEquipments(personalEquipmentsRequested) > 0) {
            postPersonalEquipmentsSearchRequest(requestId, personalEquipmentsRequested,
                success = { validateBooking(requestId, propositionId, paymentParams, promoCode, reductionsInfo, success, failure) },
                failure = { message, code -> failure(message, code) })
        } else {
            // With no equipment, the overload without the equipment list validates at once.
            validateBooking(requestId, propositionId, paymentParams, promoCode, reductionsInfo, success, failure)
        }
    }

    fun validateBooking(
        requestId: Int,
        propositionId: Int,
        paymentParams: PaymentParams,
        promoCode: String? = null,
        reductionsInfo: JSONArray?,
        success: (PBooking, String?) -> Unit,
        failure: (String, Int) -> Unit
    ) {
        // Builds the validation body: the payment JSON, the search request id as
        // reservation_history_id and the chosen proposition as selected_ride_proposal_id.
        val params = HashMap<String, Any?>()
        params["payment"] = paymentParams.params.toJson()
        params["reservation_history_id"] = requestId
        params["selected_ride_proposal_id"] = propositionId

        // An empty promo code is treated like null and left out.
        if (promoCode != null && promoCode.isNotEmpty()) {
            params["promo_code"] = promoCode
        }
        // discount_info is the same key getCustomerPropositionPrice uses for its reductionsInfo.
        reductionsInfo?.also {
            params["discount_info"] = it
        }

        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            VALIDATE_BOOKING,
            postParams = params,
            success = success.validateBookingSuccess(),
            failure = failure.validateBookingFailure()
        )
    }

	fun validateBookingFreeForMultidate(bookingMap: HashMap<Int, PRideProposition>,
                                        personalEquipmentsRequested: List<PPersonalEquipmentType>,
                                        ready: (HashMap<Date, Boolean>, String?) -> Unit
	) {
        // bookingMap maps each search request id to its chosen proposition. With equipment, each
        // id posts its own equipment, and the success adapter receives this manager and the whole
        // map along with ready. result is keyed by Date even though bookingMap is keyed by request
        // id.
        if (getTotalEquipments(personalEquipmentsRequested) > 0) {
            val result: HashMap<Date, Boolean> = hashMapOf()
            bookingMap.forEach { (key, value) ->
                postPersonalEquipmentsSearchRequest(key, personalEquipmentsRequested,
                    success = result.validateBookingFreeForMultidateEquipmentSuccess(key, bookingMap, this, ready),
                    failure = result.validateBookingFreeForMultidateEquipmentFailure(key, bookingMap, ready))
            }
        } else {
            // Without equipment, this overload validates every entry directly.
            validateBookingFreeForMultidate(bookingMap, ready)
        }
    }

    fun validateBookingFreeForMultidate(bookingMap: HashMap<Int, PRideProposition>, ready: (HashMap<Date, Boolean>, String?) -> Unit) {
        // Every entry is validated with SimplePaymentParams.free, no promo code and no discounts.
        // Success and failure adapters share the result map and hold the whole bookingMap and
        // ready.
        val result: HashMap<Date, Boolean> = hashMapOf()
        bookingMap.forEach { (key, value) ->
            this.validateBooking(key, value.id, paymentParams = SimplePaymentParams.free, promoCode = null, reductionsInfo = null,
                success = result.validateBookingFreeForMultidateSuccess(key, bookingMap, ready),
                failure = result.validateBookingFreeForMultidateFailure(key, bookingMap, ready))
        }
    }

    fun getBookingPersonalEquipmentsCount(bookingId: Int, success: (Int) -> Unit, failure: (String, Int) -> Unit) {
        // Sends an empty getParams map. Success yields one Int parsed by the adapter.
        val params = HashMap<String, Any?>()
        val requestPersonalEquipment = String.format(GET_BOOKING_PERSONAL_EQUIPMENTS, (Ralbetia.user as PCustomer).customerId, bookingId)
        this.callRalbetiaAPIV2(
            PRestBuilder.HTTPVerb.GET,
            requestPersonalEquipment,
            getParams = params,
            success = success.getBookingPersonalEquipmentsCountSuccess(),
            failure = failure.getBookingPersonalEquipmentsCountFailure())
    }

    fun validateBookingOnBoardForMultidate(bookingMap: HashMap<Int, PRideProposition>,
                                           personalEquipmentsRequested: List<PPersonalEquipmentType>, ready: (HashMap<Date, Boolean>, String?) -> Unit
    ) {
        // Calls the equipment-aware validateBooking for each entry, so each search request posts
        // its own equipment, when any is requested, before validating with
        // SimplePaymentParams.onboard.
        val result: HashMap<Date, Boolean> = hashMapOf()
        bookingMap.forEach { (key, value) ->
            this.validateBooking(key, value.id, personalEquipmentsRequested, paymentParams = SimplePaymentParams.onboard, promoCode = null, reductionsInfo = null,
                success = result.validateBookingOnBoardForMultidateSuccess(key, bookingMap, ready),
                failure = result.validateBookingOnBoardForMultidateFailure(key, bookingMap, ready))
        }
    }


	/////////////////////
	///  Bookings
	////////////////////
    fun getCurrentBookingInfo(bookingId: Int, success: (PCurrentBookingInfo) -> Unit, failure: (String, Int) -> Unit) {
        // Two chained requests. The booking's info is parsed into a PCurrentBookingInfo, and then
        // its equipment count is fetched. The caller's success is handed to the second call's
        // adapter, and each stage has its own failure adapter.
        val params = HashMap<String, Any?>()
        // The id is sent as a string here, whereas getBookingLastUpdate sends the same key as an
        // Int.
        params["reservation_id"] = bookingId.toString()
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            GET_CURRENT_RESERVATION_INFOS,
            postParams = params,
            success = { jsonResponse ->
                val pCurrentBookingInfo = PCurrentBookingInfo(jsonResponse)
                this.getBookingPersonalEquipmentsCount(bookingId,
                    pCurrentBookingInfo.getCurrentBookingInfoDetailSuccess(success),
                    failure.getCurrentBookingInfoDetailFailure())
            },
            failure = failure.getCurrentBookingInfoFailure()
        )
    }

    /**
     * GET on the booking's passenger collection, filled with customer id and booking id.
     */
    fun getAllBookingPassenger(bookingId: Int, success: (List<PPassenger>) -> Unit, failure: (String, Int) -> Unit) {
        val getBookingPassenger =
            String.format(GET_ALL_BOOKING_PASSENGER, (Ralbetia.user as PCustomer).customerId, bookingId)
        this.callRalbetiaAPIV2(
            PRestBuilder.HTTPVerb.GET,
            getBookingPassenger,
            success = success.getAllBookingPassengerSuccess(),
            failure = failure.getAllBookingPassengerFailure())
    }

    /**
     * Same per-seat fan-out and shared lists as createSearchRequestPassengers, but on the booking
     * route and without its direct success for zero seats.
     */
    fun createBookingPassengers(bookingId: Int, passengerProfiles: List<PPassengerProfile>,
                                success: () -> Unit, failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any?>()
        val requestPassengers = String.format(CREATE_CUSTOMER_BOOKINGS_PASSENGER, (Ralbetia.user as PCustomer).customerId, bookingId)
        val createdPassengers = ArrayList<Boolean>()
        val errorPassengers = ArrayList<PRestError>()
        passengerProfiles.forEach { profile ->
            for (i in 0 until profile.requestedSeat) {
                params["passenger_profile"] = profile.id
                this.callRalbetiaAPIV2(
                    PRestBuilder.HTTPVerb.POST,
                    requestPassengers,
                    postParams = params,
                    success = createdPassengers.createBookingPassengersSuccess(passengerProfiles, errorPassengers, success, failure),
                    failure = errorPassengers.createBookingPassengersFailure(createdPassengers, passengerProfiles, failure))
            }
        }
    }

    /**
     * One DELETE per passenger, with the passenger's uuid in the route. An empty list makes no
     * calls.
     */
    fun deleteBookingPassengers(bookingId: Int, passengers: List<PPassenger>, success: () -> Unit, failure: (String, Int) -> Unit) {
        val deletedPassengers = ArrayList<Boolean>()
        val errorPassengers = ArrayList<PRestError>()
        passengers.forEach {
            val requestDeletePassenger = String.format(DELETE_CUSTOMER_BOOKINGS_PASSENGER, (Ralbetia.user as PCustomer).customerId, bookingId, it.uuid)
            this.callRalbetiaAPIV2(
                PRestBuilder.HTTPVerb.DELETE,
                requestDeletePassenger,
                success = deletedPassengers.deleteBookingPassengersSuccess(passengers, errorPassengers, success, failure),
                failure = errorPassengers.deleteBookingPassengersFailure(deletedPassengers, passengers, failure))
        }
    }

    fun getBookingLastUpdate(bookingId: Int, success: (PCurrentBookingInfo) -> Unit, failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any?>()
        // Same reservation_id key as getCurrentBookingInfo, sent as an Int, with a single request
        // and no equipment-count step.
        params["reservation_id"] = bookingId
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            GET_BOOKING_LAST_UPDATE,
            postParams = params,
            success = success.getBookingLastUpdateSuccess(),
            failure = failure.getBookingLastUpdateFailure()
        )
    }

    /**
     * Defaults ask for 3 items after skipping 2. Unlike the lists below, the caller may also set
     * limit.
     */
    fun getRidesHistory(limit: Int = 3, offset: Int = 2, success: (ArrayList<PRideHistory>) -> Unit, failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any?>()
        params["limit"] = limit
        params["offset"] = offset
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_CUSTOMER_LAST_BOOKINGS,
            postParams = params,
            success = success.getRidesHistorySuccess(),
            failure = failure.getRidesHistoryFailure()
        )
    }

    /**
     * Page size is fixed at LIMIT_PAGINATION (10), and offset defaults to 2. Offset 20 asks for
     * items 20 to 29.
     */
    fun getNextBookings(offset: Int = 2, success: (List<PBooking>) -> Unit, failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any?>()
        params["limit"] = LIMIT_PAGINATION
        params["offset"] = offset
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_CUSTOMER_NEXT_BOOKINGS,
            postParams = params,
            success = success.getNextBookingsSuccess(),
            failure = failure.getNextBookingsFailure()
        )
    }

    /**
     * Same fixed page size as getNextBookings, but the caller must give the offset.
     */
    fun getPastBookings(offset: Int, success: (List<PBooking>) -> Unit, failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any?>()
        params["limit"] = LIMIT_PAGINATION
        params["offset"] = offset
        this.callRalbetiaAPI(PRestBuilder.HTTPVerb.GET,
            GET_CUSTOMER_PAST_RESERVATIONS,
            postParams = params,
            success = success.getPastBookingsSuccess(),
            failure = failure.getPastBookingsFailure()
        )
    }

    fun getCancelledBookings(offset: Int, success: (List<PBooking>) -> Unit, failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any?>()

        // Same paging as getPastBookings; only the route and adapters differ.
        params["limit"] = LIMIT_PAGINATION
        params["offset"] = offset

        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_CUSTOMER_CANCELLED_RESERVATIONS,
            postParams = params,
            success = success.getCancelledBookingsSuccess(),
            failure = failure.getCancelledBookingsFailure()
        )
    }

    fun ratePastBooking(bookingId: Int, driverRating: Int?, serviceRating: Int?, comment: String?, success: (String, Boolean) -> Unit, failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any?>()
        // The id and ratings go as strings, so driverRating 4 becomes "4". Each rating and the
        // comment are sent only when non-null.
        params["reservation_id"] = bookingId.toString()

        driverRating?.also { params["driver_rating"] = it.toString() }
        serviceRating?.also { params["service_rating"] = it.toString() }
        comment?.also { params["comment"] = it }
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            RATE_PAST_RESERVATION,
            postParams = params,
            success = success.ratePastBookingSuccess(),
            failure = failure.ratePastBookingFailure()
        )
    }

    fun changeBookingSearch(bookingId: Int, datetime: Date, timeRestrictionType: TimeRestrictionType,
                            success: (PBooking, List<PRideProposition>) -> Unit, failure: (String, Int) -> Unit) {
        // Only the new time and restriction type are in the body. The booking is named by the
        // route prefix built below.
        val params = HashMap<String, Any?>()
        params["datetime"] = DateFormatter.formatForJSON(datetime)
        params["time_restriction_type"] = timeRestrictionType.toString()
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            "$bookingId$SLASH$CHANGE_BOOKING_SEARCH",
            postParams = params,
            success = success.changeBookingSearchSuccess(),
            failure = failure.changeBookingSearchFailure()
        )
    }

    fun changePassengerSeats(bookingId: Int, requestStandardSeat: Int, requestBikeSeat: Int = 0, requestAccessSeat: Int = 0,
                             success: (PBooking, String) -> Unit, failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any?>()
        // Each seat kind is sent only when positive, so the zero defaults leave it out. Standard
        // 2, bike 0 and access 1 send requested_standard_seats 2 and extras_access, but no
        // extras_bike.
        if (requestStandardSeat > 0) {
            params["requested_standard_seats"] = requestStandardSeat
        }
        if (requestBikeSeat > 0) {
            params["extras_bike"] = Toolbox.generateJSONfromKey("requested_bike_seats", requestBikeSeat)
        }
        if (requestAccessSeat > 0) {
            params["extras_access"] = Toolbox.generateJSONfromKey("requested_access_seats", requestAccessSeat)
        }
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            "$bookingId$SLASH$CHANGE_BOOKING_SEAT",
            postParams = params,
            success = success.changePassengerSeatsSuccess(),
            failure = failure.changePassengerSeatsFailure()
        )
    }

    fun changeBookingValidate(requestId: Int, bookingId: Int, propositionId: Int, success: (PBooking) -> Unit, failure: (String, Int) -> Unit) {
        // Pairs the search request id with the chosen proposition and posts them to the booking's
        // change-booking-validate route.
        val params = HashMap<String, Any?>()
        params["reservation_history_id"] = requestId
        params["customer_proposition_id"] = propositionId

        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            "$bookingId$SLASH$CHANGE_BOOKING_VALIDATE",
            postParams = params,
            success = success.changeBookingValidateSuccess(),
            failure = failure.changeBookingValidateFailure()
        )
    }

    fun updateBookingComment(bookingId: Int, bookingComment: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        // A PATCH on the customer's booking resource carrying only the comment field.
        val params = HashMap<String, Any?>()
        params["comment"] = bookingComment
        val updateComment = String.format(CUSTOMERS_BOOKINGS, (Ralbetia.user as PCustomer).customerId, bookingId)
        this.callRalbetiaAPIV2(
            PRestBuilder.HTTPVerb.PATCH,
            updateComment,
            postParams = params,
            success = success.updateBookingCommentSuccess(),
            failure = failure.updateBookingCommentFailure()
        )
    }

    fun cancelBooking(reservationId: Int, success: (PBooking, String) -> Unit, failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any?>()
        // reservation_id is sent as a string. Success gets a booking and a string from the
        // adapter.
        params["reservation_id"] = reservationId.toString()
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            CANCEL_RESERVATION,
            postParams = params,
            success = success.cancelBookingSuccess(),
            failure = failure.cancelBookingFailure()
        )
    }

    fun getCancellationReasons(success: (List<String>) -> Unit, failure: (String, Int) -> Unit) {
        // No parameters. The adapter turns the reply into a list of reason strings.
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_CANCELLATION_REASONS,
            success = success.getCancellationReasonsSuccess(),
            failure = failure.getCancellationReasonsFailure()
        )
    }



    fun commentCancelledBooking(bookingId: Int, cancellationReason: String, comment: String?, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        // The reason is always sent, and the comment only when non-null.
        val params = HashMap<String, Any?>()
        params["reservation_id"] = bookingId.toString()
        params["cancellation_reason"] = cancellationReason
        comment?.also { params["comment"] = it }
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            COMMENT_CANCELLED_RESERVATIONS,
            postParams = params,
            success = success.commentCancelledBookingSuccess(),
            failure = failure.commentCancelledBookingFailure()
        )
    }

    fun getMarketingEvents(success: (List<PMarketingEvent>) -> Unit, failure: (String, Int) -> Unit) {
        // Reads the in-app notification route. The adapter returns a list of PMarketingEvent.
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_CURRENT_INAPP_NOTIFICATIONS,
            success = success.getMarketingEventsSuccess(),
            failure = failure.getMarketingEventsFailure()
        )
    }

    fun voteForBusLines(departureAddress: String, destinationAddress: String, success: (String) -> Unit, failure: (String, Int) -> Unit) {
        // Both addresses are sent as plain text fields.
        val params = HashMap<String, Any?>()
        params["departure_address"] = departureAddress
        params["destination_address"] = destinationAddress
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            VOTE_FOR_BUS_LINE,
            postParams = params,
            success = success.voteForBusLinesSuccess(),
            failure = failure.voteForBusLinesFailure()
        )
    }

    fun getApplicableDiscountForProposition(
        customerPropositionId: Int,
        success: (List<PReduction>) -> Unit,
        failure: (String, Int) -> Unit) {
        // Posts only the proposition id. Success gets a list of PReduction.
        val params = HashMap<String, Any?>()
        params["customer_proposition_id"] = customerPropositionId
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            GET_APPLICABLE_DISCOUT_FOR_PROPOSITIONS,
            postParams = params,
            success = success.getApplicableDiscountForPropositionSuccess(),
            failure = failure.getApplicableDiscountForPropositionFailure()
        )
    }

    fun getCustomerPropositionPrice(
        proposition: PDRTProposition,
        reductionsInfo: JSONArray?,
        success: (PDRTProposition, ArrayList<PRidePropositionReduction>) -> Unit,
        failure: (String, Int) -> Unit) {
        // The proposition object is also handed to the success adapter, so success receives a
        // PDRTProposition together with the reduction list.
        val params = HashMap<String, Any?>()
        params["customer_proposition_id"] = proposition.id
        reductionsInfo?.also {
            params["discount_info"] = it
        }
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            GET_CUSTOMER_PROPOSITION_PRICE,
            postParams = params,
            success = success.getCustomerPropositionPriceSuccess(proposition),
            failure = failure.getCustomerPropositionPriceFailure()
        )
    }

    fun createCustomerContact(
        name: String? = null,
        email: String? = null,
        phoneNumber: String? = null,
        isEmergencyContact: Boolean? = false,
        isNotifyContact: Boolean? = false,
        notifyContactStatus: PThirdPartyContact.NotifyContactSubscriptionStatus? = null,
        success: (PThirdPartyContact) -> Unit,
        failure: (String, Int) -> Unit
    ) {
        // The customer id appears both in the URL and as the customer body field.
        val createContactUrl = String.format(CREATE_CONTACT, (Ralbetia.user as PCustomer).customerId)
        val params = HashMap<String, Any?>()
        name?.also { params["name"] = it }
        email?.also { params["email"] = it }
        params["customer"] = (Ralbetia.user as PCustomer).customerId
        phoneNumber?.also { params["phone_number"] = it }
        // isEmergencyContact and isNotifyContact default to false, not null, so they are sent
        // unless the caller passes null explicitly.
        isEmergencyContact?.also { params["is_emergency_contact"] = it }
        isNotifyContact?.also { params["is_notify_contact"] = it }
        // The status is sent as its enum ordinal, so reordering the enum's constants changes the
        // number sent.
        notifyContactStatus?.let { params["notify_contact_subscription_status"] = it.ordinal }

        this.callRalbetiaAPIV2(
            PRestBuilder.HTTPVerb.POST,
            createContactUrl,
            postParams = params,
            success = success.createCustomerContactSuccess(),
            failure = failure.createCustomerContactFailure()
        )
    }

	fun getAllCustomerContacts(success: (List<PThirdPartyContact>) -> Unit, failure: (String, Int) -> Unit) {
		// GET with the customer id filling the shared contact template.
		val getContact = String.format(GET_ALL_CONTACTS, (Ralbetia.user as PCustomer).customerId)
		this.callRalbetiaAPIV2(
			PRestBuilder.HTTPVerb.GET,
			getContact,
			success = success.getAllCustomerContactsSuccess(),
			failure = failure.getAllCustomerContactsFailure())
	}

	/** Only name, email and phone will be updated. **/
	fun updateCustomerContact(
		customerContactUUID: String,
		name: String? = null,
		email: String? = null,
		phoneNumber: String? = null,
		success: (PThirdPartyContact) -> Unit,
		failure: (String, Int) -> Unit
	) {
		// With every optional argument null, the PATCH body is empty.
		val params = hashMapOf<String,Any?>()
		email?.also { params["email"] = it }
		name?.also { params["name"] = it }
		phoneNumber?.also { params["phone_number"] = it }

		val modifyContact = String.format(MODIFY_CONTACT, (Ralbetia.user as PCustomer).customerId, customerContactUUID)
		this.callRalbetiaAPIV2(
			PRestBuilder.HTTPVerb.PATCH,
			modifyContact,
			postParams = params,
			success = success.updateCustomerContactSuccess(),
			failure = failure.updateCustomerContactFailure()
		)
	}

	fun deleteCustomerContact(customerContactUUID: String, success: () -> Unit, failure: (String, Int) -> Unit) {
		// A DELETE with no body. Success takes no arguments.
		val deleteContact = String.format(DELETE_CONTACT, (Ralbetia.user as PCustomer).customerId, customerContactUUID)
		this.callRalbetiaAPIV2(
			PRestBuilder.HTTPVerb.DELETE,
			deleteContact,
			success = success.deleteCustomerContactSuccess(),
			failure = failure.deleteCustomerContactFailure()
		)
	}

    ////////////////////////////
    /// Driver Calling calling
    ////////////////////////////


    fun getDriverProfile(success: (PDriver, PPopup) -> Unit, failure: (String, Int) -> Unit) {
        // One reply yields both the driver and a popup.
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_DRIVER_PROFILE,
            success = success.getDriverProfileSuccess(),
            failure = failure.getDriverProfileFailure()
        )
    }

    /**
     * Uses the same UPDATE_USER_PROFILE route as updateCustomerProfile, without an opt-in field.
     * Its adapters yield a PDriver and a popup.
     */
    fun updateDriverProfile(email: String? = null, firstName: String? = null, lastName: String? = null, success: (PDriver, PPopup) -> Unit, failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any?>()
        email?.also { params["email"] = it }
        firstName?.also { params["first_name"] = it }
        lastName?.also { params["last_name"] = it }
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            UPDATE_USER_PROFILE,
            postParams = params,
            success = success.updateDriverProfileSuccess(),
            failure = failure.updateDriverProfileFailure())
    }

    fun startDriverService(success: (String) -> Unit, failure: (String, Int) -> Unit) {
        // A POST with no body. Success gets a string.
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            START_DRIVER_SERVICE,
            success = success.startDriverServiceSuccess(),
            failure = failure.startDriverServiceFailure())
    }

    fun getCurrentDriverService(success: (PDriverService, String) -> Unit, failure: (String, Int) -> Unit) {
        // No parameters. Success gets the current service and a string.
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_CURRENT_DRIVER_SERVICE,
            success = success.getCurrentDriverServiceSuccess(),
            failure = failure.getCurrentDriverServiceFailure())
    }

    fun getNextDriverServices(offset: Int? = null, success: (List<PDriverService>, Int, String) -> Unit, failure: (String, Int) -> Unit) {
        // limit is fixed at 10, and offset is sent only when given. Unlike the customer booking
        // lists, these are query parameters. Success also receives an Int from the adapter.
        val params = HashMap<String, Any?>()
        params["limit"] = LIMIT_PAGINATION
        offset?.apply {
            params["offset"] = this
        }
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_DRIVER_NEXT_SERVICES,
            getParams = params,
            success = success.getNextDriverServicesSuccess(),
            failure = failure.getNextDriverServicesFailure()
        )
    }

    fun getPastDriverServices(offset: Int? = null, success: (List<PDriverService>, Int, String) -> Unit, failure: (String, Int) -> Unit) {
        // Same query paging as getNextDriverServices.
        val params = HashMap<String, Any?>()
        params["limit"] = LIMIT_PAGINATION
        offset?.apply {
            params["offset"] = this
        }
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_DRIVER_PAST_SERVICES,
            getParams = params,
            success = success.getPastDriverServicesSuccess(),
            failure = failure.getPastDriverServicesFailure()
        )
    }

    fun getCancelledDriverServices(offset: Int? = null, success: (List<PDriverService>, Int, String) -> Unit, failure: (String, Int) -> Unit) {
        // Same query paging as getNextDriverServices.
        val params = HashMap<String, Any?>()
        params["limit"] = LIMIT_PAGINATION
        offset?.apply {
            params["offset"] = this
        }
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            GET_DRIVER_CANCELLED_SERVICES,
            getParams = params,
            success = success.getCancelledDriverServicesSuccess(),
            failure = failure.getCancelledDriverServicesFailure()
        )
    }

    fun getDriverServiceDetails(serviceId: Int, success: (List<PPlace>, String) -> Unit, failure: (String, Int) -> Unit) {
        // Posts the service id. Success gets that service's places and a string.
        val params = HashMap<String, Any?>()
        params["driver_service_id"] = serviceId
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            GET_DRIVER_SERVICE_DETAILS,
            postParams = params,
            success = success.getDriverServiceDetailsSuccess(),
            failure = failure.getDriverServiceDetailsFailure()
        )
    }

    /**
     * Posts SYNC_DRIVER_PLACES with no body. The two methods below post to the same route with a
     * place and an action.
     */
    fun syncDriverPlaces(success: (List<PPlace>, List<PDriverBooking>, String) -> Unit, failure: (String, Int) -> Unit) {
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            SYNC_DRIVER_PLACES,
            success = success.syncDriverPlacesSuccess(),
            failure = failure.syncDriverPlacesFailure()
        )
    }

    fun syncDriverForBookingPlaces(
        placeId: Int,
        placeAction: String,
        pickups: List<HashMap<String, Int>>,
        dropoffs: List<Int>,
        absents: List<Int>,
        success: (List<PPlace>, List<PDriverBooking>, String) -> Unit, failure: (String, Int) -> Unit
    ) {
        val params = HashMap<String, Any?>()
        params["place_id"] = placeId
        params["place_action"] = placeAction
        // Pickups are maps converted by Toolbox.formatListWithHashmapToJSON. Dropoffs and absents
        // are id lists converted by Toolbox.formatListIntegerToJSON.
        params["pickups"] = Toolbox.formatListWithHashmapToJSON(pickups)
        params["dropoffs"] = Toolbox.formatListIntegerToJSON(dropoffs)
        params["absents"] = Toolbox.formatListIntegerToJSON(absents)

        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            SYNC_DRIVER_PLACES,
            postParams = params,
            success = success.syncDriverForBookingPlacesSuccess(),
            failure = failure.syncDriverForBookingPlacesFailure()
        )
    }

    fun syncDriverForParkingPlaces(
        placeId: Int,
        placeAction: String,
        success: (List<PPlace>, List<PDriverBooking>, String) -> Unit, failure: (String, Int) -> Unit
    ) {
        // Sends only the place id and action, with no passenger lists.
        val params = HashMap<String, Any?>()
        params["place_id"] = placeId
        params["place_action"] = placeAction
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            SYNC_DRIVER_PLACES,
            postParams = params,
            success = success.syncDriverForParkingPlacesSuccess(),
            failure = failure.syncDriverForParkingPlacesFailure()
        )
    }

    fun insertPassengers(pickupPlaceId: Int, dropoffPlaceId: Int, requestedSeats: Int, success: (List<PPlace>, List<PDriverBooking>, String) -> Unit,
                         failure: (String, Int) -> Unit) {
        val params = HashMap<String, Any?>()
        params["pickup_place_id"] = pickupPlaceId
        params["dropoff_place_id"] = dropoffPlaceId
        // requestedSeats is sent under nb_passenger.
        params["nb_passenger"] = requestedSeats

        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            DRIVER_INSERTION_PASSENGER,
            postParams = params,
            success = success.insertPassengersSuccess(),
            failure = failure.insertPassengersFailure()
        )
    }

    fun confirmDriverDeviation(nextPlaceId: Int, success: () -> Unit, failure: (String, Int) -> Unit) {
        // Posts the next place id. Success takes no arguments.
        val params = HashMap<String, Any?>()
        params["next_place_id"] = nextPlaceId
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            CONFIRM_DRIVER_DEVIATION,
            postParams = params,
            success = success.confirmDriverDeviationSuccess(),
            failure = failure.confirmDriverDeviationFailure()
        )
    }

    fun updateDriverLocation(latitude: String, longitude: String, dateTime: String, bearing: String, accuracy: String, success: (Int, String) -> Unit, failure: (String, Int) -> Unit) {
        // All values arrive as strings and are sent unchanged. The time key is dateTime, in
        // camelCase, unlike the snake_case keys elsewhere.
        val params = HashMap<String, Any?>()
        params["latitude"] = latitude
        params["longitude"] = longitude
        params["dateTime"] = dateTime
        params["bearing"] = bearing
        params["accuracy"] = accuracy
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.POST,
            UPDATE_DRIVER_LOCATION,
            postParams = params,
            success = success.updateDriverLocationSuccess(),
            failure = failure.updateDriverLocationFailure()
        )
    }

    /////////////////////////////
    /// Three-party contact
    ////////////////////////////
    fun getPermanenceContact(success: (String) -> Unit, failure: (String, Int) -> Unit) {
        // No parameters. Success gets one string.
        this.callRalbetiaAPI(
            PRestBuilder.HTTPVerb.GET,
            PERMANENCE_CONTACT,
            success = success.getPermanenceContactSuccess(),
            failure = failure.getPermanenceContactFailure()
        )
    }
}
