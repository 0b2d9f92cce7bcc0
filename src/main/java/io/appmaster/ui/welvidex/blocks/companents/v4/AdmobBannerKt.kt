/*
 * Two blueprint blocks read and write the properties of an AdMob banner widget found by its widget
 * key. The get block copies the banner's fields and common fields into out-variables. The update
 * block builds a new V4AdmobBanner from in-variables and merges it into the stored widget. Both
 * run their work through tryExecuteOnMain and then return the next block.
 */
package io.appmaster.ui.welvidex.blocks.companents.v4

import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.v4.widget.V4AdmobBanner
import io.appmaster.sdk.entity.v4.widget.V4AdmobBannerSize
import io.appmaster.sdk.entity.v4.widget.V4AdmobBannerType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.blocks.companents.GetCommonFileds
import io.appmaster.ui.welvidex.blocks.companents.UpdateCommonFileds
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.Json

/**
 * admobBannerGetPropertiesV4
 * */
suspend fun BffBPData.AdmobBannerGetPropertiesV4(): BffBPBlock? {
    // The widget key comes from the "id" in-variable, then from the supervisor item's id, then an
    // empty string. If no widget matches, no out-variables are written.
    tryExecuteOnMain(this.bpBlock) {
        //Init variables
        val widgetId: String = this@AdmobBannerGetPropertiesV4.getVarInValue("id") ?: this@AdmobBannerGetPropertiesV4.supervisorParams?.item?.id ?: ""
        //Execute action
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(widgetId)?.let { bffWidget ->
            (bffWidget.widget.value as V4AdmobBanner).let {
                //BPS ADMOB BANNER Properties;
                this@AdmobBannerGetPropertiesV4.setVarOutValue("android_ad_id", it.androidAdId)
                // The type and size are written as their toString values. The update block instead
                // matches incoming strings against jsonName.
                this@AdmobBannerGetPropertiesV4.setVarOutValue("type", it.type.toString())
                this@AdmobBannerGetPropertiesV4.setVarOutValue("banner_size", it.size.toString())
                this@AdmobBannerGetPropertiesV4.setVarOutValue("show_placeholder", it.showPlaceholder)

                //Getting common fields from the banner and from its widget
                this@AdmobBannerGetPropertiesV4.GetCommonFileds(it)
                // Common fields are read twice: once from the banner entity and once from its
                // BffWidget wrapper.
                this@AdmobBannerGetPropertiesV4.GetCommonFileds(bffWidget as BffWidget);
                if(CoreApplication.isShowLogcat())
                    // The log shows the block's widgetId next to the key actually used for the
                    // lookup.
                    this@AdmobBannerGetPropertiesV4.bpBlock.logcat("LOGS", "Icon:${this@AdmobBannerGetPropertiesV4.widgetId}, widgetId=$widgetId")
            }
        }
    }
    // The flow continues to the next block whether or not the widget was found.
    return this.bpBlock.nextBlock(this.bp)
}

/**
 * admobBannerUpdatePropertiesV4
 * */
suspend fun BffBPData.AdmobBannerUpdatePropertiesV4(): BffBPBlock? {
    tryExecuteOnMain(this.bpBlock) {
        // Unlike the get block, this looks the widget up by the block's widgetId only.
        CoreApplication.INSTANCE?.getBffWidgetByWidgetKey(this@AdmobBannerUpdatePropertiesV4.widgetId)?.let {
            //Init variables
            val adKey = this@AdmobBannerUpdatePropertiesV4.getVarInValue("android_ad_id");
            val type = this@AdmobBannerUpdatePropertiesV4.getVarInValue("type")
            // A type string with no matching jsonName leaves typeValue null.
            val typeValue = V4AdmobBannerType.values().firstOrNull { it.jsonName == type }
            val bannerSize = this@AdmobBannerUpdatePropertiesV4.getVarInValue("banner_size");
            // The same null fallback applies to an unmatched banner size.
            val bannerSizeValue = V4AdmobBannerSize.values().firstOrNull { it.jsonName == bannerSize }
            val showPlaceholder = this@AdmobBannerUpdatePropertiesV4.getVarInBoolValue("show_placeholder");
            //Updating component
            val widget = V4AdmobBanner(adKey, typeValue, bannerSizeValue, showPlaceholder)
            //Updating all params of component
            this@AdmobBannerUpdatePropertiesV4.UpdateCommonFileds(widget = it)
            // V4 common fields are set on the new banner before the merge, so they are carried
            // into the stored one.
            this@AdmobBannerUpdatePropertiesV4.updateV4CommonFields(widget)
            //Logcat output
            if(CoreApplication.isShowLogcat())
                this@AdmobBannerUpdatePropertiesV4.bpBlock.logcat("LOGS", "AdmobBanner:${this@AdmobBannerUpdatePropertiesV4.widgetId}, widget=${Json.encodeToString(V4AdmobBanner.serializer(), widget)}")
            //Output result
            val banner = it.widget.value as V4AdmobBanner
            // The stored banner is merged in place, assigned back to widget.value, and then
            // updateReload is called.
            banner.merge(widget)
            it.widget.value = banner
            it.updateReload()
        }
    }
    // The next block is returned even when the lookup fails.
    return this.bpBlock.nextBlock(this.bp)
}
