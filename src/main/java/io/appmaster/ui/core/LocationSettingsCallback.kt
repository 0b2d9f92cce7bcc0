/*
 * Wraps a lambda as a Function1 object and passes each LocationSettingsResponse to it unchanged.
 */
package io.appmaster.ui.core

import com.google.android.gms.location.LocationSettingsResponse

class LocationSettingsCallback(private val callback: (LocationSettingsResponse) -> Unit):
    Function1<LocationSettingsResponse, Unit> {
    override fun invoke(response: LocationSettingsResponse) {
        callback.invoke(response)
    }
}
