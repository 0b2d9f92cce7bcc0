/*
 * Places a map marker for each pin whose attributes parse to a geo pin with a readable location.
 * Before drawing, each pin's icon values are resolved against the shared fallback icon: a blank
 * name or color, or a size of zero, is taken from that fallback. Each placed location is recorded
 * in the fragment's pinsByLocation index and added to its boundsBuilder, so a later camera fit
 * covers every pin. A repeated run skips locations already recorded.
 */
package io.appmaster.ui.screen.googlemap

import android.view.View
import androidx.compose.ui.graphics.toArgb
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.toBffGeoPin
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.convertFontAwesomeToBitmap
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.toLatLng
import kotlin.jvm.internal.Ref

class AddPinMarkersLambda(
  private val pins: List<BffWidgetWrapper>,
  private val fragment: MapScreenFragment,
  private val iconRef: Ref.ObjectRef<BffIcon>,
  private val view: View,
  private val fontSize: Float,
  private val map: GoogleMap
) : () -> Unit {
  override operator fun invoke() {
    for (pin in pins) {
      // A location already in the index is skipped before anything is drawn. The same map update
      // can therefore run again without adding a second marker, and of two pins at identical
      // coordinates only the first is drawn.
      pin.attributes?.toBffGeoPin(fragment.viewModel.json)?.let { pinData ->
        pinData.location.toLatLng()?.let { location ->
          if (fragment.pinsByLocation.containsKey(location)) return@let
          // Keep the pin's own name if it is not blank, use the fallback otherwise
          val iconName = if (pinData.icon.name.isNotBlank()) pinData.icon.name else iconRef.element.name
          // The chosen color string goes through ColorTools with ACCENT as its fallback, then
          // becomes an ARGB int for the bitmap.
          val iconColor: Int = fragment.colorTools.getColor(
            if (pinData.icon.color.isNotBlank()) pinData.icon.color else iconRef.element.color,
            ColorTools.FallbackColor.ACCENT
          ).toComposeColor().toArgb()

          val iconSize = if (pinData.icon.size != 0) pinData.icon.size else iconRef.element.size

          // The same resolved size is passed for both size arguments, for example 24 when the pin
          // gives 0 and the fallback gives 24.
          val markerBitmap = convertFontAwesomeToBitmap(
            iconName,
            iconColor,
            view.context,
            fontSize,
            iconSize,
            if (pinData.icon.size != 0) pinData.icon.size else iconRef.element.size
          )
          val bitmapDescriptor = markerBitmap?.let { bitmap ->
            BitmapDescriptorFactory.fromBitmap(bitmap)
          }

          // When no bitmap could be drawn, no marker is added, yet the location is still recorded
          // and included in the bounds below.
          bitmapDescriptor?.let { descriptor ->
            map.addMarker(
              MarkerOptions()
                .position(location)
                .icon(descriptor)
            )
          }

          fragment.pinsByLocation[location] = pin
          fragment.boundsBuilder.include(location)
        }
      }
    }
  }
}
