/*
 * Holds one shared instance of each brick, built the first time the object is used.
 */
package io.ralbetia.padamvx.navigation.bricks

import io.ralbetia.padamvx.navigation.bricks.interfaces.NavigationBrick

/**
 * The app's navigation bricks: steps whose destination depends on the state of the app.
 */
object Bricks {
    val bookingValidation: NavigationBrick = BookingValidationBrick()
}
