package com.syleza.careagapeseniorhomes.core

/**
 * Gson guard for the model classes in [MODEL_PACKAGE].
 *
 * Some backend fields can arrive as JSON `null` even though the model declares them as
 * non-null Kotlin types. This factory keeps the model's own defaults for those fields:
 *
 *  - The target list is found by instantiating the model with its no-arg constructor and
 *    keeping every non-static String/Collection field that is non-null after its declared
 *    initializer runs.
 *  - `read()` delegates to the normal adapter, then puts back the default value for any
 *    listed field that came out null.
 *
 * Classes without a no-arg constructor, or without any such defaulted field, are left to
 * the other factories.
 */
class KeepDefaultsForNullFactory : com.google.gson.TypeAdapterFactory {

    private companion object {
        const val MODEL_PACKAGE = "com.syleza.careagapeseniorhomes.data.model."
    }

    override fun <T> create(
        gson: com.google.gson.Gson,
        type: com.google.gson.reflect.TypeToken<T>,
    ): com.google.gson.TypeAdapter<T>? {
        val raw = type.rawType
        // Only types whose binary name starts with the model package prefix are handled; nested
        // classes there match too, since their names share the prefix.
        if (!raw.name.startsWith(MODEL_PACKAGE)) return null

        val defaults = try {
            // A model with no no-arg constructor, or whose constructor throws, yields null here
            // and is left to the other factories.
            raw.getDeclaredConstructor().newInstance()
        } catch (e: Exception) {
            null
        } ?: return null

        val targets = raw.declaredFields
            .filterNot { java.lang.reflect.Modifier.isStatic(it.modifiers) }
            .filter { it.type == String::class.java || Collection::class.java.isAssignableFrom(it.type) }
            .onEach { it.isAccessible = true }
            .filter { it.get(defaults) != null }
        if (targets.isEmpty()) return null

        // getDelegateAdapter skips this factory, so inner lookups cannot recurse.
        val delegate = gson.getDelegateAdapter(this, type)

        return object : com.google.gson.TypeAdapter<T>() {
            override fun write(out: com.google.gson.stream.JsonWriter, value: T) {
                delegate.write(out, value)
            }

            override fun read(reader: com.google.gson.stream.JsonReader): T? {
                val value = delegate.read(reader) ?: return null
                for (field in targets) {
                    // The default object is shared across every read, so a restored Collection is
                    // the same instance in each result.
                    if (field.get(value) == null) field.set(value, field.get(defaults))
                }
                return value
            }
        }
    }
}
