/*
 * A single LocalFile callback object that does nothing with its input.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.widget.LocalFile

internal object IgnoreLocalFileTwo : (LocalFile) -> Unit {
    override fun invoke(file: LocalFile) {
    }
}
