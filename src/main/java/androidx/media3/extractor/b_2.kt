package androidx.media3.extractor

import io.appmaster.ui.welvidex.utils.BffBPData
import kotlinx.serialization.json.JsonElement

/**
 * Project helper (minified name on a library package).
 */
object b_2 {

    /**
     * The reply a paused block is resumed with: the params of its block data, or null while no
     * reply has arrived.
     */
    @JvmStatic
    fun b(data: BffBPData): JsonElement? = data.blockData?.params
}
