package io.appmaster.sdk.util.serialization

import io.appmaster.sdk.entity.bps.companents.BpsHttpRequestContentTypeData
import java.lang.reflect.Type
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Retrofit converter over a kotlinx Json: request bodies are encoded with the serializer of their
 * declared type and sent with the content type's media type; response bodies are decoded with the
 * serializer of the declared return type. A String response is handed over as the raw body text.
 * RequestBody, ResponseBody and Unit are left to Retrofit's built-in converters, which run first.
 */
class KotlinSerializationConverterFactory private constructor(
    private val json: Json,
    private val contentType: BpsHttpRequestContentTypeData,
) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        if (type == String::class.java) {
            return Converter<ResponseBody, String> { body -> body.use { it.string() } }
        }
        val serializer = json.serializersModule.serializer(type)
        return Converter<ResponseBody, Any?> { body ->
            body.use { json.decodeFromString(serializer, it.string()) }
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        val serializer = json.serializersModule.serializer(type)
        return Converter<Any?, RequestBody> { value ->
            json.encodeToString(serializer, value).toRequestBody(contentType.mediaType)
        }
    }

    companion object {
        fun create(json: Json, contentType: BpsHttpRequestContentTypeData): KotlinSerializationConverterFactory =
            KotlinSerializationConverterFactory(json, contentType)
    }
}
