package io.appmaster.sdk.entity.bps

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class BffBPTest {

    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    @Test
    fun decodesBusinessProcessWithBlocksAndDefaultsForMissingKeys() {
        val bp = json.decodeFromString(
            BffBP.serializer(),
            """{"id":"bp1","name":"launch","sb":{"start":"b1"},
               "blocks":{"b1":{"id":"b1","fn":"navigate","fo":{"next":"b2"}},"b2":{"id":"b2"}}}"""
        )
        assertEquals("launch", bp.name)
        assertEquals("b1", bp.startBlocks["start"])
        assertEquals("navigate", bp.blocks.getValue("b1").funcName)
        assertEquals("", bp.externalId)
        assertNull(bp.endBlock)
        assertEquals(emptyMap<String, BffBlockVar>(), bp.varsIn)
    }
}
