/*
 * Converts between address text and coordinates with the platform Geocoder, asking for at most one
 * result in each direction.
 */
package io.appmaster.ui.screen.geopicker

import android.content.Context
import android.location.Geocoder
import java.io.IOException
import io.appmaster.sdk.entity.BffLatLng
import io.appmaster.ui.app.ErrorType
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.util.toStringLatLng

class GeoPickerViewModel constructor():  BffViewModel() {
    fun getLocationByAddress(address: String, context: Context): BffLatLng {
        // A blank address skips the geocoder entirely. A blank address, an IOException and a null
        // or empty result all return 0.0, 0.0; for example, "" and a place with no match give the
        // same point. Other exceptions from the geocoder are not caught here.
        if (address.isBlank())  return BffLatLng(0.0, 0.0)

        val geocoder = Geocoder(context)
        val results = try {
            geocoder.getFromLocationName( address, 1)
        } catch (e: IOException) {
            null
        }

        // Only the first result is read; with maxResults 1 there is at most one.
        if (!results.isNullOrEmpty() ) {
            val latitude = results[0].latitude
            val longitude = results[0].longitude

            return BffLatLng(latitude, longitude)
        }

        return BffLatLng(0.0, 0.0)
    }

    /**
     * The first geocoder address line for the point. With no match, no address line, or a
     * geocoder failure (for example no network) the point's own "lat,lng" text is returned.
     */
    fun getAddressByLocation(location: BffLatLng, context: Context): String {
        return try {
            Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)
                ?.firstOrNull()?.getAddressLine(0) ?: location.toStringLatLng()
        } catch (e: Exception) {
            location.toStringLatLng()
        }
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
