/*
 * Moves the camera without animation to the screen's initial position at the screen's zoom. It
 * does nothing when that position yields no LatLng.
 */
package io.appmaster.ui.screen.googlemap

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.ui.util.toLatLng

class MoveToInitialPositionLambda(private val screen: BffMapScreen, private val map: GoogleMap) :
  () -> Unit {
  override operator fun invoke() {
    screen.initialPosition.toLatLng()?.let { location ->
      map.moveCamera(
        CameraUpdateFactory.newLatLngZoom(
          location, screen.zoom.toFloat()
        )
      )
    }
  }
}
