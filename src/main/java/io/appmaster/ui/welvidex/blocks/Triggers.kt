/*
 * Runs blueprint blocks as extensions on BffBPData: the start and end blocks move variable values
 * between a block and its namespace, and the trigger blocks turn the current supervisorParams
 * event into named output variables. Each trigger handler reads supervisorParams, picks a branch
 * by event name or by the sender widget's element type, and decodes raw JSON params into a typed
 * model with the shared json instance. It then writes outputs through the setVarOut* family and
 * returns bpBlock.nextBlock(bp) so the blueprint continues. Form and signature triggers find their
 * widget through CoreApplication.INSTANCE using supervisorParams.senderId. BlockEnd returns null
 * where the other handlers return a next block.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.base.toV4EnumInfo
import io.appmaster.sdk.entity.BffEndpoint
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsIapPurchase
import io.appmaster.sdk.entity.bps.params.BpsDeeplinkParams
import io.appmaster.sdk.entity.bps.params.BpsIapResultParams
import io.appmaster.sdk.entity.bps.params.BpsMapboxNavigationViewParams
import io.appmaster.sdk.entity.bps.params.BpsMqttResultParams
import io.appmaster.sdk.entity.bps.params.BpsNavigationViewRouteProgress
import io.appmaster.sdk.entity.bps.params.BpsOnBarcodeReadParams
import io.appmaster.sdk.entity.bps.params.BpsWebSocketResultParams
import io.appmaster.sdk.entity.data.BffFirebasePushNotification
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.trigger.params.BffAudioPlayerActionParams
import io.appmaster.sdk.entity.trigger.params.BffLocalNotificationActionParams
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getBPVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setBPVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject

/**
 * For each input variable whose key getVarInNamespace resolves, copies the input value into the
 * namespace variable under varNamespaceId; keys that resolve to null are skipped, and the function
 * returns null rather than a next block.
 */
suspend fun BffBPData.BlockEnd() : BffBPBlock? {
    if (CoreApplication.isShowLogcat()) {
        bpBlock.logcat("LOGS", "BlockEnd")
    }

    // Copy the block's input variables back to the namespace they belong to
    bpBlock.varsIn.forEach { (key, inVar) ->
        getVarInNamespace(key)?.let { outVar ->
            setBPVarOutValue(inVar, outVar, varNamespaceId)
        }
    }

    return null
}

/**
 * Fills output variables for a generic app trigger in three passes, all inside tryExecute:
 * event-specific outputs chosen by event name, then fields common to any event item, then
 * screen_id for screen senders; only after that does it move to the next block.
 */
suspend fun BffBPData.BlockTriggerGeneric() : BffBPBlock? {
    if (CoreApplication.isShowLogcat()) {
        bpBlock.logcat("LOGS", "AppTrigger: supervisorParams=" + supervisorParams)
    }

    bpBlock.tryExecute {
        // A null event or an unlisted event name falls to the empty else branch, so only the item
        // and elementType passes below can set outputs.
        when (supervisorParams?.event) {
            "on_route_progress_changed",
            "on_off_route_state_changed",
            "on_arrival",
            "on_destination_changed",
            "on_new_location_matcher_result",
            "on_new_raw_location",
            "on_routes_ready",
            "on_routes_canceled",
            "on_routes_changed",
            "on_routes_failure",
            "on_route_alternatives" ,
            "on_route_alternatives_error" -> {
                // All navigation events share one params model; error and success are written
                // whenever params exist, while the optional fields are written only when non-null,
                // so this call does not touch those outputs otherwise.
                supervisorParams?.params?.let {
                    val params = json.decodeFromJsonElement(
                        BpsMapboxNavigationViewParams.serializer(), it)
                    setVarOutValue("error",  params.error)
                    setVarOutValue("success", params.success)
                    params.coordinates?.let {
                        setVarOutStringArrayValue("coordinates", it)
                    }
                    params.ignoredCoordinates?.let {
                        setVarOutStringArrayValue("ignored_coordinates", it)
                    }
                    params.routeProgress?.let {
                        // Route progress is stored as a re-encoded JsonElement, not as the decoded
                        // object.
                        setVarOutValue("route_progress", json.encodeToJsonElement(
                            BpsNavigationViewRouteProgress.serializer(), it))
                    }
                    params.offRoute?.let {
                        setVarOutValue("off_route", it)
                    }
                    params.location?.let {
                        setVarOutValue("location", it)
                    }
                }
            }
            "on_load_started",
            "on_load_finished",
            "on_post_message_received" -> {
                // Web view events carry their payload in item, not params; url and data are each
                // set only when present.
                supervisorParams?.item?.let {
                    it.url?.let { url ->
                        setVarOutValue("url", url)
                    }
                    it.data?.let { data ->
                        setVarOutValue("data", data)
                    }
                }
            }
            "iap_on_billing_service_disconnected",
            "iap_on_billing_setup_finished",
            "iap_on_purchases_updated" -> {
                supervisorParams?.params?.let {
                    val params = json.decodeFromJsonElement(
                        BpsIapResultParams.serializer(), it)
                    setVarOutValue("error", params.error)
                    setVarOutValue("success", params.success)
                    params.purchases?.let { purchases ->
                        setVarOutJsonArrayValue("purchases", purchases.map {
                            json.encodeToJsonElement(BpsIapPurchase.serializer(), it)
                        })
                    }
                }
            }
            "on_option_long_tap",
            "on_option_tap" -> {
                supervisorParams?.params?.let {
                    // The tapped option is passed through as raw JSON without decoding.
                    setVarOutValue("option", it)
                }
            }
            "on_play",
            "on_stop",
            "on_preparing",
            "on_prepared",
            "on_progress_chaged",
            "on_pause" -> {
                supervisorParams?.params?.let {
                    val params = json.decodeFromJsonElement(
                        BffAudioPlayerActionParams.serializer(), it)
                    // Position and duration are narrowed with toInt before storing, and each is
                    // skipped when absent.
                    params.currentPosition?.let { currentPosition ->
                        setVarOutValue("current_position", currentPosition.toInt())
                    }
                    params.duration?.let { duration ->
                        setVarOutValue("duration", duration.toInt())
                    }
                }
            }
            "app_on_push_received",
            "app_on_push_tap" -> {
                supervisorParams?.params?.let {
                    val params = json.decodeFromJsonElement(
                        BffFirebasePushNotification.serializer(), it)
                    // Title, subtitle and body come from the nested notification object; the push
                    // fields below are read from the top level of the same payload.
                    params.notification.let { notification ->
                        setVarOutValue("title", notification.title)
                        setVarOutValue("subtitle", notification.subtitle)
                        setVarOutValue("body", notification.body)
                    }
                    setVarOutValue("push_id", params.pushId)
                    setVarOutValue("push_class", params.pushClass)
                    setVarOutValue("data", params.data)
                    setVarOutValue("silent", params.silent)
                }
            }
            "wss_on_connect",
            "wss_on_receive",
            "wss_on_send",
            "wss_on_disconnect" -> {
                supervisorParams?.params?.let {
                    val params = json.decodeFromJsonElement(
                        BpsWebSocketResultParams.serializer(), it)
                    setVarOutValue("error", params.error)
                    setVarOutValue("success", params.success)
                    params.message?.let { msg ->
                        bpBlock.varsOut.filterNot { listOf("error", "success").contains(it.key) }.forEach {
                            msg.jsonObject[it.key]?.let { v ->
                                setVarOutAnyValue(it.key, v)
                            }
                        }
                    }
                }
            }
            "mqtt_onconnect",
            "mqtt_onreceive",
            "mqtt_ondisconnect" -> {
                supervisorParams?.params?.let {
                    val params = json.decodeFromJsonElement(
                        BpsMqttResultParams.serializer(), it)
                    setVarOutValue("error", params.error)
                    setVarOutValue("success", params.success)
                    // The MQTT message is written only when present; error and success are written
                    // whenever params decode.
                    params.message?.let { message ->
                        setVarOutValue("message", message)
                    }
                }
            }
            "on_pin_tap",
            "on_pin_long_tap" -> {
                // The pin record is stored under "pin" here; the common item pass below also
                // stores the same record under "record" and rewrites index and value.
                supervisorParams?.item?.let { params ->
                    params.record?.let { pin ->
                        setVarOutValue("pin", pin)
                    }
                    params.itemIndex?.let { index ->
                        setVarOutValue("index", index.toInt())
                    }
                    params.value?.let { value ->
                        setVarOutValue("value", value)
                    }
                }
            }
            "app_on_forbidden",
            "app_on_auth_required" -> {
                supervisorParams?.params?.let {
                    val params = json.decodeFromJsonElement(
                        BffEndpoint.serializer(), it)
                    // The endpoint's id is exposed as endpoint_id next to its url and method.
                    setVarOutValue("url", params.url)
                    setVarOutValue("method", params.method)
                    setVarOutValue("endpoint_id", params.id)
                }
            }
            "app_on_deeplink" -> {
                supervisorParams?.params?.let {
                    val params = json.decodeFromJsonElement(
                        BpsDeeplinkParams.serializer(), it)
                    setVarOutValue("url", params.url)
                }
            }
            "on_local_notification_tap" -> {
                supervisorParams?.params?.let {
                    val params = json.decodeFromJsonElement(
                        BffLocalNotificationActionParams.serializer(), it)
                    setVarOutValue("title", params.title)
                    setVarOutValue("text", params.text)
                    setVarOutValue("image", params.image)
                    setVarOutValue("notification_id", params.notificationId)
                    setVarOutValue("timestamp", params.timestamp)
                }
            }
            "screen_on_barcoderead" -> {
                supervisorParams?.params?.let {
                    val params = json.decodeFromJsonElement(
                        BpsOnBarcodeReadParams.serializer(), it)
                    setVarOutValue("value", params.value)
                }
            }
            "on_signed" -> {
                // Signature events carry no params: the widget is looked up by senderId (an empty
                // key when senderId is null), and its localFile is used, or when that is null a
                // LocalFile built from the widget's bytesKey, serialized as "file".
                CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(supervisorParams?.senderId.orEmpty())?.let { widget ->
                    val localFile = widget.localFile.value ?: LocalFile(_bytesKey = widget.bytesKey.value)
                    setVarOutValue("file", json.encodeToJsonElement(LocalFile.serializer(), localFile))
                }
            }
            "on_app_shortcut" -> {
                supervisorParams?.params?.let {
                    // The shortcut payload is passed through as raw JSON.
                    setVarOutValue("shortcut", it)
                }
            }
            else -> {}
        }

        // This pass runs for every event that carries an item and comes after the event branch, so
        // index, value, location and error written here replace same-named outputs set above; for
        // example an item error replaces a decoded navigation error.
        supervisorParams?.item?.let { item ->
            supervisorParams?.item?.id?.let { id ->
                setVarOutValue("id", id)
            }
            supervisorParams?.item?.record?.let { record ->
                setVarOutAnyValue("record", record)
            }
            supervisorParams?.item?.itemIndex?.let { index ->
                setVarOutValue("index", index.toInt())
            }
            supervisorParams?.item?.value?.let { value ->
                setVarOutValue("value", value)
            }
            supervisorParams?.item?.location?.let { location ->
                setVarOutValue("location", location)
            }
            // fps and bitrate are narrowed with toInt; error is copied unconverted.
            item.fps?.let { setVarOutValue("fps", it.toInt()) }
            item.bitrate?.let { setVarOutValue("bitrate", it.toInt()) }
            item.error?.let { setVarOutValue("error", it) }
        }

        // screen_id is set only when the element type is one of BffTargetType.BFF_SCREENS and a
        // senderId exists.
        supervisorParams?.elementType?.let { elementType ->
            if (BffTargetType.BFF_SCREENS.contains(elementType)) {
                supervisorParams?.senderId?.let {
                    setVarOutValue("screen_id", it)
                }
            }
        }

    }

    return bpBlock.nextBlock(bp)
}

/**
 * Reports a file picker's state: id is the senderId or an empty string, then value and files come
 * from the form widget registered under that key. Item record and index are added when present,
 * and it returns the next block.
 */
fun BffBPData.BlockFilePickerTriggerGeneric() : BffBPBlock? {
    (supervisorParams?.senderId ?: "").let {
        setVarOutValue("id", it)
        (CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(it))?.let { widget ->
            widget.value.value?.let { value ->
                setVarOutValue("value", value)
            }
            // "files" is written only for a non-empty selection, so an empty selection leaves that
            // output untouched by this call.
            if (widget.files.isNotEmpty()) {
                val encodedFiles = widget.files.map {
                    json.encodeToJsonElement(LocalFile.serializer(), it)
                }
                setVarOutJsonArrayValue("files", widget.files.map {
                    json.encodeToJsonElement(LocalFile.serializer(), it)
                })
            }
        }
    }

    // Record and index are copied from the event item when present, whether or not a widget was
    // found.
    supervisorParams?.item?.let { item ->
        item.record?.let { record ->
            setVarOutAnyValue("record", record)
        }
        item.itemIndex?.let { index ->
            setVarOutValue("index", index.toInt())
        }
    }

    return bpBlock.nextBlock(bp)
}

/**
 * Reports an input widget's value in a form that matches its element type: numeric, boolean,
 * range, enum and multi-selection widgets each get their own conversion before the value is
 * written as "value", or as start_value and end_value for ranges.
 */
suspend fun BffBPData.BlockInputTriggerGeneric() : BffBPBlock? {
    (supervisorParams?.senderId ?: "").let {
        setVarOutValue("id", it)
        (CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(it))?.let { widget ->
            bpBlock.logcat("LOGS", "BlockInputTriggerGeneric:$this" +
                    ", widgetId=$it" +
                    ", sv=${widget.selectedValue.value}" +
                    ", svs=${widget.selectedValues.toList()}"
            )
            // For the scalar kinds, the event item's value wins over the widget's stored value.
            // toggleIcon uses toBooleanStrictOrNull, so only exactly "true" or "false" give a
            // boolean and anything else gives null; integer kinds parse as Double and then
            // truncate, so "3.7" becomes 3 and "abc" becomes null.
            when (widget.elementType) {
                "toggleIcon" -> {
                    (supervisorParams?.item?.value?: widget.value.value)?.let { value ->
                        setVarOutValue("value", value.toBooleanStrictOrNull())
                    }
                }
                "sliderFloat" -> {
                    (supervisorParams?.item?.value?: widget.value.value)?.let { value ->
                        setVarOutValue("value", value.toDoubleOrNull())
                    }
                }
                "sliderInt" -> {
                    (supervisorParams?.item?.value?: widget.value.value)?.let { value ->
                        setVarOutValue("value", value.toDoubleOrNull()?.toInt())
                    }
                }
                "rangeSliderInt", "rangeSliderFloat" -> {
                    (supervisorParams?.item?.value?: widget.value.value)?.let { value ->
                        if (value.contains("..")) {
                            // A range string such as "2..8" splits into [2.0, 8.0]; parts that
                            // fail to parse are dropped, and both bounds are written only when
                            // exactly two numbers remain, so "2..x" or "1..2..3" sets nothing.
                            val values = value.split("..").mapNotNull { it.toDoubleOrNull() }
                            if (values.size == 2) {
                                // Bounds are truncated to Int only when isV4RangeSliderInt reports
                                // true for the element type; otherwise they stay Double.
                                if (BffTargetType.run { widget.elementType.isV4RangeSliderInt() }) {
                                    setVarOutValue("start_value", values[0].toInt())
                                    setVarOutValue("end_value", values[1].toInt())
                                }
                                else {
                                    setVarOutValue("start_value", values[0])
                                    setVarOutValue("end_value", values[1])
                                }
                            }
                        }
                    }
                }
                "ma-slider-float", "ma-input-float" -> {
                    (supervisorParams?.item?.value?: widget.value.value)?.let { value ->
                        setVarOutValue("value", value.toDoubleOrNull())
                    }
                }
                "ma-slider-integer", "ma-input-integer" -> {
                    (supervisorParams?.item?.value?: widget.value.value)?.let { value ->
                        setVarOutValue("value", value.toDoubleOrNull()?.toInt())
                    }
                }
                "checkboxEnum" -> {
                    // Multi-selection widgets give their selected values as a JSON array with null
                    // entries dropped.
                    setVarOutJsonArrayValue("value", widget.selectedValues.filterNotNull())
                }
                "multiSelect", "choiceChips" -> {
                    setVarOutJsonArrayValue("value", widget.selectedValues.filterNotNull())
                }
                "checkboxGroup", "checkboxGroupCustom" -> {
                    setVarOutJsonArrayValue("value", widget.selectedValues.filterNotNull())
                }
                "multiSelectEnum" -> {
                    // Each selection is parsed with toV4EnumInfo and only its value is kept;
                    // entries that are null or fail to parse are left out of the string array.
                    setVarOutStringArrayValue("value", widget.selectedValues.mapNotNull {
                        it?.toV4EnumInfo(json)?.value
                    })
                }
                "selectEnum" -> {
                    (widget.selectedValue.value as? JsonElement)?.let { enumInfo ->
                        enumInfo.toV4EnumInfo(json)?.let { info ->
                            setVarOutValue("value", info.value)
                        }
                    }
                }
                "select" -> {
                    // Unlike selectEnum, which sets a value only when selectedValue is a
                    // JsonElement that parses as enum info, the select and radio kinds pass
                    // selectedValue unconverted and may write null.
                    setVarOutValue("value", widget.selectedValue.value)
                }
                "radioGroup" -> {
                    setVarOutValue("value", widget.selectedValue.value)
                }
                "radioGroupEnum" -> {
                    setVarOutValue("value", widget.selectedValue.value)
                }
                "radioGroupCustom" -> {
                    setVarOutValue("value", widget.selectedValue.value)
                }
                else -> {
                    (supervisorParams?.item?.value?: widget.value.value)?.let { value ->
                        setVarOutValue("value", value)
                    }
                }
            }
        }
    }

    // The item's record and index are added after the widget value, whether or not a widget was
    // found.
    supervisorParams?.item?.let { item ->
        item.record?.let { record ->
            setVarOutAnyValue("record", record)
        }
        item.itemIndex?.let { index ->
            setVarOutValue("index", index.toInt())
        }
    }

    return bpBlock.nextBlock(bp)
}

/**
 * Seeds the blueprint's starting outputs: each output variable is resolved with getBPVarInValue
 * against bp and varNamespaceId and stored under its key. Values that resolve to null are skipped,
 * so those outputs stay unset by this call, and control then passes to the next block.
 */
suspend fun BffBPData.BlockStart() : BffBPBlock? {
    if (CoreApplication.isShowLogcat()) {
        bpBlock.logcat("LOGS", "BlockStart")
    }

    bpBlock.varsOut.forEach { (key, inVar) ->
        val value = getBPVarInValue(inVar, bp, varNamespaceId)
        if (value != null) {
            setVarOutValue(key, value)
        }
    }

    return bpBlock.nextBlock(bp)
}
