package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Describes a backend driven app mode.
 *
 * @property forceUpdateOnStart Returns [_forceUpdateOnStart] or default. This parameter defines whether to force
 * update at startup. The default value is true.
 * @property includeInitialVersion Returns [_includeInitialVersion] or default. This parameter determines whether
 * to include the initial version. The default value is true.
 * @property type Returns [_type] or default. The default value is [BffAppModeType.SERVER_DRIVEN].
 *
 * @constructor
 * Creates an instance.
 *
 * @param _type Defines the app mode.
 * @param _includeInitialVersion Determines whether to include the initial version.
 * @param _forceUpdateOnStart Defines whether to force update at startup.
 */
@Serializable
data class BffAppMode(
    @SerialName("type") private val _type: BffAppModeType? = null,
    @SerialName("include_initial_version") private val _includeInitialVersion: Boolean? = null,
    @SerialName("force_update_on_start") private val _forceUpdateOnStart: Boolean? = null,
) {

    /**
     * A missing or null flag reads as true, so an empty payload forces an update on start.
     */
    val forceUpdateOnStart: Boolean
        get() = _forceUpdateOnStart ?: true

    /**
     * Also defaults to true when absent, matching forceUpdateOnStart.
     */
    val includeInitialVersion: Boolean
        get() = _includeInitialVersion ?: true

    /**
     * A missing type falls back to SERVER_DRIVEN, so an instance built with no arguments is server
     * driven.
     */
    val type: BffAppModeType
        get() = _type ?: BffAppModeType.SERVER_DRIVEN

    /**
     * Returns whether [type] is server driven.
     */
    fun isServerDriven(): Boolean {
        // Uses the defaulted type, so a missing type still answers true here.
        return type.isServerDriven()
    }

    /**
     * Returns whether [type] is static.
     */
    fun isStatic(): Boolean {
        return type.isStatic()
    }

    /**
     * Returns whether [type] is versioned.
     */
    fun isVersioned(): Boolean {
        return type.isVersioned()
    }

    /**
     * Shows the raw fields, so null reveals which defaults are in effect.
     */
    override fun toString(): String {
        return "BffAppMode(" +
                "_type=$_type, " +
                "_includeInitialVersion=$_includeInitialVersion, " +
                "_forceUpdateOnStart=$_forceUpdateOnStart)"
    }
}
