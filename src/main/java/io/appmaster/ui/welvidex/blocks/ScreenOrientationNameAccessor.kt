package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.companents.BpsScreenOrientation

/** JSON-имя (`jsonName`) для ориентации экрана. */
val ScreenOrientationNameAccessor = BpsScreenOrientation::jsonName
