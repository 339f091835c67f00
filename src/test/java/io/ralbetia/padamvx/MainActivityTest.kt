package io.ralbetia.padamvx

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.ralbetia.BackendTest
import io.ralbetia.managers.parameters.ParametersManager
import io.ralbetia.padamvx.bookingsearch.mapsearch.MapSearchFragment
import io.ralbetia.padamvx.navigation.deeplinks.DeeplinkDispatcher
import io.ralbetia.padamvx.rideinfo.rides.RidesFragment
import io.ralbetia.padamvx.rideinfo.upcomingride.UpcomingRideActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainActivityTest : BackendTest() {

    /**
     * setup() takes the activity through create, start and resume, so the fragment is in place
     * when the activity is returned.
     */
    private fun open(intent: Intent): MainActivity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /**
     * Both the fragment and the title must match, so the rides fragment under another title fails.
     */
    private fun showsRides(main: MainActivity) =
        main.supportFragmentManager.findFragmentById(R.id.content_main) is RidesFragment && main.title == "My rides"

    @Test
    fun jumpsToTheDeepNodeItIsSentTo() {
        val rides = open(Intent(app, MainActivity::class.java)
            .putExtra("extra-hashmap", hashMapOf<String, Any>("extra-navigation-data" to "Menu_RIDES")))
        assertTrue(showsRides(rides))

        // Activity_CURRENTRIDE still shows the rides list underneath, and it also starts
        // UpcomingRideActivity. The extra-booking JSON text is passed through unchanged in that
        // activity's own extra-hashmap.
        val data = hashMapOf<String, Any>("extra-navigation-data" to "Activity_CURRENTRIDE", "extra-booking" to "{\"id\": 7}")
        val ride = open(Intent(app, MainActivity::class.java).putExtra("extra-hashmap", data))
        assertTrue(showsRides(ride))
        // nextStartedActivity takes the intent off the queue, so a later read sees only newer
        // starts.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(UpcomingRideActivity::class.java.name, next.component!!.className)
        assertEquals("{\"id\": 7}", (next.getSerializableExtra("extra-hashmap") as HashMap<*, *>)["extra-booking"])
    }

    @Test
    fun deepLinkForAnotherTerritoryAsksToSwitch() {
        // A second territory, "hills", is added before the parameters of "valley" are fetched.
        // This way the link below names a territory other than the current one.
        backend.territories.add(JSONObject("""{"id": 2, "territory_key": "hills", "currency": "EUR"}"""))
        call<Unit> { ok, ko -> ParametersManager.fetch("valley", { ok(Unit) }, ko) }.getOrThrow()

        // the link is resolved through the package manager, as the system does for a link tapped outside the app
        fun follow(link: String): MainActivity {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
            // resolveActivity matches the link against the manifest's VIEW and BROWSABLE filter.
            // The activity must be exported for a link opened outside the app to reach it.
            val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
            assertTrue(target.exported)
            assertEquals(DeeplinkDispatcher::class.java.name, target.name)
            // The dispatcher only forwards: the MainActivity it starts is taken from the queue and
            // opened by open.
            Robolectric.buildActivity(DeeplinkDispatcher::class.java, intent.setClassName(app, target.name)).setup()
            return open(shadowOf(app).nextStartedActivity)
        }

        val main = follow("ralbetia://open/Menu_RIDES?territory=hills")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work posted by the click, so the territory switch has
        // finished before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("hills", ParametersManager.currentTerritoryParams.territoryKey)
        assertTrue(showsRides(main))

        // An unknown territory shows an error, keeps "hills", and still opens the rides list.
        val goesOn = follow("ralbetia://open/Menu_RIDES?territory=nowhere")
        val error = ShadowDialog.getLatestDialog()
        assertEquals(goesOn.getString(R.string.FLOW_HELPER_ERROR_TERRITORY_NOT_FOUNDED), error.findViewById<TextView>(R.id.tv_error_message).text)
        assertEquals("hills", ParametersManager.currentTerritoryParams.territoryKey)
        assertTrue(showsRides(goesOn))

        // A link naming no known target falls back to the home search map.
        val home = follow("ralbetia://open/Nowhere")
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content_main) is MapSearchFragment)
    }
}
