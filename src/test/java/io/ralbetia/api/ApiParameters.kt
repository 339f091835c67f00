package io.ralbetia.api

import io.ralbetia.BackendTest
import io.ralbetia.api.ralbetiaAPICallBuilder.RalbetiaRestBuilder
import io.ralbetia.core.Ralbetia
import io.ralbetia.core.RalbetiaUserType
import io.ralbetia.core.interfaces.RalbetiaGeneralParameters
import io.ralbetia.stubs.backend.Customer

/** The client parameters that Ralbetia.setup makes, for the given kind of user (a driver app's are DRIVER). */
fun appParameters(userType: RalbetiaUserType = RalbetiaUserType.CUSTOMER): RalbetiaGeneralParameters = object : RalbetiaGeneralParameters {
    override val builder = RalbetiaRestBuilder(this, Ralbetia.networkManager, null)
    override val serverUrl: String get() = Ralbetia.serverService.currentServer.URL
    override val appVersion = "1.0"
    override val userType = userType
    override val serverTerritory: String? = null
}

/** Signs [customer] in on the stand-in and keeps the session token where the app's login keeps it. */
fun BackendTest.useSession(customer: Customer) {
    Ralbetia.preferences()!!.edit().putString("token", backend.openSession(customer)).commit()
}
