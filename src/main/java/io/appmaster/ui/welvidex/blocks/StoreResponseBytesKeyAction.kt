/*
 * Stores the received file's bytes key in the "response" out-var of an HTTP request block.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.welvidex.utils.BffBPData

class StoreResponseBytesKeyAction(private val d : BffBPData) : suspend (LocalFile) -> Unit {
    override suspend fun invoke(lf: LocalFile) {
        d.setVarOutValue("response", lf.bytesKey )
    }
}
