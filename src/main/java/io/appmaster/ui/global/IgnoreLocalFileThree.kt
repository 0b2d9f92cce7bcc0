/*
 * A reusable LocalFile callback whose invocation discards its argument.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.widget.LocalFile

internal object IgnoreLocalFileThree : (LocalFile) -> Unit {
    override fun invoke(file: LocalFile) {
    }
}
