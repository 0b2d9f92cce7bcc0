/*
 * Draws a single-choice enum form field as a horizontal segmented control, with a caption, an
 * optional required asterisk and a validation message below. RenderSegment subscribes to the form
 * widget through the view model and reads its visible, value, option list and validation message
 * holders. It also asks the view model to load the enum options. RenderSegmentItem draws each
 * option, and a click writes a new TextFieldState back through updateFormWidget. Clicking the
 * option that is already chosen clears the value, so a selection can be toggled off.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffEnum
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.widget.BffSelectEnum
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeFormWidget3
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.toComposeColor

@Composable
fun WidgetRenderData.RenderSegment() {
    val renderData = this
    val widgetWrapper = renderData.widgetWrapper
    // The subscription is keyed on renderData, so it runs once per renderData instance; a null
    // result means nothing at all is drawn.
    val dataForm: BffFormWidget? = remember(renderData) {
        renderData.viewModel.subscribeFormWidget3(
            renderData.widgetKey,
            renderData.widgetWrapper,
            renderData = renderData
        )
    }

    if (dataForm != null) {
        // These holders are captured once per renderData, and their current contents are read
        // through .value further down.
        val isVisible = remember(renderData) { dataForm.visible }
        val value = remember(renderData) { dataForm.value }
        val enums = remember(renderData) { dataForm.enumValues }
        val validateMessage = remember(renderData) { dataForm.validateMessage }
        val widget = remember(renderData) { dataForm.widget }

        // The widget must carry a BffSelectEnum; any other type makes this cast throw.
        val selectEnum = widget.value as BffSelectEnum

        // Load the enum options once for this widget
        remember(renderData) { renderData.viewModel.getEnumValues(selectEnum.enumId, widgetWrapper.key)}
        // Margin and width come from the widget settings, then a fixed 16dp end padding is added
        // on top.
        val modifier = renderData.mainModifier
            .bffPadding(margin = selectEnum.margin)
            .bffWidth(selectEnum.width, renderData.fillWidth)
            .padding(end = 16.dp)

        if(isVisible.value){
            Column(modifier = modifier) {

                Row(
                    modifier = Modifier.height(40.dp),
                    verticalAlignment = Alignment.CenterVertically
                ){
                    val captionStyle = MaterialTheme.typography.caption
                    // When the field is required, the asterisk supplies the 8dp gap after the
                    // caption, so the caption itself gets no end padding.
                    Text(
                        text = localize(selectEnum.label),
                        modifier = Modifier.padding(end = if(selectEnum.required) 0.dp else 8.dp),
                        color = renderData.colorTools.getColor(selectEnum.text.label.color, ColorTools.FallbackColor.BLACK).toComposeColor(),
                        fontSize = selectEnum.text.label.size.sp,
                        fontStyle = if(selectEnum.text.label.italic) FontStyle.Italic else FontStyle.Normal,
                        fontWeight = FontWeight(selectEnum.text.label.weight),
                        letterSpacing = 0.sp,
                        maxLines = 1
                    )
                    if(selectEnum.required){
                        Text(
                            text = "*",
                            modifier = Modifier.padding(start = 4.dp, end = 8.dp),
                            style = captionStyle.copy(color = MaterialTheme.colors.error)
                        )
                    }
                }
                // The control is clipped and given a 1.5dp primary-coloured border. The 1dp inner
                // padding keeps a selected option's filled background from painting over that
                // border.
                Row(modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .border(1.5.dp, renderData.colorTools.getPrimaryColor().toComposeColor(),shape = RoundedCornerShape(4.dp))
                    .padding(1.dp),
                    verticalAlignment = Alignment.Top) {
                    // Each option gets weight 1f, so the options split the row evenly; with three
                    // options each takes one third of the width.
                    for(item in enums.value){
                        RenderSegmentItem(
                            item = item,
                            value = value.value ?: "",
                            colorTools = renderData.colorTools,
                            modifier = Modifier.weight(1f),
                            style = selectEnum.optionsStyle,
                            onClick = {
                                renderData.viewModel.updateFormWidget(
                                    inputKey = renderData.widgetKey,
                                    newTextFieldState = TextFieldState(
                                        value = if(value.value == item.value) "" else item.value,
                                        validateMessage = ""
                                    )
                                )
                            }
                        )
                        // Dividers go between options but not after the last one.
                        if(item != enums.value.last()) {
                            Box(
                                modifier = Modifier.heightIn(min = if(selectEnum.optionsStyle == "icon-label" && item.icon.isNotBlank()) 56.dp else 34.dp)
                                    .width(1.5.dp)
                                    .background(renderData.colorTools.getPrimaryColor().toComposeColor())
                            )
                        }
                    }
                }
                // The message is localized before display and shows only when it has non-blank
                // text.
                if(validateMessage.value.isNotBlank()) {
                    Text(
                        text = localize(validateMessage.value),
                        modifier = Modifier.padding(top = 8.dp),
                        style = MaterialTheme.typography.caption.copy(color = MaterialTheme.colors.error)
                    )
                }
            }
        }
    }
}

/**
 * Draws one clickable option cell. An option counts as selected when its value equals the current
 * field value exactly; it then gets a primary-coloured fill with white content.
 */
@Composable
fun RenderSegmentItem(item: BffEnum, value: String, colorTools: ColorTools, modifier: Modifier, style: String, onClick: () -> Unit){
    // The minimum height grows to 56dp only when the style shows both icon and label and the
    // option actually has an icon; otherwise it is 34dp.
    Box(modifier = modifier
        .heightIn(min = if(style == "icon-label" && item.icon.isNotBlank()) 56.dp else 34.dp)
        .clickable(
            role = Role.Button,
            onClick = onClick
        )
        .background(if (value == item.value) colorTools.getPrimaryColor().toComposeColor() else Color.Transparent),
        contentAlignment = Alignment.Center) {

        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon appears for the "icon" and "icon-label" styles, but only when the option
            // has a non-blank icon. An "icon" style option with no icon therefore renders an empty
            // cell.
            if (listOf("icon-label", "icon").contains(style) && item.icon.isNotBlank()) {
                Box(
                    modifier = Modifier.size(24.dp),
                    contentAlignment = Alignment.Center
                ) {
                    FontAwesomeIconComponent(
                        icon = item.icon,
                        modifier = Modifier,
                        color = if (value == item.value) "#FFFFFF" else colorTools.getPrimaryColor(),
                        colorTools = colorTools,
                        size = 18,
                        fallbackColor = ColorTools.FallbackColor.PRIMARY
                    )
                }
            }
            // The text label appears for the "label" and "icon-label" styles; it is shown as
            // given, without localization.
            if (listOf("icon-label", "label").contains(style)) {
                Text(
                    text = item.label,
                    color = if (value == item.value) Color.White else colorTools.getPrimaryColor().toComposeColor(),
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }

}
