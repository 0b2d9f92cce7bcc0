package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.companents.BpsPickerSources

/** JSON-имя (`jsonName`) для источника файлового пикера. */
val PickerSourcesJsonName = BpsPickerSources::jsonName
