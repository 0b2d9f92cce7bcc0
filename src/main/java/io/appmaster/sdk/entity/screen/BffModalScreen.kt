/*
 * Serializable screen class with no members of its own beyond BffBaseScreen's.
 */
package io.appmaster.sdk.entity.screen

import kotlinx.serialization.Serializable

@Serializable
class BffModalScreen: BffBaseScreen()
