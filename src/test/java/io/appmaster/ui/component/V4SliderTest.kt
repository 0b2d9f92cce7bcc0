package io.appmaster.ui.component

import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import io.appmaster.OpenedAppTest
import io.appmaster.allViews
import io.appmaster.awaitMain
import io.appmaster.close
import io.appmaster.openApp
import io.appmaster.semanticsNodes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * A v4 app of the stand-in (apps/demo-v4slider) whose screen holds a sliderInt (0..10, value 3): it draws one thumb
 * at its value, and a user's drag moves it.
 */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])
class V4SliderTest : OpenedAppTest() {

    @Test
    fun sliderIntDrawsOneThumbThatMoves() {
        val app = openApp("demo-v4slider", isV4 = true, firstText = "Pick a level")
        // Each thumb is a node with a range and a value (unmerged, so a range slider's two thumbs are two nodes).
        fun thumbs() = allViews(app.get().window.decorView).filterIsInstance<ViewRootForTest>()
            .flatMap { semanticsNodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .filter { SemanticsProperties.ProgressBarRangeInfo in it.config }
        awaitMain { thumbs().isNotEmpty() }
        assertEquals(listOf(ProgressBarRangeInfo(3f, 0f..10f, 9)), thumbs().map { it.config[SemanticsProperties.ProgressBarRangeInfo] })

        thumbs().single().config[SemanticsActions.SetProgress].action!!(7f)
        awaitMain { thumbs().single().config[SemanticsProperties.ProgressBarRangeInfo].current == 7f }
        app.close()
    }
}
