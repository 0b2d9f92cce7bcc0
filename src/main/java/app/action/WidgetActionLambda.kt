/*
 * Applies a widget update described by a trigger's JSON params to the live UI state when the
 * trigger fires. An instance binds one BffAction to a BffViewModel. Invoking it looks up the
 * target key first among screen widgets in the view model's bffWidgetMap, then among form widgets
 * held by CoreApplication, and each lookup that finds a widget runs its own pass. Each pass
 * decodes action.params into a BffSerializableWidget, picks a widget class from action.targetType,
 * copies the current widget, merges the decoded widget section into the copy, and hands the copy
 * plus the decoded state fields to the view model. The two passes always run in that order and
 * share only the action and the view model's json.
 */
package app.action

import io.appmaster.sdk.base.toBffAccordion
import io.appmaster.sdk.base.toBffAdmobBanner
import io.appmaster.sdk.base.toBffAdmobNative
import io.appmaster.sdk.base.toBffAudioPlayer
import io.appmaster.sdk.base.toBffButton
import io.appmaster.sdk.base.toBffChartBar
import io.appmaster.sdk.base.toBffChartLine
import io.appmaster.sdk.base.toBffChartPie
import io.appmaster.sdk.base.toBffCheckbox
import io.appmaster.sdk.base.toBffCircularProgressBar
import io.appmaster.sdk.base.toBffDateLabel
import io.appmaster.sdk.base.toBffDatePicker
import io.appmaster.sdk.base.toBffDropdown
import io.appmaster.sdk.base.toBffFilePicker
import io.appmaster.sdk.base.toBffFilePickerArray
import io.appmaster.sdk.base.toBffForm
import io.appmaster.sdk.base.toBffGallery
import io.appmaster.sdk.base.toBffGeoPicker
import io.appmaster.sdk.base.toBffGrid
import io.appmaster.sdk.base.toBffIcon
import io.appmaster.sdk.base.toBffInput
import io.appmaster.sdk.base.toBffInputArray
import io.appmaster.sdk.base.toBffLineProgressBar
import io.appmaster.sdk.base.toBffList
import io.appmaster.sdk.base.toBffMap
import io.appmaster.sdk.base.toBffMapboxNavigationView
import io.appmaster.sdk.base.toBffMultiSelectEnum
import io.appmaster.sdk.base.toBffRangeSlider
import io.appmaster.sdk.base.toBffRatingBar
import io.appmaster.sdk.base.toBffSelectEnum
import io.appmaster.sdk.base.toBffStack
import io.appmaster.sdk.base.toBffSwitch
import io.appmaster.sdk.base.toBffText
import io.appmaster.sdk.base.toBffTimespan
import io.appmaster.sdk.base.toBffVideoPlayer
import io.appmaster.sdk.base.toBffView
import io.appmaster.sdk.base.toBffWebImage
import io.appmaster.sdk.base.toBffWebView
import io.appmaster.sdk.base.toBffYoutubePlayer
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.widget.BffAccordion
import io.appmaster.sdk.entity.widget.BffAdmobBanner
import io.appmaster.sdk.entity.widget.BffAdmobNative
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import io.appmaster.sdk.entity.widget.BffBaseWidget
import io.appmaster.sdk.entity.widget.BffButton
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffChartLine
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.sdk.entity.widget.BffCheckbox
import io.appmaster.sdk.entity.widget.BffCircularProgressBar
import io.appmaster.sdk.entity.widget.BffDateLabel
import io.appmaster.sdk.entity.widget.BffDatePicker
import io.appmaster.sdk.entity.widget.BffDropdown
import io.appmaster.sdk.entity.widget.BffFilePicker
import io.appmaster.sdk.entity.widget.BffFilePickerArray
import io.appmaster.sdk.entity.widget.BffForm
import io.appmaster.sdk.entity.widget.BffGallery
import io.appmaster.sdk.entity.widget.BffGeoPicker
import io.appmaster.sdk.entity.widget.BffGrid
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.sdk.entity.widget.BffInputArray
import io.appmaster.sdk.entity.widget.BffLineProgressBar
import io.appmaster.sdk.entity.widget.BffList
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffMapboxNavigationView
import io.appmaster.sdk.entity.widget.BffMultiSelectEnum
import io.appmaster.sdk.entity.widget.BffRangeSlider
import io.appmaster.sdk.entity.widget.BffRatingBar
import io.appmaster.sdk.entity.widget.BffSelectEnum
import io.appmaster.sdk.entity.widget.BffSerializableWidget
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffSwitch
import io.appmaster.sdk.entity.widget.BffText
import io.appmaster.sdk.entity.widget.BffTimespan
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.sdk.entity.widget.BffView
import io.appmaster.sdk.entity.widget.BffWebView
import io.appmaster.sdk.entity.widget.BffYoutubePlayer
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.state.TextFieldState
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Implements () -> Unit, so the object can be passed anywhere a no-argument callback is accepted
 * and invoked later, or more than once. It keeps no widget state of its own: every call reads the
 * target's current widget at that moment, so a repeated call merges the same params onto whatever
 * widget is current then.
 */
class WidgetActionLambda(val viewModel: BffViewModel, val action: BffAction) : () -> Unit {


    // Update widget inside global state.
    override fun invoke() {

        // action.target keys both passes; each pass merges into a copy of the widget its holder keeps.
        val oldWidget = viewModel.bffWidgetMap[this.action.target]?.widget?.value

        // A missing key, or a holder whose widget value is null, skips the screen pass entirely
        // and makes no updateWidget call. The form pass below still runs.
        if (oldWidget != null) {

            // Null params also skip the pass, so an action that has a target but no params changes
            // nothing here.
            this.action.params?.let {

                // Decoding uses the view model's Json configuration. If the element does not fit
                // BffSerializableWidget, kotlinx.serialization throws, which leaves invoke before
                // updateWidget and before the form pass.
                val serializedWidget = viewModel.json.decodeFromJsonElement<BffSerializableWidget>(it)
                // Stays null when targetType matches none of the branches below. updateWidget is
                // still called in that case, carrying only the decoded data, value and flag
                // fields.
                var newWidget: BffBaseWidget<*>? = null

                // Each branch casts the stored widget with as. A targetType that names a different
                // class than the widget actually stored under action.target throws
                // ClassCastException rather than falling through to the next branch.
                when (this.action.targetType) {


                    "ma-text" -> {

                        (oldWidget as BffText).copy().also { bffWidget ->

                            newWidget = bffWidget

                            // Inside a branch the copy is assigned to newWidget before any merge.
                            // So the copy is sent even when the payload has no widget section or
                            // its conversion yields null, and in that case it carries the old
                            // widget's fields unchanged.
                            serializedWidget.widget?.let {

                                // The toBff converter turns the generic widget section into the
                                // typed class, using the same Json as the outer decode. A null
                                // result means nothing is merged into the copy.
                                it.toBffText(viewModel.json)?.let {

                                    // The receiver of mergeAll is the copy, not oldWidget. The
                                    // result reaches the view model only through the updateWidget
                                    // call after the when.
                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-button" -> {

                        (oldWidget as BffButton).copy().also { bffWidget ->

                            newWidget = bffWidget

                            // Every branch follows one pattern: the tag, the cast, the copy, the
                            // converter and the merge all name the same class. Adding a widget
                            // type means adding one branch with all of these kept in step.
                            serializedWidget.widget?.let {

                                it.toBffButton(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-view" -> {

                        (oldWidget as BffView).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffView(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-stack" -> {

                        (oldWidget as BffStack).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                // Container tags such as "ma-stack", "ma-view" and "ma-grid"
                                // follow the same single-level pattern. This method does nothing
                                // with child widgets; any handling of them lies inside the
                                // converter and mergeAll.
                                it.toBffStack(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-gallery" -> {

                        (oldWidget as BffGallery).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffGallery(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-image" -> {

                        (oldWidget as BffImage).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                // Both "ma-image" and "ma-webimage" cast to BffImage and convert
                                // with toBffWebImage, so either tag drives the same merge on the
                                // same stored class.
                                it.toBffWebImage(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }

                    "ma-webimage" -> {

                        (oldWidget as BffImage).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                // This branch repeats the "ma-image" path exactly. Changing how
                                // images merge means editing both branches.
                                it.toBffWebImage(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-list" -> {

                        (oldWidget as BffList).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffList(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-icon" -> {

                        (oldWidget as BffIcon).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffIcon(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-grid" -> {

                        (oldWidget as BffGrid).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffGrid(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-date" -> {

                        (oldWidget as BffDateLabel).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                // Here "ma-date" maps to BffDateLabel. Tags in
                                // DATETIME_PICKER_WIDGETS are matched only in the form pass below,
                                // against BffDatePicker.
                                it.toBffDateLabel(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-audio-player" -> {

                        (oldWidget as BffAudioPlayer).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffAudioPlayer(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-video-player" -> {

                        (oldWidget as BffVideoPlayer).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffVideoPlayer(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-chart-line" -> {

                        (oldWidget as BffChartLine).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffChartLine(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-chart-pie" -> {

                        (oldWidget as BffChartPie).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffChartPie(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-chart-bar" -> {

                        (oldWidget as BffChartBar).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffChartBar(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-map" -> {

                        (oldWidget as BffMap).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffMap(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-webview" -> {

                        (oldWidget as BffWebView).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffWebView(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-mapbox-nav-view" -> {

                        (oldWidget as BffMapboxNavigationView).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                // The tag string "ma-mapbox-nav-view" must match the one the
                                // payload sends exactly. A tag absent from this when leaves
                                // newWidget null rather than failing.
                                it.toBffMapboxNavigationView(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-rating" -> {

                        (oldWidget as BffRatingBar).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffRatingBar(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-accordion" -> {

                        (oldWidget as BffAccordion).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffAccordion(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-youtube-player" -> {

                        (oldWidget as BffYoutubePlayer).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffYoutubePlayer(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-admob-native" -> {

                        (oldWidget as BffAdmobNative).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffAdmobNative(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-admob-banner" -> {

                        (oldWidget as BffAdmobBanner).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffAdmobBanner(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-dropdown" -> {

                        (oldWidget as BffDropdown).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffDropdown(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-circular-progress-bar" -> {

                        (oldWidget as BffCircularProgressBar).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffCircularProgressBar(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-line-progress-bar" -> {

                        (oldWidget as BffLineProgressBar).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                it.toBffLineProgressBar(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }


                    "ma-form" -> {

                        (oldWidget as BffForm).copy().also { bffWidget ->

                            newWidget = bffWidget

                            serializedWidget.widget?.let {

                                // "ma-form" is handled in the screen pass. Form-field tags such as
                                // "ma-switch" or "ma-checkbox" are not in this when, so such a
                                // target found in bffWidgetMap reaches updateWidget with widget
                                // null.
                                it.toBffForm(viewModel.json)?.let {

                                    bffWidget.mergeAll(it)
                                }
                            }
                        }
                    }
                }

                // Runs once per screen pass, after the when. widgetData, value, enabled, visible
                // and loading come straight from the decoded payload whichever branch ran, so
                // these fields are passed on even when no widget class matched.
                viewModel.updateWidget(
                    widgetKey = this.action.target,
                    widget = newWidget,
                    widgetData = serializedWidget.widgetData,
                    value = serializedWidget.value,
                    enabled = serializedWidget.enabled,
                    visible = serializedWidget.visible,
                    loading = serializedWidget.loading
                )
            }
        }


        // Check if widget is part of form.

        // Retrieve form widget from app state.
        val oldFormWidget = CoreApplication.INSTANCE?.getBffFormWidgetByWidgetKey(this.action.target)?.widget?.value

        // A null CoreApplication.INSTANCE skips the form pass, just as an unknown key does. The
        // screen pass result is not consulted here, so a key present in both stores gets both
        // updates.
        if (
            oldFormWidget != null
        ) {

            // As in the screen pass, null params mean updateFormWidget is never called for this
            // action.
            this.action.params?.let {

                // Params are decoded again rather than reused from the screen pass, so each pass
                // works from its own BffSerializableWidget. A decode failure here throws after the
                // screen update has already been applied.
                val serializedWidget = viewModel.json.decodeFromJsonElement<BffSerializableWidget>(it)
                // Stays null if targetType falls through every branch below. updateFormWidget is
                // still called afterwards, with widget null and the other fields taken from the
                // payload.
                var newFormWidget: BffBaseWidget<*>? = null

                // The branches form an if/else chain tested from top to bottom, so the first
                // matching test decides the class. A tag that also appears in a later set is still
                // treated as BffInput if FORM_INPUT_WIDGETS contains it.
                if (
                    this.action.targetType in BffTargetType.FORM_INPUT_WIDGETS
                ) {
                    (oldFormWidget as BffInput).copy().also { bffFormWidget ->

                        newFormWidget = bffFormWidget

                        // As in the screen pass, the copy becomes the result before merging. A
                        // missing widget section or a null conversion leaves it with the old form
                        // widget's fields.
                        serializedWidget.widget?.let {

                            it.toBffInput(viewModel.json)?.let {

                                bffFormWidget.mergeAll(it)
                            }
                        }
                    }
                }

                else if (
                    this.action.targetType in BffTargetType.FORM_INPUT_ARRAY_WIDGETS ||
                    this.action.targetType in BffTargetType.FORM_DATEPICKER_ARRAY_WIDGETS||
                    this.action.targetType == "ma-geopicker-array" ||
                    this.action.targetType == "ma-timespan-array"
                ) {
                    (oldFormWidget as BffInputArray).copy().also { bffFormWidget ->

                        newFormWidget = bffFormWidget

                        // Four sources feed this branch: the FORM_INPUT_ARRAY_WIDGETS and
                        // FORM_DATEPICKER_ARRAY_WIDGETS sets, plus the literal tags
                        // "ma-geopicker-array" and "ma-timespan-array". Each of them must have a
                        // BffInputArray stored under the key, or the cast throws.
                        serializedWidget.widget?.let {

                            it.toBffInputArray(viewModel.json)?.let {

                                bffFormWidget.mergeAll(it)
                            }
                        }
                    }
                }

                else if (
                    this.action.targetType in BffTargetType.DATETIME_PICKER_WIDGETS
                ) {
                    (oldFormWidget as BffDatePicker).copy().also { bffFormWidget ->

                        newFormWidget = bffFormWidget

                        // Tags in DATETIME_PICKER_WIDGETS are tested only after both input sets. A
                        // tag in an earlier set therefore never reaches the BffDatePicker cast.
                        serializedWidget.widget?.let {

                            it.toBffDatePicker(viewModel.json)?.let {

                                bffFormWidget.mergeAll(it)
                            }
                        }
                    }
                }

                else if (
                    this.action.targetType == "ma-select-list" ||
                    this.action.targetType == "ma-segment" ||
                    this.action.targetType == "ma-select-modal"
                ) {
                    (oldFormWidget as BffSelectEnum).copy().also { bffFormWidget ->

                        newFormWidget = bffFormWidget

                        // Three tags, "ma-select-list", "ma-segment" and "ma-select-modal", share
                        // BffSelectEnum and toBffSelectEnum, so one stored class serves all three
                        // presentations.
                        serializedWidget.widget?.let {

                            it.toBffSelectEnum(viewModel.json)?.let {

                                bffFormWidget.mergeAll(it)
                            }
                        }
                    }
                }

                else if (
                    this.action.targetType == "ma-multiselect-list" ||
                    this.action.targetType == "ma-multi-segment" ||
                    this.action.targetType == "ma-multiselect-modal"
                ) {
                    (oldFormWidget as BffMultiSelectEnum).copy().also { bffFormWidget ->

                        newFormWidget = bffFormWidget

                        // These are the multi-select versions of the previous three tags. They use
                        // BffMultiSelectEnum and toBffMultiSelectEnum under the same
                        // one-class-for-three-tags rule.
                        serializedWidget.widget?.let {

                            it.toBffMultiSelectEnum(viewModel.json)?.let {

                                bffFormWidget.mergeAll(it)
                            }
                        }
                    }
                }

                else if (
                    this.action.targetType == "ma-geopicker"
                ) {
                    (oldFormWidget as BffGeoPicker).copy().also { bffFormWidget ->

                        newFormWidget = bffFormWidget

                        serializedWidget.widget?.let {

                            // Only the single "ma-geopicker" tag reaches this branch.
                            // "ma-geopicker-array" was matched earlier and handled as
                            // BffInputArray.
                            it.toBffGeoPicker(viewModel.json)?.let {

                                bffFormWidget.mergeAll(it)
                            }
                        }
                    }
                }

                else if (
                    this.action.targetType == "ma-switch"
                ) {
                    (oldFormWidget as BffSwitch).copy().also { bffFormWidget ->

                        newFormWidget = bffFormWidget

                        serializedWidget.widget?.let {

                            // "ma-switch" and "ma-checkbox" are matched by exact string, each to
                            // its own class. A widget stored under either key must be that class
                            // for the cast to succeed.
                            it.toBffSwitch(viewModel.json)?.let {

                                bffFormWidget.mergeAll(it)
                            }
                        }
                    }
                }

                else if (
                    this.action.targetType == "ma-checkbox"
                ) {
                    (oldFormWidget as BffCheckbox).copy().also { bffFormWidget ->

                        newFormWidget = bffFormWidget

                        serializedWidget.widget?.let {

                            it.toBffCheckbox(viewModel.json)?.let {

                                bffFormWidget.mergeAll(it)
                            }
                        }
                    }
                }

                else if (
                    this.action.targetType in BffTargetType.SLIDER_WIDGETS
                ) {
                    (oldFormWidget as BffRangeSlider).copy().also { bffFormWidget ->

                        newFormWidget = bffFormWidget

                        serializedWidget.widget?.let {

                            // Every tag in SLIDER_WIDGETS is cast to BffRangeSlider, so the widget
                            // stored under any of those tags has to be that class.
                            it.toBffRangeSlider(viewModel.json)?.let {

                                bffFormWidget.mergeAll(it)
                            }
                        }
                    }
                }

                else if (
                    this.action.targetType == "ma-filepicker"
                ) {
                    (oldFormWidget as BffFilePicker).copy().also { bffFormWidget ->

                        newFormWidget = bffFormWidget

                        serializedWidget.widget?.let {

                            // "ma-filepicker" and "ma-filepicker-array" use distinct classes,
                            // BffFilePicker and BffFilePickerArray. By contrast, the geopicker and
                            // timespan array tags share BffInputArray.
                            it.toBffFilePicker(viewModel.json)?.let {

                                bffFormWidget.mergeAll(it)
                            }
                        }
                    }
                }

                else if (
                    this.action.targetType == "ma-filepicker-array"
                ) {
                    (oldFormWidget as BffFilePickerArray).copy().also { bffFormWidget ->

                        newFormWidget = bffFormWidget

                        serializedWidget.widget?.let {

                            // The array file picker keeps its own converter, toBffFilePickerArray.
                            // Its payload is not routed through toBffInputArray.
                            it.toBffFilePickerArray(viewModel.json)?.let {

                                bffFormWidget.mergeAll(it)
                            }
                        }
                    }
                }

                else if (
                    this.action.targetType == "ma-timespan"
                ) {
                    (oldFormWidget as BffTimespan).copy().also { bffFormWidget ->

                        newFormWidget = bffFormWidget

                        serializedWidget.widget?.let {

                            // Only the single "ma-timespan" tag gets here. Its array form was
                            // caught by the BffInputArray branch above.
                            it.toBffTimespan(viewModel.json)?.let {

                                bffFormWidget.mergeAll(it)
                            }
                        }
                    }
                }


                // Payload fields are renamed on the way in: visible becomes visibility,
                // validateIcon becomes error, validateMessage becomes helpMessage, validateStatus
                // becomes helpVisible and removeFocus becomes lostFocus. value and values are
                // wrapped in a new TextFieldState on every call. For example, a payload with value
                // "abc" and no values yields TextFieldState(text = "abc", values = null).
                viewModel.updateFormWidget(
                    widgetKey = this.action.target,
                    value = TextFieldState(text = serializedWidget.value, values = serializedWidget.values),
                    visibility = serializedWidget.visible,
                    loading = serializedWidget.loading,
                    error = serializedWidget.validateIcon,
                    helpMessage = serializedWidget.validateMessage,
                    helpVisible = serializedWidget.validateStatus,
                    widget = newFormWidget,
                    lostFocus = serializedWidget.removeFocus
                )
            }
        }
    }
}
