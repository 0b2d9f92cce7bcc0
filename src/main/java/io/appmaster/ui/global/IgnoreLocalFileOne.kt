/*
 * A shared LocalFile callback that accepts a file and ignores it.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.widget.LocalFile

internal object IgnoreLocalFileOne : (LocalFile) -> Unit {
    override fun invoke(file: LocalFile) {
    }
}
