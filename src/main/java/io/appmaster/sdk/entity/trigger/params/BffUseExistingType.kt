/*
 * Reuse modes for an existing screen, read from JSON by lowercase name and converted one-to-one
 * into BpsUseExisting.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.companents.BpsUseExisting

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffUseExistingType(
	val jsonName: String
) {
	@SerialName("move_top")
	MOVE_TOP("move_top"),

	@SerialName("back_to_screen")
	BACK_TO_SCREEN("back_to_screen"),

	@SerialName("no")
	NO("no");

	/**
	 * The when has no else branch, so adding a constant fails compilation until it is mapped here.
	 */
	fun toBpsUseExistingType(): BpsUseExisting = when (this) {
		NO -> BpsUseExisting.NO
		MOVE_TOP -> BpsUseExisting.MOVE_TOP
		BACK_TO_SCREEN -> BpsUseExisting.BACK_TO_SCREEN
	}

	override fun toString(): String = jsonName
}
