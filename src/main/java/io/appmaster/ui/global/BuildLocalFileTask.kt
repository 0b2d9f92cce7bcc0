/*
 * Forwards a picked content Uri to the view model's buildLocalFile, always passing true as its
 * fifth argument.
 */
package io.appmaster.ui.global

import android.content.Context
import android.net.Uri
import io.appmaster.sdk.entity.widget.LocalFile

internal suspend fun BuildLocalFileTask(
    model: BffViewModel,
    it: Uri,
    context: Context,
    contentType: String,
    uploadId: String,
    callback: (LocalFile) -> Unit
) {
    model.buildLocalFile(it, context, contentType, uploadId, true, callback)
}
