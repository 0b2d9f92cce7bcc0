/*
 * Renders an ordered-list widget from the plain text it carries. The view model supplies the
 * widget, visibility and reload state, and the content is shown inside an animated, clickable
 * background box. The text is parsed into a tree of ListItem entries whose numbers are built by
 * formatNumber. That tree is then drawn recursively: renderList lays out one level as a column,
 * and renderListItem draws a row with a bullet or number, then recurses into its sub-items.
 */
package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4OrderedList
import io.appmaster.sdk.entity.v4.widget.V4OrderedListNumberFormat
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.v4Clickable
import java.util.Locale

@Composable
fun V4RenderData.RenderOrderedList() {
    val data = this
    // The subscription is made once per data object, and a null result returns early so nothing is
    // rendered.
    val w = remember(data) {
        data.viewModel.subscribeWidgetV4(data.widgetKey, data.widgetWrapper, data)
    } ?: return
    // Only the state holder is remembered, and its value is read again on every recomposition, so
    // changes to the widget show up here.
    val list = remember(data) { w.widget }.value as V4OrderedList
    val reload = remember(w) { w.reload }
    // The unchecked cast expects the view model to store a Boolean in this state.
    val visible = w.visible.value as Boolean
    // All four springs use a very high stiffness, so the show and hide animations finish almost
    // immediately.
    AnimatedVisibility(
        visible = visible,
        modifier = data.mainModifier,
        enter = fadeIn(spring(stiffness = 10000f)) +
            expandIn(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))),
        exit = shrinkOut(spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))) +
            fadeOut(spring(stiffness = 10000f))
    ) {
        V4BackgroundBox(
            background = list.getBackground(),
            backgroundColor = list.getBackgroundColor(),
            colorTools = data.colorTools,
            widgetKey = data.widgetKey,
            viewModel = data.viewModel,
            modifier = data.baseModifier(Modifier, list)
                .bffPadding(data.parentPadding, margin = list.getMargin())
                .v4Clickable(
                    widgetWrapper = data.widgetWrapper,
                    viewModel = data.viewModel,
                    enabled = list.getClickable(),
                    payload = data.bpsWidgetKey,
                    params = data.defaultItemParams()
                ),
            contentModifier = data.baseModifier(Modifier, list),
            alignment = Alignment.Center,
            reload = reload.value
        ) {
            // The text is parsed again each time this content recomposes, because the result is
            // not remembered.
            renderList(data, list, parseTextToListItems(list))
        }
    }
}

@Composable
fun renderList(data: V4RenderData, list: V4OrderedList, listItems: List<ListItem>, depth: Int = 0) {
    // Each nesting level gets its own column, so itemGap separates siblings within a level and
    // also separates a nested block from the item above it.
    Column(
        verticalArrangement = Arrangement.spacedBy(list.itemGap.dp),
        horizontalAlignment = Alignment.Start
    ) {
        listItems.forEach { listItem ->
            renderListItem(data, list, listItem, depth)
        }
    }
}

// Each line is an item; the count of leading '*' gives its nesting level.
internal fun parseTextToListItems(list: V4OrderedList): List<ListItem> {
    // Blank lines are dropped before numbering, so they neither create items nor use up numbers.
    val lines = list.text.lines().filter { it.isNotBlank() }
    val items = ArrayList<ListItem>()
    var number = list.startFrom
    for (line in lines) {
        val level = line.takeWhile { it == '*' }.length
        // Leading spaces are trimmed together with the stars, so "** Apple" gives the text
        // "Apple".
        val text = line.trimStart('*', ' ')
        // Only top-level items advance the counter that begins at startFrom. Lines with no leading
        // '*' fall into the else branch, where the range 2..0 is empty, so they add nothing.
        if (level == 1) {
            items.add(ListItem(formatNumber(number, list.numberFormat), text, 0))
            number++
        } else {
            // Walk down the last items to the parent one level above
            var parent = items.lastOrNull() ?: continue
            for (currentLevel in 2..level) {
                // An item is placed at the first level that has no children yet, even if it asked
                // for a deeper level. It keeps depth level-1 either way, so its indent still
                // reflects its star count.
                if (parent.subItems.isEmpty() || currentLevel == level) {
                    val subNumber = formatNumber(parent.subItems.size + 1, list.numberFormat)
                    // Sub-numbers restart at 1 under each parent and use the list's format. For
                    // example, "* A", "** B", "*** C" with NUMERIC give "1", "1.1" and "1.1.1".
                    parent.subItems.add(ListItem("${parent.number}.$subNumber", text, level - 1))
                    break
                }
                parent = parent.subItems.last()
            }
        }
    }
    return items
}

@Composable
fun renderListItem(data: V4RenderData, list: V4OrderedList, listItem: ListItem, depth: Int) {
    val indentation: Int = list.itemPadding
    Column {
        // The indent is computed from the depth stored at parse time, times itemPadding. With
        // itemPadding 16, an item at depth 2 is indented 32dp.
        Row(
            modifier = Modifier
                .padding(start = (listItem.depth * indentation).dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Bulleted styles draw the same icon for every item, so the computed numbers are not
            // shown.
            if (list.style.isBulleted) {
                FontAwesomeIconComponent(
                    icon = list.icon,
                    modifier = Modifier
                        .padding(end = list.iconIndent.dp)
                        .rotate(list.iconRotate.toFloat()),
                    hexColor = list.iconColor,
                    colorTools = data.colorTools,
                    size = list.iconSize
                )
            } else {
                // The number is shown with a closing parenthesis, for example "1.2) ", and is
                // coloured with numberColor.
                Text(
                    text = "${listItem.number}) ",
                    textAlign = textAlign(list.getFont()),
                    overflow = TextOverflow.Ellipsis,
                    style = list.getFont().textStyle(
                        colorTools = data.colorTools,
                        placeholderColor = list.numberColor
                    )
                )
            }

            Text(
                text = transform(list.getFont(), listItem.text),
                textAlign = textAlign(list.getFont()),
                overflow = TextOverflow.Ellipsis,
                style = list.getFont().textStyle(data.colorTools)
            )
        }

        // Recursion stops at items with no children, so the drawing depth matches the depth of the
        // parsed tree.
        if (listItem.subItems.isNotEmpty()) {
            renderList(data, list, listItem.subItems, depth + 1)
        }
    }
}

fun formatNumber(number: Int, style: V4OrderedListNumberFormat): String {
    return when (style) {
        V4OrderedListNumberFormat.NUMERIC -> number.toString()
        // The letters wrap after 26, so 27 shows as "a" again.
        V4OrderedListNumberFormat.LOWER_ALPHA -> ('a' + (number - 1) % 26).toString()
        V4OrderedListNumberFormat.UPPER_ALPHA -> ('A' + (number - 1) % 26).toString()
        V4OrderedListNumberFormat.LOWER_ROMAN -> number.toRomanNumeral().lowercase(Locale.ROOT)
        V4OrderedListNumberFormat.UPPER_ROMAN -> number.toRomanNumeral().uppercase(Locale.ROOT)
    }
}

/**
 * Builds the numeral greedily from the largest value down; for example, 1994 gives "MCMXCIV". Zero
 * or negative numbers give an empty string.
 */
fun Int.toRomanNumeral(): String {
    val romanPairs = listOf(
        1000 to "M", 900 to "CM", 500 to "D", 400 to "CD",
        100 to "C", 90 to "XC", 50 to "L", 40 to "XL",
        10 to "X", 9 to "IX", 5 to "V", 4 to "IV", 1 to "I"
    )

    var num = this
    val result = StringBuilder()

    // The pairs must stay in descending order, because the subtractive pairs such as 900 and 4
    // only work when they are checked before the smaller symbols.
    for ((value, symbol) in romanPairs) {
        while (num >= value) {
            result.append(symbol)
            num -= value
        }
    }
    return result.toString()
}
