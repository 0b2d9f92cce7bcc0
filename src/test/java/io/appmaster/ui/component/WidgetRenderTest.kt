package io.appmaster.ui.component

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.firebase.provider.FirebaseInitProvider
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
        val body = serverScreen("demo-v4")["screen"]!!.jsonObject["body"]!!
        val button = Json.parseToJsonElement("""{"key":"go","type":"smartButton","state":{"label":"Go on"}}""")
        val input = Json.parseToJsonElement("""{"key":"name","type":"inputString","state":{"assistive_text":"Your name"}}""")
        val shown = render(V4ViewScreenViewModel::class.java) { render, json, viewModel ->
            for (widget in listOf(body, button, input)) {
                render.V4Render(json.decodeFromJsonElement<V4WidgetWrapper>(widget), viewModel = viewModel)
            }
        }
        assertEquals(listOf("Hello from the local stand-in (v4)", "Go on [click]", "Your name [click]"), shown)
    }

    private fun serverScreen(app: String) =
        Json.parseToJsonElement(File("stubs/server/data/apps/$app/screens/home.json").readText()).jsonObject

    private fun <T : BffViewModel> render(
        viewModelClass: Class<T>,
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
            return mutableListOf<String>().also { collectText(activity.window.decorView, it) }
        } finally {
            controller.pause().stop().destroy()
            shadowOf(Looper.getMainLooper()).idle()
            Toothpick.closeScope("WidgetRenderTest screen")
        }
    }

    private fun collectText(view: View, out: MutableList<String>) {
        if (view is ViewRootForTest) collectText(view.semanticsOwner.unmergedRootSemanticsNode, out, false)
        if (view is ViewGroup) for (i in 0 until view.childCount) collectText(view.getChildAt(i), out)
    }

    private fun collectText(node: SemanticsNode, out: MutableList<String>, inClickable: Boolean) {
        val clickable = inClickable || node.config.getOrNull(SemanticsActions.OnClick) != null
        node.config.getOrNull(SemanticsProperties.Text)?.forEach {
            if (it.isNotBlank()) out += if (clickable) "${it.text} [click]" else it.text
        }
        node.children.forEach { collectText(it, out, clickable) }
    }
}
