/*
 * Lets code pass any server model through a Parcel and reach its source JSON, read errors and id.
 */
package io.ralbetia.models.frontend

import android.os.Parcelable
import org.json.JSONObject

/**
 * A model read from the server's JSON. Keys that could not be read are listed in errorOnReadable
 * with their error, and json holds the object the model was built from.
 */
interface PModel : Parcelable {
    var errorOnReadable: HashMap<String, String>
    var json: JSONObject
    var id: Int
}
