/*
 * Caches the bytes under key, then records that key and the byte size on the element before
 * passing it to callback.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.utils.ByteArrayCacheManager

suspend fun cacheLocalFile(
    key: String,
    bytes: ByteArray,
    element: LocalFile,
    callback: suspend (LocalFile) -> Unit,
) {
    ByteArrayCacheManager.cacheByteArray(key, bytes)
    element.bytesKey = key
    element.countSize(bytes)
    callback(element)
}
