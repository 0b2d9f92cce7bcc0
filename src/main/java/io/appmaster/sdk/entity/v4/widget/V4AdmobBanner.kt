/*
 * Holds an AdMob banner widget's settings as decoded from serialized data, where each nullable
 * backing field stays null when its key is absent. The public getters replace null with a default,
 * so callers never see null. merge and mergeIfNull copy fields from another banner by checking the
 * raw fields, then hand off to the base widget for shared state.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4AdmobBanner(
    @SerialName("android_ad_id")
    private var _androidAdId: String? = null,

    @SerialName("type")
    private var _type: V4AdmobBannerType? = null,

    @SerialName("size")
    private var _size: V4AdmobBannerSize? = null,

    @SerialName("show_placeholder")
    private var _showPlaceholder: Boolean? = null,
) : V4BaseWidget() {

	/**
	 * Defaults apply on read only, so a missing value stays null internally and is never written
	 * back.
	 */
	val androidAdId: String get() {
		return _androidAdId ?: ""
	}

	val showPlaceholder: Boolean get() {
		return _showPlaceholder ?: false
	}

	val size: V4AdmobBannerSize get() {
		return _size ?: V4AdmobBannerSize.SMALL
	}

	val type: V4AdmobBannerType get() {
		return _type ?: V4AdmobBannerType.FIXED
	}

	/**
	 * The widget must be a V4AdmobBanner or the cast throws; the data-class equality covers only
	 * the four constructor fields, so super.isEqual checks the rest.
	 */
	override fun isEqual(widget: V4BaseWidget): Boolean {
		return widget as V4AdmobBanner == this && super.isEqual(widget)
	}

	override fun merge(widget: V4BaseWidget): V4BaseWidget {
		val admobWidget = widget as V4AdmobBanner
		// This reads the raw field rather than the getter, because the getter would turn an absent
		// value into a default. For example, an incoming null _size must not overwrite this
		// banner's size with SMALL.
		if (admobWidget._androidAdId != null) {
			setAndroidAdId(admobWidget.androidAdId)
		}

		if (admobWidget._type != null) {
			setType(admobWidget.type)
		}

		if (admobWidget._size != null) {
			setSize(admobWidget.size)
		}

		if (admobWidget._showPlaceholder != null) {
			setShowPlaceholder(admobWidget.showPlaceholder)
		}
		return super.merge(widget)
	}

	override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
		val admobWidget = widget as V4AdmobBanner
		// This fills a field only where this banner has none, so values already set here take
		// priority over the incoming widget.
		if (_androidAdId == null && admobWidget._androidAdId != null) {
			setAndroidAdId(admobWidget.androidAdId)
		}

		if (_type == null && admobWidget._type != null) {
			setType(admobWidget.type)
		}

		if (_size == null && admobWidget._size != null) {
			setSize(admobWidget.size)
		}

		if (_showPlaceholder == null && admobWidget._showPlaceholder != null) {
			setShowPlaceholder(admobWidget.showPlaceholder)
		}
		return super.mergeIfNull(widget)
	}

	fun setAndroidAdId(value: String) {
		_androidAdId = value
	}

	fun setShowPlaceholder(value: Boolean) {
		_showPlaceholder = value
	}

	fun setSize(value: V4AdmobBannerSize) {
		_size = value
	}

	fun setType(value: V4AdmobBannerType) {
		_type = value
	}
}
