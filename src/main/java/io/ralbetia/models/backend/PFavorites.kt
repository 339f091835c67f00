/*
 * Reads the customer's home and office favorites, each null when its key is missing. A present one
 * is marked FAVORITE as it is read, which overrides any type it carried, both in the field and in
 * its json.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.PJSONModel
import io.ralbetia.models.frontend.modelCreator
import io.ralbetia.services.PositionType
import org.json.JSONObject

/** The customer's favorite places, under the keys setFavorite sends ("home", "office"). */
class PFavorites(json: JSONObject) : PJSONModel(json) {
    override var id = readInt("id")
    val home: PPosition? = readModel("home") { PPosition(it).apply { type = PositionType.FAVORITE } }
    val office: PPosition? = readModel("office") { PPosition(it).apply { type = PositionType.FAVORITE } }

    companion object {
        @JvmField val CREATOR = modelCreator { PFavorites(it) }
    }
}
