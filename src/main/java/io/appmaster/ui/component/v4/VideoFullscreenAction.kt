/*
 * Opens a video in full screen by sending a navigate action to the core application, with the
 * serialized player as query params. It then records the player's widget key on the view model and
 * sets CoreApplication's full-screen flag.
 */
package io.appmaster.ui.component.v4

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigationType
import io.appmaster.sdk.entity.v4.widget.V4VideoPlayer
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.encodeToJsonElement

internal class VideoFullscreenAction(
    private val renderData: V4RenderData,
    private val player: V4VideoPlayer,
) : () -> Unit {
    override fun invoke() {
        val params = BffNavigateActionParams("mas-fullscreen-video", "mas-fullscreen-video", BffNavigationType.ADD)
        // The key is set before encoding so that the player serialized below carries this widget's
        // key.
        player.setKey(renderData.widgetKey)
        params.queryParams = renderData.viewModel.json.encodeToJsonElement(player)
        val viewModel = renderData.viewModel
        val element = renderData.viewModel.json.encodeToJsonElement(params)
        viewModel.sendAction(
            BffAction(
                System.currentTimeMillis().toString(),
                "core.application",
                "c-app",
                BffActionType.NAVIGATE,
                0L,
                element
            )
        )
        renderData.viewModel.fullScreenVideoWidgetKey = renderData.widgetKey
        CoreApplication.setVideoFullScreen(true)
    }
}
