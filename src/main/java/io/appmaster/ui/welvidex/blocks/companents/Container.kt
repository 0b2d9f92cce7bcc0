/*
 * Entry points for two container blocks, each passing the block to tryExecuteOnMain with a
 * property action and then returning bpBlock.nextBlock(bp). The get block runs
 * StackPropertiesWriter, which copies the stack widget's properties into the block's outputs.
 */
package io.appmaster.ui.welvidex.blocks.companents

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain

object Container {

    suspend fun BlockGetProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock, StackPropertiesWriter(bpBlock, bp, varNamespaceId, supervisorParams))
        return bpBlock.nextBlock(bp)
    }


    /**
     * The update block uses StackPropertiesReader, the class that takes the block's inputs and
     * applies them to the widget.
     */
    suspend fun BlockUpdateProperties(
        varNamespaceId: String,
        bpBlock: BffBPBlock,
        bp: BffBP,
        supervisorParams: BffSupervisorParams?
    ): BffBPBlock? {
        tryExecuteOnMain(bpBlock, StackPropertiesReader(bpBlock, bp, varNamespaceId, supervisorParams))
        return bpBlock.nextBlock(bp)
    }

}
