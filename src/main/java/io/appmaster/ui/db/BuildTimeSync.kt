package io.appmaster.ui.db

import io.appmaster.ui.app.utcToLocal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.BuildTimeSync(
    manager: DatabaseManager,
    helper: DatabaseManager.DatabaseHelper
) {
    async {
        CreateTablesBlock(helper)
    }.await()
    // Whether this build is an upgrade; the result is not used
    manager.oldAppMigrationInfo?.let { oldInfo ->
        manager.newAppMigrationInfo.versionCode() > oldInfo.versionCode()
    }
    val newMasterTimestamp = utcToLocal(manager.newAppMigrationInfo.appBuildDateTime).time
    val oldMasterTimestamp = (manager.oldAppMigrationInfo?.appBuildDateTime?.let { utcToLocal(it) }?.time
        ?: -1L).takeIf { it != -1L }

    // Migrate only when a stored build time exists and differs from the current one
    if (oldMasterTimestamp != null && newMasterTimestamp != oldMasterTimestamp) {
        async {
            AlterTableBlock(helper)
        }.await()
        async {
            AlterForeignKeysBlock(helper)
        }.await()
    }
}
