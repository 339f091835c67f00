/*
 * The contract that bricks share: callers hand over the current activity and the flow's extras.
 */
package io.ralbetia.padamvx.navigation.bricks.interfaces

import android.app.Activity

/**
 * A step of a flow whose destination depends on the state of the app: it chooses the node and opens it.
 */
interface NavigationBrick {
    fun selectNode(activity: Activity, extras: HashMap<String, Any?>)
}
