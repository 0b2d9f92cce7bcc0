/*
 * Six blueprint block steps convert between text, Base64 text, byte arrays and hex strings. Each
 * one is an extension on BffBPData and works inside bpBlock.tryExecute. It reads a named input
 * variable, converts it, stores the result in a named output variable, and logs both values when
 * CoreApplication.isShowLogcat() is on. Control then moves on through bpBlock.nextBlock(bp),
 * whether or not an input was present. Only the bytes-to-Base64 step reports success or failure
 * through setResult.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.util.decodeHex
import io.appmaster.sdk.util.toHexString
import io.appmaster.ui.welvidex.utils.KeyManager
import io.appmaster.ui.app.fromBase64
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.toBase64
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString

//Base64字符串解码为文本
suspend fun BffBPData.BlockFromBase64():BffBPBlock?
{
  bpBlock.tryExecute{
    // If "value" is missing, the block is left early and "r" is not set. The return after
    // tryExecute still hands over the next block.
    val value = getVarInValue("value") ?: return@tryExecute
    val result = value.fromBase64()
    setVarOutValue("r",result)
    if(CoreApplication.isShowLogcat()){
      bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, value=${value}, result=${result}")
    }
  }
  return bpBlock.nextBlock(bp)
}

//文本编码为Base64字符串
suspend fun BffBPData.BlockToBase64():BffBPBlock?
{
  bpBlock.tryExecute{
    val value = getVarInValue("value") ?: return@tryExecute
    val result = value.toBase64()
    setVarOutValue("r",result)
    if(CoreApplication.isShowLogcat()){
      bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, value=${value}, result=${result}")
    }
  }
  return bpBlock.nextBlock(bp)
}

//Base64字符串（文本）转二进制数据
suspend fun BffBPData.BlockBase64StringToBytes():BffBPBlock?
{
  bpBlock.tryExecute{
    getVarInValue("Base64")?.let{ base64String->
      KeyManager.decodeKey(base64String).apply{
        // The decoded result is not stored directly. It is serialized with json, so "value" holds
        // its JSON text form.
        val encoded = json.encodeToString(this)
        setVarOutValue("value",encoded)
        if(CoreApplication.isShowLogcat()){
          bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, hex=${base64String}, result=${encoded}")
        }
      }
    }
  }
  return bpBlock.nextBlock(bp)
}
//二进制数据转Base64字符串（文本）
suspend fun BffBPData.BlockBytesToBase64String():BffBPBlock?
{
  bpBlock.tryExecute{
    getVarInByteArrayValue("value")?.let { bytes->
      KeyManager.encodeKey(bytes).apply{
        setVarOutValue("base64",this)
        // Success is marked here, and the null branch below sets false with a message, so later
        // steps can tell the two cases apart.
        setResult(true)
        if(CoreApplication.isShowLogcat()){
          bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, success=true, value=${bytes}, result=${this}")
        }
      }
    }?:let {
      setResult(false,"The \"value\" field cannot be null.")
      if(CoreApplication.isShowLogcat()){
        bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, success=false, error=The \"value\" field cannot be null.")
      }
    }
  }
  return bpBlock.nextBlock(bp)
}

//二进制数据转十六进制字符串
suspend fun BffBPData.BlockBytesToHexString():BffBPBlock?
{
  bpBlock.tryExecute{
    // If there is no byte-array input, the step writes no "HEX" output and no result flag.
    getVarInByteArrayValue("value")?.let { bytes ->
      bytes.toHexString().let { hex ->
        setVarOutValue("HEX", hex)
        if (CoreApplication.isShowLogcat()) {
          bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, value=${bytes}, result=${hex}")
        }
      }
    }
  }
  return bpBlock.nextBlock(bp)
}
//Hex（十六进制）字符串（文本）转二进制数据
suspend fun BffBPData.BlockHexStringToBytes():BffBPBlock?
{
  bpBlock.tryExecute{
    // If "HEX" is missing, "value" stays unset and no result flag is written, unlike the
    // bytes-to-Base64 step.
    getVarInValue("HEX")?.let{ hex->
      hex.decodeHex().apply{
        setVarOutValue("value",this)
        if(CoreApplication.isShowLogcat()){
          bpBlock.logcat("LOGS","Block: ${bpBlock.funcName}, hex=${hex}, result=${this}")
        }
      }
    }
  }
  return bpBlock.nextBlock(bp)
}
