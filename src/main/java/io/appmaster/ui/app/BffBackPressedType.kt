package io.appmaster.ui.app

/**
 * What a fragment did with a back press: TRUE when it consumed it (closed itself or stepped back
 * inside), FALSE when the press goes on to the host, DISABLED when the screen blocks back.
 */
enum class BffBackPressedType {
    TRUE,
    FALSE,
    DISABLED
}
