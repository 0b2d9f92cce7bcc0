package io.appmaster.ui.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.companents.BpsFileTypes
import io.appmaster.sdk.entity.bps.companents.BpsSources
import io.appmaster.sdk.entity.trigger.params.BffSelectFilesActionParams

/**
 * Opens the gallery or the file system for the select-files params given as JSON, and returns the
 * picked files' Uris (empty when cancelled). A maxFiles other than 1 allows picking several files
 * (0 means no limit); the caller applies the limit.
 */
class UniversalFileSelector : ActivityResultContract<String, List<Uri>>() {

    override fun createIntent(context: Context, input: String): Intent {
        val params = SDK.json.decodeFromString(BffSelectFilesActionParams.serializer(), input)
        val mimeTypes = when (params.fileTypes) {
            BpsFileTypes.IMAGE -> arrayOf("image/*")
            BpsFileTypes.VIDEO -> arrayOf("video/*")
            else -> if (params.sources == BpsSources.GALLERY) arrayOf("image/*", "video/*") else arrayOf("*/*")
        }
        val action = if (params.sources == BpsSources.GALLERY) Intent.ACTION_GET_CONTENT else Intent.ACTION_OPEN_DOCUMENT
        return Intent(action).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = if (mimeTypes.size == 1) mimeTypes[0] else "*/*"
            if (mimeTypes.size > 1) putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params.maxFiles != 1)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
        if (resultCode != Activity.RESULT_OK || intent == null) return emptyList()
        val clipData = intent.clipData
        if (clipData != null) {
            return (0 until clipData.itemCount).map { clipData.getItemAt(it).uri }
        }
        return listOfNotNull(intent.data)
    }
}
