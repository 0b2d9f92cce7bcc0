/*
 * Runs the barcode-scan step of a business process in one of two branches, chosen by whether
 * blockData is set. With no blockData, it builds a BpsBlockData that identifies this process,
 * block and variable namespace, and sends a NAVIGATE action to the core app to open the scan
 * screen with that data attached. It then returns a block flagged isAsyncRunBlock instead of a
 * following block. With blockData present, it decodes the scan result and writes value and success
 * to the block's outputs before moving on. Both branches log only when
 * CoreApplication.isShowLogcat() is true.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsModBarcodeScanParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffNavigateActionParams
import io.appmaster.sdk.entity.trigger.params.BffNavigationType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

// Интегрированный модуль сканирования штрих кода
suspend fun BffBPData.BlockModBarcodeScan(): BffBPBlock? {
    if (blockData != null) {
        bpBlock.tryExecute {
            // When params is null, no outputs are written, but the branch still moves on to the
            // next block.
            blockData?.params?.also { element ->
                val params = json.decodeFromJsonElement<BpsModBarcodeScanParams>(element)
                setVarOutValue("value", params.value)
                setVarOutValue("success", params.success)
                if (CoreApplication.isShowLogcat()) {
                    bpBlock.logcat(
                        "LOGS",
                        "Block: ${bpBlock.type}, END ASYNC, blockData=${
                            json.encodeToString(
                                BpsModBarcodeScanParams.serializer(),
                                params
                            )
                        }"
                    )
                }
            }
        }
        // nextBlock is called without an output index, unlike the IfElse block, which picks output
        // 2 or 3.
        return bpBlock.nextBlock(bp)
    } else {
        bpBlock.tryExecute {
            // The CURRENT type and these ids point back at this very block, and the navigation
            // carries them as _nextBlockData.
            val blockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varNamespaceId = varNamespaceId,
                type = BpsBlockDataType.CURRENT
            )
            val actionParams = BffNavigateActionParams(
                "mas-mod-barcode-scan",
                "mas-mod-barcode-scan",
                BffNavigationType.ADD,
                _nextBlockData = blockData
            )
            sendActionToCoreApp(
                BffActionType.NAVIGATE, Json.encodeToJsonElement(actionParams)
            )
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.type}, RUN ASYNC, params=${
                        json.encodeToString(
                            BffNavigateActionParams.serializer(),
                            actionParams
                        )
                    }"
                )
            }
        }
        // Nothing is written to outputs here; they are only set in the branch that has blockData.
        return BffBPBlock(isAsyncRunBlock = true)
    }
}
