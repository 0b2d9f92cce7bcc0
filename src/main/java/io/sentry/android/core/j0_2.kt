package io.sentry.android.core

import com.google.android.gms.tasks.OnCanceledListener
import io.appmaster.ui.core.CoreApplication

/**
 * The project's cancel listener of the current-position lookup: a cancelled last-location task
 * resumes the waiting block as failed, as the other failures of that request do. [kind] tells the
 * request it belongs to (2: the current-position block).
 */
class j0_2(private val application: CoreApplication, private val kind: Int) : OnCanceledListener {
    override fun onCanceled() {
        application.requestLocationPermissionResult(false, "Location request cancelled")
    }
}
