/*
 * Copies common widget state between blueprint data and UI widgets in both directions. The
 * UpdateCommonFileds overloads read optional boolean inputs inside withMain and write them into
 * the widget's observable values, sending on_hide or on_show when visibility actually changes. The
 * GetCommonFileds overloads publish widget state as output variables; for V4 widgets, styling is
 * encoded to JSON elements through the shared json instance. The functions at the end only switch
 * between receiver and parameter form, and JvmName keeps their JVM signatures apart.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.companents.BpsBackgroundV4
import io.appmaster.sdk.entity.bps.companents.BpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.BpsRadiusV4
import io.appmaster.sdk.entity.bps.companents.BpsSizeV4
import io.appmaster.sdk.entity.bps.companents.toBpsMarginPadding
import io.appmaster.sdk.entity.bps.companents.toBpsRadius
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4BaseWidget
import io.appmaster.sdk.entity.v4.widget.attribute.V4Border
import io.appmaster.sdk.entity.v4.widget.attribute.V4Font
import io.appmaster.sdk.entity.v4.widget.attribute.V4Shadow
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.app.sendActionToSupervisorFromWidget
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.withMain
import kotlinx.serialization.builtins.ListSerializer

/**
 * Each input is applied only when getVarInBoolValue returns non-null, so a missing variable leaves
 * that widget field unchanged.
 */
suspend fun UpdateCommonFileds(data: BffBPData, widget: BffWidget) {
    data.withMain {
        data.getVarInBoolValue("visible")?.also { value ->
            if (widget.visible.value != value && value == false) {
                sendActionToSupervisorFromWidget(widget, "on_hide")
            } else if (widget.visible.value != value && value == true) {
                sendActionToSupervisorFromWidget(widget, "on_show")
            }
            widget.visible.value = value
        }

        data.getVarInBoolValue("loading")?.also { value ->
            widget.loading.value = value
        }
        data.getVarInBoolValue("enabled")?.also { value ->
            widget.enabled.value = value
        }

    }
}

/**
 * Mirrors the BffWidget overload line for line, including sending the event before the assignment.
 */
suspend fun UpdateCommonFileds(data: BffBPData, widget: BffFormWidget) {
    data.withMain {
        data.getVarInBoolValue("visible")?.also { value ->
            if (widget.visible.value != value && value == false) {
                sendActionToSupervisorFromWidget(widget, "on_hide")
            } else if (widget.visible.value != value && value == true) {
                sendActionToSupervisorFromWidget(widget, "on_show")
            }
            widget.visible.value = value
        }

        data.getVarInBoolValue("loading")?.also { value ->
            widget.loading.value = value
        }
        data.getVarInBoolValue("enabled")?.also { value ->
            widget.enabled.value = value
        }

    }
}


/**
 * Writes enabled and its negation as disabled, so enabled=true also gives disabled=false. Record
 * and index are written only when item or itemIndex is non-null, and the index is narrowed with
 * toInt.
 */
fun BffBPData.GetCommonFileds(widget: BffWidget) {

    setVarOutValue("visible", widget.visible.value)
    setVarOutValue("loading", widget.loading.value)
    setVarOutValue("enabled", widget.enabled.value)
    setVarOutValue("disabled", !widget.enabled.value)
    widget.item?.also {
        setVarOutAnyValue("record", it)
    }
    widget.itemIndex?.also {
        setVarOutValue("index", it.toInt())
    }
}

/**
 * Outputs validation state instead of disabled, record or index. The validate_status value is sent
 * as its toString form.
 */
suspend fun BffBPData.GetCommonFileds(widget: BffFormWidget) {

    setVarOutValue("visible", widget.visible.value)
    setVarOutValue("loading", widget.loading.value)
    setVarOutValue("enabled", widget.enabled.value)
    setVarOutValue("validate_icon", widget.validateIcon.value)
    setVarOutValue("validate_status", widget.validateStatus.value.toString())
    setVarOutValue("validate_message", widget.validateMessage.value)
}


/**
 * Each style attribute is encoded with its serializer into a JSON element. Padding, margin and
 * radius are first converted to Bps types, while border and font are encoded as returned. Shadow
 * is a list, so it is wrapped in ListSerializer.
 */
fun BffBPData.GetCommonFileds(widget: V4BaseWidget) {
    setVarOutValue(
        "size",
        json.encodeToJsonElement(BpsSizeV4.serializer(), widget.toBpsSize())
    )

    setVarOutValue(
        "padding",
        json.encodeToJsonElement(BpsMarginPadding.serializer(), widget.getPadding().toBpsMarginPadding())
    )

    setVarOutValue(
        "radius",
        json.encodeToJsonElement(BpsRadiusV4.serializer(), widget.getRadius().toBpsRadius())
    )

    setVarOutValue(
        "margin",
        json.encodeToJsonElement(BpsMarginPadding.serializer(), widget.getMargin().toBpsMarginPadding())
    )

    setVarOutValue(
        "border",
        json.encodeToJsonElement(V4Border.serializer(), widget.getBorder())
    )

    setVarOutValue(
        "background",
        json.encodeToJsonElement(BpsBackgroundV4.serializer(), widget.toBpsBackground())
    )


    setVarOutValue(
        "shadow",
        json.encodeToJsonElement(ListSerializer(V4Shadow.serializer()), widget.getShadow())
    )

    setVarOutValue(
        "font",
        json.encodeToJsonElement(V4Font.serializer(), widget.getFont())
    )

    setVarOutValue("clickable", widget.clickable)
    // Unlike the attributes above, box_child_size is written as the plain string form of
    // elementPosition, not as a JSON element.
    setVarOutValue("box_child_size", widget.elementPosition.toString())

}

/**
 * Without JvmName, this extension and the top-level UpdateCommonFileds(data, widget) would compile
 * to the same JVM signature. It delegates to the top-level form.
 */
@JvmName("updateCommonFiledsOf")
suspend fun BffBPData.UpdateCommonFileds(widget: BffWidget) = UpdateCommonFileds(this, widget)

@JvmName("updateCommonFiledsOf")
suspend fun BffBPData.UpdateCommonFileds(widget: BffFormWidget) = UpdateCommonFileds(this, widget)

/**
 * These top-level forms delegate to the extensions. They share one JvmName, but the widget
 * parameter types keep their JVM signatures distinct.
 */
@JvmName("getCommonFiledsOf")
fun GetCommonFileds(data: BffBPData, widget: BffWidget) = data.GetCommonFileds(widget)

@JvmName("getCommonFiledsOf")
suspend fun GetCommonFileds(data: BffBPData, widget: BffFormWidget) = data.GetCommonFileds(widget)

@JvmName("getCommonFiledsOf")
fun GetCommonFileds(data: BffBPData, widget: V4BaseWidget) = data.GetCommonFileds(widget)
