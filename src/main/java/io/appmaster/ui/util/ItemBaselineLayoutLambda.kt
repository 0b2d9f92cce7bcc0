package io.appmaster.ui.util

import androidx.compose.material.NavigationRailItemBaselineLayout

/**
 * Holds the icon, label and offset so one class can render either item kind; the offset is passed
 * through unchanged.
 */
internal class ItemBaselineLayoutLambda(val variant: Int, val icon: @androidx.compose.runtime.Composable () -> Unit, val label: @androidx.compose.runtime.Composable () -> Unit, val offset: Float) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        // Variant 0 lays out a bottom navigation item, any other a navigation rail item
        when (variant) {
            0 -> BottomNavigationItemBaselineLayout(icon, label, offset)
            else -> NavigationRailItemBaselineLayout(icon, label, offset)
        }
    }
}
