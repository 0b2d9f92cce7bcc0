/*
 * Waits for the MapView's GoogleMap, then sets it up in a fixed order. It stores the map on the
 * fragment, moves to the screen's initial position on the first load only, adds the pin markers,
 * and restyles the location marker. It then fits the camera to the pins and finally requests the
 * device location. Each step runs in its own trycatch, so a failure in one step does not stop the
 * steps after it. The isFirstLoad flag is Compose state that outlives a single run, so later runs
 * skip the initial move.
 */
package io.appmaster.ui.screen.googlemap

import android.view.View
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.toArgb
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.component.convertFontAwesomeToBitmap
import io.appmaster.ui.util.toComposeColor
import kotlin.jvm.internal.Ref

class GetMapAsyncSuspendLambda constructor(
  private val mapView: MapView,
  private val fragment: MapScreenFragment,
  private val isFirstLoad: MutableState<Boolean>,
  private val screen: BffMapScreen,
  private val pins: List<BffWidgetWrapper>,
  private val iconRef: Ref.ObjectRef<BffIcon>,
  private val view: View,
  private val fontSize: Float,
  private val widthPixels: Int,
  private val heightPixels: Int
) {
  operator fun invoke() {
    // The map arrives through the callback, not as a return value, so every step below runs inside
    // it.
    mapView.getMapAsync { map ->
      fragment.googleMap = map
      if (isFirstLoad.value) {
        // The flag is cleared before the move, so a later run skips the move even when this one
        // throws.
        isFirstLoad.value = false
        trycatch { MoveToInitialPositionLambda(screen, map)() }
      }
      // Markers are added before the camera fit because that fit reads the bounds filled in here.
      trycatch { AddPinMarkersLambda(pins, fragment, iconRef, view, fontSize, map)() }
      trycatch { updateMarkerIcon(fragment, iconRef, view, fontSize) }
      // An empty pin list leaves nothing to fit, and building empty bounds would throw.
      if (pins.isNotEmpty()) {
        trycatch { FitBoundsCameraLambda(fragment, widthPixels, heightPixels, map)() }
      }
      // requestCurrentLocation acts only on its first call per fragment instance, so later map
      // updates do not ask for permission again.
      fragment.requestCurrentLocation()
    }
  }
}

// Redraws the stored marker with the fragment's icon, using the fallback icon for blank values
private fun updateMarkerIcon(
  fragment: MapScreenFragment,
  markerIcon: Ref.ObjectRef<BffIcon>,
  view: View,
  fontSize: Float
) {
  // Nothing is redrawn until the fragment holds a markerIcon. The fragment clears it in
  // onDestroyView.
  val icon = fragment.markerIcon ?: return
  val iconName = if (icon.name.isNotBlank()) icon.name else markerIcon.element.name
  val iconColor: Int = fragment.colorTools.getColor(
    if (icon.color.isNotBlank()) icon.color else markerIcon.element.color,
    ColorTools.FallbackColor.ACCENT
  ).toComposeColor().toArgb()

  val bitmap = convertFontAwesomeToBitmap(
    iconName,
    iconColor,
    view.context,
    fontSize,
    if (icon.size != 0) icon.size else markerIcon.element.size,
    if (icon.size != 0) icon.size else markerIcon.element.size
  )

  // Only the fragment's myLocationMarker receives the new icon. When that marker is null, the
  // built bitmap goes unused.
  fragment.myLocationMarker?.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
}
