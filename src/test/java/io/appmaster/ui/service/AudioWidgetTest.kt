package io.appmaster.ui.service

import io.appmaster.OpenedAppTest
import android.app.Application
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import io.appmaster.awaitFrames
import io.appmaster.close
import io.appmaster.composeNodes
import io.appmaster.nextStartedService
import io.appmaster.openApp
import io.appmaster.startCoreService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** The audio player widget of an opened app (stand-in app demo-device) with the player service it starts. */
@Config(instrumentedPackages = ["io.appmaster.ui.core.CoreApplication"])
class AudioWidgetTest : OpenedAppTest() {

    private val app: Application get() = RuntimeEnvironment.getApplication()

    /** A tap on the card's play button starts the track; the player's updates reach the card, so a second tap pauses. */
    @Test
    fun playThenPause() {
        val controller = openApp("demo-device", isV4 = false, firstText = "Demo track")
        val root = controller.get().window.decorView
        ShadowChoreographer.setPaused(true)
        val core = startCoreService()
        // The card's play/pause button: the one button that shows no words (its icon's glyph, or a spinner while loading).
        val button = { composeNodes(root).single { it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
            it.config.getOrNull(SemanticsProperties.Text).orEmpty().none { text -> text.any(Char::isLetter) } } }

        button().config[SemanticsActions.OnClick].action!!()
        awaitFrames { shadowOf(app).peekNextStartedService() != null }
        val play = nextStartedService(AudioPlayerService::class.java.name)
        assertEquals(true, play.getBooleanExtra("io.appmaster.audioplayer.action.PLAY_AFTER_INIT", false))
        val player = Robolectric.buildService(AudioPlayerService::class.java, play).create().startCommand(0, 1)

        // The player's update reaches the card: playing, its progress slider is enabled.
        awaitFrames { composeNodes(root).any { SemanticsProperties.ProgressBarRangeInfo in it.config &&
            SemanticsProperties.Disabled !in it.config } }
        button().config[SemanticsActions.OnClick].action!!()
        awaitFrames { shadowOf(app).peekNextStartedService() != null }
        val pause = nextStartedService(AudioPlayerService::class.java.name)
        assertEquals(false, pause.getBooleanExtra("io.appmaster.audioplayer.action.PLAY_AFTER_INIT", true))

        ShadowChoreographer.setPaused(false)
        player.destroy()
        core.destroy()
        controller.close()
    }
}
