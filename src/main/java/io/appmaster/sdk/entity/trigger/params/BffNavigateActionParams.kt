/*
 * Holds the settings of a navigate action, decoded with kotlinx.serialization from JSON keys such
 * as "screen" and "nav_type". Every field is private and nullable, so a missing key decodes to
 * null. Each public property turns that null into a fixed default when read: an empty string,
 * false, an enum constant or an empty map. Only some properties have setters, and they write into
 * the same backing fields that serialization uses. toString prints the raw stored values, while
 * logcat prints the values after defaults.
 */
package io.appmaster.sdk.entity.trigger.params

import io.appmaster.sdk.entity.bps.BpsBlockData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Generated equals and copy compare the raw nullable fields, so an instance with _tab null and one
 * with an explicit empty tab are not equal, though tab reads the same for both.
 */
@Serializable
data class BffNavigateActionParams(
  @SerialName("screen") private var _screen: String? = null,
  @SerialName("screen_type") private var _screenType: String? = null,
  @SerialName("nav_type") private var _navType: BffNavigationType? = null,
  @SerialName("use_container") private val _useContainer: Boolean? = null,
  @SerialName("use_existing") private var _useExisting: BffUseExistingType? = null,
  @SerialName("load") private val _load: BffLoadType? = null,
  @SerialName("skeleton") private val _skeleton: BffSkeletonType? = null,
  @SerialName("cache") private val _cache: BffCacheType? = null,
  @SerialName("animation") private val _animation: BffAnimationType? = null,
  @SerialName("animate") private val _animate: Boolean? = null,
  @SerialName("next_block_data") private val _nextBlockData: BpsBlockData? = null,
  @SerialName("current_block_data") private val _currentBlockData: BpsBlockData? = null,
  @SerialName("tab") private val _tab: String? = null,
  @SerialName("endpoint") private val _endpoint: String? = null,
  @SerialName("query_params") private var _queryParams: JsonElement? = null,
  @SerialName("populate_query_params") private val _populateQueryParams: BffPopulateQueryParamsType? = null,
  @SerialName("data") private var _data: MutableMap<String, String>? = null,
  @SerialName("resolve_query_params") private var _resolveQueryParamsType: BffResolveQueryParams? = null
) {
  /** The form the v4 file picker builds: the screen as widget, its type as target. */
  constructor(widget: String, target: String, navigationType: BffNavigationType) :
    this(_screen = widget, _screenType = target, _navType = navigationType)

  var screen: String
    get() = _screen ?: ""
    set(value) {
      _screen = value}

  var screenType: String
    get() = _screenType ?: ""
    set(value) {_screenType = value}

  /**
   * A payload without "nav_type" reads as ADD.
   */
  var navType: BffNavigationType
    get() = _navType ?: BffNavigationType.ADD
    set(value) {_navType = value}

  /**
   * Read-only properties like this one can change only at decoding or through copy.
   */
  val useContainer: Boolean
    get() = _useContainer ?: false

  var useExisting: BffUseExistingType
    get() = _useExisting ?: BffUseExistingType.NO
    set(value) { _useExisting = value }

  /**
   * load, skeleton, cache and animation each fall back to AUTO when their key is absent.
   */
  val load: BffLoadType
    get() = _load ?: BffLoadType.AUTO

  val skeleton: BffSkeletonType
    get() = _skeleton ?: BffSkeletonType.AUTO

  val cache: BffCacheType
    get() = _cache ?: BffCacheType.AUTO

  val animation: BffAnimationType
    get() = _animation ?: BffAnimationType.AUTO

  val animate: Boolean
    get() = _animate ?: false

  /**
   * Block data has no default, so callers must handle null here.
   */
  val nextBlockData: BpsBlockData?
    get() = _nextBlockData

  val currentBlockData: BpsBlockData?
    get() = _currentBlockData

  val tab: String
    get() = _tab ?: ""

  val endpoint: String
    get() = _endpoint ?: ""

  /**
   * Query params stay a raw JsonElement, and a missing key stays null rather than taking a
   * default.
   */
  var queryParams: JsonElement?
    get() = _queryParams
    set(value) {_queryParams = value}

  val populateQueryParams: BffPopulateQueryParamsType
    get() = _populateQueryParams ?: BffPopulateQueryParamsType.NONE

  /**
   * When _data is null the getter returns a new map each call without storing it, so data["k"] =
   * "v" is lost; assign a map through the setter to keep entries.
   */
  var data: MutableMap<String, String>
    get() = _data ?: hashMapOf()
    set(value) {_data = value}

  var resolveQueryParamsType: BffResolveQueryParams
    get() = _resolveQueryParamsType ?: BffResolveQueryParams.NONE
    set(value) {_resolveQueryParamsType = value}

  /**
   * Prints the backing fields, so a missing value shows as null rather than its default.
   */
  override fun toString(): String =
    "BffNavigateActionParams(" +
            "_screen=$_screen, " +
            "_screenType=$_screenType, " +
            "_navType=$_navType, " +
            "_useContainer=$_useContainer, " +
            "_useExisting=$_useExisting, " +
            "_load=$_load, " +
            "_skeleton=$_skeleton, " +
            "_cache=$_cache, " +
            "_animation=$_animation, " +
            "_animate=$_animate, " +
            "_nextBlockData=$_nextBlockData, " +
            "_currentBlockData=$_currentBlockData, " +
            "_tab=$_tab, " +
            "_endpoint=$_endpoint, " +
            "_queryParams=$_queryParams, " +
            "_populateQueryParams=$_populateQueryParams, " +
            "_data=$_data, " +
            "_resolveQueryParamsType=$_resolveQueryParamsType)"

  /**
   * Uses the defaulted properties and quotes every value, booleans included, e.g. "useContainer":
   * "false".
   */
  fun logcat(): String = "{ \"screen\": \"$screen\", \"screenType\": \"$screenType\", " +
          "\"navType\": \"$navType\", \"useContainer\": \"$useContainer\" }"
}
