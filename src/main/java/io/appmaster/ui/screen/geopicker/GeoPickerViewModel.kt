package io.appmaster.ui.screen.geopicker

import android.content.Context
import android.location.Geocoder
import io.appmaster.sdk.entity.BffLatLng
import io.appmaster.ui.app.ErrorType
import io.appmaster.ui.global.BffViewModel

class GeoPickerViewModel constructor():  BffViewModel() {
    /**
     * Only the first geocoder match is used. A blank address or no match gives (0.0, 0.0), so
     * callers cannot tell these apart from a real point at that spot.
     */
    fun getLocationByAddress(address: String, context: Context): BffLatLng {
        if (address.isBlank())  return BffLatLng(0.0, 0.0)

        val geocoder = Geocoder(context)
        val results = geocoder.getFromLocationName( address, 1)

        if (!results.isNullOrEmpty() ) {
            val latitude = results[0].latitude
            val longitude = results[0].longitude

            return BffLatLng(latitude, longitude)
        }

        return BffLatLng(0.0, 0.0)
    }
    override fun setLoadingScreenState() {
    }

    override fun setErrorScreenState(
        errorMessage: String, errorType: ErrorType, retryAction: () -> Unit
    ) {
    }

    override suspend fun setReadyScreenState() {
    }
}
