package io.ralbetia.utils

import org.json.JSONObject

/**
 * Puts [value] under [key] only when it is not null.
 */
fun JSONObject.putIfExist(key: String, value: Any?): JSONObject = if (value != null) put(key, value) else this

/**
 * Whether the text is a JSON array (its first non-blank character is '[').
 */
fun isJSONArray(text: String): Boolean = text.trimStart().startsWith("[")
