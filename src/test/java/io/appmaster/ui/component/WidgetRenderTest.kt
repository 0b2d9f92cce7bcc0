package io.appmaster.ui.component

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.platform.LocalContext
import com.github.mikephil.charting.charts.LineChart
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4ChartLine
import io.appmaster.ui.R
import io.appmaster.ui.component.v4.LineChartSetup
import io.appmaster.ui.component.widget.V4RenderData
import org.robolectric.annotation.Config
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import kotlinx.serialization.decodeFromString
import androidx.compose.ui.unit.dp
import androidx.core.view.drawToBitmap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.Modifier
import androidx.compose.material.Text
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.github.mikephil.charting.charts.BarChart
import com.google.firebase.provider.FirebaseInitProvider
import io.appmaster.allViews
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.di.DI
import io.appmaster.ui.di.ScreenData
import io.appmaster.ui.di.ScreenName
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.screen.v4.V4ViewScreenViewModel
import io.appmaster.ui.screen.view.ViewScreenViewModel
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import toothpick.Toothpick
import toothpick.ktp.binding.module
import toothpick.smoothie.viewmodel.ViewModelUtil
import java.io.File

/**
 * Renders the stand-in server's home screens (plus a button, and a v4 input) through WidgetRender, obtained and called as the
 * view screen fragments do it: a screen scope under the ui scope App fills, the screen's view model bound there by
 * ViewModelUtil, and Render / V4Render on the screen's root widget. It lists the texts on screen, a clickable
 * text marked "[click]".
 */
@RunWith(RobolectricTestRunner::class)
class WidgetRenderTest {

    @Test
    fun legacyStackTextAndButtonReachTheirRenderers() {
        val view = serverScreen("demo-legacy")["view"]!!.jsonObject["view"]!!
        val button = Json.parseToJsonElement("""{"key":"go","element_type":"ma-button","attributes":{"title":"Go on"}}""")
        val shown = render(ViewScreenViewModel::class.java) { render, json, viewModel ->
            for (widget in listOf(view, button)) {
                render.Render(widgetWrapper = json.decodeFromJsonElement<BffWidgetWrapper>(widget), viewModel = viewModel)
            }
        }
        assertEquals(
            listOf("Hello from the local stand-in", "This screen is apps/demo-legacy/screens/home.json", "Go on [click]"),
            shown
        )
    }

    @Test
    fun v4SlotTextAndButtonReachTheirRenderers() {
        val body = serverScreen("demo-v4")["view"]!!.jsonObject["body"]!!
        val button = Json.parseToJsonElement("""{"key":"go","type":"smartButton","state":{"label":"Go on"}}""")
        val input = Json.parseToJsonElement("""{"key":"name","type":"inputString","state":{"assistive_text":"Your name"}}""")
        val shown = render(V4ViewScreenViewModel::class.java) { render, json, viewModel ->
            for (widget in listOf(body, button, input)) {
                render.V4Render(json.decodeFromJsonElement<V4WidgetWrapper>(widget), viewModel = viewModel)
            }
        }
        assertEquals(listOf("Hello from the local stand-in (v4)", "Go on [click]", "Your name [click]"), shown)
    }

    @Test
    fun v4Pdf417BarcodeIsDrawn() {
        // The data shows under the barcode only once zxing drew it; its error instead shows in red.
        val barcode = Json.parseToJsonElement("""{"key":"b","type":"barcode","state":{"data":"Hello","dimension":"2","2d_type":"4"}}""")
        val shown = render(V4ViewScreenViewModel::class.java) { render, json, viewModel ->
            render.V4Render(json.decodeFromJsonElement<V4WidgetWrapper>(barcode), viewModel = viewModel)
        }
        assertEquals(listOf("Hello"), shown)
    }

    @Test
    fun everyV4TypeReachesItsRenderer() {
        // Every type V4Render dispatches; after ':' the state field that must show the type's name, or "view" for a
        // child text that must show it.
        val table = (":view flex:view gridSlot:view flexSlot:view box:view textBlock:text heading:text timestamp image " +
            "smartButton:label badge:text icon select:label multiSelect:label selectEnum:label multiSelectEnum:label " +
            "selectRelation:label multiSelectRelation:label list grid divider:label_text switch:label checkbox:label " +
            "radioGroup radioGroupEnum radioGroupCustom checkboxGroup checkboxEnum checkboxGroupCustom " +
            "inputInteger:label inputTextarea:label inputString:label inputFloat:label inputTimespan:label " +
            "inputDatePicker:label inputTimePicker:placeholder inputDateTimePicker:label inputLocation:label pinInput " +
            "barcode choiceChips lineProgress circleProgress rate accordion lineChart barChart pieChart lottie signaturePad " +
            "carousel datePickerPanel tabs:view timer dropdownMenu orderedList:text toggleIcon audio video rangeSliderFloat " +
            "rangeSliderInt sliderFloat sliderInt barcodeReader fileUploader:button_label webView")
            .split(" ").map { it.substringBefore(':') to it.substringAfter(':', "") }
        fun name(type: String) = type.ifEmpty { "untyped" }
        val sizes = mutableMapOf<String, IntSize>()
        val shown = render(V4ViewScreenViewModel::class.java) { render, json, viewModel ->
            for ((type, field) in table) {
                // An ordered list's items are its lines that start with '*'.
                val value = if (type == "orderedList") "* $type" else name(type)
                val state = if (field.isNotEmpty() && field != "view") """"$field":"$value"""" else ""
                val view = if (field == "view") """{"key":"c-$type","type":"textBlock","state":{"text":"${name(type)}"}}""" else ""
                val widget = Json.parseToJsonElement("""{"key":"k-$type","type":"$type","state":{$state},"view":[$view]}""")
                // The required height lets every widget measure, however many stand above it. The minimum height
                // makes room for widgets with nothing to show (groups and lists draw their options or items only
                // once business processes give them some).
                Box(Modifier.requiredHeightIn(max = 100.dp).onSizeChanged { sizes[type] = it }) {
                    val wrapper = json.decodeFromJsonElement<V4WidgetWrapper>(widget)
                    render.V4Render(wrapper, viewModel = viewModel, mainModifier = Modifier.heightIn(min = 8.dp))
                }
            }
        }.map { it.removeSuffix(" [click]") }
        val faults = table.mapNotNull { (type, field) ->
            when {
                (sizes[type] ?: IntSize.Zero) == IntSize.Zero -> "${name(type)}: nothing drawn"
                field.isNotEmpty() && name(type) !in shown -> "${name(type)}: $field not shown"
                else -> null
            }
        }
        assertEquals(emptyList<String>(), faults)
    }

    @Test
    fun everyLegacyTypeReachesItsRenderer() {
        // Per type the attribute holding a text its renderer must show; "" = it must take some height; "-" = it must only not
        // throw (nothing to draw without children, data, a source or enum values; video, web view need services). The map
        // needs its app's store and modules: WidgetJobsTest shows it in an opened app.
        val shownAttribute = mapOf(
            "title" to listOf("ma-text", "ma-button", "ma-audio-player", "ma-chart-line", "ma-chart-bar", "ma-chart-pie"),
            "label" to listOf(
                "ma-dropdown", "ma-input", "ma-input-integer", "ma-input-float", "ma-multiline", "ma-datetimepicker",
                "ma-datepicker", "ma-timepicker", "ma-select-enum-modal", "ma-multiselect-enum-modal", "ma-select-enum-list",
                "ma-multiselect-enum-list", "ma-select-modal", "ma-multiselect-modal", "ma-select-list", "ma-multiselect-list",
                "ma-switch", "ma-checkbox", "ma-geopicker", "ma-filepicker-array", "ma-filepicker", "ma-slider-integer",
                "ma-slider-float", "ma-range-slider", "ma-select-custom", "ma-multiselect-custom", "ma-timespan", "ma-segment",
                "ma-multi-segment"
            ),
            "placeholder" to listOf("ma-radio-button"),
            "children" to listOf("ma-checkbox-list", "ma-radio-list"),
            "" to listOf(
                "ma-date", "ma-icon", "ma-rating", "ma-line-progress-bar", "ma-circular-progress-bar", "ma-accordion",
                "ma-youtube-player", "ma-input-array", "ma-input-integer-array", "ma-input-float-array", "ma-multiline-array",
                "ma-datepicker-array", "ma-timepicker-array", "ma-datetimepicker-array", "ma-geopicker-array",
                "ma-timespan-array", "ma-signature-pad", "ma-barcode-reader"
            ),
            "-" to listOf(
                "ma-stack", "ma-image", "ma-webimage", "ma-gallery", "ma-breadcrumbs", "ma-view", "ma-list", "ma-grid",
                "ma-video-player", "ma-webview", "ma-hidden-field", "ma-lottie-animation"
            )
        ).flatMap { (attribute, types) -> types.map { it to attribute } }
        val row = """{"key":"row","element_type":"ma-text","attributes":{"title":"Row"}}"""
        // Skeleton shimmers animate forever; with animations off they stand still, as on a device with animations off.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val heights = mutableMapOf<String, Int>()
        val shown = render(ViewScreenViewModel::class.java) { render, json, viewModel ->
            Column(Modifier.verticalScroll(rememberScrollState())) {
                for ((type, attribute) in shownAttribute) {
                    Text("#$type")
                    val attributes = if (attribute == "children") """{"children":[$row]}""" else """{"$attribute":"Shown"}"""
                    Box(Modifier.heightIn(max = 300.dp).onSizeChanged { heights[type] = it.height }) {
                        render.Render(
                            json.decodeFromString<BffWidgetWrapper>("""{"key":"$type","element_type":"$type","attributes":$attributes}"""),
                            viewModel = viewModel
                        )
                    }
                }
            }
        }
        // The texts shown after each "#type" marker are that widget's.
        val texts = mutableMapOf<String, MutableList<String>>()
        shown.fold("") { type, text -> if (text.startsWith("#")) text.drop(1).also { texts[it] = mutableListOf() } else type.also { texts[it]!! += text } }
        val missed = shownAttribute.filter { (type, attribute) ->
            when (attribute) {
                "-" -> false
                "", "children" -> (heights[type] ?: 0) == 0
                else -> texts[type]!!.none { it.startsWith("Shown") }
            }
        }
        assertEquals(listOf<Pair<String, String>>(), missed)
    }

    @Test
    fun legacyLoadingGridWithoutTemplateKeepsItsPlace() {
        // A grid loading its data with no item template has no skeleton to draw; it takes its height, empty.
        val grid = """{"key":"g","element_type":"ma-grid","attributes":{"loading":true,"height":{"value":40,"unit":"0"}}}"""
        var height = 0
        render(ViewScreenViewModel::class.java) { render, json, viewModel ->
            Box(Modifier.onSizeChanged { height = it.height }) { render.Render(json.decodeFromString<BffWidgetWrapper>(grid), viewModel = viewModel) }
        }
        assertEquals(40, height)
    }

    @Test
    fun legacyBarChartWritesWholePercentages() {
        val chart = """{"key":"c","element_type":"ma-chart-bar","attributes":{"values_on_chart":"percentage","labels_precision":0}}"""
        var label = ""
        render(ViewScreenViewModel::class.java, { views ->
            label = views.filterIsInstance<BarChart>().single().barData.valueFormatter.getFormattedValue(100f)
        }) { render, json, viewModel -> render.Render(json.decodeFromString<BffWidgetWrapper>(chart), viewModel = viewModel) }
        assertEquals("100 %", label)
    }

    @Test
    fun legacyTimespanNextMovesToItsSecondField() {
        // Rendered alone, with no focus requester from a parent form.
        val timespan = """{"key":"ts","element_type":"ma-timespan","attributes":{"label":"Shown","format":["h","m"]}}"""
        var focused = listOf<Boolean?>()
        render(ViewScreenViewModel::class.java, { views ->
            fun fields() = views.filterIsInstance<ViewRootForTest>().single().semanticsOwner.getAllSemanticsNodes(false)
                .filter { it.config.getOrNull(SemanticsProperties.EditableText) != null }
            fields().first().config[SemanticsActions.OnImeAction].action!!()
            shadowOf(Looper.getMainLooper()).idle()
            focused = fields().map { it.config.getOrNull(SemanticsProperties.Focused) }
        }) { render, json, viewModel -> render.Render(json.decodeFromString<BffWidgetWrapper>(timespan), viewModel = viewModel) }
        assertEquals(listOf(false, true), focused)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun legacyButtonDrawsItsDashedBorderInside() {
        // A red dashed 4 dp border with square corners, padding around the title.
        val button = """{"key":"b","element_type":"ma-button","attributes":{"title":"Go","padding":[16,16,16,16],""" +
            """"border":{"width":4,"style":"dashed","color":"#FF0000FF"}}}"""
        var bottomRow = listOf<Int>()
        render(ViewScreenViewModel::class.java, { views ->
            val bounds = views.filterIsInstance<ViewRootForTest>().single().semanticsOwner.getAllSemanticsNodes(false)
                .first { SemanticsActions.OnClick in it.config }.boundsInWindow
            val shot = views.first().drawToBitmap()
            bottomRow = (bounds.left.toInt() + 8 until bounds.right.toInt() - 8).map { shot.getPixel(it, bounds.bottom.toInt() - 2) }
        }) { render, json, viewModel -> render.Render(json.decodeFromString<BffWidgetWrapper>(button), viewModel = viewModel) }
        // The bottom side is drawn within the button, as the top one is.
        assertEquals(true, bottomRow.any { it == android.graphics.Color.RED })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun v4BackgroundColorShowsUnderHiddenEntries() {
        // A red background colour and one hidden green background entry: the red is drawn.
        val text = """{"key":"t","type":"textBlock","state":{"text":"Hi","background_color":"#FF0000",""" +
            """"background":[{"color":"#00FF00","visible":false}]}}"""
        var red = false
        render(V4ViewScreenViewModel::class.java, { views ->
            val shot = views.first().drawToBitmap()
            red = (0 until shot.height).any { y -> (0 until shot.width).any { shot.getPixel(it, y) == android.graphics.Color.RED } }
        }) { render, json, viewModel -> render.V4Render(json.decodeFromString<V4WidgetWrapper>(text), viewModel = viewModel) }
        assertEquals(true, red)
    }

    @Test
    fun v4LineChartPlotsItsSeriesField() {
        // Rows hold a day (the x axis) and a count (the line's field): the line's points are the counts.
        val model = Json.decodeFromString<BffModel>("""{"f":{"day":{"id":"fx","vt":1},"count":{"id":"fy","vt":2}}}""")
        val line = Json.decodeFromString<V4ChartLine>("""{"x_axis_value":"fx","y_axis_value":[{"value_field_id":"fy"}]}""")
        val rows = mutableStateListOf(Json.parseToJsonElement("""{"day":"Mon","count":3}"""), Json.parseToJsonElement("""{"day":"Tue","count":5}"""))
        var points = listOf<Float>()
        render(V4ViewScreenViewModel::class.java) { render, json, viewModel ->
            val context = LocalContext.current
            val layout = LinearLayout(context).apply { addView(LineChart(context).apply { id = R.id.line_chart }) }
            val wrapper = json.decodeFromString<V4WidgetWrapper>("""{"key":"l","type":"lineChart"}""")
            LineChartSetup(line, model, rows, V4RenderData(widgetWrapper = wrapper, viewModel = viewModel, colorTools = render.colorTools))(layout)
            val set = layout.findViewById<LineChart>(R.id.line_chart).data.dataSets.single()
            points = (0 until set.entryCount).map { set.getEntryForIndex(it).y }
        }
        assertEquals(listOf(3f, 5f), points)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun lineChartAxisLabelsKeepTheirDimension() {
        // At density 2 the labels' 12sp dimension is 24 px, the size they are drawn at (not 24sp, 48 px).
        val legacy = """{"key":"l","element_type":"ma-chart-line","attributes":{"x_axis_label":"Day","y_axis_label":"Sales",""" +
            """"display_options":{"show_x_label":true,"show_y_label":true}}}"""
        val v4 = """{"key":"v","type":"lineChart","state":{"x_axis_label":"Day","y_axis_label":"Sales","show_x_axis_title":true,"show_y_axis_title":true}}"""
        val sizes = mutableListOf<Float>()
        val labelSizes = { views: List<View> -> sizes += views.filterIsInstance<TextView>().filter { it.text in listOf("Day", "Sales") }.map { it.textSize } }
        render(ViewScreenViewModel::class.java, labelSizes) { render, json, viewModel -> render.Render(json.decodeFromString<BffWidgetWrapper>(legacy), viewModel = viewModel) }
        render(V4ViewScreenViewModel::class.java, labelSizes) { render, json, viewModel -> render.V4Render(json.decodeFromString<V4WidgetWrapper>(v4), viewModel = viewModel) }
        assertEquals(listOf(24f, 24f, 24f, 24f), sizes)
    }

    private fun serverScreen(app: String) =
        Json.parseToJsonElement(File("stubs/server/data/apps/$app/screens/home.json").readText()).jsonObject

    private fun <T : BffViewModel> render(
        viewModelClass: Class<T>,
        onScreen: (List<View>) -> Unit = {},
        content: @Composable (WidgetRender, Json, T) -> Unit
    ): List<String> {
        // Android creates the manifest's content providers before the app runs; Robolectric only on first use.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "io.appmaster.demo.firebaseinitprovider")
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val scope = Toothpick.openScopes(DI.UI_SCOPE, "WidgetRenderTest screen")
        ViewModelUtil.installViewModelBinding(scope, activity, viewModelClass, null)
        scope.installModules(module {
            bind(String::class.java).withName(ScreenName::class.java).toInstance("home")
            bind(String::class.java).withName(ScreenData::class.java).toInstance("{}")
        })
        val viewModel = scope.getInstance(viewModelClass)
        val widgetRender = scope.getInstance(WidgetRender::class.java)
        val json = scope.getInstance(Json::class.java)
        try {
            activity.setContent { Column { content(widgetRender, json, viewModel) } }
            repeat(20) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            val views = allViews(activity.window.decorView)
            onScreen(views)
            return mutableListOf<String>().also { out ->
                views.filterIsInstance<ViewRootForTest>().forEach { collectText(it.semanticsOwner.unmergedRootSemanticsNode, out, false) }
            }
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            Toothpick.closeScope("WidgetRenderTest screen")
        }
    }

    private fun collectText(node: SemanticsNode, out: MutableList<String>, inClickable: Boolean) {
        val clickable = inClickable || node.config.getOrNull(SemanticsActions.OnClick) != null
        node.config.getOrNull(SemanticsProperties.Text)?.forEach {
            if (it.isNotBlank()) out += if (clickable) "${it.text} [click]" else it.text
        }
        node.children.forEach { collectText(it, out, clickable) }
    }
}
