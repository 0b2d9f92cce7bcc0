package blocklog

import io.appmaster.sdk.entity.bps.BffBPBlock
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

/**
 * Log line builders of the blocks (project helpers). A block's line is "Block: " then its funcName,
 * then the text the caller gives, then (for the end lines) the encoded value.
 */
object BlockStartLogFormatter {

    /**
     * Appends the block's funcName and suffix to builder and returns the whole line.
     */
    @JvmStatic
    fun format(block: BffBPBlock, builder: StringBuilder, suffix: String): String {
        builder.append(block.funcName)
        builder.append(suffix)
        return builder.toString()
    }
}

object LogAppender {

    /**
     * Appends the block's funcName and suffix to builder and returns the Json the value that
     * follows is encoded with (the default one: log text needs no other settings).
     */
    @JvmStatic
    fun appendBlock(block: BffBPBlock, builder: StringBuilder, suffix: String): Json {
        builder.append(block.funcName)
        builder.append(suffix)
        return Json.Default
    }
}

object JsonElementLogFormatter {

    /**
     * Appends value, encoded with the serializer the module holds for type, to builder and returns
     * the whole line. message is the error thrown when the module has no serializer for type.
     */
    @JvmStatic
    fun <T> format(
        type: Class<T>,
        module: SerializersModule,
        message: String,
        json: Json,
        value: T,
        builder: StringBuilder
    ): String {
        @Suppress("UNCHECKED_CAST")
        val serializer = module.serializer(type) as? KSerializer<T> ?: throw NullPointerException(message)
        builder.append(json.encodeToString(serializer, value))
        return builder.toString()
    }
}
