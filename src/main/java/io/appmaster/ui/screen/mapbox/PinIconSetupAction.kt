package io.appmaster.ui.screen.mapbox

import io.appmaster.sdk.base.toBffIcon
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.widget.BffIcon
import kotlin.jvm.internal.Ref

/**
 * Puts the screen's pin icon into the holder as the fallback for pins without their own name,
 * colour or size. A pin icon without attributes, or one that does not decode, leaves the holder
 * as it is.
 */
class PinIconSetupAction(
    private val screen: BffMapScreen,
    private val fragment: MapboxScreenFragment,
    private val iconRef: Ref.ObjectRef<BffIcon>
) : () -> Unit {
    override fun invoke() {
        screen.pinIcon.attributes?.toBffIcon(fragment.viewModel.json)?.let {
            iconRef.element = it
        }
    }
}
