/*
 * Shared Robolectric helpers for the account tests: they start a screen from an intent, return the
 * next intent the app started, gather every text under a view, and lay out a recycler view by hand
 * so its rows can be read as children.
 */
package io.ralbetia.padamvx.userinfo.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** Opens the screen of [intent] (as the app starts it). */
fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)): ActivityController<T> =
    Robolectric.buildActivity(type, intent).setup()

/**
 * Like launch, but returns the activity itself for tests that need no lifecycle calls on the
 * controller.
 */
fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)): T = launch(type, intent).get()

/** The next screen the app started. */
fun nextStarted(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Every text shown in [view] and below it. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> listOf()
}

/** The rows shown by the recycler view [id]. */
fun Activity.rows(id: Int): List<View> {
    val list = findViewById<RecyclerView>(id)
    // The recycler is measured and laid out at 1080 by 1920, and the main looper is idled, so that
    // its rows exist as children before they are read.
    list.measure(0, 0); list.layout(0, 0, 1080, 1920)
    shadowOf(Looper.getMainLooper()).idle()
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The fields of the form shown in the recycler view [id]. */
fun Activity.fields(id: Int): List<EditText> = rows(id).map { it as EditText }

