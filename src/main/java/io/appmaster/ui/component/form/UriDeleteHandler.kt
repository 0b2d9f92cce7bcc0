/*
 * Deletes the content at the URI held in the state through the content resolver, and does nothing
 * when the URI is null.
 */
package io.appmaster.ui.component.form

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

class UriDeleteHandler(
    private val uriState: MutableState<Uri?>,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        uriState.value?.let {
            context.contentResolver.delete(it, null, null)
        }
    }
}
