/*
 * Two blueprint blocks link a geo-picker form widget and blueprint variables.
 * GeoPickerBlockGetProperties finds the form holder by widget key and writes the widget's
 * properties to out-variables. It encodes margin, padding, border, size, shadow and background as
 * JSON, map settings as strings, and validation state as values. GeoPickerBlockUpdateProperties
 * reads in-variables with the same names and decodes them into a BffGeoPicker. It merges that
 * object into a copy of the current widget and assigns the copy back. Both run their body through
 * tryExecuteOnMain and then hand the block to nextBlock(bp); if no widget matches the key, no
 * variable is read or written.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsInputValidateStatus
import io.appmaster.sdk.entity.bps.companents.BpsMapFormat
import io.appmaster.sdk.entity.bps.companents.BpsMapLayer
import io.appmaster.sdk.entity.bps.companents.BpsMapProvider
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.screen.toBpsMapFormat
import io.appmaster.sdk.entity.screen.toBpsMapLayer
import io.appmaster.sdk.entity.screen.toBpsMapProvider
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.builtins.nullable

suspend fun BffBPData.GeoPickerBlockGetProperties(): BffBPBlock? = bpBlock.also {
  tryExecuteOnMain(bpBlock) {
    // The "id" in-variable takes priority; without it the supervisor item's id is used, and an
    // empty string if that is missing too.
    val id = getVarInValue("id") ?: supervisorParams?.item?.id.orEmpty()
    // The cast inside this block assumes the widget stored under this key is a BffGeoPicker.
    CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(id)?.also { bffForm ->
      val bffWidget = bffForm.widget.value as BffGeoPicker

      setVarOutValue("label", bffWidget.label)
      setVarOutValue("placeholder", bffWidget.placeholder)
      setVarOutValue("required_mark", bffForm.isRequired)
      setVarOutValue("disable", bffWidget.disable)

      // Structured properties are encoded with nullable serializers, so a null conversion result
      // is written as JSON null rather than skipped.
      bffWidget.margin.toBpsMarginPadding().also { margin ->
        setVarOutValue("margin", json.encodeToJsonElement(BpsMarginPadding.serializer().nullable, margin))
      }

      bffWidget.padding.toBpsMarginPadding().also { padding ->
        setVarOutValue("padding", json.encodeToJsonElement(BpsMarginPadding.serializer().nullable, padding))
      }

      bffWidget.border.toBpsBorder().also { border ->
        setVarOutValue("border", json.encodeToJsonElement(BpsBorder.serializer().nullable, border))
      }

      bffWidget.run {
        // Width and height each keep their own unit, so a width in one unit and a height in
        // another end up together in one BpsSize.
        BpsSize(width.size, width.unit.toBpsUnit(), height.size, height.unit.toBpsUnit())
      }.also { size ->
        setVarOutValue("size", json.encodeToJsonElement(BpsSize.serializer().nullable, size))
      }

      bffWidget.shadow.toBpsShadow().also { shadow ->
        setVarOutValue("shadow", json.encodeToJsonElement(BpsShadow.serializer().nullable, shadow))
      }

      bffWidget.background.toBpsBackground().also { background ->
        setVarOutValue("background", json.encodeToJsonElement(BpsBackground.serializer().nullable, background))
      }

      // A null form value is not written, so this block leaves the "value" out-variable untouched
      // in that case.
      bffForm.value.value?.also { setVarOutValue("value", it) }

      // Map settings are exported as the toString of the converted Bps enum.
      setVarOutValue("format", bffWidget.format.toBpsMapFormat().toString())
      setVarOutValue("map_provider", bffWidget.mapProvider.toBpsMapProvider().toString())
      setVarOutValue("map_layer", bffWidget.mapLayer.toBpsMapLayer().toString())

      // Common widget fields
      GetCommonFileds(bffForm)

      // Validation state is read from the form holder's observable fields, not from the widget
      // object.
      setVarOutValue("validate_icon", bffForm.validateIcon.value)
      setVarOutValue("validate_status", bffForm.validateStatus.value.toString())
      setVarOutValue("validate_message", bffForm.validateMessage.value)

      if (CoreApplication.isShowLogcat()) {
        bpBlock.logcat("LOGS", "GeoPicker:$this, result=${json.encodeToString(BffGeoPicker.serializer(), bffWidget)}")
      }
    }
  }
}.nextBlock(bp)

suspend fun BffBPData.GeoPickerBlockUpdateProperties(): BffBPBlock? = bpBlock.also {
  tryExecuteOnMain(bpBlock) {
    // Same key lookup as the getter: the "id" input first, then the supervisor item id, then an
    // empty string.
    val id = getVarInValue("id") ?: supervisorParams?.item?.id.orEmpty()
    CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(id)?.also { bffForm ->

      val label = getVarInValue("label")
      val placeholder = getVarInValue("placeholder")
      val requiredMark = getVarInBoolValue("required_mark")
      val disable = getVarInBoolValue("disable")

      val value = getVarInValue("value")

      val borderJson = getVarInJsonValue("border")
      val marginJson = getVarInJsonValue("margin")
      val paddingJson = getVarInJsonValue("padding")

      val format = getVarInValue("format")
      val mapProvider = getVarInValue("map_provider")
      val mapLayer = getVarInValue("map_layer")

      val sizeJson = getVarInJsonValue("size")
      // A missing size falls back to a default BpsSize, so width and height are always derived,
      // while margin and padding below stay null when absent.
      val size = sizeJson?.let { json.decodeFromJsonElement(BpsSize.serializer(), it) } ?: BpsSize()

      val shadowJson = getVarInJsonValue("shadow")
      val shadow = shadowJson?.let { json.decodeFromJsonElement(BpsShadow.serializer(), it) } ?: BpsShadow()

      val backgroundJson = getVarInJsonValue("background")
      val background = backgroundJson?.let { json.decodeFromJsonElement(BpsBackground.serializer(), it) } ?: BpsBackground()

      val widthSize = size.toBffWidthSize()
      val heightSize = size.toBffHeightSize()
      val margin = marginJson?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList() }
      val padding = paddingJson?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList() }

      val border = borderJson?.let { json.decodeFromJsonElement(BpsBorder.serializer(), it).toBffBorder() }
      // Shadow and background are passed on only when their JSON was supplied, so the default
      // objects built above never reach the widget.
      val bffShadow = shadowJson?.let { shadow.toBffShadow() }
      val bffBackground = backgroundJson?.let { background.toBffBackground()  }

      // Each string is compared with every entry's jsonName; a missing or unknown name finds no
      // entry and yields null.
      val bffFormat = BpsMapFormat.values().find { it.jsonName == format }?.toBffMapFormat()
      val bffMapProvider = BpsMapProvider.values().find { it.jsonName == mapProvider }?.toBffMapProvider()
      val bffMapLayer = BpsMapLayer.values().find { it.jsonName == mapLayer }?.toBffMapLayer()


      // Fields not supplied as inputs are null here, so this object holds only the requested
      // changes for mergeAll.
      val bffInput = BffGeoPicker(
        _width = widthSize,
        _height = heightSize,
        _padding = padding,
        _margin = margin,
        _border = border,
        _background = bffBackground,
        _shadow = bffShadow,
        _label = label,
        _placeholder = placeholder,
        _value = value,
        _required = requiredMark,
        _disable = disable,
        _format = bffFormat,
        _mapProvider = bffMapProvider,
        _mapLayer = bffMapLayer
      )


      // Update common Widget's information
      UpdateCommonFileds(bffForm)

      // Validation fields change only when their input is present; a status name matching no
      // BpsInputValidateStatus entry keeps the current status.
      getVarInBoolValue("validate_icon")?.also { bffForm.validateIcon.value = it }

      getVarInValue("validate_status")?.also { status ->
        BpsInputValidateStatus.values().find { it.jsonName == status }?.also { bffForm.validateStatus.value = it }
      }

      getVarInValue("validate_message")?.also { bffForm.validateMessage.value = it }

      if (CoreApplication.isShowLogcat()) {
        bpBlock.logcat("LOGS", "GeoPicker:$this, input=${json.encodeToString(BffGeoPicker.serializer(), bffInput)}")
      }

      // The merge happens on a copy, and the copy is then assigned as a new value, so the holder
      // gets a different instance instead of being changed in place.
      val newWidget = (bffForm.widget.value as BffGeoPicker).copy().apply { mergeAll(bffInput) }
      bffForm.widget.value = newWidget
    }
  }
}.nextBlock(bp)
