package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.widget.LocalFile
import kotlinx.serialization.json.Json

/**
 * A LocalFile given as JSON text, the form file inputs hold; null when the text is not one.
 */
fun String.toLocalFile(json: Json): LocalFile? =
    try {
        json.decodeFromString(LocalFile.serializer(), this)
    } catch (e: Exception) {
        null
    }
