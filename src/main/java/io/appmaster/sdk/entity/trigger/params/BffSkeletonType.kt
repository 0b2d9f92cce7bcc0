/*
 * Three skeleton settings, read from JSON by lowercase name. toString returns that same name.
 */
package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffSkeletonType(
	private val jsonName: String
) {
	@SerialName("auto")
	AUTO("auto"),

	@SerialName("yes")
	YES("yes"),

	@SerialName("no")
	NO("no");

	override fun toString(): String = jsonName
}
