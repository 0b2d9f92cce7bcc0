package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.companents.BpsOfflineMode

/** JSON-имя (`jsonName`) для варианта offline-режима. */
val OfflineModeJsonName = BpsOfflineMode::jsonName
