/*
 * Stores the downloaded file's bytes key in the "bytes" out-var so later blocks can fetch the
 * cached bytes.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.welvidex.utils.BffBPData

class StoreDownloadBytesKeyAction(private val d : BffBPData) : suspend (LocalFile) -> Unit {
    override suspend fun invoke(file: LocalFile) {
        d.setVarOutValue("bytes", file.bytesKey)
    }
}
