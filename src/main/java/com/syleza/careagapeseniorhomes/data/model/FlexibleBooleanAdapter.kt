/*
 * A Gson type adapter that reads loosely typed flags into Boolean? and writes them back as a JSON
 * boolean or null.
 */
package com.syleza.careagapeseniorhomes.data.model

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a flag sent as true/false, 1/0 or "true"/"1"/"yes"; null stays null. Writes a plain boolean.
 */
class FlexibleBooleanAdapter : TypeAdapter<Boolean?>() {
    override fun write(out: JsonWriter, value: Boolean?) {
        if (value == null) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): Boolean? = when (reader.peek()) {
        // The null token must be consumed before returning, or the reader would stay on it.
        JsonToken.NULL -> { reader.nextNull(); null }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        // Any non-zero number is true, such as 2 or 0.5. Strings are trimmed and lowercased first,
        // so " YES " and "Y" are true, while "no", "0" and "" are false.
        JsonToken.NUMBER -> reader.nextDouble() != 0.0
        else -> reader.nextString().trim().lowercase() in setOf("true", "1", "yes", "y")
    }
}
