/*
 * Toast kinds read from JSON by lowercase name. DEFAULT is written and read as an empty string,
 * and jsonName exposes the same text.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffToastType(
	val jsonName: String
) {
	@SerialName("")
	DEFAULT(""),
	@SerialName("success")
	SUCCESS("success"),
	@SerialName("info")
	INFO("info"),
	@SerialName("warning")
	WARNING("warning"),
	@SerialName("error")
	ERROR("error"),
}
