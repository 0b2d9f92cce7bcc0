/*
 * Serializable screen class that inherits everything from BffBaseScreen unchanged.
 */
package io.appmaster.sdk.entity.screen

import kotlinx.serialization.Serializable

@Serializable
class BffSideMenuScreen: BffBaseScreen()
