/*
 * Callback that appends each local file it receives to the list it was given.
 */
package io.appmaster.ui.component.form

import io.appmaster.sdk.entity.widget.LocalFile

class LocalFileCollector(
    private val collectedFiles: MutableList<LocalFile>
) : (LocalFile) -> Unit {
    override fun invoke(localFile: LocalFile) {
        collectedFiles.add(localFile)
    }
}
