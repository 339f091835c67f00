/*
 * Pairs an activity class with its node key, for screens that are whole activities.
 */
package io.ralbetia.padamvx.navigation.nodes

import android.app.Activity

class ActivityNodes(override val activityClass: Class<out Activity>, override val name: String) : ActivityNavigationNode
