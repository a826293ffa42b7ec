/*
 * Gson deserializer that maps every JSON string primitive, empty or not, to null; numbers,
 * booleans, objects, arrays and JSON null go to the context for normal deserialization.
 */
package cj.youdao.ydasr.asrengine.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class StringAsNullTypeAdapter<T> private constructor() : JsonDeserializer<T> {

    @Throws(JsonParseException::class)
    override fun deserialize(jsonElement: JsonElement, type: Type, context: JsonDeserializationContext): T? {
        return if (jsonElement.isJsonPrimitive && jsonElement.asJsonPrimitive.isString) {
            null
        } else context.deserialize(jsonElement, type)
    }
}
