package io.appmaster.ui.global

import android.util.Log
import androidx.lifecycle.ViewModel
import io.appmaster.sdk.entity.screen.BffScreen
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.v4.widget.V4AudioPlayer
import io.appmaster.sdk.entity.widget.BffAccordion
import io.appmaster.sdk.entity.widget.BffAdmobBanner
import io.appmaster.sdk.entity.widget.BffAdmobNative
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import io.appmaster.sdk.entity.widget.BffBaseWidget
import io.appmaster.sdk.entity.widget.BffButton
import io.appmaster.sdk.entity.widget.BffChartBar
import io.appmaster.sdk.entity.widget.BffChartLine
import io.appmaster.sdk.entity.widget.BffChartPie
import io.appmaster.sdk.entity.widget.BffCircularProgressBar
import io.appmaster.sdk.entity.widget.BffDateLabel
import io.appmaster.sdk.entity.widget.BffDropdown
import io.appmaster.sdk.entity.widget.BffForm
import io.appmaster.sdk.entity.widget.BffGallery
import io.appmaster.sdk.entity.widget.BffGrid
import io.appmaster.sdk.entity.widget.BffIcon
import io.appmaster.sdk.entity.widget.BffImage
import io.appmaster.sdk.entity.widget.BffLineProgressBar
import io.appmaster.sdk.entity.widget.BffList
import io.appmaster.sdk.entity.widget.BffMap
import io.appmaster.sdk.entity.widget.BffRatingBar
import io.appmaster.sdk.entity.widget.BffSerializableWidget
import io.appmaster.sdk.entity.widget.BffStack
import io.appmaster.sdk.entity.widget.BffText
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.sdk.entity.widget.BffView
import io.appmaster.sdk.entity.widget.BffWebView
import io.appmaster.sdk.entity.widget.BffYoutubePlayer
import io.appmaster.ui.app.implementActions
import io.appmaster.ui.app.sendAudioServiceIntent
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.decodeFromJsonElement

abstract class BffViewModel : ViewModel() {

    /**
     * Must be assigned before reloadWidget or either audio init runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var screenKey: String

    lateinit var audioPlayerKey: String

    // Restores the target widget to a fresh copy of its stored reset state.
    private fun handleWidgetResetState(action: BffAction) {
        val widget = widgetMap()[action.target]
        // A reset only happens when the action carries params, even though the params themselves
        // are never read here.
        if (widget != null && action.params != null) {
            // The casts assume widgetReset has the class matching targetType. A mismatch throws
            // ClassCastException, and a null widgetReset also throws. An unlisted targetType
            // yields null rather than throwing.
            val resetWidget: BffBaseWidget? = when (action.targetType) {
                "ma-rating" -> (widget.widgetReset as BffRatingBar).copy()
                "ma-image" -> (widget.widgetReset as BffImage).copy()
                "ma-stack" -> (widget.widgetReset as BffStack).copy()
                "ma-webview" -> (widget.widgetReset as BffWebView).copy()
                "ma-map" -> (widget.widgetReset as BffMap).copy()
                "ma-webimage" -> (widget.widgetReset as BffImage).copy()
                "ma-admob-banner" -> (widget.widgetReset as BffAdmobBanner).copy()
                "ma-dropdown" -> (widget.widgetReset as BffDropdown).copy()
                "ma-admob-native" -> (widget.widgetReset as BffAdmobNative).copy()
                "ma-chart-bar" -> (widget.widgetReset as BffChartBar).copy()
                "ma-chart-pie" -> (widget.widgetReset as BffChartPie).copy()
                "ma-chart-line" -> (widget.widgetReset as BffChartLine).copy()
                "ma-audio-player" -> (widget.widgetReset as BffAudioPlayer).copy()
                "ma-date" -> (widget.widgetReset as BffDateLabel).copy()
                "ma-form" -> (widget.widgetReset as BffForm).copy()
                "ma-grid" -> (widget.widgetReset as BffGrid).copy()
                "ma-icon" -> (widget.widgetReset as BffIcon).copy()
                "ma-list" -> (widget.widgetReset as BffList).copy()
                "ma-text" -> (widget.widgetReset as BffText).copy()
                "ma-view" -> (widget.widgetReset as BffView).copy()
                "ma-accordion" -> (widget.widgetReset as BffAccordion).copy()
                "ma-youtube-player" -> (widget.widgetReset as BffYoutubePlayer).copy()
                "ma-circular-progress-bar" -> (widget.widgetReset as BffCircularProgressBar).copy()
                "ma-gallery" -> (widget.widgetReset as BffGallery).copy()
                "ma-video-player" -> (widget.widgetReset as BffVideoPlayer).copy()
                "ma-button" -> (widget.widgetReset as BffButton).copy()
                "ma-line-progress-bar" -> (widget.widgetReset as BffLineProgressBar).copy()
                else -> null
            }
            // The copy is passed on, so later changes to the live widget do not reach the stored
            // reset object itself.
            updateWidget(action.target, widget = resetWidget)
        }
    }

    private fun hideWidget(action: BffAction) {
        implementActions(action, { updateWidget(action.target, isVisible = false) }, this)
    }

    private fun initBP(then: () -> Unit) {
        // then runs only from the getAppMigrationInfo callback, not synchronously.
        getAppMigrationInfo { then() }
    }

    // Forces the widget (and the screen, when the key is the screen itself) to redraw.
    private fun reloadWidget(key: String) {
        Log.d("LOGS", "----> LoadImage:reloadWidget screenKey=$screenKey, key=$key")
        getBffWidget(key)?.updateReload()
        findFormWidget(key)?.updateReload()
        // Reloading the screen key also refreshes the time on both screen holders, so each
        // redraws.
        if (key == screenKey) {
            bffScreen.updateCurrentTime()
            v4Screen.updateCurrentTime()
        }
    }

    private fun loadImageByUrl(action: BffAction) {
        val params = action.params
        if (params != null) {
            // Only imageUrl is used from the decoded params. Malformed JSON makes
            // decodeFromJsonElement throw, and a null imageUrl skips the load.
            val imageUrl = json.decodeFromJsonElement<BffSerializableWidget>(params).imageUrl
            if (imageUrl != null) {
                loadImage(imageUrl, action.target)
            }
        }
    }

    private fun showWidget(action: BffAction) {
        implementActions(action, { updateWidget(action.target, isVisible = true) }, this)
    }

    /**
     * With no application instance, a new empty map is returned on every call. Nothing is cached.
     */
    fun getCachedBffScreens(): Map<String, BffScreen> =
        CoreApplication.INSTANCE?.bffScreens ?: LinkedHashMap()

    fun initV4AudioPlayer(
        autoPlay: Boolean = false,
        player: V4AudioPlayer,
        action: String = "io.appmaster.audioplayer.action.INIT"
    ) {
        audioPlayerKey = player.key
        // The key is recorded even when no application instance or context exists, in which case
        // no intent is sent.
        CoreApplication.INSTANCE?.context?.also { context ->
            context.sendAudioServiceIntent(action, isAutoPlay = autoPlay, screenKey = screenKey, v4Player = player)
        }
    }

    fun initAudioPlayer(
        autoPlay: Boolean,
        player: BffAudioPlayer
    ) {
        // A player without a key is recorded as "", because this property cannot hold null.
        audioPlayerKey = player.key ?: ""
        CoreApplication.INSTANCE?.context?.also { context ->
            context.sendAudioServiceIntent(
                "io.appmaster.audioplayer.action.INIT",
                player,
                autoPlay,
                screenKey = screenKey
            )
        }
    }

}
