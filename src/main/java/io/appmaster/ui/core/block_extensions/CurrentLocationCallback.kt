package io.appmaster.ui.core.block_extensions

import android.location.Location
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.params.BpsCurrentLocationParams
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.continueExecuteBps
import io.appmaster.ui.util.toStringLatLng

/**
 * Stores the received location as the block's params and resumes the BPS
 * execution. A null location still reports success, with empty location fields.
 */
class CurrentLocationCallback(
    private val blockData: BpsBlockData,
    private val application: CoreApplication
) : (Location?) -> Unit {
    override fun invoke(location: Location?) {
        // toInt truncates toward zero, so an accuracy of 12.9 becomes 12 and a bearing of 359.6
        // becomes 359.
        val bpsParams = BpsCurrentLocationParams(
            _success = true,
            _geoPoint = location?.toStringLatLng(),
            _altitude = location?.altitude?.toInt(),
            _accuracy = location?.accuracy?.toInt(),
            _heading = location?.bearing?.toInt()
        )

        val json = application.json

        blockData.params =
            json.encodeToJsonElement(BpsCurrentLocationParams.serializer(), bpsParams)

        // Must run after params is assigned so that the resumed execution sees this location's
        // values.
        application.viewModel.continueExecuteBps(blockData)
    }
}
