/*
 * Gives every model one reading path and one transport path. Subclass property initializers call
 * the read helpers. They run after this base class has set json and errorOnReadable. Each helper
 * funnels into read, which turns a JSONException into the helper's default plus an errorOnReadable
 * entry. For transport, writeToParcel and writeReplace keep only json's text, and modelCreator and
 * SerializedModel rebuild the model through its JSONObject constructor, which reads every field
 * again. parseJSONDate is the date parser behind readDate.
 */
package io.ralbetia.models.frontend

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Base of the models built from a JSONObject. Each field is read with the read* helpers: a missing
 * or null key gives the default, an unreadable one gives the default and is recorded in
 * errorOnReadable. Parcels and Java serialization (the "extra-hashmap" maps) carry the JSON text,
 * and the model is rebuilt from it through its (JSONObject) constructor, so a field the app sets
 * must be written back into json to survive.
 */
abstract class PJSONModel(json: JSONObject) : PModel, Serializable {
    /**
     * Filled by read while the subclass fields are initialized. It stays empty when every field
     * parsed.
     */
    override var errorOnReadable: HashMap<String, String> = HashMap()
    override var json: JSONObject = json

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(json.toString())

    override fun describeContents() = 0

    /**
     * Java serialization writes the returned SerializedModel instead of this object, so only the
     * class name and JSON text reach the stream.
     */
    protected fun writeReplace(): Any = SerializedModel(javaClass.name, json.toString())

    private fun <T> read(key: String, default: T, get: (String) -> T): T = try {
        // isNull is true both for an absent key and for a JSON null, so {} and {"k": null} both
        // give the default and record no error.
        if (json.isNull(key)) default else get(key)
    } catch (e: JSONException) {
        // Only a present but mistyped value gets here, e.g. "abc" read with readInt. A later
        // failure on the same key replaces the message.
        errorOnReadable[key] = e.toString()
        default
    }

    protected fun readInt(key: String, default: Int = -1) = read(key, default) { json.getInt(it) }

    protected fun readDouble(key: String, default: Double = -1.0) = read(key, default) { json.getDouble(it) }

    protected fun readBoolean(key: String, default: Boolean = false) = read(key, default) { json.getBoolean(it) }

    protected fun readString(key: String, default: String = "") = read(key, default) { json.getString(it) }

    /**
     * Unlike readString, a missing, null or unreadable key gives null, not an empty string.
     */
    protected fun readOptString(key: String): String? = read(key, null) { json.getString(it) }

    /** An ISO-8601 date; a missing one gives Date(0). */
    protected fun readDate(key: String): Date = read(key, Date(0)) {
        // Throwing keeps a malformed date on read's error path, so it is recorded and falls back
        // to Date(0).
        parseJSONDate(json.getString(it)) ?: throw JSONException("$it: not an ISO-8601 date")
    }

    /** An enum sent as its name (any case); an unknown name is recorded and gives null. */
    protected fun <E : Enum<E>> readEnum(key: String, values: Array<E>): E? = read(key, null) {
        val name = json.getString(it)
        // Matching ignores case, so "arrival" and "ARRIVAL" give the same constant; the first
        // match in values wins.
        values.firstOrNull { value -> value.name.equals(name, true) } ?: throw JSONException("$it: unknown value $name")
    }

    /**
     * Here a value that is not an object gives null and is recorded under this key. Errors caught
     * by the nested model's own read helpers stay in that model's errorOnReadable.
     */
    protected fun <T> readModel(key: String, build: (JSONObject) -> T): T? = read(key, null) { build(json.getJSONObject(it)) }

    protected fun <T> readList(key: String, build: (JSONObject) -> T): ArrayList<T> = read(key, ArrayList()) {
        val array: JSONArray = json.getJSONArray(it)
        // A single element that is not an object throws out of the loop. The whole list then falls
        // back to empty rather than keeping the elements before it.
        ArrayList<T>().apply { for (i in 0 until array.length()) add(build(array.getJSONObject(i))) }
    }

    /** Writes a field the app sets back into json (a null value removes the key). */
    protected fun write(key: String, value: Any?) {
        json.put(key, value)
    }
}

/** The CREATOR of a PJSONModel: a parcel holds the model's JSON text. */
inline fun <reified T : PModel> modelCreator(crossinline build: (JSONObject) -> T) = object : Parcelable.Creator<T> {
    // A parcel whose string is null yields a model built from an empty object, with every field at
    // its default.
    override fun createFromParcel(parcel: Parcel): T = build(JSONObject(parcel.readString() ?: "{}"))
    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}

/**
 * Written to the serialization stream in place of a model, holding just its class name and JSON
 * text.
 */
private class SerializedModel(val className: String, val text: String) : Serializable {
    /**
     * On deserialization this object is swapped for a new instance made by the class's public
     * JSONObject constructor. A class without one fails here with a reflection exception.
     */
    private fun readResolve(): Any =
        Class.forName(className).getConstructor(JSONObject::class.java).newInstance(JSONObject(text))
}

/** Parses "2024-05-02T08:30:00", with optional fraction of a second and offset ("Z", "+02:00"); no offset is local time. */
internal fun parseJSONDate(text: String): Date? {
    // The whole trimmed text must match, so a bare 2024-05-02 or any trailing text gives null.
    val match = Regex("""(\d{4}-\d{2}-\d{2}T\d{2}:\d{2}:\d{2})(?:\.(\d+))?(Z|[+-]\d{2}:?\d{2})?""").matchEntire(text.trim())
        ?: return null
    val (time, fraction, offset) = match.destructured
    // Pads or cuts the fraction to milliseconds: no fraction gives 000, .5 gives 500 and .123456
    // gives 123.
    val millis = (fraction + "000").take(3)
    return try {
        if (offset.isEmpty()) {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).parse("$time.$millis")
        } else {
            // Converts the offset to the RFC 822 form the Z pattern reads: Z gives +0000 and
            // +02:00 gives +0200.
            val zone = if (offset == "Z") "+0000" else offset.replace(":", "")
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse("$time.$millis$zone")
        }
    } catch (e: ParseException) {
        // A text the formatter rejects gives null, like a non-matching one, and readDate then
        // records it.
        null
    }
}
