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
	 * Returns a default while the field stays null, so merges still treat it as unset.
	 */
	fun getAndroidAdId(): String {
		return _androidAdId ?: ""
	}

	fun getShowPlaceholder(): Boolean {
		return _showPlaceholder ?: false
	}

	fun getSize(): V4AdmobBannerSize {
		return _size ?: V4AdmobBannerSize.SMALL
	}

	fun getType(): V4AdmobBannerType {
		return _type ?: V4AdmobBannerType.FIXED
	}

	override fun isEqual(widget: V4BaseWidget): Boolean {
		// Data class equality compares only the four constructor fields, so the base class check
		// covers the inherited state. The cast throws for any other widget type.
		return widget as V4AdmobBanner == this && super.isEqual(widget)
	}

	/**
	 * Values set on the incoming widget overwrite these; its unset (null) fields leave ours
	 * unchanged.
	 */
	override fun merge(widget: V4BaseWidget): V4BaseWidget {
		val admobWidget = widget as V4AdmobBanner
		if (admobWidget._androidAdId != null) {
			setAndroidAdId(admobWidget.getAndroidAdId())
		}

		if (admobWidget._type != null) {
			setType(admobWidget.getType())
		}

		if (admobWidget._size != null) {
			setSize(admobWidget.getSize())
		}

		if (admobWidget._showPlaceholder != null) {
			setShowPlaceholder(admobWidget.getShowPlaceholder())
		}
		return super.merge(widget)
	}

	/**
	 * Fills only fields still unset here, so any value already present wins over the incoming
	 * widget.
	 */
	override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
		val admobWidget = widget as V4AdmobBanner
		if (_androidAdId == null && admobWidget._androidAdId != null) {
			setAndroidAdId(admobWidget.getAndroidAdId())
		}

		if (_type == null && admobWidget._type != null) {
			setType(admobWidget.getType())
		}

		if (_size == null && admobWidget._size != null) {
			setSize(admobWidget.getSize())
		}

		if (_showPlaceholder == null && admobWidget._showPlaceholder != null) {
			setShowPlaceholder(admobWidget.getShowPlaceholder())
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
