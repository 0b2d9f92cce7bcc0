/*
 * Image-bytes callback that wraps each delivery, null included, in a LoadImageAction and passes it
 * to trycatch.
 */
package io.appmaster.ui.global

import io.appmaster.ui.app.trycatch

class LoadImageCallback(
    private val model: BffViewModel,
    private val bytesKey: String,
    private val url: String
) : (ByteArray?) -> Unit {
    override fun invoke(bytes: ByteArray?) {
        trycatch(content = LoadImageAction(bytes, model, bytesKey, url))
    }
}
