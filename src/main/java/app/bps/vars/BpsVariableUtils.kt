/*
 * Static helpers for block-program variables: a null guard that returns an empty StringBuilder,
 * and a writer that stores a margin/padding value as a JSON element under a block id.
 */
package app.bps.vars

import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.ui.welvidex.blocks.json as modelJson
import io.appmaster.ui.welvidex.utils.BffBPData
import kotlinx.serialization.json.Json

class BpsVariableUtils {

    companion object {
        // Fails with the usual "must not be null" message when str is null, else hands out a fresh builder.
        @JvmStatic
        fun newCheckedStringBuilder(str: String?, substring: String): StringBuilder {
            if (str == null) throw NullPointerException("$substring must not be null")
            return StringBuilder()
        }

        @JvmStatic
        fun saveMarginPaddingVar(
            companion: BpsMarginPadding.Companion,
            json: Json,
            padding: BpsMarginPadding,
            data: BffBPData,
            insertBlockId: String
        ): Json {
            // Encoded with the caller's Json and the companion's serializer.
            data.setVarOutValue(insertBlockId, json.encodeToJsonElement(
                companion.serializer(),
                padding
            ))
            // Returns the shared imported modelJson, not the json argument.
            return modelJson
        }

    }
}
