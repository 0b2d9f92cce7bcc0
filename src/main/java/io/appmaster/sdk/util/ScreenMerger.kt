/*
 * Builds styled screen objects from screen descriptions sent by the server. Each screen getter
 * checks the wrapper's screenType, decodes the screen JSON with the shared Json instance, sends
 * its widget slots through applyWidgetStyle and stamps the current time. applyWidgetStyle picks a
 * routine by elementType. That routine copies the wrapper, decodes its attributes into a typed
 * model, and combines the model with the matching default from a BffDefStyle according to the
 * wrapper's customStyle. It then writes the re-encoded result into the copy. Container widgets
 * first send their children back through applyStyleToWidgets, so styling reaches every level of
 * the widget tree.
 */
package io.appmaster.sdk.util

import io.appmaster.sdk.base.IScreenMerger
import io.appmaster.sdk.base.toBffAccordion
import io.appmaster.sdk.base.toBffAdmobBanner
import io.appmaster.sdk.base.toBffAdmobNative
import io.appmaster.sdk.base.toBffAudioPlayer
import io.appmaster.sdk.base.toBffBarcodeReader
import io.appmaster.sdk.base.toBffButton
import io.appmaster.sdk.base.toBffChartBar
import io.appmaster.sdk.base.toBffChartLine
import io.appmaster.sdk.base.toBffChartPie
import io.appmaster.sdk.base.toBffCircularProgressBar
import io.appmaster.sdk.base.toBffDateLabel
import io.appmaster.sdk.base.toBffDatePicker
import io.appmaster.sdk.base.toBffDropdown
import io.appmaster.sdk.base.toBffFilePicker
import io.appmaster.sdk.base.toBffFilePickerArray
import io.appmaster.sdk.base.toBffForm
import io.appmaster.sdk.base.toBffGallery
import io.appmaster.sdk.base.toBffGeoPicker
import io.appmaster.sdk.base.toBffGeoPin
import io.appmaster.sdk.base.toBffGrid
import io.appmaster.sdk.base.toBffHiddenField
import io.appmaster.sdk.base.toBffIcon
import io.appmaster.sdk.base.toBffInput
import io.appmaster.sdk.base.toBffInputArray
import io.appmaster.sdk.base.toBffLineProgressBar
import io.appmaster.sdk.base.toBffList
import io.appmaster.sdk.base.toBffLottieAnimation
import io.appmaster.sdk.base.toBffMap
import io.appmaster.sdk.base.toBffMultiSelect
import io.appmaster.sdk.base.toBffMultiSelectCustom
import io.appmaster.sdk.base.toBffMultiSelectEnum
import io.appmaster.sdk.base.toBffRangeSlider
import io.appmaster.sdk.base.toBffRatingBar
import io.appmaster.sdk.base.toBffSelect
import io.appmaster.sdk.base.toBffSelectCustom
import io.appmaster.sdk.base.toBffSelectEnum
import io.appmaster.sdk.base.toBffSignaturePad
import io.appmaster.sdk.base.toBffStack
import io.appmaster.sdk.base.toBffSwitch
import io.appmaster.sdk.base.toBffText
import io.appmaster.sdk.base.toBffTimespan
import io.appmaster.sdk.base.toBffVideoPlayer
import io.appmaster.sdk.base.toBffWebImage
import io.appmaster.sdk.base.toBffWebView
import io.appmaster.sdk.base.toBffYoutubePlayer
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.screen.BffBarcodeScannerScreen
import io.appmaster.sdk.entity.screen.BffBottomNavScreen
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.sdk.entity.widget.BffAdmobNative
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffChartLine
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.sdk.entity.widget.BffDateLabel
import io.appmaster.sdk.entity.widget.BffDatePicker
import io.appmaster.sdk.entity.widget.BffDropdown
import io.appmaster.sdk.entity.widget.BffFilePickerArray
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.sdk.entity.widget.BffInputArray
import io.appmaster.sdk.entity.widget.BffLottieAnimation
import io.appmaster.sdk.entity.widget.BffMultiSelect
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.sdk.entity.widget.BffRangeSlider
import io.appmaster.sdk.entity.widget.BffRatingBar
import io.appmaster.sdk.entity.widget.BffSelect
import io.appmaster.sdk.entity.widget.BffSelectEnum
import io.appmaster.sdk.entity.widget.BffSignaturePad
import io.appmaster.sdk.entity.widget.BffSwitch
import io.appmaster.sdk.entity.widget.BffText
import io.appmaster.sdk.entity.widget.BffTimespan
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.attribute.BffCustomStyle
import io.appmaster.sdk.entity.widget.attribute.BffDefStyle
import io.appmaster.sdk.model.data.cache.asObjectCache
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf

/**
 * Implements IScreenMerger. The json instance given here is used for every decode and encode in
 * the class, and appPrefs supplies the storage behind the settings cache.
 */
class ScreenMerger(val json: Json, appPrefs: AppPrefs, envPrefs: EnvironmentPrefs): IScreenMerger() {

    /**
     * Holds the defaults that every screen getter applies. It starts as a freshly constructed
     * BffDefStyle. Because it is an overridable var, it can be reassigned, and later screen builds
     * then pick up the new value through getBffDefStyle.
     */
    override var style: BffDefStyle = BffDefStyle()
    /**
     * Built once, when the merger is constructed, from the realm that appPrefs exposes. The
     * serializer is looked up at runtime from the AppSettings type and cast to KSerializer<Any> so
     * it fits asObjectCache's parameter. That cast is not checked at runtime, so the cache should
     * only ever hold AppSettings values.
     */
    private val appSettingsCache = appPrefs.realm.asObjectCache(json, serializer(typeOf<AppSettings>()) as KSerializer<Any>)

    /**
     * Returns the same cache instance on every call rather than building a new one.
     */
    override fun getCacheAppSettings() = appSettingsCache

    /**
     * Unlike the other screen getters, this one is not suspending and reads no style; it only
     * validates and decodes. Any screenType other than exactly "mas-bottomnav" throws before
     * decoding, and a null screen payload makes the !! throw a NullPointerException.
     */
    override fun getBottomNavScreen(model: BffScreenWrapper): BffBottomNavScreen {
        if (model.screenType != "mas-bottomnav") throw Exception("Invalid screen type")
        // The target type of decodeFromJsonElement is inferred from the declared return type, so
        // changing that type changes what gets decoded.
        return json.decodeFromJsonElement(model.screen!!)
    }
    /**
     * Only the navbar is styled here. Apart from the timestamp, the rest of the decoded scanner
     * screen is returned as the server sent it.
     */
    override suspend fun getBarcodeScannerScreen(model: BffScreenWrapper, srd: BffServerRequestData): BffBarcodeScannerScreen {
        // The style is read before the type check. getBffDefStyle has no side effects, so a
        // rejected screen leaves nothing changed.
        val style = getBffDefStyle(srd)
        if (model.screenType != "mas-barcode-scanner") throw Exception("Invalid screen type")

        // Decoding happens only after the type check passes. A missing payload throws from the !!
        // before any widget is styled.
        val screen: BffBarcodeScannerScreen = json.decodeFromJsonElement(model.screen!!)
        screen.navbar = applyWidgetStyle(screen.navbar, style)
        // Stamps the screen with the wall-clock time, in milliseconds, at which this build
        // finished; each styling getter does this as its last step before returning.
        screen.currentTimeMillis = System.currentTimeMillis()
        return screen
    }

    /**
     * Accepts two type strings, "mas-map" and "mas-google-map", and builds both the same way. A
     * screen of either type is decoded into BffMapScreen.
     */
    override suspend fun getMapScreen(model: BffScreenWrapper, srd: BffServerRequestData): BffMapScreen {
        val style = getBffDefStyle(srd)
        if (!listOf("mas-map", "mas-google-map").contains(model.screenType)) throw Exception("Invalid screen type")
        val screen: BffMapScreen = json.decodeFromJsonElement(model.screen!!)
        // Pins are restyled one by one through applyWidgetStyle. A pin whose elementType is
        // "ma-map-pin" therefore also has its own children styled, by applyGeoPinStyle.
        screen.pins = applyStyleToWidgets(screen.pins, style)
        // navbar, header and footer are styled independently of each other. Each assignment
        // replaces the field with the copy that applyWidgetStyle returns.
        screen.navbar = applyWidgetStyle(screen.navbar, style)
        screen.header = applyWidgetStyle(screen.header, style)
        screen.footer = applyWidgetStyle(screen.footer, style)
        screen.currentTimeMillis = System.currentTimeMillis()
        return screen
    }

    /**
     * Runs the same steps as getMapScreen and decodes into the same BffMapScreen type, but only
     * "mas-mapbox-map" passes the type check.
     */
    override suspend fun getMapboxMapScreen(model: BffScreenWrapper, srd: BffServerRequestData): BffMapScreen {
        val style = getBffDefStyle(srd)
        if (model.screenType != "mas-mapbox-map") throw Exception("Invalid screen type")
        val screen: BffMapScreen = json.decodeFromJsonElement(model.screen!!)
        screen.pins = applyStyleToWidgets(screen.pins, style)
        screen.navbar = applyWidgetStyle(screen.navbar, style)
        screen.header = applyWidgetStyle(screen.header, style)
        screen.footer = applyWidgetStyle(screen.footer, style)
        screen.currentTimeMillis = System.currentTimeMillis()
        return screen
    }

    /**
     * Four layouts share one model: left side sheet, right side sheet, bottom sheet and modal. Any
     * other screenType throws before decoding.
     */
    override suspend fun getSheetScreen(model: BffScreenWrapper, srd: BffServerRequestData): BffSheetScreen {
        val style = getBffDefStyle(srd)
        if (!listOf("mas-leftsidesheet", "mas-rightsidesheet", "mas-bottomsheet", "mas-modal").contains(model.screenType)) throw Exception("Invalid screen type")
        val screen: BffSheetScreen = json.decodeFromJsonElement(model.screen!!)
        // The styled header, sheet and footer are written back through setHeader, setSheet and
        // setFooter instead of plain assignments.
        screen.setHeader(applyWidgetStyle(screen.header, style))
        // Wrapping the single sheet widget in a one-element list and taking first() gives the same
        // widget that applyWidgetStyle would return for it, because applyStyleToWidgets maps each
        // element through that method. first() cannot fail here, since the list always has exactly
        // one element.
        screen.setSheet(applyStyleToWidgets(listOf(screen.sheet), style).first())
        screen.setFooter(applyWidgetStyle(screen.footer, style))
        screen.currentTimeMillis = System.currentTimeMillis()
        return screen
    }

    /**
     * For tab screens only the navbar is styled. Nothing else in the decoded tab screen goes
     * through applyWidgetStyle here.
     */
    override suspend fun getTabScreen(model: BffScreenWrapper, srd: BffServerRequestData): BffTabScreen {
        val style = getBffDefStyle(srd)
        if (model.screenType != "mas-tabs") throw Exception("Invalid screen type")
        val screen: BffTabScreen = json.decodeFromJsonElement(model.screen!!)
        screen.navbar = applyWidgetStyle(screen.navbar, style)
        screen.currentTimeMillis = System.currentTimeMillis()
        return screen
    }

    /**
     * The fullest builder: the main view, the navbar, the header and the footer all go through
     * applyWidgetStyle.
     */
    override suspend fun getViewScreen(model: BffScreenWrapper, srd: BffServerRequestData): BffViewScreen {
        val style = getBffDefStyle(srd)
        if (model.screenType != "mas-view") throw Exception("Invalid screen type")
        val screen: BffViewScreen = json.decodeFromJsonElement(model.screen!!)
        // Uses the same one-element-list call as getSheetScreen. The view is styled recursively,
        // so a stack or form at the root carries styling down through every nested child.
        screen.view = applyStyleToWidgets(listOf(screen.view), style).first()
        screen.navbar = applyWidgetStyle(screen.navbar, style)
        screen.header = applyWidgetStyle(screen.header, style)
        screen.footer = applyWidgetStyle(screen.footer, style)
        screen.currentTimeMillis = System.currentTimeMillis()
        return screen
    }

    /**
     * Styles widgetWrapper with the bffDefStyle argument rather than with the style property. A
     * caller can therefore style a related item with a different set of defaults.
     */
    override suspend fun getRelWidgetItem(dataWrapper: BffWidgetWrapper, widgetWrapper: BffWidgetWrapper, bffDefStyle: BffDefStyle): BffWidgetWrapper {
        return applyWidgetStyle(widgetWrapper, bffDefStyle)
    }

    /**
     * Returns the style property whatever srd contains. Every screen built through this class
     * therefore uses the same defaults until style is reassigned.
     */
    fun getBffDefStyle(srd: BffServerRequestData): BffDefStyle {
        return style
    }

    /**
     * Picks a styling routine by the wrapper's elementType string and returns its result.
     * Container branches call applyStyleToWidgets, which calls this method again for each child,
     * so the recursion is as deep as the widget JSON is nested. An elementType with no branch
     * falls to else and comes back as the same instance, not a copy. Several types share one
     * default: "ma-select-list" and "ma-select-modal" both take style.select, and
     * "ma-range-slider" takes style.sliderFloat, like "ma-slider-float".
     */
    fun applyWidgetStyle(widget: BffWidgetWrapper, style: BffDefStyle): BffWidgetWrapper = when(widget.elementType) {
        "ma-text" -> applyTextStyle(widget, style.text)
        "ma-stack" -> applyStackStyle(widget, style)
        "ma-form" -> applyFormStyle(widget, style)
        "ma-image" -> applyImageStyle(widget)
        "ma-icon" -> applyIconStyle(widget, style.icon)
        "ma-grid" -> applyGridStyle(widget, style)
        "ma-list" -> applyListStyle(widget, style)
        "ma-chart-bar" -> applyChartBarStyle(widget, style.chartBar)
        "ma-chart-line" -> applyChartLineStyle(widget, style.chartLine)
        "ma-chart-pie" -> applyChartPieStyle(widget, style.chartPie)
        "ma-switch" -> applySwitchStyle(widget, style.switch)
        "ma-gallery" -> {
            // Gallery images are filtered but not styled themselves. The kept children keep their
            // attributes exactly as received; only which children remain changes.
            val widgetWrapper = widget.copy()
            widgetWrapper.attributes?.let { attributes ->
                val widgetItem = attributes.toBffGallery(json)
                // Example: take three children, one with thumbUrl "a" and imageUrl "b", one with
                // thumbUrl "" and imageUrl "c", and one with null attributes. Only the first is
                // kept. The second fails the non-empty test, and the third has nothing to decode,
                // so the elvis operator yields false. If the gallery itself decodes to null, the
                // copy is returned unfiltered.
                widgetItem?.let { wi ->
                    // Keep only images that have both a thumbnail and a full-size URL
                    wi.children = wi.children.filter { child ->
                        child.attributes?.toBffWebImage(json)?.let { bwi ->
                            bwi.thumbUrl.isNotEmpty() && bwi.imageUrl.isNotEmpty()
                        } ?: false
                    }
                    // Re-encoding the whole gallery model replaces the copy's attributes, so
                    // callers see the filtered children list.
                    widgetWrapper.attributes = json.encodeToJsonElement(wi)
                }
            }
            widgetWrapper
        }
        "ma-button" -> {
            // Takes a copy of the default button style, so this branch works on its own instance
            // rather than the one held by style. The input and array branches below pass copies to
            // their routines in the same way.
            val bffStyle = style.button.copy()
            val widgetWrapper = widget.copy()
            widgetWrapper.attributes?.let { attributes ->
                val widgetItem = attributes.toBffButton(json)
                widgetItem?.let { wi ->
                    val result = when(widgetWrapper.customStyle) {
                        BffCustomStyle.NO -> bffStyle.mergeParameters(wi)
                        BffCustomStyle.MERGE -> bffStyle.mergeAll(wi)
                        BffCustomStyle.REPLACE -> wi
                    }
                    widgetWrapper.attributes = json.encodeToJsonElement(result)
                }
            }
            widgetWrapper
        }
        "ma-view" -> widget.copy()
        "ma-accordion" -> {
            // Unlike the button branch, this takes the accordion default held by style directly,
            // without a copy. The writes to header, children and defaultOpened below therefore
            // land on that object and are still there after the call returns.
            val bffStyle = style.accordion
            val widgetWrapper = widget.copy()
            widgetWrapper.attributes?.let { attributes ->
                val widgetItem = attributes.toBffAccordion(json)
                widgetItem?.let { wi ->
                    wi.header = applyWidgetStyle(wi.header, style)
                    // The header, styled just above, and the children are styled before they are
                    // copied onto bffStyle, so whichever result is chosen carries styled
                    // sub-widgets.
                    wi.children = applyStyleToWidgets(wi.children, style)
                    bffStyle.header = wi.header
                    bffStyle.children = wi.children
                    // After this line the default holds the widget's header, children and
                    // defaultOpened, while keeping its own values for every other property.
                    bffStyle.defaultOpened = wi.defaultOpened
                    val result = when(widgetWrapper.customStyle) {
                        // For NO the prepared default object itself is encoded, with no
                        // mergeParameters call. Only header, children and defaultOpened come from
                        // the server; all other properties are the default's.
                        BffCustomStyle.NO -> bffStyle
                        BffCustomStyle.MERGE -> bffStyle.mergeAll(wi)
                        BffCustomStyle.REPLACE -> wi
                    }
                    widgetWrapper.attributes = json.encodeToJsonElement(result)
                }
            }
            widgetWrapper
        }
        "ma-lottie-animation" -> applyLottieAnimationStyle(widget, style.lottieAnimation)
        "ma-input" -> applyInputStyle(widget, style.input.copy())
        "ma-input-integer" -> applyInputStyle(widget, style.inputInteger.copy())
        "ma-input-float" -> applyInputStyle(widget, style.inputFloat.copy())
        "ma-input-array" -> applyInputArrayStyle(widget, style.inputArray.copy())
        "ma-input-integer-array" -> applyInputArrayStyle(widget, style.inputIntegerArray.copy())
        "ma-input-float-array" -> applyInputArrayStyle(widget, style.inputFloatArray.copy())
        "ma-audio-player" -> applyAudioPlayerStyle(widget, style.audioPlayer)
        "ma-youtube-player" -> {
            // The YouTube default is used without a copy. The result then follows the same
            // customStyle choice as the button branch.
            val bffStyle = style.youtubePlayer
            val widgetWrapper = widget.copy()
            widgetWrapper.attributes?.let { attributes ->
                val widgetItem = attributes.toBffYoutubePlayer(json)
                widgetItem?.let { wi ->
                    val result = when(widgetWrapper.customStyle) {
                        BffCustomStyle.NO -> bffStyle.mergeParameters(wi)
                        BffCustomStyle.MERGE -> bffStyle.mergeAll(wi)
                        BffCustomStyle.REPLACE -> wi
                    }
                    widgetWrapper.attributes = json.encodeToJsonElement(result)
                }
            }
            widgetWrapper
        }
        "ma-video-player" -> {
            // The video player follows the same pattern, decoding through toBffVideoPlayer and
            // merging against style.videoPlayer, which is not copied.
            val bffStyle = style.videoPlayer
            val widgetWrapper = widget.copy()
            widgetWrapper.attributes?.let { attributes ->
                val widgetItem = attributes.toBffVideoPlayer(json)
                widgetItem?.let { wi ->
                    val result = when(widgetWrapper.customStyle) {
                        BffCustomStyle.NO -> bffStyle.mergeParameters(wi)
                        BffCustomStyle.MERGE -> bffStyle.mergeAll(wi)
                        BffCustomStyle.REPLACE -> wi
                    }
                    widgetWrapper.attributes = json.encodeToJsonElement(result)
                }
            }
            widgetWrapper
        }
        "ma-barcode-reader" -> {
            // For barcode readers, a null decode leaves the copied attributes as received.
            // Otherwise the merged or replaced model is encoded back into the copy.
            val bffStyle = style.barcodeReader
            val widgetWrapper = widget.copy()
            widgetWrapper.attributes?.let { attributes ->
                val widgetItem = attributes.toBffBarcodeReader(json)
                widgetItem?.let { wi ->
                    val result = when(widgetWrapper.customStyle) {
                        BffCustomStyle.NO -> bffStyle.mergeParameters(wi)
                        BffCustomStyle.MERGE -> bffStyle.mergeAll(wi)
                        BffCustomStyle.REPLACE -> wi
                    }
                    widgetWrapper.attributes = json.encodeToJsonElement(result)
                }
            }
            widgetWrapper
        }
        "ma-filepicker" -> {
            // Handles single file pickers only. "ma-filepicker-array" goes to
            // applyFilePickerArrayStyle with its own default.
            val bffStyle = style.filePicker
            val widgetWrapper = widget.copy()
            widgetWrapper.attributes?.let { attributes ->
                val widgetItem = attributes.toBffFilePicker(json)
                widgetItem?.let { wi ->
                    val result = when(widgetWrapper.customStyle) {
                        BffCustomStyle.NO -> bffStyle.mergeParameters(wi)
                        BffCustomStyle.MERGE -> bffStyle.mergeAll(wi)
                        BffCustomStyle.REPLACE -> wi
                    }
                    widgetWrapper.attributes = json.encodeToJsonElement(result)
                }
            }
            widgetWrapper
        }
        "ma-filepicker-array" -> applyFilePickerArrayStyle(widget, style.filePickerArray)
        "ma-hidden-field" -> {
            // Hidden fields get no default style. Their attributes are decoded and re-encoded
            // unchanged, so they end up in the shape the hidden-field model's serializer writes. A
            // null decode leaves them as received.
            val widgetWrapper = widget.copy()
            widgetWrapper.attributes?.let { attributes ->
                val widgetItem = attributes.toBffHiddenField(json)
                widgetItem?.let { wi -> widgetWrapper.attributes = json.encodeToJsonElement(wi) }
            }
            widgetWrapper
        }
        "ma-segment" -> applySelectEnumStyle(widget, style.selectEnum)
        "ma-multi-segment" -> applyMultiSelectEnumStyle(widget, style.multiSelectEnum)
        "ma-dropdown" -> applyDropdownStyle(widget, style.dropdown)
        "ma-rating" -> applyRatingStyle(widget, style.rating)
        "ma-timespan" -> applyTimespanStyle(widget, style.timespan)
        "ma-timespan-array" -> applyInputArrayStyle(widget, style.timespanArray.copy())
        "ma-select-list" -> applySelectStyle(widget, style.select)
        "ma-select-modal" -> applySelectStyle(widget, style.select)
        "ma-select-enum-list" -> applySelectEnumStyle(widget, style.selectEnum)
        "ma-select-enum-modal" -> applySelectEnumStyle(widget, style.selectEnum)
        "ma-select-custom" -> applySelectCustomStyle(widget, style)
        "ma-multiselect-list" -> applyMultiSelectStyle(widget, style.multiSelect)
        "ma-multiselect-modal" -> applyMultiSelectStyle(widget, style.multiSelect)
        "ma-multiselect-enum-list" -> applyMultiSelectEnumStyle(widget, style.multiSelectEnum)
        "ma-multiselect-enum-modal" -> applyMultiSelectEnumStyle(widget, style.multiSelectEnum)
        "ma-multiselect-custom" -> applyMultiSelectCustomStyle(widget, style)
        "ma-date" -> applyDateLabelStyle(widget, style.date)
        "ma-admob-banner" -> applyAdmobBannerStyle(widget)
        "ma-admob-native" -> applyAdmobNativeStyle(widget, style.admobNative)
        "ma-datepicker" -> applyDatePickerStyle(widget, style.datePicker)
        "ma-datepicker-array" -> applyInputArrayStyle(widget, style.datePickerArray.copy())
        "ma-timepicker" -> applyDatePickerStyle(widget, style.timePicker)
        "ma-timepicker-array" -> applyInputArrayStyle(widget, style.timePickerArray.copy())
        "ma-datetimepicker" -> applyDatePickerStyle(widget, style.datetimepicker)
        "ma-datetimepicker-array" -> applyInputArrayStyle(widget, style.dateTimePickerArray.copy())
        "ma-line-progress-bar" -> {
            // Progress bars, like the players and pickers above, merge against defaults read from
            // style without a copy, under the same customStyle rule.
            val bffStyle = style.lineProgressBar
            val widgetWrapper = widget.copy()
            widgetWrapper.attributes?.let { attributes ->
                val widgetItem = attributes.toBffLineProgressBar(json)
                widgetItem?.let { wi ->
                    val result = when(widgetWrapper.customStyle) {
                        BffCustomStyle.NO -> bffStyle.mergeParameters(wi)
                        BffCustomStyle.MERGE -> bffStyle.mergeAll(wi)
                        BffCustomStyle.REPLACE -> wi
                    }
                    widgetWrapper.attributes = json.encodeToJsonElement(result)
                }
            }
            widgetWrapper
        }
        "ma-circular-progress-bar" -> {
            // The circular bar has its own default, style.circularProgressBar, separate from the
            // line bar's, although both branches are built the same way.
            val bffStyle = style.circularProgressBar
            val widgetWrapper = widget.copy()
            widgetWrapper.attributes?.let { attributes ->
                val widgetItem = attributes.toBffCircularProgressBar(json)
                widgetItem?.let { wi ->
                    val result = when(widgetWrapper.customStyle) {
                        BffCustomStyle.NO -> bffStyle.mergeParameters(wi)
                        BffCustomStyle.MERGE -> bffStyle.mergeAll(wi)
                        BffCustomStyle.REPLACE -> wi
                    }
                    widgetWrapper.attributes = json.encodeToJsonElement(result)
                }
            }
            widgetWrapper
        }
        "ma-map" -> applyMapStyle(widget, style)
        "ma-map-pin" -> applyGeoPinStyle(widget, style)
        "ma-geopicker" -> applyGeoPickerStyle(widget, style.geoPicker)
        "ma-geopicker-array" -> applyInputArrayStyle(widget, style.geoPickerArray.copy())
        "ma-signature-pad" -> applySignaturePadStyle(widget, style.signaturePad)
        "ma-webimage" -> applyImageStyle(widget)
        "ma-slider-float" -> applyRangeSliderStyle(widget, style.sliderFloat)
        "ma-slider-integer" -> applyRangeSliderStyle(widget, style.sliderInteger)
        "ma-range-slider" -> applyRangeSliderStyle(widget, style.sliderFloat)
        "ma-multiline" -> applyInputStyle(widget, style.multiline.copy())
        "ma-multiline-array" -> applyInputArrayStyle(widget, style.multilineArray.copy())
        "ma-webview" -> applyWebViewStyle(widget)
        else -> widget
    }

    /**
     * Takes no style argument. The attributes only make a round trip through the banner model, and
     * nothing is merged with them.
     */
    fun applyAdmobBannerStyle(widget: BffWidgetWrapper): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffAdmobBanner(json)
            widgetItem?.let { wi ->
                widgetWrapper.attributes = json.encodeToJsonElement(wi)
            }
        }
        return widgetWrapper
    }

    /**
     * Used for "ma-webview". Like the banner, the attributes are only decoded and re-encoded, with
     * no defaults merged in.
     */
    fun applyWebViewStyle(widget: BffWidgetWrapper): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffWebView(json)
            widgetItem?.let { wi ->
                widgetWrapper.attributes = json.encodeToJsonElement(wi)
            }
        }
        return widgetWrapper
    }

    /**
     * Shared by three element types: "ma-slider-float" and "ma-range-slider" pass
     * style.sliderFloat, and "ma-slider-integer" passes style.sliderInteger. The attributes are
     * decoded as a range slider whichever type it is.
     */
    fun applyRangeSliderStyle(widget: BffWidgetWrapper, slider: BffRangeSlider): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffRangeSlider(json)
            widgetItem?.let { ss ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> slider.mergeParameters(ss)
                    BffCustomStyle.MERGE -> slider.mergeAll(ss)
                    BffCustomStyle.REPLACE -> ss
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Decodes the attributes as a signature pad and combines them with the pad default according
     * to customStyle. A null decode returns the copy with its attributes unchanged.
     */
    fun applySignaturePadStyle(widget: BffWidgetWrapper, pad: BffSignaturePad): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffSignaturePad(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> pad.mergeParameters(wi)
                    BffCustomStyle.MERGE -> pad.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Reached only from "ma-audio-player". The player default passed in comes straight from style,
     * not as a copy.
     */
    fun applyAudioPlayerStyle(widget: BffWidgetWrapper, player: BffAudioPlayer): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffAudioPlayer(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> player.mergeParameters(wi)
                    BffCustomStyle.MERGE -> player.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Used only for "ma-geopicker". The array variant goes through applyInputArrayStyle with a
     * copy of style.geoPickerArray instead.
     */
    fun applyGeoPickerStyle(widget: BffWidgetWrapper, picker: BffGeoPicker): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffGeoPicker(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> picker.mergeParameters(wi)
                    BffCustomStyle.MERGE -> picker.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }


    /**
     * Pins get no default of their own; only their children are restyled. The whole BffDefStyle is
     * passed on so each child can find the default for its own type. This method is reached from
     * map screens' pin lists and from "ma-map-pin" elements.
     */
    fun applyGeoPinStyle(widget: BffWidgetWrapper, style: BffDefStyle): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffGeoPin(json)
            widgetItem?.let { wi ->
                wi.setChildren(applyStyleToWidgets(wi.children, style))
                widgetWrapper.attributes = json.encodeToJsonElement(wi)
            }
        }
        return widgetWrapper
    }

    /**
     * A map widget is treated as a plain container: no map-level default is merged, and only its
     * children are styled recursively.
     */
    fun applyMapStyle(widget: BffWidgetWrapper, style: BffDefStyle): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffMap(json)
            widgetItem?.let { wi ->
                wi.children = applyStyleToWidgets(wi.children, style)
                widgetWrapper.attributes = json.encodeToJsonElement(wi)
            }
        }
        return widgetWrapper
    }

    /**
     * Custom selects keep their own attributes and only pass their child widgets through
     * applyStyleToWidgets. By contrast, applySelectStyle merges with style.select and does not
     * look at children.
     */
    fun applySelectCustomStyle(widget: BffWidgetWrapper, style: BffDefStyle): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffSelectCustom(json)
            widgetItem?.let { wi ->
                wi.children = applyStyleToWidgets(wi.children, style)
                widgetWrapper.attributes = json.encodeToJsonElement(wi)
            }
        }
        return widgetWrapper
    }

    /**
     * The multi-select counterpart of applySelectCustomStyle. Only the children are restyled, and
     * the full style is passed so nested containers keep recursing.
     */
    fun applyMultiSelectCustomStyle(widget: BffWidgetWrapper, style: BffDefStyle): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffMultiSelectCustom(json)
            widgetItem?.let { wi ->
                wi.children = applyStyleToWidgets(wi.children, style)
                widgetWrapper.attributes = json.encodeToJsonElement(wi)
            }
        }
        return widgetWrapper
    }

    /**
     * Used for "ma-timespan" only. "ma-timespan-array" goes through applyInputArrayStyle with a
     * copy of style.timespanArray.
     */
    fun applyTimespanStyle(widget: BffWidgetWrapper, timespan: BffTimespan): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffTimespan(json)
            widgetItem?.let { ws ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> timespan.mergeParameters(ws)
                    BffCustomStyle.MERGE -> timespan.mergeAll(ws)
                    BffCustomStyle.REPLACE -> ws
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Reached from "ma-rating". The rating default from style is merged with the decoded rating
     * bar according to customStyle.
     */
    fun applyRatingStyle(widget: BffWidgetWrapper, rating: BffRatingBar): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffRatingBar(json)
            widgetItem?.let { wr ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> rating.mergeParameters(wr)
                    BffCustomStyle.MERGE -> rating.mergeAll(wr)
                    BffCustomStyle.REPLACE -> wr
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Reached from "ma-switch". The switch default is passed in from style without a copy.
     */
    fun applySwitchStyle(widget: BffWidgetWrapper, bs: BffSwitch): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffSwitch(json)
            widgetItem?.let { ws ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> bs.mergeParameters(ws)
                    BffCustomStyle.MERGE -> bs.mergeAll(ws)
                    BffCustomStyle.REPLACE -> ws
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Serves both "ma-select-list" and "ma-select-modal" with the same style.select default. Both
     * forms are decoded into the same select model.
     */
    fun applySelectStyle(widget: BffWidgetWrapper, select: BffSelect): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffSelect(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> select.mergeParameters(wi)
                    BffCustomStyle.MERGE -> select.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Reached from four element types with style.selectEnum: "ma-segment", "ma-select-enum-list"
     * and "ma-select-enum-modal" directly, plus none other. All of them decode into the same
     * enum-select model.
     */
    fun applySelectEnumStyle(widget: BffWidgetWrapper, bse: BffSelectEnum): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffSelectEnum(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> bse.mergeParameters(wi)
                    BffCustomStyle.MERGE -> bse.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Reached from "ma-multi-segment", "ma-multiselect-enum-list" and "ma-multiselect-enum-modal",
     * all with the same style.multiSelectEnum default.
     */
    fun applyMultiSelectEnumStyle(widget: BffWidgetWrapper, bmse: BffMultiSelectEnum): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffMultiSelectEnum(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> bmse.mergeParameters(wi)
                    BffCustomStyle.MERGE -> bmse.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Serves "ma-multiselect-list" and "ma-multiselect-modal" with style.multiSelect. No children
     * are visited here.
     */
    fun applyMultiSelectStyle(widget: BffWidgetWrapper, select: BffMultiSelect): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffMultiSelect(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> select.mergeParameters(wi)
                    BffCustomStyle.MERGE -> select.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * The most widely shared routine. Every array-like input (integer, float, timespan, date,
     * time, date-time, geo and multiline arrays) arrives here with a copy of its own default, yet
     * all are decoded as BffInputArray. Because callers pass a copy, array is never the instance
     * held by style.
     */
    fun applyInputArrayStyle(widget: BffWidgetWrapper, array: BffInputArray): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffInputArray(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> array.mergeParameters(wi)
                    BffCustomStyle.MERGE -> array.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Plain, integer, float and multiline inputs all arrive here, each with a copy of its own
     * default, and all are decoded into the same BffInput model.
     */
    fun applyInputStyle(widget: BffWidgetWrapper, input: BffInput): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffInput(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> input.mergeParameters(wi)
                    BffCustomStyle.MERGE -> input.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Serves both "ma-image" and "ma-webimage". No style is applied; the attributes only make a
     * round trip through the web-image model.
     */
    fun applyImageStyle(widget: BffWidgetWrapper): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffWebImage(json)
            widgetItem?.let { wi ->
                widgetWrapper.attributes = json.encodeToJsonElement(wi)
            }
        }
        return widgetWrapper
    }

    /**
     * Forms both recurse into their children and merge with style.form. The order matters: the
     * children are styled first and then assigned to the default, so the NO and MERGE results are
     * built from a default that already holds the styled children.
     */
    fun applyFormStyle(widget: BffWidgetWrapper, style: BffDefStyle): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        val bffStyle = style.form
        widgetWrapper.attributes?.let { attributes ->
            var widgetItem = attributes.toBffForm(json)
            widgetItem?.let { wi ->
                wi.children = applyStyleToWidgets(wi.children, style)
                // This write goes to the form default held by style, not to a copy, so the
                // children stay on that object after the call.
                bffStyle.children = wi.children
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> bffStyle.mergeParameters(wi)
                    BffCustomStyle.MERGE -> bffStyle.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * A stack merges no defaults of its own. It only restyles its children with the full style and
     * re-encodes.
     */
    fun applyStackStyle(widget: BffWidgetWrapper, style: BffDefStyle): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffStack(json)
            widgetItem?.let { wi ->
                wi.children = applyStyleToWidgets(wi.children, style)
                widgetWrapper.attributes = json.encodeToJsonElement(wi)
            }
        }
        return widgetWrapper
    }

    /**
     * Reached from "ma-chart-bar" with style.chartBar. It uses the same decode,
     * merge-by-customStyle and re-encode steps as the other chart routines.
     */
    fun applyChartBarStyle(widget: BffWidgetWrapper, bar: BffChartBar): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffChartBar(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> bar.mergeParameters(wi)
                    BffCustomStyle.MERGE -> bar.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Reached from "ma-chart-line". The line-chart default is passed in from style without a copy.
     */
    fun applyChartLineStyle(widget: BffWidgetWrapper, line: BffChartLine): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffChartLine(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> line.mergeParameters(wi)
                    BffCustomStyle.MERGE -> line.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Reached from "ma-chart-pie". A null decode leaves the copied attributes as received.
     */
    fun applyChartPieStyle(widget: BffWidgetWrapper, pie: BffChartPie): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffChartPie(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> pie.mergeParameters(wi)
                    BffCustomStyle.MERGE -> pie.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * A grid is a pure container here: its children are restyled recursively and no grid-level
     * default is merged.
     */
    fun applyGridStyle(widget: BffWidgetWrapper, style: BffDefStyle): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffGrid(json)
            widgetItem?.let { wi ->
                wi.children = applyStyleToWidgets(wi.children, style)
                widgetWrapper.attributes = json.encodeToJsonElement(wi)
            }
        }
        return widgetWrapper
    }

    /**
     * Lists behave like grids: only their children pass through applyStyleToWidgets before the
     * list model is re-encoded.
     */
    fun applyListStyle(widget: BffWidgetWrapper, style: BffDefStyle): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffList(json)
            widgetItem?.let { wi ->
                wi.children = applyStyleToWidgets(wi.children, style)
                widgetWrapper.attributes = json.encodeToJsonElement(wi)
            }
        }
        return widgetWrapper
    }

    /**
     * Maps each child through applyWidgetStyle in order and returns a new ArrayList of the same
     * size; an empty input gives an empty list. Container routines use it to recurse, and screen
     * getters wrap single widgets in a one-element list to call it.
     */
    fun applyStyleToWidgets(children: List<BffWidgetWrapper>, style: BffDefStyle): ArrayList<BffWidgetWrapper> {
        val result  = ArrayList<BffWidgetWrapper>()
        children.forEach { child -> result.add(applyWidgetStyle(child, style)) }
        return result
    }

    /**
     * Reached from "ma-text" with style.text. Its steps are the same as those of the other merging
     * routines.
     */
    fun applyTextStyle(widget: BffWidgetWrapper, text: BffText): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffText(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> text.mergeParameters(wi)
                    BffCustomStyle.MERGE -> text.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Reached from "ma-icon" with style.icon. The icon model is merged or replaced according to
     * customStyle.
     */
    fun applyIconStyle(widget: BffWidgetWrapper, icon: BffIcon): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffIcon(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> icon.mergeParameters(wi)
                    BffCustomStyle.MERGE -> icon.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Reached from "ma-lottie-animation" with style.lottieAnimation, which is not copied.
     */
    fun applyLottieAnimationStyle(widget: BffWidgetWrapper, animation: BffLottieAnimation): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffLottieAnimation(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> animation.mergeParameters(wi)
                    BffCustomStyle.MERGE -> animation.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Unlike the banner routine, the native ad takes a default, style.admobNative, and merges with
     * it under the customStyle rule.
     */
    fun applyAdmobNativeStyle(widget: BffWidgetWrapper, ban: BffAdmobNative): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffAdmobNative(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> ban.mergeParameters(wi)
                    BffCustomStyle.MERGE -> ban.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Shared by date, time and date-time pickers. Each passes its own default (datePicker,
     * timePicker, datetimepicker) without a copy, and all three are decoded into the same picker
     * model.
     */
    fun applyDatePickerStyle(widget: BffWidgetWrapper, picker: BffDatePicker): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffDatePicker(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> picker.mergeParameters(wi)
                    BffCustomStyle.MERGE -> picker.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Reached from "ma-filepicker-array" with style.filePickerArray, which is passed in directly
     * rather than as a copy.
     */
    fun applyFilePickerArrayStyle(widget: BffWidgetWrapper, array: BffFilePickerArray): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffFilePickerArray(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> array.mergeParameters(wi)
                    BffCustomStyle.MERGE -> array.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Reached from "ma-dropdown". The dropdown default is merged with the decoded model per
     * customStyle.
     */
    fun applyDropdownStyle(widget: BffWidgetWrapper, dropdown: BffDropdown): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffDropdown(json)
            widgetItem?.let { wi ->
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> dropdown.mergeParameters(wi)
                    BffCustomStyle.MERGE -> dropdown.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }

    /**
     * Rewrites the format string before any merging, so even the REPLACE result carries the
     * rewritten format.
     */
    fun applyDateLabelStyle(widget: BffWidgetWrapper, label: BffDateLabel): BffWidgetWrapper {
        val widgetWrapper = widget.copy()
        widgetWrapper.attributes?.let { attributes ->
            val widgetItem = attributes.toBffDateLabel(json)
            // Longer tokens are replaced first so that odd runs are fully converted: replacing
            // "DD" first would turn "DDD" into "ddD". Example: "DD.MM.YYYY HH:mm z" becomes
            // "dd.MM.YYYY HH:mm z" after the DD step, "dd.MM.yyyy HH:mm z" after the YYYY step,
            // and "dd.MM.yyyy HH:mm" once " z" is removed. Only a z preceded by a space is
            // removed.
            widgetItem?.let { wi ->
                // Lower-case the day and year tokens and drop the time zone suffix
                wi.format = wi.format
                    .replace("DDDD", "dddd")
                    .replace("DDD", "ddd")
                    .replace("DD", "dd")
                    .replace("YYYY", "yyyy")
                    .replace("YYY", "yyy")
                    .replace("YY", "yy")
                    .replace(" z", "")
                val result = when(widgetWrapper.customStyle) {
                    BffCustomStyle.NO -> label.mergeParameters(wi)
                    BffCustomStyle.MERGE -> label.mergeAll(wi)
                    BffCustomStyle.REPLACE -> wi
                }
                widgetWrapper.attributes = json.encodeToJsonElement(result)
            }
        }
        return widgetWrapper
    }
}
