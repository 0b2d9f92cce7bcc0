/*
 * Serializable bottom-sheet screen type that adds nothing to BffBaseScreen.
 */
package io.appmaster.sdk.entity.screen

import kotlinx.serialization.Serializable

@Serializable
public class BffBottomSheetScreen : BffBaseScreen()
