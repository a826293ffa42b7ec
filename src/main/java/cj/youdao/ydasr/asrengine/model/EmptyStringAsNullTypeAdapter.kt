/*
 * Gson deserializer that turns a JSON string with no characters into null and hands every other
 * element, including blank but non-empty strings, back to the context for normal deserialization.
 */
package cj.youdao.ydasr.asrengine.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class EmptyStringAsNullTypeAdapter<T> private constructor() : JsonDeserializer<T> {
    @Throws(JsonParseException::class)
    override fun deserialize(jsonElement: JsonElement, type: Type, context: JsonDeserializationContext): T? {
        if (jsonElement.isJsonPrimitive) {
            val primitive = jsonElement.asJsonPrimitive
            // Example: "" gives null, while " " has one character and is deserialized as usual.
            return if (primitive.isString && primitive.asString.isEmpty()) null else context.deserialize(jsonElement, type)
        }
        return context.deserialize(jsonElement, type)
    }
}
