package io.appmaster.ui.component.v4

/**
 * One line of an ordered list: its number ("4", "4.3"), its text, its nesting depth (0 for a
 * top-level item) and the items nested under it.
 */
data class ListItem(
    val number: String,
    val text: String,
    val depth: Int,
    val subItems: MutableList<ListItem> = mutableListOf()
)
