/*
 * Opens the full-screen video screen. It serialises the player widget into navigation query params
 * and sends a NAVIGATE action addressed to the core application. It then records which widget is
 * full screen and sets the app-wide full-screen flag.
 */
package io.appmaster.ui.component.widget

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigationType
import io.appmaster.sdk.entity.widget.BffVideoPlayer
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.core.CoreApplication

internal class FullScreenVideoNavigation(
    private val widgetData: WidgetRenderData,
    private val player: BffVideoPlayer,
) : () -> Unit {
    override fun invoke() {
        val navigateParams = BffNavigateActionParams(
            "mas-fullscreen-video",
            "mas-fullscreen-video",
            BffNavigationType.ADD,
        )
        // This must come before encoding. Otherwise the serialised player would carry its previous
        // key, not this widget's key.
        player.key = widgetData.widgetKey
        navigateParams.queryParams = widgetData.viewModel.json.encodeToJsonElement(
            BffVideoPlayer.serializer(),
            player,
        )
        // The inner params are the navigate params encoded with the same json instance as the
        // query params. The 0L is passed positionally.
        widgetData.viewModel.sendAction(
            BffAction(
                System.currentTimeMillis().toString(),
                "core.application",
                "c-app",
                BffActionType.NAVIGATE,
                0L,
                widgetData.viewModel.json.encodeToJsonElement(
                    BffNavigateActionParams.serializer(),
                    navigateParams,
                ),
            ),
        )
        // VideoPlayerViewUpdater reads this key: while it is non-empty, the cover image stays
        // hidden for every player.
        widgetData.viewModel.fullScreenVideoWidgetKey = widgetData.widgetKey
        CoreApplication.setVideoFullScreen(true)
    }
}
