/*
 * Stores a received personal equipment count on an existing PCurrentBookingInfo, mutating that
 * instance in place, then passes the same instance to the success callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PCurrentBookingInfo

internal class GetCurrentBookingInfoSuccess(private val currentBookingInfo: PCurrentBookingInfo,
                                            private val success: (PCurrentBookingInfo) -> Unit) : (Int) -> Unit {
    override fun invoke(count: Int) {
        currentBookingInfo.apply {
            this.personalEquipmentsCount = count
        }
        success(currentBookingInfo)
    }
}

internal fun PCurrentBookingInfo.getCurrentBookingInfoDetailSuccess(success: (PCurrentBookingInfo) -> Unit): (Int) -> Unit =
    GetCurrentBookingInfoSuccess(this, success)
