package io.appmaster.sdk.entity.demo

import io.appmaster.sdk.entity.Environment
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A project of a workspace with its default app and default environment. Missing or null JSON
 * fields read as 0, an empty string or an empty object.
 */
@Serializable
data class DemoProject(
    @SerialName("id")
    private val _id: Int? = null,
    @SerialName("name")
    private val _name: String? = null,
    @SerialName("version")
    private val _version: String? = null,
    @SerialName("def_app")
    private val _defApp: DemoDefaultApp? = null,
    @SerialName("environment")
    private val _environment: Environment? = null,
) {
    val id: Int
        get() = _id ?: 0
    val name: String
        get() = _name ?: ""
    val version: String
        get() = _version ?: ""
    val defApp: DemoDefaultApp
        get() = _defApp ?: DemoDefaultApp()
    val environment: Environment
        get() = _environment ?: Environment()
}
