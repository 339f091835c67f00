package io.ralbetia.utils

import io.ralbetia.models.backend.PPassengerProfile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class SharedRulesTest {

    @Test
    fun `prices go to the payment providers in whole cents, rounded`() {
        assertEquals(1250, 12.5.formatPriceWithCents())
        assertEquals(30, (0.1 + 0.2).formatPriceWithCents())
        assertEquals(1235, 12.345.formatPriceWithCents())
    }

    @Test
    fun `percentages drop useless decimals`() {
        Locale.setDefault(Locale.US)
        assertEquals("20%", stringPercentage(20.0))
        assertEquals("12.5%", stringPercentage(12.5))
        assertEquals("33.33%", stringPercentage(100.0 / 3))
    }

    @Test
    fun `seat rows shown are the enabled profiles and those holding seats`() {
        val enabled = PPassengerProfile().apply { isEnabled = true }
        val hidden = PPassengerProfile().apply { isEnabled = false }
        val hiddenWithSeat = PPassengerProfile().apply { isEnabled = false; requestedSeat = 1 }
        assertEquals(listOf(enabled, hiddenWithSeat), listOf(enabled, hidden, hiddenWithSeat).getOnlyVisibleOrWithSeats())
    }
}
