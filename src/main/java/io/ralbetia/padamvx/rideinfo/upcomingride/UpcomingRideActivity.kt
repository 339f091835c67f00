/*
 * Shows one booked ride before and during the trip, with a map of the itinerary, a bottom sheet of
 * ride details and a toolbar menu for editing or cancelling the booking. The booking comes in as
 * JSON in the launch intent and is decoded once into mBooking, which every later map draw and API
 * call reads. Once the ride info service starts, its callbacks refresh the bottom sheet and redraw
 * the map with intermediate stops and the live bus marker. The map's own ready callback draws the
 * first itinerary. Edits go through Ralbetia.api, and each request hands its loading dialog and
 * this activity to a result handler object.
 */
package io.ralbetia.padamvx.rideinfo.upcomingride

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.ralbetia.core.Ralbetia
import io.ralbetia.managers.analytics.PAnalyticsManager
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PCurrentBookingInfo
import io.ralbetia.models.backend.PDriverLocation
import io.ralbetia.models.backend.PNode
import io.ralbetia.models.backend.PPassenger
import io.ralbetia.models.backend.PPassengerProfile
import io.ralbetia.models.backend.PPosition
import io.ralbetia.models.backend.interfaces.PRideProposition
import io.ralbetia.ralbetia_android_design_system_module.pui2.puibutton.PUIButtonPrimary
import io.ralbetia.ralbetia_android_design_system_module.puibutton.PUIButtonSecondary
import io.ralbetia.ralbetia_android_design_system_module.puiutils.PUIKitToolbox
import io.ralbetia.padamvx.R
import io.ralbetia.padamvx.bookingsearch.mapsearch.initialsearch.bottomhistory.bottomsheet.LocationButtonDelegate
import io.ralbetia.padamvx.managers.PVXAnalyticsManager
import io.ralbetia.padamvx.navigation.navigateTo
import io.ralbetia.padamvx.navigation.nodes.ActivityNode
import io.ralbetia.padamvx.navigation.nodes.Nodes
import io.ralbetia.padamvx.rideinfo.bottomridedetails.RideDetailsActionsDelegate
import io.ralbetia.padamvx.rideinfo.bottomridedetails.bottomsheet.UpcomingRideBottomSheet
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.AssistanceDialogActionsDelegate
import io.ralbetia.padamvx.rideinfo.upcomingride.assistancebooking.cancelbooking.CancellationReasonBookingView
import io.ralbetia.padamvx.rideinfo.upcomingride.changeseats.ChangeSeatsView
import io.ralbetia.padamvx.rideinfo.upcomingride.commentbooking.CommentBookingView
import io.ralbetia.padamvx.rideinfo.upcomingride.commentbooking.CommentBookingViewListener
import io.ralbetia.padamvx.utils.map.DirectionType
import io.ralbetia.padamvx.utils.map.MapFragment
import io.ralbetia.padamvx.utils.map.MapStateListenerDelegate
import io.ralbetia.padamvx.utils.map.MapTools
import io.ralbetia.padamvx.utils.map.MarkerType
import io.ralbetia.padamvx.utils.map.PositionManager
import io.ralbetia.padamvx.utils.map.interfaces.MapActions
import io.ralbetia.services.LocationPosition
import io.ralbetia.services.PRideInfoServiceDelegate
import io.ralbetia.utils.Toolbox
import io.ralbetia.utils.remove
import io.ralbetia.utils.show
import io.ralbetia.utils.stringTag
import kotlinx.android.synthetic.main.activity_current_ride.*
import org.json.JSONObject

/**
 * Acts as the listener for the map fragment, the ride info service, the bottom sheet, the location
 * button, the assistance dialog and the comment dialog. All of their callbacks end up in the
 * methods below, which share mBooking, mapDelegate and the bottom sheet.
 */
class UpcomingRideActivity : ActivityNode(), MapStateListenerDelegate, PRideInfoServiceDelegate,
    RideDetailsActionsDelegate, LocationButtonDelegate, AssistanceDialogActionsDelegate, CommentBookingViewListener {
    override val name: String = NAME
    /**
     * EXTRA_BOOKING is read as a key inside the "extra-hashmap" intent extra. It is also the key
     * used when passing the booking on to the payment and modify-booking pages.
     */
    companion object {

        /**
         * Values
         */
        private const val REQUEST_CODE_PERMISSION_LOCATION = 1

        /**
         * Extra data
         */
        const val EXTRA_BOOKING = "extra-booking"

        private const val NAME = "Activity_CURRENTRIDE"
    }

    /**
     * Used as the screen identifier, or as the FROM value, in every analytics event this activity
     * sends.
     */
    private val SCREEN_NAME = PVXAnalyticsManager.Screen.MY_RIDE.rawValue()

    /**
     * Delegates
     */
    private lateinit var mapDelegate: MapActions

    /**
     * Data brought by the intent
     */
    internal lateinit var mBooking: PBooking

    /**
     * Comment dialog
     */
    internal var commentBookingDialog: CommentBookingView? = null

    /**
     * Bottom sheet
     */
    internal lateinit var upcomingRideBottomSheet: UpcomingRideBottomSheet
    /**
     * Null until showChangeBookingPassengerSeats first runs; each run replaces it with a new
     * dialog.
     */
    internal var changeBookingSeatDialog: BottomSheetDialog? = null

    /**
     * Loading dialog
     */
    private lateinit var mLoading: AlertDialog

    /**
     * PRideInfoServiceDelegate Implementation
     */
    override fun didUpdateRideInfo() {
        // mLoading is assigned in fetchCurrentBooking just before the service is started, so it
        // exists by the time any service callback arrives.
        mLoading.dismiss()
        // Update the ride info view
        updateRideInfo(Ralbetia.rideInfoService.ride.currentInfo)
        // Update the map to display the new ride info
        updateMap()
    }

    /**
     * Both branches first dismiss the loading dialog opened by fetchCurrentBooking.
     */
    override fun didFailedUpdate(error: String, code: Int) {
        mLoading.dismiss()
        // A code of 209 is not shown as an error: the bottom sheet switches to its rate-the-ride
        // view and the message appears as a success snackbar. Any other code shows an error
        // dialog, and cancelling that dialog closes this screen.
        if (code == 209) {
            finishRide()
            Toolbox.showSuccessSnackBar(this, error)
        } else {
            Toolbox.showErrorDialog(
                this,
                error,
                negativeButtonText = getString(R.string.ACTION_OK),
                cancel = { finish() })
        }
    }

    /**
     * MapStateListenerDelegate implementation
     */
    override fun onMapReady() {
        // The itinerary can only be drawn once the map fragment reports it is ready, so the first
        // draw happens here and not in onCreate.
        initRideOnMap()
    }

    /**
     * RideDetailsActionsDelegate implementation
     */
    override fun onClickCallDriver(phoneNumber: String, fieldTag: String) {
        Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, fieldTag)
        // The call is not placed directly: it waits for the user to confirm in a dialog, and
        // CallDriverConfirmAction receives the number.
        PUIKitToolbox.showRalbetiaCustomDialog(this, getString(R.string.ACTION_CALL_DRIVER),
            positiveButtonString = getString(R.string.ACTION_OK),
            negativeButtonString = getString(R.string.ACTION_CANCEL),
            action = CallDriverConfirmAction(phoneNumber, this))
    }

    override fun onClickDeparture(departure: LocationPosition) {
        val center = LatLng(departure.position.latitude, departure.position.longitude)
        // Collapses the bottom sheet and shows the map back arrow before zooming, so the zoomed
        // point is not hidden. The arrow later calls resetZoom.
        setFocusOnMapActions()
        // Zoom to departure
        mapDelegate.zoomOnMap(arrayOf(center))
    }

    override fun onClickPickup(pickup: PNode, fieldTag: String) {
        Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, fieldTag)
        val positionNode = LatLng(pickup.position.latitude, pickup.position.longitude)
        setFocusOnMapActions()
        // Zoom to pickup node
        mapDelegate.zoomOnMap(arrayOf(positionNode))
    }

    override fun onClickGoToPickup(pickup: PNode, fieldTag: String) {
        Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, fieldTag)
        // getCurrentLocation starts an asynchronous locate. displayDirectionToPickupNodeInMap
        // reads whatever location PositionManager already holds at that moment, and draws nothing
        // if that location is null.
        if (PositionManager.isPermissionGranted(this)) {
            getCurrentLocation()
            displayDirectionToPickupNodeInMap(LatLng(pickup.position.latitude, pickup.position.longitude))
        } else {
            PositionManager.requestPositionPermissions(this)
        }
    }

    override fun onClickDropoff(dropoff: PNode, fieldTag: String) {
        Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, fieldTag)
        val positionNode = LatLng(dropoff.position.latitude, dropoff.position.longitude)
        setFocusOnMapActions()
        // Zoom to dropoff node
        mapDelegate.zoomOnMap(arrayOf(positionNode))
    }

    override fun onClickDestination(destination: LocationPosition) {
        val center = LatLng(destination.position.latitude, destination.position.longitude)
        setFocusOnMapActions()
        // Zoom to destination
        mapDelegate.zoomOnMap(arrayOf(center))
    }

    override fun onClickTripDuration(booking: PBooking) {
        // Both overloads do the same thing: collapse the sheet and fit the whole trip back into
        // view.
        upcomingRideBottomSheet.collapseBottomSheet()
        resetZoom()
    }

    override fun onClickTripDuration(proposition: PRideProposition) {
        upcomingRideBottomSheet.collapseBottomSheet()
        resetZoom()
    }

    override fun onClickPaymentInfo(booking: PBooking) {
        val extras = hashMapOf<String, Any>(
            EXTRA_BOOKING to booking
        )
        // Passes the booking object under EXTRA_BOOKING to the payment invoice page.
        navigateTo(this, Nodes.paymentInvoicePage, extras)
    }

    override fun onClickBookingComment(booking: PBooking, fieldTag: String) {
        Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, fieldTag)
        // Kept in the internal field rather than a local, so code outside this method can reach
        // the open dialog.
        commentBookingDialog = CommentBookingView(this, booking, this).also {
            it.show()
        }
    }

    /**
     * Listener of the Current Location button
     */
    override fun onClickLocationButton() {
        // Starts a fresh locate. It then animates to the last known location straight away, and
        // does nothing if no location is known yet.
        getCurrentLocation()
        showCurrentLocationOnMap(true)
    }

    /**
     * RideDetailsActionsDelegate implementation (on ride done)
     */
    override fun onRideDone() {
        navigateTo(this, Nodes.mainPage)
    }

    /**
     * Overrides
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout and toolbar are set up before super.onCreate. The booking must be decoded
        // before initView, because initBottomSheet and fetchCurrentBooking both read mBooking.
        setContentView(R.layout.activity_current_ride)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(
            PUIKitToolbox.determineContrastedColor(
                ContextCompat.getColor(this, R.color.colorPrimary)
            )
        )
        // Clears the shared booking search service's data each time this screen is created.
        Ralbetia.bookingSearchService.cleanData()
        super.onCreate(savedInstanceState)
        getBookingFromData()
        initView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        trackBack()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu is inflated into the toolbar itself, not into the menu parameter. removeItem
        // does nothing for an id that is already gone.
        findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_upcoming_ride)
        // For example, with seat changes disabled and ticketing enabled, the passenger item is
        // removed twice, harmlessly, and the change-date item is also removed.
        if (!ParametersManager.isChangeBookingSeatsEnabled) findViewById<Toolbar>(R.id.toolbar).menu.removeItem(
            R.id.action_change_passenger
        )
        if (ParametersManager.isTicketingEnabled) {
            findViewById<Toolbar>(R.id.toolbar).menu.removeItem(R.id.action_change_passenger)
            findViewById<Toolbar>(R.id.toolbar).menu.removeItem(R.id.action_change_booking)
        }
        // The overflow icon is tinted with a colour contrasted against colorPrimary, so it stays
        // readable on the primary-coloured toolbar. The !! requires the toolbar to have an
        // overflow icon at this point.
        findViewById<Toolbar>(R.id.toolbar).overflowIcon = PUIKitToolbox.tintWithColor(
            this, findViewById<Toolbar>(R.id.toolbar).overflowIcon!!,
            PUIKitToolbox.determineContrastedColor(
                ContextCompat.getColor(
                    this, R.color.colorPrimary
                )
            )
        )
        // Queued here, after the inflation above, because the tutorial anchors to a toolbar child
        // that only exists once the menu is present.
        initTutorials()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every selection, the home arrow included, first logs an APPEAR event for the edit-ride
        // menu.
        Ralbetia.analyticsManager?.track(
            PVXAnalyticsManager.View.MENU_EDIT_RIDE.rawValue(),
            PAnalyticsManager.EventType.APPEAR,
            hashMapOf(Pair(PAnalyticsManager.DataType.FROM.content, SCREEN_NAME))
        )
        return when (item.itemId) {
            android.R.id.home -> {
                trackBack()
                super.onBackPressed()
                true
            }
            R.id.action_change_passenger -> {
                Ralbetia.analyticsManager?.trackClic(
                    PVXAnalyticsManager.View.MENU_EDIT_RIDE.rawValue(),
                    getString(R.string.EDIT_PASSENGERS),
                    PAnalyticsManager.DataType.FROM,
                    SCREEN_NAME
                )
                // Editing passengers starts by loading the territory's passenger profiles. The
                // success handler decides what comes next.
                fetchPassengerProfiles()
                true
            }
            R.id.action_change_booking -> {
                Ralbetia.analyticsManager?.trackClic(
                    PVXAnalyticsManager.View.MENU_EDIT_RIDE.rawValue(),
                    getString(R.string.EDIT_DATE),
                    PAnalyticsManager.DataType.FROM,
                    SCREEN_NAME
                )
                goToChangeBookingPage()
                true
            }
            R.id.action_cancel_booking -> {
                Ralbetia.analyticsManager?.trackClic(
                    PVXAnalyticsManager.View.MENU_EDIT_RIDE.rawValue(),
                    getString(R.string.CANCEL_RIDE),
                    PAnalyticsManager.DataType.FROM,
                    SCREEN_NAME
                )
                showConfirmCancelBooking()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        // Asks the ride info service to refresh each time the screen returns to the foreground.
        Ralbetia.rideInfoService.forceRefresh()
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ride info service that was started in fetchCurrentBooking, and detaches the
        // bottom sheet behaviour.
        Ralbetia.rideInfoService.stop()
        upcomingRideBottomSheet.removeBottoSheetBehavior()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_PERMISSION_LOCATION -> {
                // Locates the user only if the first permission in the result is fine location and
                // it was granted. Otherwise, including an empty result from an interrupted
                // request, a dialog explains why geolocation is needed.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION
                ) {
                    getCurrentLocation()
                    showCurrentLocationOnMap(false)
                } else {
                    MapTools.showWhyGeolocateMeDialog(this)
                }
            }
        }
        // Other request codes are ignored here and only passed on to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onConfirmClicked(comment: String) {
        // The comment is sent for mBooking. Both handlers receive the loading dialog opened here.
        val loading = Toolbox.showLoadingDialog(this)
        Ralbetia.api.updateBookingComment(
            mBooking.id,
            comment,
            UpdateCommentSuccess(
                loading,
                this
            ),
            ConfirmClickedErrorHandler(
                loading,
                this
            )
        )
    }

    /**
     * Trackers
     */
    private fun trackBack() {
        Ralbetia.analyticsManager?.trackClic(SCREEN_NAME, getString(R.string.BACK))
    }

    /**
     * initializer
     */
    private fun getBookingFromData() {
        // Expects a HashMap under "extra-hashmap" whose EXTRA_BOOKING entry is a JSON string. A
        // missing extra or entry, or a value of another type, makes a cast fail and the activity
        // crash during creation.
        val data = intent.getSerializableExtra("extra-hashmap") as HashMap<*, *>
        mBooking = PBooking(JSONObject(data[EXTRA_BOOKING] as String))
    }

    private fun initView() {
        Ralbetia.analyticsManager?.track(SCREEN_NAME, PAnalyticsManager.EventType.APPEAR)
        // The map back arrow starts hidden and only appears after a map focus action.
        hideBackButton()
        initToolbarBackButton()
        // initMap must come before fetchCurrentBooking, because service callbacks go through
        // mapDelegate.
        initMap()
        initBottomSheet()
        fetchCurrentBooking()
        launchTutorial()
    }

    private fun initToolbarBackButton() {
        // Tints the navigation arrow with the same contrast rule as the toolbar title, so both
        // stay readable on colorPrimary.
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = PUIKitToolbox.tintWithColor(
            this, ContextCompat.getDrawable(this, R.drawable.ic_back_arrow)!!,
            PUIKitToolbox.determineContrastedColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimary
                )
            )
        )
    }

    private fun initMap() {
        // The map opens on the territory's default coordinates until onMapReady draws the ride.
        val centerCoordinates = LatLng(
            ParametersManager.currentTerritoryParams.geography.defaultLat,
            ParametersManager.currentTerritoryParams.geography.defaultLng
        )
        val mapFragment = MapFragment.newInstance(
            centerLatLng = centerCoordinates,
            mapStateListener = this
        )
        this.supportFragmentManager.beginTransaction()
            .replace(R.id.map, mapFragment)
            .commit()
        // mapDelegate refers to the fragment as soon as the transaction is committed, even before
        // the map is ready. Later callers check isInitialized, not readiness.
        mapDelegate = mapFragment
    }

    private fun initBottomSheet() {
        // block_informations is the container view the bottom sheet controls. Both delegate
        // arguments are this activity, which receives the sheet's actions.
        upcomingRideBottomSheet =
            UpcomingRideBottomSheet(this, block_informations, mBooking, this, this)
    }

    private fun setFocusOnMapActions() {
        upcomingRideBottomSheet.collapseBottomSheet()
        showActionBackButton()
    }

    private fun showActionBackButton() {
        imageView_back.show()
        // The image and click listener are set again on every focus action. setOnClickListener
        // replaces the old listener, so only one is ever active.
        initBackButton()
    }

    private fun initBackButton() {
        imageView_back.setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_left_arrow
            )
        )
        manageOnClickBackButton()
    }

    private fun manageOnClickBackButton() {
        imageView_back.setOnClickListener {
            // The arrow does not close the screen: it fits the trip back into view and hides
            // itself again through resetZoom.
            resetZoom()
        }
    }

    private fun hideBackButton() {
        imageView_back.remove()
    }

    private fun fetchCurrentBooking() {
        // Opens the loading dialog that didUpdateRideInfo or didFailedUpdate dismisses. It has to
        // be assigned before start, since those callbacks use mBooking's ride info.
        mLoading = Toolbox.showLoadingDialog(this)
        Ralbetia.rideInfoService.start(this, mBooking)
    }

    /**
     * Tutorials
     */
    private fun initTutorials() {
        initAssistanceMenuTutorial()
    }

    private fun initAssistanceMenuTutorial() {
        // Takes the toolbar's child at index 2 as the tutorial anchor. getChildAt gives null, and
        // the anchor check fails, when there are fewer than three children, so this must run
        // after the menu is inflated.
        val itemViewHasMainTutorial = findViewById<Toolbar>(R.id.toolbar).getChildAt(2)
        // A showcase is queued only if explainRideAssistance returns one. A null result, which can
        // come from a missing anchor, queues nothing.
        Ralbetia.tutorialManager.explainRideAssistance(
            this,
            itemViewHasMainTutorial,
            getString(R.string.FLOW_HELPER_TUTO4)
        )?.let {
            Ralbetia.tutorialManager.addToQueue(it)
        }
    }

    private fun launchTutorial() {
        // Shows only what is in the tutorial queue at the time of this call.
        Ralbetia.tutorialManager.showQueuedShowCases()
    }

    /**
     * Updates
     */
    private fun updateRideInfo(currentRideInfo: PCurrentBookingInfo) {
        // Each refresh also lets the bottom sheet check whether any tutorials should be shown for
        // the new info.
        upcomingRideBottomSheet.updateBookingInfo(currentRideInfo)
        upcomingRideBottomSheet.checkForTutorials()
    }

    private fun finishRide() {
        upcomingRideBottomSheet.showRideToRateView()
    }

    private fun initRideOnMap() {
        // The first draw has no intermediate stops and leaves zoom enabled, so the camera frames
        // the booked itinerary.
        displayFullItinerary(
            mBooking.departurePosition,
            mBooking.pickupNode,
            mBooking.dropoffNode,
            mBooking.destinationPosition
        )
    }

    private fun updateMap() {
        val rideInfo = Ralbetia.rideInfoService.ride.currentInfo
        // Redraws with the service's trip map as intermediate stops. isZoomEnabled is false so
        // that periodic refreshes do not move the camera the user has set.
        displayFullItinerary(
            mBooking.departurePosition,
            mBooking.pickupNode,
            mBooking.dropoffNode,
            mBooking.destinationPosition,
            intermediateStops = rideInfo.tripMap,
            isZoomEnabled = false
        )
        displayRealTimeBus(rideInfo.driverLocation)
    }

    private fun displayDirectionToPickupNodeInMap(nodePosition: LatLng) {
        // With permission and a known location, it draws a walking line from the user to the
        // pickup node, shows the user marker, zooms to fit both points and collapses the sheet.
        // Without permission it requests it and logs the native geolocation popup.
        if (PositionManager.isPermissionGranted(this)) {
            PositionManager.currentLocation?.let {
                val departure = LatLng(it.latitude, it.longitude)
                mapDelegate.drawWalkPolyline(
                    this,
                    departure, nodePosition,
                    DirectionType.WALK_FROM_GEOLOCATION
                )
                mapDelegate.displayCurrentLocationMarker()
                mapDelegate.zoomOnMap(arrayOf(departure, nodePosition))
                setFocusOnMapActions()
            }
        } else {
            PositionManager.requestPositionPermissions(this)
            Ralbetia.analyticsManager?.track(
                PVXAnalyticsManager.View.NATIVE_POPUP.rawValue(),
                PAnalyticsManager.EventType.APPEAR,
                hashMapOf(
                    Pair(PAnalyticsManager.DataType.FROM.content, SCREEN_NAME),
                    Pair(PAnalyticsManager.DataType.TYPE.content, getString(R.string.GEOLOCATION))
                )
            )
        }
    }

    private fun displayFullItinerary(
        departure: PPosition,
        pickup: PNode,
        dropoff: PNode,
        destination: PPosition,
        intermediateStops: ArrayList<PNode>? = null,
        isZoomEnabled: Boolean = true
    ) {
        // A thin pass-through that keeps the defaults in one place: no intermediate stops, and
        // zoom enabled.
        mapDelegate.displayFullItinerary(
            this,
            departure,
            pickup,
            dropoff,
            destination,
            intermediateStops,
            isZoomEnabled
        )
    }

    private fun displayRealTimeBus(driverLocation: PDriverLocation?) {
        // A null driver location leaves any existing bus marker in place.
        driverLocation?.let {
            val driverLocationLatLng = LatLng(it.latitude, it.longitude)
            // Clearing first keeps a single bus marker on the map as updates arrive repeatedly.
            mapDelegate.clearMarker(MarkerType.BUS)
            mapDelegate.displayMarker(
                MarkerType.BUS,
                markerTitle = "",
                markerPosition = driverLocationLatLng,
                showInfoWindow = false
            )
        }
    }

    private fun resetZoom() {
        hideBackButton()
        val departure = LatLng(
            mBooking.departurePosition.latitude,
            mBooking.departurePosition.longitude
        )
        val destination =
            LatLng(mBooking.destinationPosition.latitude, mBooking.destinationPosition.longitude)
        // Reads the latest ride info from the service, so the live bus position is included when
        // one is known.
        val busLocation = Ralbetia.rideInfoService.ride.currentInfo.driverLocation

        // With a known bus, for example, the zoom fits three points: departure, destination and
        // bus. Without one, it fits only departure and destination.
        busLocation?.let {
            val busPosition = LatLng(it.latitude, it.longitude)
            mapDelegate.zoomOnMap(
                arrayOf(
                    departure,
                    destination,
                    busPosition
                )
            )
        } ?: mapDelegate.zoomOnMap(arrayOf(departure, destination))
    }

    private fun getCurrentLocation() {
        if (PositionManager.isPermissionGranted(this)) {
            // Without a map delegate, nothing happens: no locate runs and no loading dialog opens.
            // The loading dialog is handed to both locate handlers.
            if (this::mapDelegate.isInitialized) {
                val loading = Toolbox.showLoadingDialog(this)
                PositionManager.locate(this, LocateSuccess(loading), LocateFailure(loading, this))
            }

        } else {
            // if not, request user to allow position
            PositionManager.requestPositionPermissions(this)
            Ralbetia.analyticsManager?.track(
                PVXAnalyticsManager.View.NATIVE_POPUP.rawValue(),
                PAnalyticsManager.EventType.APPEAR,
                hashMapOf(
                    Pair(PAnalyticsManager.DataType.FROM.content, SCREEN_NAME),
                    Pair(PAnalyticsManager.DataType.TYPE.content, getString(R.string.GEOLOCATION))
                )
            )
        }
    }

    private fun showCurrentLocationOnMap(withAnimation: Boolean) {
        val location = PositionManager.currentLocation

        // Uses the location cached in PositionManager and does nothing when none is known. The
        // animated focus is used for the button and the instant one after granting permission.
        location?.let {
            updateMapWithCurrentPosition()
            val center = LatLng(location.latitude, location.longitude)

            if (this::mapDelegate.isInitialized) {
                if (withAnimation)
                    mapDelegate.animateMapFocus(center)
                else
                    mapDelegate.focusOnLocation(center)
            }
        }
    }

    private fun updateMapWithCurrentPosition() {
        if (this::mapDelegate.isInitialized) {
            mapDelegate.displayCurrentLocationMarker()
        }
    }

    /**
     * Fetchers
     */
    private fun fetchPassengerProfiles() {
        // The success handler receives this activity and carries the passenger edit flow on from
        // here.
        val loading = Toolbox.showLoadingDialog(this)
        Ralbetia.api.getAllPassengerProfiles(
            territoryId = ParametersManager.currentTerritoryParams.id,
            success = FetchPassengerProfilesSuccessHandler(
                loading = loading,
                activity = this
            ),
            failure = FetchPassengerProfilesErrorHandler(
                loading, this
            )
        )
    }

    /**
     * Loads the passengers already on mBooking. It is internal so that the handler objects can
     * call it.
     */
    internal fun fetchPassengers() {
        val loading = Toolbox.showLoadingDialog(this)
        Ralbetia.api.getAllBookingPassenger(
            bookingId = mBooking.id,
            success = FetchPassengersSuccessHandler(loading, this),
            failure = FetchPassengersErrorHandler(loading, this)
        )
    }

    internal fun showChangeBookingPassengerSeats(passengers: List<PPassenger>) {
        // A fresh dialog and ChangeSeatsView are built on each call, so earlier edits from a
        // previously dismissed sheet are not kept.
        changeBookingSeatDialog = BottomSheetDialog(this)

        val view = ChangeSeatsView(this, mBooking, passengers)
        val contentView = view.view

        // Every value is read from the view when Confirm is tapped, not when the sheet opens. The
        // requested access seats come from mBooking for comparison.
        contentView.findViewById<PUIButtonPrimary>(R.id.btn_confirm).setOnClickListener {
            manageChangePassengerSeatsConfirmButton(
                view.isStandardSeatValueDifferent(),
                view.isAccessSeatValueDifferent(mBooking.accessExtraSeat.requestedAccessSeats),
                view.areSeatsFilled(),
                view.getPassengersToAdd(),
                view.getPassengersToDelete(),
                view.getStandardSeatsValue(),
                view.getAccessSeatsValue()
            )
            Ralbetia.analyticsManager?.trackClic(view.VIEW_NAME, it.stringTag())
        }
        contentView.findViewById<PUIButtonSecondary>(R.id.btn_cancel).setOnClickListener {
            // Cancel only hides the dialog, and makes no request.
            changeBookingSeatDialog?.hide()
            Ralbetia.analyticsManager?.trackClic(view.VIEW_NAME, it.stringTag())
        }

        changeBookingSeatDialog?.setContentView(contentView)
        // Opens fully expanded so that the whole seat form and its buttons are visible without
        // dragging.
        changeBookingSeatDialog?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        changeBookingSeatDialog?.show()
    }

    private fun manageChangePassengerSeatsConfirmButton(
        isStandardSeatValueDifferent: Boolean,
        isAccessSeatValueDifferent: Boolean,
        areSeatsFilled: Boolean,
        passengersToAdd: List<PPassengerProfile>,
        passengersToDelete: List<PPassenger>,
        newStandardSeats: Int,
        newAccessSeats: Int
    ) {
        // The checks run in order. If neither seat count changed, the same-seats error is shown
        // even when seats are also unfilled. Only when at least one count changed and the seats
        // are filled does the request chain start.
        if (!isStandardSeatValueDifferent && !isAccessSeatValueDifferent) {
            Toolbox.showErrorDialog(
                context = this,
                negativeButtonText = getString(R.string.ACTION_OK),
                error = getString(R.string.FLOW_HELPER_FAILURE_SAME_PASSENGERS_SEATS)
            )
            return
        }
        if (!areSeatsFilled) {
            Toolbox.showErrorDialog(
                context = this,
                negativeButtonText = getString(R.string.ACTION_OK),
                error = getString(R.string.FLOW_HELPER_FAILURE_FILL_PASSENGER_SEATS)
            )
            return
        }
        manageChangePassengerSeats(
            passengersToAdd,
            passengersToDelete,
            newStandardSeats,
            newAccessSeats
        )
    }

    private fun manageChangePassengerSeats(
        passengersToAdd: List<PPassengerProfile>,
        passengersToDelete: List<PPassenger>,
        newStandardSeats: Int,
        newAccessSeats: Int
    ) {
        // One loading dialog covers the whole chain of requests that follows, and is handed to
        // whichever handler ends it.
        val loading = Toolbox.showLoadingDialog(this)
        loading.show()
        callRemovePassengers(
            loading,
            passengersToDelete,
            passengersToAdd,
            newStandardSeats,
            newAccessSeats
        )
    }

    private fun callAddPassengers(
        loading: AlertDialog,
        passengersToAdd: List<PPassengerProfile>,
        newStandardSeats: Int,
        newAccessSeats: Int
    ) {
        // The chain runs in a fixed order: remove passengers, then add passengers, then change
        // seat counts. An empty list skips its request and moves straight on to the next step.
        if (passengersToAdd.isEmpty()) {
            callChangeAccessSeats(
                loading,
                newStandardSeats,
                newAccessSeats
            )
            return
        }

        // On success the chain moves on to the seat change. A failure goes to
        // AddPassengersErrorHandler, and the seat change is never sent.
        Ralbetia.api.createBookingPassengers(
            mBooking.id,
            passengersToAdd,
            {
                callChangeAccessSeats(
                    loading,
                    newStandardSeats,
                    newAccessSeats
                )
            },
            AddPassengersErrorHandler(loading, this)
        )
    }

    private fun callRemovePassengers(
        loading: AlertDialog,
        passengersToDelete: List<PPassenger>,
        passengersToAdd: List<PPassengerProfile>,
        newStandardSeats: Int,
        newAccessSeats: Int
    ) {
        // For example, with one passenger to delete and none to add, this sends one delete. Its
        // success goes through callAddPassengers, which skips straight to the seat change.
        if (passengersToDelete.isEmpty()) {
            callAddPassengers(loading, passengersToAdd, newStandardSeats, newAccessSeats)
            return
        }
        // A failed delete stops the chain here, so no passengers are added and no seat counts
        // change.
        Ralbetia.api.deleteBookingPassengers(
            mBooking.id,
            passengersToDelete,
            {
                callAddPassengers(
                    loading,
                    passengersToAdd,
                    newStandardSeats,
                    newAccessSeats
                )
            },
            RemovePassengersErrorHandler(loading, this)
        )
    }

    private fun callChangeAccessSeats(
        loading: AlertDialog,
        newStandardSeats: Int,
        newAccessSeats: Int
    ) {
        // The last step of the chain, sent with both the standard and access seat counts. Only
        // these handlers receive its outcome.
        Ralbetia.api.changePassengerSeats(
            bookingId = mBooking.id,
            requestStandardSeat = newStandardSeats,
            requestAccessSeat = newAccessSeats,
            success = ChangeAccessSeatsSuccessHandler(
                loading,
                this
            ),
            failure = ChangeAccessSeatsErrorHandler(loading, this)
        )
    }

    /**
     * Booking modifications
     */
    private fun goToChangeBookingPage() {
        // The modify-booking page receives the booking object under the same EXTRA_BOOKING key.
        val extras = hashMapOf<String, Any>(
            EXTRA_BOOKING to mBooking
        )
        navigateTo(this, Nodes.modifyBookingPage, extras = extras)
    }

    private fun showConfirmCancelBooking() {
        // viewName and type are computed once and shared by the APPEAR event and both button click
        // events, so all three match.
        val viewName = PVXAnalyticsManager.View.STANDARD_POPUP.rawValue()
        val type = getString(R.string.RIDE_CANCEL_CONFIRM)
        Ralbetia.analyticsManager?.track(
            viewName, PAnalyticsManager.EventType.APPEAR,
            hashMapOf(
                Pair(PAnalyticsManager.DataType.FROM.content, SCREEN_NAME),
                Pair(PAnalyticsManager.DataType.TYPE.content, type)
            )
        )
        // Yes sits on the negative button and starts the cancellation. No sits on the positive
        // button and only logs the click.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.ACTION_REMOVE_BOOKING))
            .setMessage(getString(R.string.LABEL_CANCELLATION_CONFIRM))
            .setNegativeButton(getString(R.string.ACTION_YES)) { _, _ ->
                Ralbetia.analyticsManager?.trackClic(
                    viewName,
                    getString(R.string.CONFIRM),
                    PAnalyticsManager.DataType.TYPE,
                    type
                )
                cancelBooking()
            }
            .setPositiveButton(getString(R.string.ACTION_NO)) { _, _ ->
                Ralbetia.analyticsManager?.trackClic(
                    viewName,
                    getString(R.string.CANCEL),
                    PAnalyticsManager.DataType.TYPE,
                    type
                )
            }
            .show()
    }

    private fun cancelBooking() {
        // The handlers receive this activity, which exposes showCancellationReasons for the next
        // step.
        val loading = Toolbox.showLoadingDialog(this)
        Ralbetia.api.cancelBooking(mBooking.id,
            CancelBookingSuccess(loading, this),
            CancelBookingErrorHandler(loading, this)
        )
    }

    /**
     * Internal so the handler objects can open the reasons step. The booking passed in is the one
     * the reasons will be attached to.
     */
    internal fun showCancellationReasons(booking: PBooking) {
        val loading = Toolbox.showLoadingDialog(this)
        // On success, CancellationReasonsSuccess receives the booking, presumably so the reasons
        // dialog can be built for it.
        Ralbetia.api.getCancellationReasons(
            CancellationReasonsSuccess(loading, this, booking),
            ShowCancellationReasonsErrorHandler(loading, this)
        )
    }

    /**
     * Send posts the selected reason and comment for the given booking. Ignore closes the whole
     * activity without sending anything.
     */
    internal fun initCancellationReasonsDialog(booking: PBooking, reasons: List<String>) {
        val view = CancellationReasonBookingView(context = this, booking = booking, reasons = reasons)
        val dialog = AlertDialog.Builder(this)
            .setView(view.view)
            .setPositiveButton(
                getString(R.string.ACTION_SEND)
            ) { dialogLambda: DialogInterface, _: Int ->
                setCancellationReason(
                    booking.id,
                    view.getSelectedReason(), view.getComment()
                )
            }
            .setNegativeButton(getText(R.string.ACTION_IGNORE)) { dialogLambda: DialogInterface, _: Int ->
                finish()
            }
            .setCancelable(true)
            .show()

        // Widens the dialog to full screen width so the reason list and comment field have room.
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Clearing these two flags lets the soft keyboard appear for text fields inside the custom
        // view.
        dialog.window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
    }

    /**
     * Posts the reason and comment against the booking id passed in, rather than reading mBooking.
     * Both handlers receive the loading dialog opened here.
     */
    private fun setCancellationReason(bookingId: Int, reason: String, comment: String) {
        val loading = Toolbox.showLoadingDialog(this)
        Ralbetia.api.commentCancelledBooking(
            bookingId,
            reason,
            comment,
            SetCancellationReasonSuccess(loading, this),
            SetCancellationReasonErrorHandler(loading, this)
        )
    }
}
