/*
 * Builds a BffWidget runtime object from a BffWidgetWrapper description plus its render context.
 * It then registers the widget with the application under its screen and widget keys, starts an
 * image load for image widgets and hands the result back through refWidget. As a no-argument
 * function object, it captures everything in its constructor, and the built widget is only
 * reachable through refWidget.element after invoke returns.
 */
package io.appmaster.ui.global

import androidx.compose.runtime.mutableStateOf

import io.appmaster.sdk.base.toBffDropdown
import io.appmaster.sdk.base.toBffInitialWidgetData
import io.appmaster.sdk.entity.trigger.BffTargetType
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.util.removeSymbols
import io.appmaster.ui.app.toBytesKey
import io.appmaster.ui.component.ListWidgetRenderData
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.core.CoreApplication

import kotlin.jvm.internal.Ref

internal class CreateWidgetAction(
    private val widget: BffWidgetWrapper,
    private val imageKey: String?,
    private val widgetKey: String,
    private val model: BffViewModel,
    private val value: Any,
    private val isChecked: Boolean,
    private val renderData: WidgetRenderData?,
    private val listRenderData: ListWidgetRenderData?,
    private val screenKey: String,
    private val refWidget: Ref.ObjectRef<BffWidget?>
) : () -> Unit {

    override fun invoke() {
        // images without a usable key fall back to a key derived from the widget key
        val imageUrl: String = if (with(BffTargetType) { widget.elementType.isBffImage() }) {
            // Only a null imageKey falls back to the widget-derived key; a non-null imageKey is
            // passed through removeSymbols instead. Non-image widgets get an empty bytes key.
            imageKey?.removeSymbols() ?: widgetKey.toBytesKey()
        } else {
            ""
        }

        val initialData = widget.attributes?.toBffInitialWidgetData(model.json)

        // Each changeable field starts as mutableStateOf, while visibleReset and widgetReset keep
        // the starting values. Loading defaults to false and enabled to true when there are no
        // initial attributes. Item and itemIndex prefer renderData and fall back to
        // listRenderData.
        val bffWidget = BffWidget(
            key = widgetKey,
            elementType = widget.elementType,
            visible = mutableStateOf(
                widget.visible
            ),
            loading = mutableStateOf(
                initialData?.loading ?: false
            ),
            enabled = mutableStateOf(
                initialData?.enabled ?: true
            ),
            visibleReset = widget.visible,
            widget = mutableStateOf(value),
            widgetReset = value,
            bps = widget.bps,
            bytesKey = mutableStateOf(imageUrl),
            listWidgetKey = if (renderData?.listWidgetKey != null) { renderData.listWidgetKey } else null,
            screenKey = screenKey,
            item = renderData?.item ?: listRenderData?.item,
            itemIndex = renderData?.itemIndex ?: listRenderData?.itemIndex
        ).apply {
            initialData?.children?.let { elements ->
                children.addAll(elements)
            }

            // Only ma-dropdown widgets get widgetData, filled with the attributes of each dropdown
            // child; children without attributes are skipped.
            if (this@CreateWidgetAction.widget.elementType == "ma-dropdown") {
                this@CreateWidgetAction.widget.attributes?.toBffDropdown(this@CreateWidgetAction.model.json)?.let {
                    widgetData.addAll(
                        it.children.mapNotNull { elem -> elem.attributes }
                    )
                }
            }
        }

        // If CoreApplication.INSTANCE is null, neither registration nor image loading happens, but
        // refWidget is still set below.
        CoreApplication.INSTANCE?.apply {
            this.putWidget(screenKey, widgetKey, bffWidget)

            if (with(BffTargetType) { widget.elementType.isBffImage() }) {
                // A fallback key derived from widgetKey never triggers a load, because the check
                // uses the raw imageKey.
                if (!imageKey.isNullOrBlank()) {
                    model.loadImage(imageKey, widgetKey)
                }
            }
        }

        refWidget.element = bffWidget
    }

}
