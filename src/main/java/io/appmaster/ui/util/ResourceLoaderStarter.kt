package io.appmaster.ui.util

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import io.appmaster.ui.core.background.ResourceLoaderService

/**
 * Starts the resource loader as a foreground service with the given config file name; the
 * service falls back to its own default when the name is null.
 */
fun Context.startResourceLoaderService(config: String?) {
    val intent = Intent(this, ResourceLoaderService::class.java).apply {
        putExtra(ResourceLoaderService.EXTRA_CONFIG_FILE_NAME, config)
    }
    ContextCompat.startForegroundService(this, intent)
}
