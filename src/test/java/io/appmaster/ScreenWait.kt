package io.appmaster

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** Idles the main looper until [condition] holds; fails after 20 s. */
fun awaitMain(condition: () -> Boolean) = awaitLooper(condition) { idle() }

/** Like awaitMain, but moves the main looper's clock one frame (17 ms) a step, so Compose recomposes and lays out (a spinner would keep idle() busy). */
fun awaitFrames(condition: () -> Boolean) = awaitLooper(condition) { idleFor(Duration.ofMillis(17)) }

private fun awaitLooper(condition: () -> Boolean, step: ShadowLooper.() -> Unit) {
    val deadline = System.currentTimeMillis() + 20_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < deadline)
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).step()
    }
}

/** One display frame: the clock moves a frame on and [root] draws (a drawer's slide runs as it draws). */
fun frame(root: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17))
    root.draw(Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)))
}

/** The texts the visible views show: TextViews, and Compose texts and text fields. */
fun screenTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewRootForTest -> semanticsNodes(view.semanticsOwner.unmergedRootSemanticsNode).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }
    view is ViewGroup -> (0 until view.childCount).flatMap { screenTexts(view.getChildAt(it)) }
    else -> emptyList()
}.filter { it.isNotBlank() }

/** [view] and every view under it. */
fun allViews(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

fun semanticsNodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { semanticsNodes(it) }
