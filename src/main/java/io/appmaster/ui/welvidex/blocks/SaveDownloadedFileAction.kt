/*
 * Download callback that stores the saved LocalFile, encoded as a JSON element, in the block's
 * "file" out-var.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.welvidex.utils.BffBPData
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

class SaveDownloadedFileAction(private val d : BffBPData) : suspend (LocalFile) -> Unit {
    override suspend fun invoke(file: LocalFile) {
        d.setVarOutValue("file", Json.encodeToJsonElement(file))
    }
}
