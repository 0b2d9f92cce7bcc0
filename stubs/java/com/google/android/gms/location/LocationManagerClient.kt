// Stand-in for Google Play services' fused location provider and location settings check (the Play services app
// these machines lack), over Android's own LocationManager: the last known position comes from the best enabled
// provider, and the settings check passes when a provider is enabled. Members the app doesn't call throw.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Executor

class LocationManagerClient(context: Context) : FusedLocationProviderClient, SettingsClient {

    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    private fun enabledProviders() = manager.getProviders(true)

    @SuppressLint("MissingPermission")
    override fun getLastLocation(): Task<Location> = Tasks.forResult(
        enabledProviders().mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })

    override fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        if (enabledProviders().isEmpty()) {
            Tasks.forException(ApiException(Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "Location is off")))
        } else {
            Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, null)))
        }

    // Not called by the app.
    override fun getApiKey() = throw UnsupportedOperationException()
    override fun isGoogleLocationAccuracyEnabled(): Task<Boolean> = throw UnsupportedOperationException()
    override fun getLastLocation(request: LastLocationRequest): Task<Location> = throw UnsupportedOperationException()
    override fun getCurrentLocation(priority: Int, token: CancellationToken?): Task<Location> = throw UnsupportedOperationException()
    override fun getCurrentLocation(request: CurrentLocationRequest, token: CancellationToken?): Task<Location> = throw UnsupportedOperationException()
    override fun getLocationAvailability(): Task<LocationAvailability> = throw UnsupportedOperationException()
    override fun requestLocationUpdates(r: LocationRequest, e: Executor, l: LocationListener): Task<Void> = throw UnsupportedOperationException()
    override fun requestLocationUpdates(r: LocationRequest, l: LocationListener, looper: Looper?): Task<Void> = throw UnsupportedOperationException()
    override fun requestLocationUpdates(r: LocationRequest, c: LocationCallback, looper: Looper?): Task<Void> = throw UnsupportedOperationException()
    override fun requestLocationUpdates(r: LocationRequest, e: Executor, c: LocationCallback): Task<Void> = throw UnsupportedOperationException()
    override fun requestLocationUpdates(r: LocationRequest, p: PendingIntent): Task<Void> = throw UnsupportedOperationException()
    override fun removeLocationUpdates(l: LocationListener): Task<Void> = throw UnsupportedOperationException()
    override fun removeLocationUpdates(c: LocationCallback): Task<Void> = throw UnsupportedOperationException()
    override fun removeLocationUpdates(p: PendingIntent): Task<Void> = throw UnsupportedOperationException()
    override fun flushLocations(): Task<Void> = throw UnsupportedOperationException()
    override fun setMockMode(mode: Boolean): Task<Void> = throw UnsupportedOperationException()
    override fun setMockLocation(location: Location): Task<Void> = throw UnsupportedOperationException()
    override fun requestDeviceOrientationUpdates(r: DeviceOrientationRequest, e: Executor, l: DeviceOrientationListener): Task<Void> = throw UnsupportedOperationException()
    override fun requestDeviceOrientationUpdates(r: DeviceOrientationRequest, l: DeviceOrientationListener, looper: Looper?): Task<Void> = throw UnsupportedOperationException()
    override fun removeDeviceOrientationUpdates(l: DeviceOrientationListener): Task<Void> = throw UnsupportedOperationException()
}
