/*
 * Stores the bytes in ByteArrayCacheManager under the given key, records that key on the
 * LocalFile, then runs callback and then f.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.utils.ByteArrayCacheManager

internal suspend fun CacheBytesTask(
    it: String,
    bytes1: ByteArray,
    them: LocalFile,
    callback: suspend (LocalFile) -> Unit,
    f: () -> Unit
) {
    ByteArrayCacheManager.cacheByteArray(
        it, bytes1
    )
    them.bytesKey = it
    callback(them)
    f()
}
