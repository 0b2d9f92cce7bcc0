/*
 * Encodes a BpsSize into a JsonElement using its companion's serializer and the given Json, stores
 * it as output variable varName on bffBPData, and returns the shared Json from
 * ModelFuncKt.getJson() rather than the one passed in.
 */
package bps.serialization;

import io.appmaster.sdk.entity.bps.companents.BpsSize;
import io.appmaster.ui.welvidex.blocks.ModelFuncKt;
import io.appmaster.ui.welvidex.utils.BffBPData;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;

public final class BpsSizeVarSaver {

    public static Json saveBpsSizeVar(BpsSize.Companion companion, Json json, BpsSize size, BffBPData bffBPData, String varName) {
        JsonElement encodedSize = json.encodeToJsonElement(companion.serializer(), size);
        bffBPData.setVarOutValue(varName, encodedSize);
        return ModelFuncKt.getJson();
    }
}
