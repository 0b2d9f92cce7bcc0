/*
 * Defines the contract for turning a BffScreenWrapper model into a typed screen, with one builder
 * per screen kind. It also holds the current default style and a settings cache. Most builders
 * suspend and take BffServerRequestData.
 */
package io.appmaster.sdk.base

import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.screen.BffBarcodeScannerScreen
import io.appmaster.sdk.entity.screen.BffBottomNavScreen
import io.appmaster.sdk.entity.screen.BffMapScreen
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.screen.BffSheetScreen
import io.appmaster.sdk.entity.screen.BffTabScreen
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.attribute.BffDefStyle
import io.appmaster.sdk.model.data.cache.Cache

abstract class IScreenMerger {
	/**
	 * Typed Cache<String, Any>, unlike BaseSDK's Cache<String, AppSettings>.
	 */
	abstract fun getCacheAppSettings(): Cache<String, Any>
	abstract var style: BffDefStyle

	/**
	 * Applies the given style to a data wrapper and a widget wrapper; the result is nullable, so
	 * callers must handle a missing widget.
	 */
	abstract suspend fun getRelWidgetItem(dataWrapper: BffWidgetWrapper, widgetWrapper: BffWidgetWrapper, bffDefStyle: BffDefStyle): BffWidgetWrapper?

	abstract fun getBottomNavScreen(model: BffScreenWrapper): BffBottomNavScreen
	/**
	 * This and each builder after it suspends, takes request data and may return null;
	 * getMapScreen and getMapboxMapScreen both yield BffMapScreen.
	 */
	abstract suspend fun getTabScreen(model: BffScreenWrapper, srd: BffServerRequestData): BffTabScreen?
	abstract suspend fun getBarcodeScannerScreen(model: BffScreenWrapper, srd: BffServerRequestData): BffBarcodeScannerScreen?
	abstract suspend fun getMapScreen(model: BffScreenWrapper, srd: BffServerRequestData): BffMapScreen?
	abstract suspend fun getViewScreen(model: BffScreenWrapper, srd: BffServerRequestData): BffViewScreen?
	abstract suspend fun getSheetScreen(model: BffScreenWrapper, srd: BffServerRequestData): BffSheetScreen?
	abstract suspend fun getMapboxMapScreen(model: BffScreenWrapper, srd: BffServerRequestData): BffMapScreen?
}
