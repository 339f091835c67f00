/*
 * Maps each screen of the app to a string name and back. The companion of Nodes declares the name
 * constants and builds one navigation node per screen, pairing an Activity or Fragment class with
 * its name; menu nodes also carry a drawable resource. Three lookups take a name and return,
 * respectively, the shared node, a localized page title and a menu label, each answering null for
 * names it has no branch for. Since the names are plain strings, they can travel where only text
 * fits, and any caller can turn one back into a node through getNodeFor. The nodes are created
 * once, on first use of the companion, and are then shared by every caller.
 */
package io.ralbetia.padamvx.navigation.nodes

import android.content.Context

import io.ralbetia.padamvx.MainActivity
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.SplashActivity
import io.ralbetia.padamvx.bookingsearch.autocomplete.SearchAutocompleteActivity
import io.ralbetia.padamvx.bookingsearch.dateandtime.SearchDateTimePickerActivity
import io.ralbetia.padamvx.bookingsearch.mapsearch.MapSearchFragment
import io.ralbetia.padamvx.bookingsearch.mapsettings.MapSettingsActivity
import io.ralbetia.padamvx.bookingsearch.multidate.MultidatePropositionsActivity
import io.ralbetia.padamvx.bookingsearch.personalequipments.PersonalEquipmentActivity
import io.ralbetia.padamvx.bookingsearch.seats.SeatActivity
import io.ralbetia.padamvx.bookingvalidation.FreeRideActivity
import io.ralbetia.padamvx.contact.ContactFeedbackActivity
import io.ralbetia.padamvx.contact.ContactFragment
import io.ralbetia.padamvx.debug_settings.DebugSettingsActivity
import io.ralbetia.padamvx.map.assistancemap.HelpWebviewActivity
import io.ralbetia.padamvx.navigation.deeplinks.DeeplinkDispatcher
import io.ralbetia.padamvx.payment.payride.PayRideActivity
import io.ralbetia.padamvx.rideinfo.paymentinvoice.BookingPaymentInvoiceActivity
import io.ralbetia.padamvx.phoneverification.ValidatePhoneActivity
import io.ralbetia.padamvx.rideinfo.cancelledrides.CancelledRideDetailFragment
import io.ralbetia.padamvx.rideinfo.pastride.PastRideDetailFragment
import io.ralbetia.padamvx.rideinfo.rides.CancelledRidesFragment
import io.ralbetia.padamvx.rideinfo.rides.PastRidesFragment
import io.ralbetia.padamvx.rideinfo.rides.RideDetailsActivity
import io.ralbetia.padamvx.rideinfo.rides.RidesFragment
import io.ralbetia.padamvx.rideinfo.rides.UpcomingRidesFragment
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDatePropositionsActivity
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.changebooking.ChangeBookingDateSearchActivity
import io.ralbetia.padamvx.server_settings.ServerSettingsActivity
import io.ralbetia.padamvx.userinfo.account.AccountFragment
import io.ralbetia.padamvx.userinfo.account.editcontacts.EditUserContactActivity
import io.ralbetia.padamvx.userinfo.account.editcontacts.editusernotifycontact.EditUserNotifyContactActivity
import io.ralbetia.padamvx.userinfo.account.editfavorites.EditUserFavoritesActivity
import io.ralbetia.padamvx.userinfo.account.editpassword.EditUserPasswordActivity
import io.ralbetia.padamvx.userinfo.account.editphone.EditUserPhoneActivity
import io.ralbetia.padamvx.userinfo.account.edituserinfo.EditUserInfoActivity
import io.ralbetia.padamvx.userinfo.account.managedata.ManageUserDataActivity
import io.ralbetia.padamvx.userinfo.account.notificationsettings.NotificationSettingsActivity
import io.ralbetia.padamvx.userinfo.account.territory.TerritorySelectionActivity
import io.ralbetia.padamvx.userinfo.reset_password.ResetPasswordActivity
import io.ralbetia.padamvx.userinfo.signin.ForgotPasswordActivity
import io.ralbetia.padamvx.userinfo.signin.SignInActivity
import io.ralbetia.padamvx.userinfo.signup.SignUpActivity
import io.ralbetia.padamvx.utils.ActivityContainer
import io.ralbetia.padamvx.utils.views.inappbanner.NotificationFullPageActivity
import io.ralbetia.padamvx.wallet.WalletFragment
import io.ralbetia.padamvx.wallet.creditcard.add.CreditCardAddWalletActivity
import io.ralbetia.padamvx.wallet.creditcard.manage.CreditCardManageWalletActivity
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopActivity
import io.ralbetia.padamvx.wallet.credits.buy.CreditsShopPayActivity

/**
 * Holds no instance state; all of its behaviour sits in the companion object, so callers use it as
 * Nodes.getNodeFor(...) and never need to construct a Nodes.
 */
class Nodes {

    /**
     * Every property here is initialized when the companion is first touched, so each node below
     * exists exactly once and the lookups hand back that same instance on every call. Reference
     * comparisons between nodes therefore hold for the life of the process.
     */
    companion object {
        // Activities
        const val ACTIVITY_SPLASH = "Activity_SPLASH"
        /**
         * The lookups below match a name by its full string value, not by the constant's
         * identifier or its prefix. Each value must therefore stay distinct from every other
         * constant, or a `when` would take whichever matching branch comes first and the later
         * screen could never be reached by name.
         */
        const val ACTIVITY_MAIN = "Activity_MAIN"
        const val ACTIVITY_EDIT_USER_INFO = "Activity_EDIT_USER_INFO"
        const val ACTIVITY_EDIT_PHONE = "Activity_EDIT_PHONE"
        const val ACTIVITY_EDIT_USER_PASSWORD = "Activity_EDIT_USER_PASSWORD"
        const val ACTIVITY_EDIT_FAVORITE = "Activity_EDIT_FAVORITE"
        const val ACTIVITY_EDIT_USER_CONTACT = "Activity_EDIT_USER_CONTACT"
        const val ACTIVITY_EDIT_USER_NOTIFY_CONTACT = "Activity_EDIT_USER_NOTIFY_CONTACT"
        const val ACTIVITY_NOTIFICATION_SETTINGS = "Activity_NOTIFICATION_SETTINGS"
        const val ACTIVITY_EDIT_USER_DATA = "Activity_EDIT_USER_DATA"
        /**
         * The string value, not the spelling of the constant name, is what gets compared, so any
         * stored or passed name for this screen must use this exact value.
         */
        const val ACTIVITY_TERRITORY_SELECTION = "Activty_TERRITORY_SELECTION"
        const val ACTIVITY_DATE_SELECTION = "Activity_DATE_SELECTION"
        const val ACTIVITY_SEATS_SELECTION = "Activity_SEATS_SELECTION"
        const val ACTIVITY_PERSONAL_EQUIPMENTS_SELECTION = "Activity_PERSONAL_EQUIPMENTS_SELECTION"
        const val ACTIVITY_MAP_SETTINGS = "Activity_MAP_SETTINGS"
        const val ACTIVITY_AUTOCOMPLETE = "Activity_AUTOCOMPLETE"
        const val ACTIVITY_SIGN_UP = "Activity_SIGN_UP"
        const val ACTIVITY_SIGN_IN = "Activity_SIGN_IN"
        const val ACTIVITY_FORGOT_PASSWORD = "Activity_FORGOT_PASSWORD"
        const val ACTIVITY_CONTAINER = "Activity_CONTAINER"
        const val ACTIVITY_VALIDATE_PHONE = "Activity_VALIDATE_PHONE"
        const val ACTIVITY_CONTACT_FEEDBACK = "Activity_CONTACT_FEEDBACK"
        const val ACTIVITY_MODIFY_BOOKING = "Activity_MODIFY_BOOKING"
        const val ACTIVITY_MODIFY_BOOKING_PROPOSITIONS = "Activity_MODIFY_BOOKING_PROPOSITIONS"
        const val ACTIVITY_DETAILRIDE = "ACTIVITY_DETAILRIDE"
        const val ACTIVITY_PAYRIDE = "Activity_PAYRIDE"
        const val ACTIVITY_BOOKING_PAYMENTINVOICE = "ACTIVITY_BOOKING_PAYMENTINVOICE"
        const val ACTIVITY_NOTIFICATION_FULL_PAGE = "Activity_NOTIFICATION_FULL_PAGE"
        const val ACTIVITY_HELP_WEBVIEW = "Activity_HELP_WEBVIEW"
        const val ACTIVITY_DEBUG_SETTINGS = "Activity_DEBUG_SETTINGS"
        const val ACTIVITY_SERVER_SETTINGS = "Activity_SERVER_SETTINGS"
        const val ACTIVITY_FREERIDE = "Activity_FREERIDE"
        const val ACTIVITY_CURRENTRIDE = "Activity_CURRENTRIDE"
        /**
         * Although named as an Activity, its value carries a different prefix; the lookups still
         * resolve it only by this exact string, so `getNodeFor("Fragment_MULTIDATE_PROPOSITIONS")`
         * returns the activity node multidatePropositions.
         */
        const val ACTIVITY_MULTIDATE_PROPOSITIONS = "Fragment_MULTIDATE_PROPOSITIONS"
        const val ACTIVITY_ADD_CB = "Activity_ADD_CB"
        const val ACTIVITY_MANAGE_CB = "Activity_MANAGE_CB"
        const val ACTIVITY_SHOP_CREDITS = "Activity_SHOP_CREDITS"
        const val ACTIVITY_SHOP_CREDITS_PAY = "Activity_SHOP_CREDITS_PAY"
        const val ACTIVITY_PURCHASE_CREDIT = "Activity_PURCHASE_CREDIT"
        const val ACTIVITY_DEEPLINK_MANAGER = "Activity_DEEPLINK_MANAGER"
        const val ACTIVITY_RESET_PASSWORD = "Activity_RESET_PASSWORD"

        // Fragments
        // - Menu
        private const val HOME_MAP = "Home_MAP"
        /**
         * The menu names are public, while HOME_MAP, declared just above, is private, so code
         * outside the companion can reach the map search screen only through mapSearchPage or by
         * passing its raw string value to the lookups.
         */
        const val MENU_WALLET = "Menu_WALLET"
        const val MENU_RIDES = "Menu_RIDES"
        const val MENU_CONTACT = "Menu_CONTACT"
        // - Rides
        const val FRAGMENT_UPCOMING_RIDES = "Fragment_UPCOMING_RIDES"
        /**
         * The ride list and ride detail fragments are resolved by getNodeFor and titled by
         * getPageName, but they have no branch in getMenuTag, so they never get a menu label.
         */
        const val FRAGMENT_PAST_RIDES = "Fragment_PAST_RIDES"
        const val FRAGMENT_PAST_DETAIL_RIDE = "Fragment_PAST_DETAIL_RIDE"
        const val FRAGMENT_CANCELLED_RIDES = "Fragment_CANCELLED_RIDES"
        const val FRAGMENT_CANCELLED_DETAIL_RIDE = "Fragment_CANCELLED_DETAIL_RIDE"
        // - Account
        const val FRAGMENT_ACCOUNT = "Fragment_ACCOUNT"

        /**
         * Each ActivityNodes pairs an Activity class with its name constant, and the property is
         * typed as the ActivityNavigationNode interface so callers depend only on that contract.
         * Changing a constant's value here without changing every stored copy of it breaks lookups
         * by the old string.
         */
        val mainPage: ActivityNavigationNode = ActivityNodes(MainActivity::class.java, ACTIVITY_MAIN)
        val splashPage: ActivityNavigationNode = ActivityNodes(SplashActivity::class.java, ACTIVITY_SPLASH)
        val editUserInfoPage: ActivityNavigationNode = ActivityNodes(EditUserInfoActivity::class.java, ACTIVITY_EDIT_USER_INFO)
        val editPhonePage: ActivityNavigationNode = ActivityNodes(EditUserPhoneActivity::class.java, ACTIVITY_EDIT_PHONE)
        val editUserPasswordPage: ActivityNavigationNode = ActivityNodes(EditUserPasswordActivity::class.java, ACTIVITY_EDIT_USER_PASSWORD)
        val editUserFavoritePage: ActivityNavigationNode = ActivityNodes(EditUserFavoritesActivity::class.java, ACTIVITY_EDIT_FAVORITE)
        val editUserContactPage: ActivityNavigationNode = ActivityNodes(EditUserContactActivity::class.java, ACTIVITY_EDIT_USER_CONTACT)
        val editUserNotifyContactPage: ActivityNavigationNode = ActivityNodes(EditUserNotifyContactActivity::class.java, ACTIVITY_EDIT_USER_NOTIFY_CONTACT)
        val notificationsSettingsPage: ActivityNavigationNode = ActivityNodes(NotificationSettingsActivity::class.java, ACTIVITY_NOTIFICATION_SETTINGS)
        val manageDataPage: ActivityNavigationNode = ActivityNodes(ManageUserDataActivity::class.java, ACTIVITY_EDIT_USER_DATA)
        val territorySelectionPage: ActivityNavigationNode = ActivityNodes(TerritorySelectionActivity::class.java, ACTIVITY_TERRITORY_SELECTION)
        val dateSelectionPage: ActivityNavigationNode = ActivityNodes(SearchDateTimePickerActivity::class.java, ACTIVITY_DATE_SELECTION)
        val seatsSelectionPage: ActivityNavigationNode = ActivityNodes(SeatActivity::class.java, ACTIVITY_SEATS_SELECTION)
        val personalEquipmentsSelectionPage: ActivityNavigationNode = ActivityNodes(PersonalEquipmentActivity::class.java, ACTIVITY_PERSONAL_EQUIPMENTS_SELECTION)
        val mapSettingsPage: ActivityNavigationNode = ActivityNodes(MapSettingsActivity::class.java, ACTIVITY_MAP_SETTINGS)
        val autoCompletePage: ActivityNavigationNode = ActivityNodes(SearchAutocompleteActivity::class.java, ACTIVITY_AUTOCOMPLETE)
        val signUpPage: ActivityNavigationNode = ActivityNodes(SignUpActivity::class.java, ACTIVITY_SIGN_UP)
        val signInPage: ActivityNavigationNode = ActivityNodes(SignInActivity::class.java, ACTIVITY_SIGN_IN)
        val forgotPasswordPage: ActivityNavigationNode = ActivityNodes(ForgotPasswordActivity::class.java, ACTIVITY_FORGOT_PASSWORD)
        /**
         * The container activity is resolvable by name like any page; getPageName gives it an
         * empty title, distinct from the null returned for unknown names.
         */
        val activityContainer: ActivityNavigationNode = ActivityNodes(ActivityContainer::class.java, ACTIVITY_CONTAINER)
        val validatePhonePage: ActivityNavigationNode = ActivityNodes(ValidatePhoneActivity::class.java, ACTIVITY_VALIDATE_PHONE)
        val contactFeedbackPage: ActivityNavigationNode = ActivityNodes(ContactFeedbackActivity::class.java, ACTIVITY_CONTACT_FEEDBACK)
        val modifyBookingPage: ActivityNavigationNode = ActivityNodes(ChangeBookingDateSearchActivity::class.java, ACTIVITY_MODIFY_BOOKING)
        val modifyBookingPropositionsPage: ActivityNavigationNode = ActivityNodes(ChangeBookingDatePropositionsActivity::class.java, ACTIVITY_MODIFY_BOOKING_PROPOSITIONS)
        val detailRidePage: ActivityNavigationNode = ActivityNodes(RideDetailsActivity::class.java, ACTIVITY_DETAILRIDE)
        val payrideFunnel: ActivityNavigationNode = ActivityNodes(PayRideActivity::class.java, ACTIVITY_PAYRIDE)
        val freeRideFunnel: ActivityNavigationNode = ActivityNodes(FreeRideActivity::class.java, ACTIVITY_FREERIDE)
        val currentrideFunnel: ActivityNavigationNode = ActivityNodes(UpcomingRideActivity::class.java, ACTIVITY_CURRENTRIDE)
        val paymentInvoicePage: ActivityNavigationNode = ActivityNodes(BookingPaymentInvoiceActivity::class.java, ACTIVITY_BOOKING_PAYMENTINVOICE)
        val notificationFullPage: ActivityNavigationNode = ActivityNodes(NotificationFullPageActivity::class.java, ACTIVITY_NOTIFICATION_FULL_PAGE)
        val helpWebViewPage: ActivityNavigationNode = ActivityNodes(HelpWebviewActivity::class.java, ACTIVITY_HELP_WEBVIEW)

        /**
         * This node and serverSettingsPage are built like the other activity nodes; only the names
         * that have a branch in getNodeFor can be resolved from a string, so a node without one is
         * reachable only through its property.
         */
        val debugSettingsPage: ActivityNavigationNode = ActivityNodes(DebugSettingsActivity::class.java, ACTIVITY_DEBUG_SETTINGS)
        val serverSettingsPage: ActivityNavigationNode = ActivityNodes(ServerSettingsActivity::class.java, ACTIVITY_SERVER_SETTINGS)

        val multidatePropositions: ActivityNavigationNode = ActivityNodes(MultidatePropositionsActivity::class.java, ACTIVITY_MULTIDATE_PROPOSITIONS)
        val addCBPage: ActivityNavigationNode = ActivityNodes(CreditCardAddWalletActivity::class.java, ACTIVITY_ADD_CB)
        val manageCBPage: ActivityNavigationNode = ActivityNodes(CreditCardManageWalletActivity::class.java, ACTIVITY_MANAGE_CB)
        val shopCreditsPage: ActivityNavigationNode = ActivityNodes(CreditsShopActivity::class.java, ACTIVITY_SHOP_CREDITS)
        val shopCreditsPayPage: ActivityNavigationNode = ActivityNodes(CreditsShopPayActivity::class.java, ACTIVITY_SHOP_CREDITS_PAY)

        /**
         * The deeplink dispatcher is registered as an ordinary activity node, and getPageName
         * gives it an empty title.
         */
        val deeplinkManager: ActivityNavigationNode = ActivityNodes(DeeplinkDispatcher::class.java, ACTIVITY_DEEPLINK_MANAGER)
        val resetPasswordPage: ActivityNavigationNode = ActivityNodes(ResetPasswordActivity::class.java, ACTIVITY_RESET_PASSWORD)


        /**
         * MenuNodes adds a drawable resource to the fragment class and name, for use in menu
         * display. These four nodes are the only ones with branches in getMenuTag.
         */
        val mapSearchPage: MenuNavigationNode = MenuNodes(MapSearchFragment::class.java, HOME_MAP, R.drawable.ic_menu_book_a_ride)
        /**
         * The same MenuNodes constructor is assigned here to FragmentNavigationNode and elsewhere
         * to MenuNavigationNode, which compiles only because MenuNodes conforms to both types.
         * Through this declared type, callers see only the fragment-level members of menuWallet.
         */
        val menuWallet: FragmentNavigationNode = MenuNodes(WalletFragment::class.java, MENU_WALLET, R.drawable.ic_menu_wallet)
        val menuRides: MenuNavigationNode = MenuNodes(RidesFragment::class.java, MENU_RIDES, R.drawable.ic_menu_rides)
        val menuContact: MenuNavigationNode = MenuNodes(ContactFragment::class.java, MENU_CONTACT, R.drawable.ic_menu_contact)

        /**
         * FragmentNodes carry only a class and a name, with no icon. The rides screens and the
         * account screen use them.
         */
        val upcomingRides: FragmentNavigationNode = FragmentNodes(UpcomingRidesFragment::class.java, FRAGMENT_UPCOMING_RIDES)
        val pastRides: FragmentNavigationNode = FragmentNodes(PastRidesFragment::class.java, FRAGMENT_PAST_RIDES)
        val pastDetailRide: FragmentNavigationNode = FragmentNodes(PastRideDetailFragment::class.java, FRAGMENT_PAST_DETAIL_RIDE)
        val cancelledRides: FragmentNavigationNode = FragmentNodes(CancelledRidesFragment::class.java, FRAGMENT_CANCELLED_RIDES)
        val cancelledDetailRide: FragmentNavigationNode = FragmentNodes(CancelledRideDetailFragment::class.java, FRAGMENT_CANCELLED_DETAIL_RIDE)

        val accountPage: FragmentNavigationNode = FragmentNodes(AccountFragment::class.java, FRAGMENT_ACCOUNT)


        /**
         * Resolves a name to its shared node by exact string comparison, trying the branches from
         * top to bottom and stopping at the first match. For example, "Menu_WALLET" returns
         * menuWallet and "Activity_MAIN" returns mainPage, while an empty string, a name differing
         * only in case, or any value without a branch falls through to null. A newly declared node
         * is reachable from a string only once a branch for it is added here.
         */
        fun getNodeFor(name: String): NavigationNode? = when (name) {
            // Page
            ACTIVITY_MAIN -> mainPage
            // Branch order does not change any result as long as the constant values stay
            // distinct, so entries can be grouped freely.
            ACTIVITY_EDIT_USER_DATA -> manageDataPage
            ACTIVITY_SPLASH -> splashPage
            ACTIVITY_EDIT_USER_INFO -> editUserInfoPage
            ACTIVITY_EDIT_PHONE -> editPhonePage
            ACTIVITY_EDIT_USER_PASSWORD -> editUserPasswordPage
            ACTIVITY_EDIT_FAVORITE -> editUserFavoritePage
            ACTIVITY_EDIT_USER_CONTACT -> editUserContactPage
            ACTIVITY_SIGN_UP -> signUpPage
            ACTIVITY_SIGN_IN -> signInPage
            ACTIVITY_EDIT_USER_NOTIFY_CONTACT -> editUserNotifyContactPage
            ACTIVITY_NOTIFICATION_SETTINGS -> notificationsSettingsPage
            // Page without tab
            ACTIVITY_TERRITORY_SELECTION -> territorySelectionPage
            ACTIVITY_DATE_SELECTION -> dateSelectionPage
            ACTIVITY_SEATS_SELECTION -> seatsSelectionPage
            ACTIVITY_PERSONAL_EQUIPMENTS_SELECTION -> personalEquipmentsSelectionPage
            ACTIVITY_MAP_SETTINGS -> mapSettingsPage
            ACTIVITY_AUTOCOMPLETE -> autoCompletePage
            ACTIVITY_FORGOT_PASSWORD -> forgotPasswordPage
            // Container
            ACTIVITY_CONTAINER -> activityContainer
            // Intermediary page
            ACTIVITY_VALIDATE_PHONE -> validatePhonePage
            // menu cell
            ACTIVITY_CONTACT_FEEDBACK -> contactFeedbackPage

            // Fragments
            HOME_MAP -> mapSearchPage
            // These branches return the menu nodes, including mapSearchPage through the private
            // HOME_MAP value that callers can pass only as a raw string.
            MENU_WALLET -> menuWallet
            MENU_RIDES -> menuRides
            MENU_CONTACT -> menuContact
            FRAGMENT_UPCOMING_RIDES -> upcomingRides
            FRAGMENT_PAST_RIDES -> pastRides
            FRAGMENT_CANCELLED_RIDES -> cancelledRides
            FRAGMENT_PAST_DETAIL_RIDE -> pastDetailRide
            FRAGMENT_CANCELLED_DETAIL_RIDE -> cancelledDetailRide
            FRAGMENT_ACCOUNT -> accountPage
            // The activity nodes listed after the fragments resolve exactly as the earlier ones
            // do; their position in the `when` has no effect on lookup.
            ACTIVITY_MODIFY_BOOKING -> modifyBookingPage
            ACTIVITY_MODIFY_BOOKING_PROPOSITIONS -> modifyBookingPropositionsPage
            ACTIVITY_DETAILRIDE -> detailRidePage
            ACTIVITY_PAYRIDE -> payrideFunnel
            ACTIVITY_CURRENTRIDE -> currentrideFunnel
            ACTIVITY_BOOKING_PAYMENTINVOICE -> paymentInvoicePage
            ACTIVITY_NOTIFICATION_FULL_PAGE -> notificationFullPage
            ACTIVITY_HELP_WEBVIEW -> helpWebViewPage
            ACTIVITY_SERVER_SETTINGS -> serverSettingsPage
            // Matched on the string "Fragment_MULTIDATE_PROPOSITIONS", so a caller holding that
            // value gets the MultidatePropositionsActivity node back.
            ACTIVITY_MULTIDATE_PROPOSITIONS -> multidatePropositions
            ACTIVITY_ADD_CB -> addCBPage
            ACTIVITY_MANAGE_CB -> manageCBPage
            ACTIVITY_SHOP_CREDITS -> shopCreditsPage
            ACTIVITY_SHOP_CREDITS_PAY -> shopCreditsPayPage
            ACTIVITY_DEEPLINK_MANAGER -> deeplinkManager
            ACTIVITY_RESET_PASSWORD -> resetPasswordPage

            else -> null
        }

        /**
         * Returns a nullable String title for a screen name, resolving resource strings through
         * the given Context on every call, so the text follows that context's current locale and
         * configuration. Three outcomes are possible: a string read from resources, a hard-coded
         * literal, or null for a name with no branch. The return type is inferred, with the null
         * branch making it nullable, so callers must handle the null case.
         */
        fun getPageName(name: String, context: Context) = when (name) {
            // An empty string here means the screen is known but given no title, which callers can
            // tell apart from the null returned for an unknown name; the same holds for the
            // splash, container, deeplink and reset password branches.
            ACTIVITY_MAIN -> ""
            ACTIVITY_SPLASH -> ""
            // Nine names, the eight account editing screens and FRAGMENT_ACCOUNT, all resolve to
            // the same TITLE_MY_ACCOUNT resource. For example, getPageName(ACTIVITY_EDIT_PHONE,
            // ctx) returns the same text as getPageName(FRAGMENT_ACCOUNT, ctx).
            ACTIVITY_EDIT_USER_INFO -> context.getString(R.string.TITLE_MY_ACCOUNT)
            ACTIVITY_EDIT_PHONE -> context.getString(R.string.TITLE_MY_ACCOUNT)
            ACTIVITY_EDIT_USER_PASSWORD -> context.getString(R.string.TITLE_MY_ACCOUNT)
            ACTIVITY_EDIT_FAVORITE -> context.getString(R.string.TITLE_MY_ACCOUNT)
            ACTIVITY_EDIT_USER_CONTACT -> context.getString(R.string.TITLE_MY_ACCOUNT)
            ACTIVITY_EDIT_USER_NOTIFY_CONTACT -> context.getString(R.string.TITLE_MY_ACCOUNT)
            ACTIVITY_NOTIFICATION_SETTINGS -> context.getString(R.string.TITLE_MY_ACCOUNT)
            ACTIVITY_EDIT_USER_DATA -> context.getString(R.string.TITLE_MY_ACCOUNT)
            ACTIVITY_TERRITORY_SELECTION -> context.getString(R.string.TITLE_CHOOSE_TERRITORY)
            ACTIVITY_DATE_SELECTION -> context.getString(R.string.TITLE_DATE_AND_TIME)
            ACTIVITY_SEATS_SELECTION -> context.getString(R.string.TITLE_PASSENGER_NUMBER)
            ACTIVITY_PERSONAL_EQUIPMENTS_SELECTION -> context.getString(R.string.TITLE_PERSONAL_ITEMS)
            ACTIVITY_AUTOCOMPLETE -> context.getString(R.string.TITLE_YOUR_ARRIVAL_RIDE)
            // These literals are returned exactly as written, without going through getString, so
            // they stay the same whatever the locale of the context. The same holds for the free
            // ride, help, debug and server settings branches below.
            ACTIVITY_SIGN_UP -> "Inscription"
            ACTIVITY_SIGN_IN -> "Connexion"
            ACTIVITY_CONTAINER -> ""
            ACTIVITY_VALIDATE_PHONE -> context.getString(R.string.PAGE_TITLE_PHONE_NUMBER)
            // HOME_MAP is titled with TITLE_BOOK_RIDE here, while getMenuTag gives the same name
            // the BOOK_A_RIDE resource, so the page title and the menu label come from separate
            // strings.
            HOME_MAP -> context.getString(R.string.TITLE_BOOK_RIDE)
            MENU_WALLET -> context.getString(R.string.TITLE_WALLET)
            MENU_RIDES -> context.getString(R.string.TITLE_MY_RIDES)
            MENU_CONTACT -> context.getString(R.string.TITLE_HELP_AND_CONTACT)
            FRAGMENT_UPCOMING_RIDES -> context.getString(R.string.LABEL_UPCOMING_RIDES)
            FRAGMENT_PAST_RIDES -> context.getString(R.string.LABEL_PAST_RIDES)
            FRAGMENT_CANCELLED_RIDES -> context.getString(R.string.LABEL_CANCELLED_RIDES)
            FRAGMENT_PAST_DETAIL_RIDE -> context.getString(R.string.TITLE_MY_PAST_RIDE)
            FRAGMENT_CANCELLED_DETAIL_RIDE -> context.getString(R.string.TITLE_MY_CANCELLED_RIDE)
            FRAGMENT_ACCOUNT -> context.getString(R.string.TITLE_MY_ACCOUNT)
            // Several resources are shared across branches: TITLE_HELP_AND_CONTACT serves both
            // MENU_CONTACT and the contact feedback page, TITLE_MODIFY_BOOKING serves both modify
            // booking screens, and TITLE_PAYMENT serves both the ride payment page and the credits
            // payment page.
            ACTIVITY_FORGOT_PASSWORD -> context.getString(R.string.PAGE_TITLE_FORGOT_EMAIL)
            ACTIVITY_CONTACT_FEEDBACK -> context.getString(R.string.TITLE_HELP_AND_CONTACT)
            ACTIVITY_MODIFY_BOOKING -> context.getString(R.string.TITLE_MODIFY_BOOKING)
            ACTIVITY_MODIFY_BOOKING_PROPOSITIONS -> context.getString(R.string.TITLE_MODIFY_BOOKING)
            ACTIVITY_PAYRIDE -> context.getString(R.string.TITLE_PAYMENT)
            ACTIVITY_BOOKING_PAYMENTINVOICE -> context.getString(R.string.ACTION_PAYMENT_HISTORY)
            ACTIVITY_DETAILRIDE -> context.getString(R.string.TITLE_MY_RIDE)
            ACTIVITY_CURRENTRIDE -> context.getString(R.string.TITLE_MY_RIDE)
            // ACTIVITY_FREERIDE and ACTIVITY_DEBUG_SETTINGS have branches in this function but not
            // in getNodeFor, so a title can be looked up for them even though a node cannot be
            // resolved from their names.
            ACTIVITY_FREERIDE -> "Validation de mon trajet"
            ACTIVITY_NOTIFICATION_FULL_PAGE -> context.getString(R.string.PAGE_TITLE_MANAGE_NOTIFICATIONS)
            ACTIVITY_HELP_WEBVIEW -> "Aide"
            ACTIVITY_DEBUG_SETTINGS -> "Paramètres de l'app"
            ACTIVITY_SERVER_SETTINGS -> "Server settings"
            ACTIVITY_DEEPLINK_MANAGER -> ""
            ACTIVITY_MULTIDATE_PROPOSITIONS -> context.getString(R.string.TITLE_BOOK_RIDES)
            // This name, like ACTIVITY_FREERIDE and ACTIVITY_DEBUG_SETTINGS, has a title branch
            // but no getNodeFor branch, and it has no node property.
            ACTIVITY_PURCHASE_CREDIT -> context.getString(R.string.TITLE_WALLET)
            ACTIVITY_ADD_CB -> context.getString(R.string.TITLE_ADD_CB)
            ACTIVITY_MANAGE_CB -> context.getString(R.string.TITLE_MANAGE_CB)
            ACTIVITY_SHOP_CREDITS -> context.getString(R.string.TITLE_ADD_CREDITS)
            ACTIVITY_SHOP_CREDITS_PAY -> context.getString(R.string.TITLE_PAYMENT)
            // After this branch, the else turns any other string, including the empty string, into
            // null.
            ACTIVITY_RESET_PASSWORD -> ""
            else -> null
        }

        /**
         * Gives a menu label only for the four menu node names, read through the given Context so
         * it follows its locale; every other name, including valid activity and fragment names,
         * yields null. The inferred return type is nullable String, so a non-null result also
         * tells a caller that the name belongs to a menu entry.
         */
        fun getMenuTag(name: String, context: Context) = when (name) {
            // The private HOME_MAP value is matched here like the public menu names, so passing
            // the string "Home_MAP" returns the BOOK_A_RIDE text.
            HOME_MAP -> context.getString(R.string.BOOK_A_RIDE)
            MENU_WALLET -> context.getString(R.string.MY_WALLET)
            MENU_RIDES -> context.getString(R.string.MY_BOOKINGS)
            MENU_CONTACT -> context.getString(R.string.CONTACT)
            else -> null
        }

    }
}
