/*
 * Adds the activity class an Intent is built with, as DeeplinkDispatcher does for the main page.
 */
package io.ralbetia.padamvx.navigation.nodes

import android.app.Activity

/**
 * A destination shown by its own activity.
 */
interface ActivityNavigationNode : NavigationNode {
    val activityClass: Class<out Activity>
}
