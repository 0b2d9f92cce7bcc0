package logformat

import io.appmaster.sdk.entity.bps.BffBPBlock
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

/**
 * The same log line builders as in package blocklog, under the names some blocks call them by.
 */
object BlockStartLogFormatter {

    @JvmStatic
    fun format(block: BffBPBlock, builder: StringBuilder, suffix: String): String =
        blocklog.BlockStartLogFormatter.format(block, builder, suffix)
}

object JsonElementLogFormatter {

    /** Appends the block's funcName and suffix; returns the Json to encode the value with. */
    @JvmStatic
    fun appendBlock(block: BffBPBlock, builder: StringBuilder, suffix: String): Json =
        blocklog.LogAppender.appendBlock(block, builder, suffix)
}

object LogAppender {

    /** Appends the encoded value to builder and returns the whole line. */
    @JvmStatic
    fun <T> appendEncoded(
        type: Class<T>,
        module: SerializersModule,
        message: String,
        json: Json,
        value: T,
        builder: StringBuilder
    ): String = blocklog.JsonElementLogFormatter.format(type, module, message, json, value, builder)
}
