package io.appmaster.ui.component

import io.appmaster.OpenedAppTest
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.core.view.drawToBitmap
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import io.appmaster.StandInServer
import io.appmaster.allViews
import io.appmaster.awaitFrames
import io.appmaster.awaitMain
import io.appmaster.frame
import io.appmaster.close
import io.appmaster.composeNodes
import io.appmaster.openApp
import io.appmaster.screenTexts
import io.appmaster.semanticsNodes
import io.appmaster.tapText
import io.appmaster.sdk.entity.widget.SUCCESS_UPLOAD_STATUS
import io.appmaster.ui.component.widget.BffImageView
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.R as UiR
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.ByteArrayInputStream
import io.appmaster.sdk.base.SDK
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The runtime widgets of an opened legacy app (stand-in app demo-widgets, one screen): its map, form fields, file
 * picker and images, each used as a user does.
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"], qualifiers = "w400dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WidgetJobsTest : OpenedAppTest() {

    @Test
    fun screenWidgetsDoTheirJobs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val app = openApp("demo-widgets", isV4 = false, firstText = "Widgets from the stand-in")
        val root = app.get().window.decorView
        // Spinners and shimmers would run frames back to back: frames come as the clock moves (awaitFrames).
        ShadowChoreographer.setPaused(true)

        // The map widget places a marker per pin of its data.
        val plugin = views<MapView>(root).single().annotations
        val managers = AnnotationPlugin::class.java.getDeclaredField("managers").apply { isAccessible = true }
        awaitFrames { (managers.get(plugin) as List<*>).sumOf { (it as PointAnnotationManager).annotations.size } == 3 }
        // A tap on the third pin (what the map hands its manager's listeners) reports that pin's index in the data.
        val manager = (managers.get(plugin) as List<*>).single() as PointAnnotationManager
        val rome = manager.annotations.single { it.point.latitude() == 41.90 }
        manager.clickListeners.forEach { it.onAnnotationClick(rome) }
        awaitFrames { "Pin tapped: 2" in screenTexts(root) }

        // A required form field left empty shows its message when the user moves on to the next one.
        focus(root, "Your name")
        focus(root, "City")
        awaitFrames { "Required field" in screenTexts(root) }

        // A file picked from the device's files is uploaded to the app's file store under the id the picker keeps.
        val picked = Uri.parse("content://io.example.files/notes.txt")
        shadowOf(app.get().contentResolver).registerInputStream(picked, ByteArrayInputStream("picked notes".toByteArray()))
        tapText(root, "UPLOAD FILES")
        awaitFrames { shadowOf(app.get()).peekNextStartedActivityForResult() != null }
        val started = shadowOf(app.get()).nextStartedActivityForResult
        shadowOf(app.get()).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(picked))
        val files = CoreApplication.INSTANCE!!.getBffFormWidgetByWidgetKey("files")!!.files
        awaitFrames { files.singleOrNull()?.uploadingStatus == SUCCESS_UPLOAD_STATUS && files.single().id.isNotEmpty() }
        OkHttpClient().newCall(Request.Builder().url("${StandInServer.base}/api/_files/${files.single().id}/").build()).execute()
            .use { assertEquals("picked notes", it.body!!.string()) }

        // The image the stand-in serves (2x2 red pixels) is drawn over the widget's 40 dp box.
        val side = (40 * root.resources.displayMetrics.density).toInt()
        // A frame's drawing lays out what changed inside fixed-size boxes (Robolectric draws no frames itself);
        // the screenshot, with native graphics, holds that frame's real pixels.
        awaitFrames {
            val shot = root.drawToBitmap()
            views<BffImageView>(root).any { view ->
                val at = IntArray(2).also { view.getLocationInWindow(it) }
                view.width == side && view.drawable?.intrinsicWidth == 2 && shot.getPixel(at[0] + side / 2, at[1] + side / 2) == Color.RED
            }
        }

        // Two fingers spread on that image (pinch_to_zoom in its data) zoom its copy over the screen, the image hidden
        // meanwhile; the views below let go of the first finger (the window holds no touch target); lifting them ends it.
        val photo = views<BffImageView>(root).single { it.id == UiR.id.image_view && it.drawable?.intrinsicWidth == 2 }
        val box = Rect().also { photo.getGlobalVisibleRect(it) }
        fun touch(action: Int, vararg xs: Float) = app.get().dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(), action, xs.size, Array(xs.size) { MotionEvent.PointerProperties().apply { id = it } },
            Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = box.exactCenterY() } }, 0, 0, 1f, 1f, 0, 0,
            InputDevice.SOURCE_TOUCHSCREEN, 0))
        val touchTarget = ViewGroup::class.java.getDeclaredField("mFirstTouchTarget").apply { isAccessible = true }
        val (left, right) = box.left + side / 4f to box.right - side / 4f
        touch(MotionEvent.ACTION_DOWN, left)
        assertTrue(touchTarget.get(root) != null)
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), left, right)
        touch(MotionEvent.ACTION_MOVE, left - side, right + side)
        val copy = (root as ViewGroup).getChildAt(root.childCount - 1)
        assertTrue("$copy ${copy.scaleX} ${photo.alpha} ${touchTarget.get(root)}",
            copy is ImageView && copy !is BffImageView && copy.scaleX > 1f && photo.alpha == 0f && touchTarget.get(root) == null)
        touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), left - side, right + side)
        touch(MotionEvent.ACTION_UP, left - side)
        awaitFrames { photo.alpha == 1f && copy.parent == null }

        // The title, a text with no shadow in its data, shows dark letters on the light screen, not a black box.
        val title = composeNodes(root).single { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Widgets from the stand-in" } == true }.boundsInWindow
        val shot = root.drawToBitmap()
        val titlePixels = (title.left.toInt() until title.right.toInt()).flatMap { x ->
            (title.top.toInt() until title.bottom.toInt()).map { y -> shot.getPixel(x, y) } }
        val dark = titlePixels.count { Color.red(it) < 64 && Color.green(it) < 64 && Color.blue(it) < 64 }
        assertTrue("$dark of ${titlePixels.size} title pixels dark", dark in 1 until titlePixels.size / 2)

        // The image whose URL answers 404 left the screen and SDK's scope running.
        assertTrue(SDK.coroutineScope.isActive)

        // A radio button tapped shows as chosen, and its field holds that state.
        fun radio() = composeNodes(root).first { SemanticsProperties.Selected in it.config }
        radio().config[SemanticsActions.OnClick].action!!()
        awaitFrames { radio().config[SemanticsProperties.Selected] }
        assertEquals("true", CoreApplication.INSTANCE!!.getBffFormWidgetByWidgetKey("agree")!!.value.value)

        // Cancel in a multi-select's dialog undoes the toggles made in it and keeps the earlier selection.
        fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView
        tapText(root, "Apple")
        awaitFrames { ShadowDialog.getLatestDialog()?.let { "CANCEL" in screenTexts(dialog()) } == true }
        tapText(dialog(), "Pear")
        tapText(dialog(), "CANCEL")
        awaitFrames { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(listOf("apple"), CoreApplication.INSTANCE!!.getBffFormWidgetByWidgetKey("fruits")!!.selectedValues
            .map { it.jsonObject["value"]!!.jsonPrimitive.content })
        // The message the app's process gives the field as the dialog closes shows under it, with a height of its own.
        awaitMain { frame(root); unmergedNodes(root).any { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == "Pick one more fruit" } == true && node.size.height > 0 } }

        // A checkbox ticked in the first of a list's two rows leaves the second row's unticked; a radio button
        // tapped in that row holds its state in that row's field.
        fun ticks() = composeNodes(root).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Checkbox }
            .mapNotNull { it.config.getOrNull(SemanticsProperties.ToggleableState) }
        awaitFrames { ticks().size == 2 }
        composeNodes(root).first { it.config.getOrNull(SemanticsProperties.Role) == Role.Checkbox }.config[SemanticsActions.OnClick].action!!()
        awaitFrames { ticks().first() == ToggleableState.On }
        assertEquals(listOf(ToggleableState.On, ToggleableState.Off), ticks())
        // The tick reaches the checkbox's on_change process, which notes it.
        awaitFrames { "A row's checkbox changed" in screenTexts(root) }
        composeNodes(root).filter { SemanticsProperties.Selected in it.config }[1].config[SemanticsActions.OnClick].action!!()
        awaitFrames { composeNodes(root).filter { SemanticsProperties.Selected in it.config }[1].config[SemanticsProperties.Selected] }
        assertEquals("true", CoreApplication.INSTANCE!!.getBffFormWidgetByWidgetKey("row_pick:0")!!.value.value)
        // So do a switch turned on and an integer slider moved in that row.
        composeNodes(root).first { it.config.getOrNull(SemanticsProperties.Role) == Role.Switch }.config[SemanticsActions.OnClick].action!!()
        composeNodes(root).first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!(7f)
        assertEquals(listOf("true", "7"), listOf("row_on:0", "row_level:0").map { CoreApplication.INSTANCE!!.getBffFormWidgetByWidgetKey(it)!!.value.value })

        // A grid scrolled to the end of its twenty tiles asks its process for more.
        fun grid() = composeNodes(root).singleOrNull { node -> SemanticsActions.ScrollToIndex in node.config &&
            semanticsNodes(node).any { it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == "Tile" } == true } }
        awaitFrames { grid() != null }
        grid()!!.config[SemanticsActions.ScrollBy].action!!(0f, 5000f)
        awaitMain { frame(root); "More tiles asked" in screenTexts(root) }

        app.close()
    }

    private fun focus(root: View, label: String) = composeNodes(root)
        .first { node -> SemanticsActions.RequestFocus in node.config &&
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
        .config[SemanticsActions.RequestFocus].action!!()

    private fun unmergedNodes(root: View) = allViews(root).filterIsInstance<ViewRootForTest>().flatMap { semanticsNodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    private inline fun <reified T : View> views(view: View): List<T> = allViews(view).filterIsInstance<T>()
}
