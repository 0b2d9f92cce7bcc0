package io.appmaster.ui.core

/**
 * What the demo bottom toolbar shows under its row of actions: nothing more, or the logcat panel.
 */
enum class BottomToolbarState {
    Actions,
    Logcat,
}
