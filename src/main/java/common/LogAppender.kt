package common

import io.appmaster.sdk.entity.bps.BffBPBlock
import kotlinx.serialization.json.Json

/**
 * Log line builder of the blocks (project helper), as blocklog.LogAppender.
 */
object LogAppender {

    /** Appends the block's funcName and suffix; returns the Json to encode the value with. */
    @JvmStatic
    fun append(block: BffBPBlock, builder: StringBuilder, suffix: String): Json =
        blocklog.LogAppender.appendBlock(block, builder, suffix)
}
