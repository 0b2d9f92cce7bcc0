/*
 * Two suspend block handlers read and write the layout, style and flag properties of a stack
 * widget during a blueprint run. Each takes the widget key from the "id" input, falling back to
 * the supervisor item's id and then to an empty string, and looks up the component through
 * CoreApplication inside tryExecuteOnMain. The getter writes the widget's values to output
 * variables, and the updater decodes the inputs into a new BffStack and merges it into a copy of
 * the current widget. Both return the block chosen by nextBlock, whether or not a widget was
 * found.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBackground
import io.appmaster.sdk.entity.bps.companents.BpsBorder
import io.appmaster.sdk.entity.bps.companents.BpsContainerDirection
import io.appmaster.sdk.entity.bps.companents.BpsHorizontalAlign
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsShadow
import io.appmaster.sdk.entity.bps.companents.BpsSize
import io.appmaster.sdk.entity.bps.companents.BpsVerticalAlign
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.attribute.BffHorizontalAlign
import io.appmaster.sdk.entity.widget.attribute.BffVerticalAlign
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication

import kotlinx.serialization.builtins.nullable

/**
 * Publishes the stack's current properties as output variables; direction and alignments go out as
 * encoded JSON strings, while margin, padding, size, border, shadow and background go out as JSON
 * elements.
 */
suspend fun ContainerBlockGetProperties(bpData: BffBPData): BffBPBlock? {

    val mainBlock = bpData.bpBlock

    tryExecuteOnMain(mainBlock) {

        // The "id" input wins; with neither it nor a supervisor item the lookup runs with an empty
        // key.
        val widgetId = bpData.getVarInValue("id")?: (bpData.supervisorParams?.item?.id?:"")

        if (CoreApplication.isShowLogcat()){
            bpData.bpBlock.logcat("LOGS", "Container, " + bpData.getFuncIDStrings(", widgetId=", widgetId, ", a=") + CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId).toString())
        }

        // When no component matches the key, no output is set and the block still moves on to the
        // next one.
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { component ->

            val widget = component.widget.value as BffStack

            ///////////////////////////////// Set Params

            bpData.setVarOutValue("direction", json.encodeToString(BpsContainerDirection.serializer(), widget.direction.toBpsStackDirection()))

            // The conversion runs with BffVerticalAlign as receiver so that toBpsVerticalAlign,
            // reached through that receiver, resolves; the horizontal line below does the same
            // with BffHorizontalAlign.
            bpData.setVarOutValue("vertical_alignment", json.encodeToString(BpsVerticalAlign.serializer(), BffVerticalAlign.run { widget.verticalAlign.toBpsVerticalAlign() }))
            bpData.setVarOutValue("horizontal_alignment", json.encodeToString(BpsHorizontalAlign.serializer(), BffHorizontalAlign.run { widget.horizontalAlign.toBpsHorizontalAlign() }))

            // Same values under the misspelled keys
            bpData.setVarOutValue("vertical_aligment", json.encodeToString(BpsVerticalAlign.serializer(), BffVerticalAlign.run { widget.verticalAlign.toBpsVerticalAlign() }))
            bpData.setVarOutValue("horizontal_aligment", json.encodeToString(BpsHorizontalAlign.serializer(), BffHorizontalAlign.run { widget.horizontalAlign.toBpsHorizontalAlign() }))
            // Margin and padding are stored as JSON elements rather than strings, so downstream
            // blocks read them with getVarInJsonValue, as the updater does.
            bpData.setVarOutValue("margin", json.encodeToJsonElement(BpsMarginPadding.serializer(), widget.margin.toBpsMarginPadding()))
            bpData.setVarOutValue("padding", json.encodeToJsonElement(BpsMarginPadding.serializer(), widget.padding.toBpsMarginPadding()))

            bpData.setVarOutValue("clickable", widget.clickable)
            bpData.setVarOutValue("scrollable", widget.scrollable)


            // Size is rebuilt from the width and height pairs, each a number plus a unit converted
            // to the Bps unit type.
            bpData.setVarOutValue("size", json.encodeToJsonElement(BpsSize.serializer(), BpsSize(
                width = widget.width.size,
                widthUnit = widget.width.unit.toBpsUnit(),
                height = widget.height.size,
                heightUnit = widget.height.unit.toBpsUnit()
            )))


            bpData.setVarOutValue("border", json.encodeToJsonElement(BpsBorder.serializer(), widget.border.toBpsBorder()))
            // The nullable serializer lets a widget without a shadow produce a JSON null instead
            // of failing to encode.
            bpData.setVarOutValue("shadow", json.encodeToJsonElement(BpsShadow.serializer().nullable, widget.shadow.toBpsShadow()))
            bpData.setVarOutValue("background", json.encodeToJsonElement(BpsBackground.serializer(), widget.background.toBpsBackground()))


            //////////////////////// Set Common Fields
            GetCommonFileds(bpData, component)

            if (CoreApplication.isShowLogcat()){
                bpData.bpBlock.logcat("LOGS", "Container:" + widgetId + ", " + bpData.getFuncIDStrings("", null))
            }

        }
    }

    // Reached even when the lookup or the body found nothing, so the blueprint always continues.
    return nextBlock(bpData.bpBlock, bpData.bp)

}

/**
 * Builds a partial BffStack from the inputs and merges it into the widget, leaving unset inputs as
 * nulls in the new stack.
 */
suspend fun ContainerBlockUpdateProperties(bpData: BffBPData): BffBPBlock? {

    val mainBlock = bpData.bpBlock

    tryExecuteOnMain(mainBlock) {

        val widgetId = bpData.getVarInValue("id")?: (bpData.supervisorParams?.item?.id?:"")

        if (CoreApplication.isShowLogcat()){
            bpData.bpBlock.logcat("LOGS", "Container, " + bpData.getFuncIDStrings(", widgetId=", widgetId))
        }

        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { component ->

            ///////////////////////////////// Set Params

            val directionValue = bpData.getVarInValue("direction")

            // The correctly spelled key is read first; the misspelled one is only a fallback, so
            // the updater accepts the same key pairs the getter writes.
            val verticalAlignmentValue = bpData.getVarInValue("vertical_alignment")?: bpData.getVarInValue("vertical_aligment")

            val horizontalAlignmentValue = bpData.getVarInValue("horizontal_alignment")?: bpData.getVarInValue("horizontal_aligment")


            val marginJson = bpData.getVarInJsonValue("margin")
            val paddingJson = bpData.getVarInJsonValue("padding")
            val borderJson = bpData.getVarInJsonValue("border")

            val clickable = bpData.getVarInBoolValue("clickable")
            val scrollable = bpData.getVarInBoolValue("scrollable")

            // A missing size input falls back to a default BpsSize, so width and height are always
            // produced for the new stack.
            val bpsSize = bpData.getVarInJsonValue("size")?.let { json.decodeFromJsonElement(BpsSize.serializer(), it) }?:BpsSize()
            val shadowJson = bpData.getVarInJsonValue("shadow")
            // The default shadow here is only a placeholder; it reaches the stack only when a
            // shadow input exists, as checked in the constructor call.
            val bpsShadow = shadowJson?.let { json.decodeFromJsonElement(BpsShadow.serializer(), it) }?:BpsShadow()
            val backgroundJson = bpData.getVarInJsonValue("background")
            val bpsBackground = backgroundJson?.let { json.decodeFromJsonElement(BpsBackground.serializer(), it) }?:BpsBackground()

            val width = bpsSize.toBffWidthSize()
            val height = bpsSize.toBffHeightSize()

            // Without a margin or padding input these stay null rather than becoming an empty
            // list.
            val margin = marginJson?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList() }
            val padding = paddingJson?.let { json.decodeFromJsonElement(BpsMarginPadding.serializer(), it).toList() }
            val border = borderJson?.let { json.decodeFromJsonElement(BpsBorder.serializer(), it).toBffBorder() }

            // Strings are matched against each enum's jsonName; a missing input or one that
            // matches no entry gives null, and that property is passed as null.
            val direction = BpsContainerDirection.values().find { it.jsonName == directionValue }
            val verticalAlign = BpsVerticalAlign.values().find { it.jsonName == verticalAlignmentValue }
            val horizontalAlign = BpsHorizontalAlign.values().find { it.jsonName == horizontalAlignmentValue }


            // Only the decoded values go into this stack; properties without an input are passed
            // as null.
            val new = BffStack(
                _width = width,
                _height = height,

                _margin = margin,
                _padding = padding,

                _border = border,

                _background = if(backgroundJson != null) bpsBackground.toBffBackground() else null,
                _shadow = if(shadowJson != null) bpsShadow.toBffShadow() else null,

                _direction = direction?.toBffStackDirection(),

                _clickable = clickable,
                _scrollable = scrollable,

                _verticalAlign = verticalAlign?.toBffVerticalAlign(),
                _horizontalAlign = horizontalAlign?.toBffHorizontalAlign()
            )

            //////////////////////// Set Common Fields
            UpdateCommonFileds(bpData, component)

            if (CoreApplication.isShowLogcat()){
                // The logged value is the new partial stack, not the merged result.
                bpData.bpBlock.logcat("LOGS", "Container, " + bpData.getFuncIDStrings(", widget=", null, value = json.encodeToString(BffStack.serializer(), new)))
            }

            // A copy is merged and assigned so the state holder receives a new instance; the cast
            // assumes the component already holds a BffStack.
            component.widget.value = (component.widget.value as BffStack).copy().apply { mergeAll(new) }
            // The timestamp is set after the widget, marking when this update was applied.
            component.currentTime.value = System.currentTimeMillis()

        }
    }

    return nextBlock(bpData.bpBlock, bpData.bp)

}
