/*
 * Holds a personal equipment type with an id, a name and a requested count, and can be built from
 * JSON or an Android Parcel. The JSON constructor fills only id and name, recording per-field read
 * errors in errorOnReadable, while the Parcel path restores all three values. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package io.ralbetia.models.backend

import android.os.Parcel
import android.os.Parcelable
import io.ralbetia.models.frontend.PModel
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class PPersonalEquipmentType : PModel {

    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var json: JSONObject = JSONObject()
    override var id = -1

    var name = ""
    var requestedEquipment = 0

    constructor()

    /**
     * Reads id, name and requestedEquipment in the order writeToParcel writes them; a null string
     * leaves name empty.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        parcel.readString()?.let { name = it }
        requestedEquipment = parcel.readInt()
    }

    @Throws(JSONException::class)
    constructor(json: JSONObject) : this() {
        try {
            this.json = json
            // A JSON null or unreadable id becomes -1, and a read failure also records the
            // exception text under the "id" key.
            this.id = try {
                if (!this.json.isNull("id")) json.getInt("id") else null
            } catch (e: JSONException) {
                errorOnReadable["id"] = e.toString()
                null
            } ?: -1
            name = try {
                if (!this.json.isNull("name")) json.getString("name") else null
            } catch (e: JSONException) {
                errorOnReadable["name"] = e.toString()
                null
            } ?: ""
        } catch (e: JSONException) {
            errorOnReadable[e.toString()] = Unit.toString()
            e.printStackTrace()
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(requestedEquipment)
    }

    /**
     * The copy reuses the same errorOnReadable map and JSONObject references, so changes to either
     * show in both objects.
     */
    fun copyObject(): PPersonalEquipmentType {
        val result = PPersonalEquipmentType()
        result.errorOnReadable = this.errorOnReadable
        result.json = this.json
        result.id = this.id
        result.name = this.name
        result.requestedEquipment = this.requestedEquipment
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PPersonalEquipmentType> {
        override fun createFromParcel(parcel: Parcel): PPersonalEquipmentType {
            return PPersonalEquipmentType(parcel)
        }

        override fun newArray(size: Int): Array<PPersonalEquipmentType?> {
            return arrayOfNulls(size)
        }
    }


}
