@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.ui.util

import androidx.compose.material3.tokens.ColorSchemeKeyTokens
import androidx.compose.material3.tokens.SwitchTokens as MaterialSwitchTokens

/**
 * The colour roles of the Material 3 switch parts that V4SwitchDefaults reads, taken from the
 * Material 3 switch tokens.
 */
internal object SwitchTokens {
    val selectedHandleColor: ColorSchemeKeyTokens = MaterialSwitchTokens.SelectedHandleColor
    val selectedTrackColor: ColorSchemeKeyTokens = MaterialSwitchTokens.SelectedTrackColor
    val selectedIconColor: ColorSchemeKeyTokens = MaterialSwitchTokens.SelectedIconColor
    val unselectedHandleColor: ColorSchemeKeyTokens = MaterialSwitchTokens.UnselectedHandleColor
    val unselectedTrackColor: ColorSchemeKeyTokens = MaterialSwitchTokens.UnselectedTrackColor
    val unselectedFocusTrackOutlineColor: ColorSchemeKeyTokens = MaterialSwitchTokens.UnselectedFocusTrackOutlineColor
    val unselectedIconColor: ColorSchemeKeyTokens = MaterialSwitchTokens.UnselectedIconColor
    val disabledSelectedHandleColor: ColorSchemeKeyTokens = MaterialSwitchTokens.DisabledSelectedHandleColor
    val disabledSelectedTrackColor: ColorSchemeKeyTokens = MaterialSwitchTokens.DisabledSelectedTrackColor
    val disabledSelectedIconColor: ColorSchemeKeyTokens = MaterialSwitchTokens.DisabledSelectedIconColor
    val disabledUnselectedHandleColor: ColorSchemeKeyTokens = MaterialSwitchTokens.DisabledUnselectedHandleColor
    val disabledUnselectedTrackColor: ColorSchemeKeyTokens = MaterialSwitchTokens.DisabledUnselectedTrackColor
    val disabledUnselectedTrackOutlineColor: ColorSchemeKeyTokens = MaterialSwitchTokens.DisabledUnselectedTrackOutlineColor
    val disabledUnselectedIconColor: ColorSchemeKeyTokens = MaterialSwitchTokens.DisabledUnselectedIconColor
}
