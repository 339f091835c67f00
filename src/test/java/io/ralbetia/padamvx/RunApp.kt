package io.ralbetia.padamvx

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.ralbetia.BackendTest
import io.ralbetia.core.Ralbetia
import io.ralbetia.padamvx.navigation.Router
import org.json.JSONObject
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's run command (bash scripts/test.sh -Dtest=RunApp): starts the backend stand-in (BackendTest
 * points the app's server setting at it), launches SplashActivity as the server settings reload it, follows the screens it opens, prints
 * each one's title and visible texts and writes a PNG of it under target/screens/. It runs the launch
 * twice: logged out, then logged in as a rider of the stand-in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp : BackendTest() {
    private val screens = File("target/screens").apply { mkdirs() }
    private var shot = 0

    @Test
    fun run() {
        println("== Logged out")
        follow(Intent(app, SplashActivity::class.java).putExtra(Router.EXTRA_RELOADING_WITH_NEW_SERVER, true))
        println("== Logged in as rider@example.com")
        logInAs(profile = JSONObject().put("first_name", "Ana").put("is_phone_number_validated", true))
        Ralbetia.user = null
        follow(Intent(app, SplashActivity::class.java).putExtra(Router.EXTRA_RELOADING_WITH_NEW_SERVER, true))
    }

    /** Opens [first], lets each screen run until it opens the next one (or stays put 3 s), and shows each. */
    private fun follow(first: Intent) {
        var intent: Intent? = first
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().visible().get()
            intent = nextStarted()
            show(activity)
        }
    }

    private fun nextStarted(): Intent? {
        val end = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("-- ${activity.javaClass.simpleName}: \"${activity.title}\"")
        texts(root).forEach { println("   $it") }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(screens, "%02d-%s.png".format(++shot, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   -> $file")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
