/*
 * Deletes the content behind the remembered Uri through the ContentResolver when invoked; a null
 * Uri does nothing.
 */
package io.appmaster.ui.component.v4

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

/**
 * 若 rememberUri 有值，则通过 ContentResolver 删除其指向的内容。
 */
internal class UriDeleter(
    private val rememberUri: MutableState<Uri?>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val uri = rememberUri.value
        if(uri != null) {
            // The state itself keeps the Uri after deletion.
            context.contentResolver.delete(uri, null,null)
        }
    }
}
