/*
 * Two suspend blueprint blocks read and write the properties of a V4 Google Map widget, each
 * running its work through tryExecuteOnMain. The reader looks up the widget by key, copies each
 * map field into output variables as strings, numbers or arrays, and then copies the common
 * fields. The updater turns input variables into enum values by comparing them with each enum's
 * jsonName, builds a new V4GoogleMap from them, applies the common fields, merges that map into
 * the widget's current value and reloads the widget. Both return the blueprint's next block
 * whether or not a widget was found.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.bps.BffBPBlock
import app.welvidex.TsExtractorsFactory
import app.welvidex.CursorTransportMapper
import io.appmaster.sdk.entity.v4.widget.V4GoogleMap
import io.appmaster.sdk.entity.v4.widget.V4GoogleMapBehavior
import io.appmaster.sdk.entity.v4.widget.V4GoogleMapLayer
import io.appmaster.sdk.entity.v4.widget.V4GoogleMapPinColor
import io.appmaster.sdk.entity.v4.widget.V4GoogleMapPinForm
import io.appmaster.sdk.entity.v4.widget.V4GoogleMapPinStyle
import io.appmaster.sdk.entity.v4.widget.V4GoogleMapPositionType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

suspend inline fun GoogleMapGetPropertiesV4(data: BffBPData): BffBPBlock? {
    tryExecuteOnMain(data.bpBlock) {
        // The widget key comes from the "id" input variable, then from the supervisor item's id,
        // then falls back to an empty string.
        val widgetId = data.getVarInValue("id") ?: data.supervisorParams?.item?.id ?: ""
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.apply {
            // The widget behind the key must hold a V4GoogleMap; any other value type makes this
            // cast throw.
            val googleMap = widget.value as V4GoogleMap
            data.apply {
                // get map props
                data.setVarOutValue("layer", googleMap.layer.toString())
                data.setVarOutValue("initial_zoom", googleMap.initialZoom)
                data.setVarOutValue("rotate", googleMap.rotate)
                data.setVarOutValue("position_type", googleMap.positionType.toString())
                // Behavior is written as a string array, one enum name per entry, in the map's own
                // order.
                data.setVarOutStringArrayValue("behavior", googleMap.behavior.map { it.toString() })
                data.setVarOutValue("pin_style", googleMap.pinStyle.toString())
                data.setVarOutValue("pin_form", googleMap.pinForm.toString())
                data.setVarOutValue("pin_color", googleMap.pinColor.toString())
                data.setVarOutValue("pin_appearance_icon", googleMap.pinAppearanceIcon)
                data.setVarOutValue(
                    "pin_appearance_icon_color",
                    googleMap.pinAppearanceIconColor
                )
                data.setVarOutValue("pin_image", googleMap.pinImage)
                // Pins are passed as a JSON array rather than as a string.
                data.setVarOutJsonArrayValue("pins", googleMap.pins)
                data.setVarOutValue("rotate", googleMap.rotate.toDouble())
            }

            // get base props
            GetCommonFileds(data, googleMap)
            GetCommonFileds(data, this)

            if (CoreApplication.isShowLogcat()) {
                data.bpBlock.logcat(
                    "LOGS", TsExtractorsFactory.appendFuncMessage(
                        data,
                        StringBuilder("GoogleMap:"),
                        ", widgetId=",
                        widgetId
                    )
                )
            }
        }
    }
    // The next block is returned even when the lookup found no widget and no outputs were set.
    return data.bpBlock.nextBlock(data.bp)
}

suspend inline fun GoogleMapUpdatePropertiesV4(data: BffBPData): BffBPBlock? {
    tryExecuteOnMain(data.bpBlock) {
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(data.widgetId)?.apply {

            val layer = data.getVarInValue("layer")
            var _layer: V4GoogleMapLayer? = null
            // Every enum value is checked, so a later match would overwrite an earlier one. A
            // missing input, or a string that matches no jsonName, leaves _layer null.
            V4GoogleMapLayer.values().forEach {
                if (it.jsonName == layer) {
                    _layer = it
                }
            }
            // Zoom and rotate are read as integer inputs and narrowed with toInt. A missing input
            // stays null.
            val initialZoom = data.getVarInIntValue("initial_zoom")?.toInt()
            val rotate = data.getVarInIntValue("rotate")?.toInt()
            val positionType = data.getVarInValue("position_type")
            var _positionType: V4GoogleMapPositionType? = null
            V4GoogleMapPositionType.values().forEach {
                if (it.jsonName == positionType) {
                    _positionType = it
                }
            }
            val behavior = data.getVarInStringArrayValue("behavior")
            // Each behavior name is resolved separately, and unknown names are dropped by
            // filterNotNull. For example, ["a", "unknown"] keeps only the entry for "a" if "a" is
            // a valid jsonName. A missing array leaves _behavior null instead of an empty list.
            var _behavior = behavior?.map { name ->
                var _mbehavior: V4GoogleMapBehavior? = null
                V4GoogleMapBehavior.values().forEach {
                    if (it.jsonName == name) {
                        _mbehavior = it
                    }
                }
                _mbehavior
            }?.filterNotNull()
            val pinStyle = data.getVarInValue("pin_style")
            var _pinStyle: V4GoogleMapPinStyle? = null
            V4GoogleMapPinStyle.values().forEach {
                if (it.jsonName == pinStyle) {
                    _pinStyle = it
                }
            }
            val pinForm = data.getVarInValue("pin_form")
            var _pinForm: V4GoogleMapPinForm? = null
            V4GoogleMapPinForm.values().forEach {
                if (it.jsonName == pinForm) {
                    _pinForm = it
                }
            }
            val pinColor = data.getVarInValue("pin_color")
            var _pinColor: V4GoogleMapPinColor? = null
            V4GoogleMapPinColor.values().forEach {
                if (it.jsonName == pinColor) {
                    _pinColor = it
                }
            }
            val pinAppearanceIcon = data.getVarInValue("pin_appearance_icon")
            val pinAppearanceIconColor = data.getVarInValue("pin_appearance_icon_color")
            val pinImage = data.getVarInValue("pin_image")
            val pins = data.getVarInJsonArrayValue("pins")

            // The new map holds only the values parsed from this block's inputs. Any input that
            // was absent or unmatched is null here.
            val googleMap = V4GoogleMap(
                _layer = _layer,
                _initialZoom = initialZoom,
                _rotate = rotate,
                _positionType = _positionType,
                _behavior = _behavior,
                _pinStyle = _pinStyle,
                _pinForm = _pinForm,
                _pinColor = _pinColor,
                _pinAppearanceIcon = pinAppearanceIcon,
                _pinAppearanceIconColor = pinAppearanceIconColor,
                _pinImage = pinImage,
                _pins = pins
            )
            // Common fields go to the widget holder first, and then to the map through the data
            // object.
            UpdateCommonFileds(data, this)
            data.updateV4CommonFields(googleMap)

            if (CoreApplication.isShowLogcat()) {
                val builder = StringBuilder("GoogleMap:")
                data.bpBlock.logcat(
                    "LOGS",
                    builder.append(
                        CursorTransportMapper.appendFuncJson(data, builder, ", widget=")
                            .encodeToString(V4GoogleMap.serializer(), googleMap)
                    ).toString()
                )
            }
            // The parsed values are merged into the existing map object rather than replacing it.
            // The merged object is stored back in widget.value before updateReload runs.
            val currentMap = widget.value as V4GoogleMap
            currentMap.merge(googleMap)
            widget.value = currentMap
            updateReload()
        }
    }
    // Control moves to the next block once the main-thread work has finished, whether or not the
    // widget key was found.
    return data.bpBlock.nextBlock(data.bp)
}
