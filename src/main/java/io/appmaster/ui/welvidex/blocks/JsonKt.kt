package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * The shared json of the blocks, for callers that ask for it as a function.
 */
fun getJson(): Json = json

/**
 * A block as it appears in the log lines: the block encoded as JSON.
 */
fun sBlock(block: BffBPBlock): String = json.encodeToString(block)
