/*
 * Wraps an injected Context so callers can resolve plain or formatted string resources.
 */
package io.appmaster.ui.util

import android.content.Context
import javax.inject.Inject

class ResourceManager @Inject constructor(private val context: Context) {

    fun getString(id: Int): String = context.getString(id)
    fun getString(id: Int, vararg formatArgs: Any): String =
        context.getString(id, *formatArgs)
}
