package io.appmaster.ui.welvidex.utils

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BffBlockFuncName
import io.appmaster.sdk.entity.bps.V4BlockFuncName
import io.appmaster.ui.welvidex.blocks.BlockAddContact
import io.appmaster.ui.welvidex.blocks.BlockAddOrSubtractTimespan
import io.appmaster.ui.welvidex.blocks.BlockAddToArray
import io.appmaster.ui.welvidex.blocks.BlockAesDecrypt
import io.appmaster.ui.welvidex.blocks.BlockAesEncrypt
import io.appmaster.ui.welvidex.blocks.BlockAesGenKey
import io.appmaster.ui.welvidex.blocks.BlockAndroidDeviceInfo
import io.appmaster.ui.welvidex.blocks.BlockAndroidSetStatusBarColor
import io.appmaster.ui.welvidex.blocks.BlockAppInfo
import io.appmaster.ui.welvidex.blocks.BlockAppSetIconBadgeCount
import io.appmaster.ui.welvidex.blocks.BlockAppendListData
import io.appmaster.ui.welvidex.blocks.BlockArrayElement
import io.appmaster.ui.welvidex.blocks.BlockArraySize
import io.appmaster.ui.welvidex.blocks.BlockAudioPlayerGetProperties
import io.appmaster.ui.welvidex.blocks.BlockAudioPlayerStart
import io.appmaster.ui.welvidex.blocks.BlockAudioPlayerStop
import io.appmaster.ui.welvidex.blocks.BlockAudioPlayerUpdateProperties
import io.appmaster.ui.welvidex.blocks.BlockAuthCheckSessionKey
import io.appmaster.ui.welvidex.blocks.BlockAuthGenerateSessionKey
import io.appmaster.ui.welvidex.blocks.BlockAuthPasskeyAvailable
import io.appmaster.ui.welvidex.blocks.BlockAuthPasskeyCreate
import io.appmaster.ui.welvidex.blocks.BlockAuthPasskeySignIn
import io.appmaster.ui.welvidex.blocks.BlockAuthRemoveSessionKey
import io.appmaster.ui.welvidex.blocks.BlockBase64StringToBytes
import io.appmaster.ui.welvidex.blocks.BlockBiometricAuth
import io.appmaster.ui.welvidex.blocks.BlockBiometricDecrypt
import io.appmaster.ui.welvidex.blocks.BlockBiometricEncrypt
import io.appmaster.ui.welvidex.blocks.BlockBlurImage
import io.appmaster.ui.welvidex.blocks.BlockBytesToBase64String
import io.appmaster.ui.welvidex.blocks.BlockBytesToHexString
import io.appmaster.ui.welvidex.blocks.BlockCalculateDistance
import io.appmaster.ui.welvidex.blocks.BlockCallTo
import io.appmaster.ui.welvidex.blocks.BlockCharToByte
import io.appmaster.ui.welvidex.blocks.BlockCharToHex
import io.appmaster.ui.welvidex.blocks.BlockCheckPermission
import io.appmaster.ui.welvidex.blocks.BlockClearCache
import io.appmaster.ui.welvidex.blocks.BlockCloseScreen
import io.appmaster.ui.welvidex.blocks.BlockComposeEmail
import io.appmaster.ui.welvidex.blocks.BlockComposeSms
import io.appmaster.ui.welvidex.blocks.BlockConcatArray
import io.appmaster.ui.welvidex.blocks.BlockConcatStrings
import io.appmaster.ui.welvidex.blocks.BlockConcatStringsMulti
import io.appmaster.ui.welvidex.blocks.BlockConvertImage
import io.appmaster.ui.welvidex.blocks.BlockConvertTimezone
import io.appmaster.ui.welvidex.blocks.BlockCopyToClipboard
import io.appmaster.ui.welvidex.blocks.BlockCropImage
import io.appmaster.ui.welvidex.blocks.BlockCurrentDateTime
import io.appmaster.ui.welvidex.blocks.BlockDBBulkDelete
import io.appmaster.ui.welvidex.blocks.BlockDBCreate
import io.appmaster.ui.welvidex.blocks.BlockDBDelete
import io.appmaster.ui.welvidex.blocks.BlockDBGetOne
import io.appmaster.ui.welvidex.blocks.BlockDBPatch
import io.appmaster.ui.welvidex.blocks.BlockDBSearch
import io.appmaster.ui.welvidex.blocks.BlockDBSoftDelete
import io.appmaster.ui.welvidex.blocks.BlockDBUpdate
import io.appmaster.ui.welvidex.blocks.BlockDateTimeDiff
import io.appmaster.ui.welvidex.blocks.BlockDateTimeToString
import io.appmaster.ui.welvidex.blocks.BlockDecryptAES
import io.appmaster.ui.welvidex.blocks.BlockDelay
import io.appmaster.ui.welvidex.blocks.BlockDetectCurrentTimezone
import io.appmaster.ui.welvidex.blocks.BlockDeviceGetColorScheme
import io.appmaster.ui.welvidex.blocks.BlockDeviceGetScreenSize
import io.appmaster.ui.welvidex.blocks.BlockDisableSchedulerTask
import io.appmaster.ui.welvidex.blocks.BlockDismissKeyboard
import io.appmaster.ui.welvidex.blocks.BlockDivide
import io.appmaster.ui.welvidex.blocks.BlockDivideDecimal
import io.appmaster.ui.welvidex.blocks.BlockDownloadFileByURL
import io.appmaster.ui.welvidex.blocks.BlockEcdhDeriveAesKey
import io.appmaster.ui.welvidex.blocks.BlockEcdhGenKeyPair
import io.appmaster.ui.welvidex.blocks.BlockEcdsaGenKeyPair
import io.appmaster.ui.welvidex.blocks.BlockEcdsaSign
import io.appmaster.ui.welvidex.blocks.BlockEcdsaVerify
import io.appmaster.ui.welvidex.blocks.BlockEdDsaGenKeyPair
import io.appmaster.ui.welvidex.blocks.BlockEdDsaSign
import io.appmaster.ui.welvidex.blocks.BlockEdDsaVerify
import io.appmaster.ui.welvidex.blocks.BlockEnableSchedulerTask
import io.appmaster.ui.welvidex.blocks.BlockEncryptAES
import io.appmaster.ui.welvidex.blocks.BlockExpandDate
import io.appmaster.ui.welvidex.blocks.BlockExpandDateTime
import io.appmaster.ui.welvidex.blocks.BlockExpandEnum
import io.appmaster.ui.welvidex.blocks.BlockExpandGeoArray
import io.appmaster.ui.welvidex.blocks.BlockExpandGeoBox
import io.appmaster.ui.welvidex.blocks.BlockExpandGeoCircle
import io.appmaster.ui.welvidex.blocks.BlockExpandGeoPoint
import io.appmaster.ui.welvidex.blocks.BlockExpandTime
import io.appmaster.ui.welvidex.blocks.BlockExpandTimespan
import io.appmaster.ui.welvidex.blocks.BlockFlipImage
import io.appmaster.ui.welvidex.blocks.BlockFormatNumber
import io.appmaster.ui.welvidex.blocks.BlockFromBase64
import io.appmaster.ui.welvidex.blocks.BlockFromUnixTimestamp
import io.appmaster.ui.welvidex.blocks.BlockGenKeyRSA
import io.appmaster.ui.welvidex.blocks.BlockGenerateQRCode
import io.appmaster.ui.welvidex.blocks.BlockGenerateSlug
import io.appmaster.ui.welvidex.blocks.BlockGenerateUUIDV4
import io.appmaster.ui.welvidex.blocks.BlockGeoDDToDMS
import io.appmaster.ui.welvidex.blocks.BlockGeoDMSToDD
import io.appmaster.ui.welvidex.blocks.BlockGeomArea
import io.appmaster.ui.welvidex.blocks.BlockGeomDetectIntersection
import io.appmaster.ui.welvidex.blocks.BlockGetAppShortcuts
import io.appmaster.ui.welvidex.blocks.BlockGetAuthToken
import io.appmaster.ui.welvidex.blocks.BlockGetAvailableLocales
import io.appmaster.ui.welvidex.blocks.BlockGetCharAtPosition
import io.appmaster.ui.welvidex.blocks.BlockGetCurrentGeoPosition
import io.appmaster.ui.welvidex.blocks.BlockGetCurrentLocale
import io.appmaster.ui.welvidex.blocks.BlockGetForegroundServiceStatus
import io.appmaster.ui.welvidex.blocks.BlockGetListData
import io.appmaster.ui.welvidex.blocks.BlockGetLocalizedLable
import io.appmaster.ui.welvidex.blocks.BlockGetMobileInstanceID
import io.appmaster.ui.welvidex.blocks.BlockGetNetworkType
import io.appmaster.ui.welvidex.blocks.BlockGetOfflineMode
import io.appmaster.ui.welvidex.blocks.BlockGetPushToken
import io.appmaster.ui.welvidex.blocks.BlockGetSchedulerTask
import io.appmaster.ui.welvidex.blocks.BlockGetScreenOrientation
import io.appmaster.ui.welvidex.blocks.BlockGetServerStatus
import io.appmaster.ui.welvidex.blocks.BlockGoogleWalletAddPass
import io.appmaster.ui.welvidex.blocks.BlockGoogleWalletAvailable
import io.appmaster.ui.welvidex.blocks.BlockHaptic
import io.appmaster.ui.welvidex.blocks.BlockHasSubstring
import io.appmaster.ui.welvidex.blocks.BlockHasSubstringRegex
import io.appmaster.ui.welvidex.blocks.BlockHexStringToBytes
import io.appmaster.ui.welvidex.blocks.BlockHmacGenKey
import io.appmaster.ui.welvidex.blocks.BlockHmacSign
import io.appmaster.ui.welvidex.blocks.BlockHmacVerify
import io.appmaster.ui.welvidex.blocks.BlockHttpRequest
import io.appmaster.ui.welvidex.blocks.BlockIapConsumePurchase
import io.appmaster.ui.welvidex.blocks.BlockIapLaunchBillingFlow
import io.appmaster.ui.welvidex.blocks.BlockIapQueryProductDetails
import io.appmaster.ui.welvidex.blocks.BlockIapQueryPurchases
import io.appmaster.ui.welvidex.blocks.BlockInArray
import io.appmaster.ui.welvidex.blocks.BlockIntToByte
import io.appmaster.ui.welvidex.blocks.BlockIntToHex
import io.appmaster.ui.welvidex.blocks.BlockIntToUnicode
import io.appmaster.ui.welvidex.blocks.BlockIntegerDecToHex
import io.appmaster.ui.welvidex.blocks.BlockIntegerHexToDec
import io.appmaster.ui.welvidex.blocks.BlockIsEqual
import io.appmaster.ui.welvidex.blocks.BlockIsEqualEnum
import io.appmaster.ui.welvidex.blocks.BlockIsEvenNumber
import io.appmaster.ui.welvidex.blocks.BlockIsGreaterOrEqual
import io.appmaster.ui.welvidex.blocks.BlockIsGreaterThan
import io.appmaster.ui.welvidex.blocks.BlockIsLessThan
import io.appmaster.ui.welvidex.blocks.BlockIsLessThanOrEqual
import io.appmaster.ui.welvidex.blocks.BlockIsNull
import io.appmaster.ui.welvidex.blocks.BlockIsValidEmail
import io.appmaster.ui.welvidex.blocks.BlockJoinStrings
import io.appmaster.ui.welvidex.blocks.BlockKeepScreenAwake
import io.appmaster.ui.welvidex.blocks.BlockLfsDeleteFile
import io.appmaster.ui.welvidex.blocks.BlockLfsListFiles
import io.appmaster.ui.welvidex.blocks.BlockLfsPurge
import io.appmaster.ui.welvidex.blocks.BlockLfsReadFile
import io.appmaster.ui.welvidex.blocks.BlockLfsReadFileMetadata
import io.appmaster.ui.welvidex.blocks.BlockLfsStatus
import io.appmaster.ui.welvidex.blocks.BlockLfsWriteFile
import io.appmaster.ui.welvidex.blocks.BlockListSchedulerTasks
import io.appmaster.ui.welvidex.blocks.BlockLogicAnd
import io.appmaster.ui.welvidex.blocks.BlockLogicNot
import io.appmaster.ui.welvidex.blocks.BlockLogicOr
import io.appmaster.ui.welvidex.blocks.BlockMD5Hash
import io.appmaster.ui.welvidex.blocks.BlockMakeDate
import io.appmaster.ui.welvidex.blocks.BlockMakeDateTime
import io.appmaster.ui.welvidex.blocks.BlockMakeGeoArray
import io.appmaster.ui.welvidex.blocks.BlockMakeGeoBox
import io.appmaster.ui.welvidex.blocks.BlockMakeGeoCircle
import io.appmaster.ui.welvidex.blocks.BlockMakeGeoPoint
import io.appmaster.ui.welvidex.blocks.BlockMakeTime
import io.appmaster.ui.welvidex.blocks.BlockMakeTimespan
import io.appmaster.ui.welvidex.blocks.BlockMathArcCos
import io.appmaster.ui.welvidex.blocks.BlockMathArcSin
import io.appmaster.ui.welvidex.blocks.BlockMathArcTan
import io.appmaster.ui.welvidex.blocks.BlockMathArcTan2
import io.appmaster.ui.welvidex.blocks.BlockMathCos
import io.appmaster.ui.welvidex.blocks.BlockMathCosecant
import io.appmaster.ui.welvidex.blocks.BlockMathCotangent
import io.appmaster.ui.welvidex.blocks.BlockMathDegToRad
import io.appmaster.ui.welvidex.blocks.BlockMathHArcCos
import io.appmaster.ui.welvidex.blocks.BlockMathHArcSin
import io.appmaster.ui.welvidex.blocks.BlockMathHArcTan
import io.appmaster.ui.welvidex.blocks.BlockMathHCos
import io.appmaster.ui.welvidex.blocks.BlockMathHSin
import io.appmaster.ui.welvidex.blocks.BlockMathHTan
import io.appmaster.ui.welvidex.blocks.BlockMathHypotenuse
import io.appmaster.ui.welvidex.blocks.BlockMathRadToDeg
import io.appmaster.ui.welvidex.blocks.BlockMathSecant
import io.appmaster.ui.welvidex.blocks.BlockMathSin
import io.appmaster.ui.welvidex.blocks.BlockMathTan
import io.appmaster.ui.welvidex.blocks.BlockMathVersine
import io.appmaster.ui.welvidex.blocks.BlockMaxInArrayFloat
import io.appmaster.ui.welvidex.blocks.BlockMaxInArrayInt
import io.appmaster.ui.welvidex.blocks.BlockMeanInArrayFloat
import io.appmaster.ui.welvidex.blocks.BlockMeanInArrayInt
import io.appmaster.ui.welvidex.blocks.BlockMedianInArrayFloat
import io.appmaster.ui.welvidex.blocks.BlockMedianInArrayInt
import io.appmaster.ui.welvidex.blocks.BlockMinInArrayFloat
import io.appmaster.ui.welvidex.blocks.BlockMinInArrayInt
import io.appmaster.ui.welvidex.blocks.BlockMod
import io.appmaster.ui.welvidex.blocks.BlockModBarcodeScan
import io.appmaster.ui.welvidex.blocks.BlockModFacebookSignIn
import io.appmaster.ui.welvidex.blocks.BlockModGoogleOAuthAuthorize
import io.appmaster.ui.welvidex.blocks.BlockModGoogleSignIn
import io.appmaster.ui.welvidex.blocks.BlockModLinkedInSignIn
import io.appmaster.ui.welvidex.blocks.BlockMqttConnect
import io.appmaster.ui.welvidex.blocks.BlockMqttDisconnect
import io.appmaster.ui.welvidex.blocks.BlockMqttPublish
import io.appmaster.ui.welvidex.blocks.BlockMqttSubscribe
import io.appmaster.ui.welvidex.blocks.BlockMqttUnsubscribe
import io.appmaster.ui.welvidex.blocks.BlockMultiply
import io.appmaster.ui.welvidex.blocks.BlockNavigate
import io.appmaster.ui.welvidex.blocks.BlockOpenWebUrl
import io.appmaster.ui.welvidex.blocks.BlockOptimizeImage
import io.appmaster.ui.welvidex.blocks.BlockPbkdf2DeriveAesKey
import io.appmaster.ui.welvidex.blocks.BlockPbkdf2DeriveHmacKey
import io.appmaster.ui.welvidex.blocks.BlockPickFiles
import io.appmaster.ui.welvidex.blocks.BlockPkcs7Padding
import io.appmaster.ui.welvidex.blocks.BlockPkcs7Unpadding
import io.appmaster.ui.welvidex.blocks.BlockPlatformSwitch
import io.appmaster.ui.welvidex.blocks.BlockPow
import io.appmaster.ui.welvidex.blocks.BlockPrefetchAllScreens
import io.appmaster.ui.welvidex.blocks.BlockPrefetchScreen
import io.appmaster.ui.welvidex.blocks.BlockRandomElement
import io.appmaster.ui.welvidex.blocks.BlockRandomFloat
import io.appmaster.ui.welvidex.blocks.BlockRandomInt
import io.appmaster.ui.welvidex.blocks.BlockRandomString
import io.appmaster.ui.welvidex.blocks.BlockRefreshScreenData
import io.appmaster.ui.welvidex.blocks.BlockReloadScreen
import io.appmaster.ui.welvidex.blocks.BlockRemoveAuthToken
import io.appmaster.ui.welvidex.blocks.BlockRemoveDuplicates
import io.appmaster.ui.welvidex.blocks.BlockRemoveFocus
import io.appmaster.ui.welvidex.blocks.BlockRemoveFromArray
import io.appmaster.ui.welvidex.blocks.BlockRemoveMobileInstanceID
import io.appmaster.ui.welvidex.blocks.BlockRemoveRecordById
import io.appmaster.ui.welvidex.blocks.BlockRemoveRecordByIndex
import io.appmaster.ui.welvidex.blocks.BlockReplaceElementInArray
import io.appmaster.ui.welvidex.blocks.BlockReplaceString
import io.appmaster.ui.welvidex.blocks.BlockReplaceStringRegexp
import io.appmaster.ui.welvidex.blocks.BlockReplaceTimezone
import io.appmaster.ui.welvidex.blocks.BlockRequestPermission
import io.appmaster.ui.welvidex.blocks.BlockResetState
import io.appmaster.ui.welvidex.blocks.BlockResizeImage
import io.appmaster.ui.welvidex.blocks.BlockRotateImage
import io.appmaster.ui.welvidex.blocks.BlockRoundDownFloat
import io.appmaster.ui.welvidex.blocks.BlockRoundFloat
import io.appmaster.ui.welvidex.blocks.BlockRoundUpFloat
import io.appmaster.ui.welvidex.blocks.BlockRsaDecrypt
import io.appmaster.ui.welvidex.blocks.BlockRsaEncrypt
import io.appmaster.ui.welvidex.blocks.BlockRsaGenKeyPair
import io.appmaster.ui.welvidex.blocks.BlockRsaOaepDecrypt
import io.appmaster.ui.welvidex.blocks.BlockRsaOaepEncrypt
import io.appmaster.ui.welvidex.blocks.BlockRsaSign
import io.appmaster.ui.welvidex.blocks.BlockRsaVerify
import io.appmaster.ui.welvidex.blocks.BlockRsapssSign
import io.appmaster.ui.welvidex.blocks.BlockRsapssVerify
import io.appmaster.ui.welvidex.blocks.BlockSHA1Hash
import io.appmaster.ui.welvidex.blocks.BlockSHA256Hash
import io.appmaster.ui.welvidex.blocks.BlockSHA512Hash
import io.appmaster.ui.welvidex.blocks.BlockScrollToItem
import io.appmaster.ui.welvidex.blocks.BlockSelectFiles
import io.appmaster.ui.welvidex.blocks.BlockSensorGetAccelerometerData
import io.appmaster.ui.welvidex.blocks.BlockSensorGetAccelerometerUncData
import io.appmaster.ui.welvidex.blocks.BlockSensorGetAmbientIlluminance
import io.appmaster.ui.welvidex.blocks.BlockSensorGetAmbientPressure
import io.appmaster.ui.welvidex.blocks.BlockSensorGetAmbientTemp
import io.appmaster.ui.welvidex.blocks.BlockSensorGetGameRotationVector
import io.appmaster.ui.welvidex.blocks.BlockSensorGetGeomagRotationVector
import io.appmaster.ui.welvidex.blocks.BlockSensorGetGravityData
import io.appmaster.ui.welvidex.blocks.BlockSensorGetGyroscopeData
import io.appmaster.ui.welvidex.blocks.BlockSensorGetGyroscopeUncData
import io.appmaster.ui.welvidex.blocks.BlockSensorGetHumidity
import io.appmaster.ui.welvidex.blocks.BlockSensorGetLinearAccelData
import io.appmaster.ui.welvidex.blocks.BlockSensorGetMagneticField
import io.appmaster.ui.welvidex.blocks.BlockSensorGetMagneticUncField
import io.appmaster.ui.welvidex.blocks.BlockSensorGetOrientation
import io.appmaster.ui.welvidex.blocks.BlockSensorGetRotationVector
import io.appmaster.ui.welvidex.blocks.BlockSensorGetStepCount
import io.appmaster.ui.welvidex.blocks.BlockSensorGetVector3D
import io.appmaster.ui.welvidex.blocks.BlockSensorPollingGetStatus
import io.appmaster.ui.welvidex.blocks.BlockSensorStartPolling
import io.appmaster.ui.welvidex.blocks.BlockSensorStopPolling
import io.appmaster.ui.welvidex.blocks.BlockServerRequest
import io.appmaster.ui.welvidex.blocks.BlockSetAppShortcuts
import io.appmaster.ui.welvidex.blocks.BlockSetAuthToken
import io.appmaster.ui.welvidex.blocks.BlockSetFocus
import io.appmaster.ui.welvidex.blocks.BlockSetListData
import io.appmaster.ui.welvidex.blocks.BlockSetLocale
import io.appmaster.ui.welvidex.blocks.BlockSetMobileInstanceID
import io.appmaster.ui.welvidex.blocks.BlockSetOfflineMode
import io.appmaster.ui.welvidex.blocks.BlockSetScreenOrientation
import io.appmaster.ui.welvidex.blocks.BlockShareText
import io.appmaster.ui.welvidex.blocks.BlockShowLocalNotification
import io.appmaster.ui.welvidex.blocks.BlockShowToast
import io.appmaster.ui.welvidex.blocks.BlockShuffleArray
import io.appmaster.ui.welvidex.blocks.BlockSign
import io.appmaster.ui.welvidex.blocks.BlockSliceString
import io.appmaster.ui.welvidex.blocks.BlockSortArray
import io.appmaster.ui.welvidex.blocks.BlockSortModelArray
import io.appmaster.ui.welvidex.blocks.BlockSoundRecorderGetStatus
import io.appmaster.ui.welvidex.blocks.BlockSoundRecorderStart
import io.appmaster.ui.welvidex.blocks.BlockSoundRecorderStop
import io.appmaster.ui.welvidex.blocks.BlockSplitString
import io.appmaster.ui.welvidex.blocks.BlockSqrt
import io.appmaster.ui.welvidex.blocks.BlockStartForegroundService
import io.appmaster.ui.welvidex.blocks.BlockStopForegroundService
import io.appmaster.ui.welvidex.blocks.BlockStringLength
import io.appmaster.ui.welvidex.blocks.BlockStringMatchRegexp
import io.appmaster.ui.welvidex.blocks.BlockStringToGeopoint
import io.appmaster.ui.welvidex.blocks.BlockSubtract
import io.appmaster.ui.welvidex.blocks.BlockSum
import io.appmaster.ui.welvidex.blocks.BlockSystemPressBackButton
import io.appmaster.ui.welvidex.blocks.BlockTerminateApplication
import io.appmaster.ui.welvidex.blocks.BlockToArray
import io.appmaster.ui.welvidex.blocks.BlockToBase64
import io.appmaster.ui.welvidex.blocks.BlockToBytes
import io.appmaster.ui.welvidex.blocks.BlockToDate
import io.appmaster.ui.welvidex.blocks.BlockToDateTime
import io.appmaster.ui.welvidex.blocks.BlockToDecimal
import io.appmaster.ui.welvidex.blocks.BlockToEmail
import io.appmaster.ui.welvidex.blocks.BlockToFileId
import io.appmaster.ui.welvidex.blocks.BlockToFloat
import io.appmaster.ui.welvidex.blocks.BlockToHTML
import io.appmaster.ui.welvidex.blocks.BlockToInt
import io.appmaster.ui.welvidex.blocks.BlockToJSON
import io.appmaster.ui.welvidex.blocks.BlockToLocalTimezone
import io.appmaster.ui.welvidex.blocks.BlockToLowercase
import io.appmaster.ui.welvidex.blocks.BlockToPassword
import io.appmaster.ui.welvidex.blocks.BlockToString
import io.appmaster.ui.welvidex.blocks.BlockToText
import io.appmaster.ui.welvidex.blocks.BlockToUnixTimestamp
import io.appmaster.ui.welvidex.blocks.BlockToUppercase
import io.appmaster.ui.welvidex.blocks.BlockToYAML
import io.appmaster.ui.welvidex.blocks.BlockTrimString
import io.appmaster.ui.welvidex.blocks.BlockURLDecode
import io.appmaster.ui.welvidex.blocks.BlockURLEncode
import io.appmaster.ui.welvidex.blocks.BlockUnicodeToInt
import io.appmaster.ui.welvidex.blocks.BlockUpdateModelField
import io.appmaster.ui.welvidex.blocks.BlockUpdateRecordById
import io.appmaster.ui.welvidex.blocks.BlockUpdateRecordByIndex
import io.appmaster.ui.welvidex.blocks.BlockValidateStringRegex
import io.appmaster.ui.welvidex.blocks.BlockVerifySign
import io.appmaster.ui.welvidex.blocks.BlockWidgetClick
import io.appmaster.ui.welvidex.blocks.BlockWriteLog
import io.appmaster.ui.welvidex.blocks.BlockWssConnect
import io.appmaster.ui.welvidex.blocks.BlockWssDisconnect
import io.appmaster.ui.welvidex.blocks.BlockWssSendMessage
import io.appmaster.ui.welvidex.blocks.BlockWssStatus
import io.appmaster.ui.welvidex.blocks.companents.AccordionBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.AccordionBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.BarChartBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.BarChartBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.BarcodeReaderBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.BarcodeReaderBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.BarcodeReaderStart
import io.appmaster.ui.welvidex.blocks.companents.BarcodeReaderStop
import io.appmaster.ui.welvidex.blocks.companents.ButtonBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.ButtonBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.CheckboxBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.CheckboxBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.CheckboxListBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.CheckboxListBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.CircularProgressBarBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.CircularProgressBarBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.ContainerBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.ContainerBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.DateTimePickerBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.DateTimePickerBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.DropdownBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.DropdownBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.FilePickerBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.FilePickerBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.GeoPickerBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.GeoPickerBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.GridBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.GridBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.IconBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.IconBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.ImageBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.ImageBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.InputArrayBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.InputArrayBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.InputBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.InputBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.InputNumberBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.InputNumberBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.LineChartBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.LineChartBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.LineProgressBarBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.LineProgressBarBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.LottieAnimationBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.LottieAnimationBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.LottieAnimationGoTo
import io.appmaster.ui.welvidex.blocks.companents.LottieAnimationPlay
import io.appmaster.ui.welvidex.blocks.companents.LottieAnimationSegment
import io.appmaster.ui.welvidex.blocks.companents.LottieAnimationStop
import io.appmaster.ui.welvidex.blocks.companents.MapBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.MapBlockMoveAt
import io.appmaster.ui.welvidex.blocks.companents.MapBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.MultiSelectBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.MultiSelectBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.MultiSelectCustomBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.MultiSelectCustomBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.MultiSelectEnumBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.MultiSelectEnumBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.PieChartBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.PieChartBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.RadioListBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.RadioListBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.RangeSliderBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.RangeSliderBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.SelectBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.SelectBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.SelectCustomBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.SelectCustomBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.SelectEnumBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.SelectEnumBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.SignaturePadBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.SignaturePadBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.SignaturePadReset
import io.appmaster.ui.welvidex.blocks.companents.SwitchBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.SwitchBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.TextBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.TextBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.TimespanBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.TimespanBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.VideoPlayerBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.VideoPlayerBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.VideoPlayerPlay
import io.appmaster.ui.welvidex.blocks.companents.VideoPlayerSeek
import io.appmaster.ui.welvidex.blocks.companents.VideoPlayerStop
import io.appmaster.ui.welvidex.blocks.companents.ViewBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.ViewBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.WebViewBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.WebViewBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.WebViewGoBack
import io.appmaster.ui.welvidex.blocks.companents.WebViewPostMessage
import io.appmaster.ui.welvidex.blocks.companents.YoutubePlayerBlockGetProperties
import io.appmaster.ui.welvidex.blocks.companents.YoutubePlayerBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.companents.v4.AccordionBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.AccordionBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.AudioPlayerGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.AudioPlayerUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.BadgeBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.BadgeBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.BarChartGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.BarChartUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.BarcodeBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.BarcodeBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.BarcodeReaderBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.BarcodeReaderBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ButtonBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ButtonBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.CarouselBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.CarouselBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ChartLineGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ChartLineUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ChartPieGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ChartPieUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.CheckboxBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.CheckboxBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.CheckboxEnumGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.CheckboxEnumUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.CheckboxGroupBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.CheckboxGroupBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.CheckboxGroupCustomGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.CheckboxGroupCustomUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ChoiceChipBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ChoiceChipBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.CircleProgressBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.CircleProgressBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.DatePickerPanelGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.DatePickerPanelUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.DateTimePickerBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.DateTimePickerBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.DividerBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.DividerBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.DropdownBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.DropdownBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.FileUploaderBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.FileUploaderBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.FlexBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.FlexBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.GridBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.GridBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.IconBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.IconBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ImageBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ImageBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.InputBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.InputBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.InputNumberBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.InputNumberBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.LineProgressBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.LineProgressBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ListBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ListBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.LottieAnimationGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.LottieAnimationUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.OrderedListBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.OrderedListBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.PinInputBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.PinInputBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.RadioGroupBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.RadioGroupBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.RadioGroupCustomGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.RadioGroupCustomUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.RangeSlidersBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.RangeSlidersBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.RateBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.RateBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.SelectBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.SelectBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.SelectEnumBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.SelectEnumBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.SelectRelationBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.SelectRelationBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.SignaturePadPlayerGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.SignaturePadPlayerUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.SwitchBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.SwitchBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.TabsBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.TabsBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.TextBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.TextBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.TimerBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.TimerBlockStartStopV4
import io.appmaster.ui.welvidex.blocks.companents.v4.TimerBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.TimespanBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.TimespanBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.TimestampBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.TimestampBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ToggleIconBlockGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.ToggleIconBlockUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.VideoPlayerGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.VideoPlayerUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.WebViewGetPropertiesV4
import io.appmaster.ui.welvidex.blocks.companents.v4.WebViewUpdatePropertiesV4
import io.appmaster.ui.welvidex.blocks.screens.BlockBottomNavBlockGetProperties
import io.appmaster.ui.welvidex.blocks.screens.BlockBottomNavBlockUpdateProperties
import io.appmaster.ui.welvidex.blocks.screens.BlockMapScreenGetProperties
import io.appmaster.ui.welvidex.blocks.screens.BlockMapScreenUpdateProperties
import io.appmaster.ui.welvidex.blocks.screens.BlockSheetScreenGetProperties
import io.appmaster.ui.welvidex.blocks.screens.BlockSheetScreenUpdateProperties
import io.appmaster.ui.welvidex.blocks.screens.BlockTabScreenGetProperties
import io.appmaster.ui.welvidex.blocks.screens.BlockTabScreenUpdateProperties
import io.appmaster.ui.welvidex.blocks.screens.BlockViewScreenGetProperties
import io.appmaster.ui.welvidex.blocks.screens.BlockViewScreenUpdateProperties

private fun block(action: suspend BffBPData.() -> BffBPBlock?) = action

/**
 * Action blocks by the function name they answer to (BffBPBlock.funcName); execBPFunc looks a
 * block up here first. One block function may answer to several names and read funcName itself.
 */
val funcs: HashMap<String, suspend BffBPData.() -> BffBPBlock?> = hashMapOf(
    BffBlockFuncName.STRING_MATCH_REGEXP to block { BlockStringMatchRegexp() },
    BffBlockFuncName.CALCULATE_DISTANCE to block { BlockCalculateDistance() },
    BffBlockFuncName.HAS_SUBSTRING_REGEX to block { BlockHasSubstringRegex() },
    BffBlockFuncName.CONCAT_STRINGS_MULTI to block { BlockConcatStringsMulti() },
    BffBlockFuncName.IS_EVEN_NUMBER to block { BlockIsEvenNumber() },
    BffBlockFuncName.IS_EQUAL_ENUM to block { BlockIsEqualEnum() },
    BffBlockFuncName.GENERATE_SLUG to block { BlockGenerateSlug() },
    BffBlockFuncName.FORMAT_NUMBER to block { BlockFormatNumber() },
    BffBlockFuncName.INT_TO_HEX to block { BlockIntToHex() },
    BffBlockFuncName.HEX_STRING_TO_BYTES to block { BlockHexStringToBytes() },
    BffBlockFuncName.SHA_512_HASH to block { BlockSHA512Hash() },
    BffBlockFuncName.FLIP_IMAGE to block { BlockFlipImage() },
    BffBlockFuncName.BLUR_IMAGE to block { BlockBlurImage() },
    BffBlockFuncName.ROTATE_IMAGE to block { BlockRotateImage() },
    BffBlockFuncName.CONVERT_IMAGE to block { BlockConvertImage() },
    BffBlockFuncName.MAX_IN_ARRAY_FLOAT to block { BlockMaxInArrayFloat() },
    BffBlockFuncName.MIN_IN_ARRAY_FLOAT to block { BlockMinInArrayFloat() },
    BffBlockFuncName.MEDIAN_IN_ARRAY_FLOAT to block { BlockMedianInArrayFloat() },
    BffBlockFuncName.MAX_IN_ARRAY_INT to block { BlockMaxInArrayInt() },
    BffBlockFuncName.MIN_IN_ARRAY_INT to block { BlockMinInArrayInt() },
    BffBlockFuncName.MEDIAN_IN_ARRAY_INT to block { BlockMedianInArrayInt() },
    BffBlockFuncName.GEO_DD_TO_DMS to block { BlockGeoDDToDMS() },
    BffBlockFuncName.CONCAT_STRING to block { BlockConcatStrings() },
    BffBlockFuncName.AUDIO_PLAYER_START to block { BlockAudioPlayerStart() },
    BffBlockFuncName.AUDIO_PLAYER_STOP to block { BlockAudioPlayerStop() },
    BffBlockFuncName.AUDIO_PLAYER_GET_PROPERTIES to block { BlockAudioPlayerGetProperties() },
    BffBlockFuncName.AUDIO_PLAYER_UPDATE_PROPERTIES to block { BlockAudioPlayerUpdateProperties() },
    BffBlockFuncName.MEAN_IN_ARRAY_FLOAT to block { BlockMeanInArrayFloat() },
    BffBlockFuncName.MEAN_IN_ARRAY_INT to block { BlockMeanInArrayInt() },
    BffBlockFuncName.ADD_CONTACT to block { BlockAddContact() },
    BffBlockFuncName.MATH_VERSINE to block { BlockMathVersine() },
    BffBlockFuncName.MATH_COTANGENT to block { BlockMathCotangent() },
    BffBlockFuncName.MATH_SECANT to block { BlockMathSecant() },
    BffBlockFuncName.MATH_HYPOTENUSE to block { BlockMathHypotenuse() },
    BffBlockFuncName.INPUT_STRING_ARRAY_GET_PROPERTIES to block { InputArrayBlockGetProperties() },
    BffBlockFuncName.LIST_REMOVE_RECORD_BY_INDEX to block { BlockRemoveRecordByIndex() },
    BffBlockFuncName.LIST_REMOVE_RECORD_BY_ID to block { BlockRemoveRecordById() },
    BffBlockFuncName.LIST_UPDATE_RECORD_BY_INDEX to block { BlockUpdateRecordByIndex() },
    BffBlockFuncName.LIST_UPDATE_RECORD_BY_ID to block { BlockUpdateRecordById() },
    BffBlockFuncName.LIST_SET_DATA to block { BlockSetListData() },
    BffBlockFuncName.LIST_PREPEND_DATA to block { BlockAppendListData(prepend = true) },
    BffBlockFuncName.LIST_APPEND_DATA to block { BlockAppendListData() },
    BffBlockFuncName.LIST_GET_DATA to block { BlockGetListData() },
    BffBlockFuncName.LOTTIE_ANIMATION_PLAY_SEGMENT to block { LottieAnimationSegment() },
    BffBlockFuncName.LOTTIE_ANIMATION_GOTO to block { LottieAnimationGoTo() },
    BffBlockFuncName.LOTTIE_ANIMATION_STOP to block { LottieAnimationStop() },
    BffBlockFuncName.LOTTIE_ANIMATION_PLAY to block { LottieAnimationPlay() },
    BffBlockFuncName.LOTTIE_ANIMATION_UPDATE_PROPERTIES to block { LottieAnimationBlockUpdateProperties() },
    BffBlockFuncName.LOTTIE_ANIMATION_GET_PROPERTIES to block { LottieAnimationBlockGetProperties() },
    BffBlockFuncName.CHECKBOX_GET_PROPERTIES to block { CheckboxBlockGetProperties(this) },
    BffBlockFuncName.CHECKBOX_UPDATE_PROPERTIES to block { CheckboxBlockUpdateProperties(this) },
    BffBlockFuncName.TIMESPAN_GET_PROPERTIES to block { TimespanBlockGetProperties() },
    BffBlockFuncName.TIMESPAN_UPDATE_PROPERTIES to block { TimespanBlockUpdateProperties() },
    BffBlockFuncName.TIME_PICKER_ARRAY_UPDATE_PROPERTIES to block { DateTimePickerBlockUpdateProperties(this) },
    BffBlockFuncName.TIME_PICKER_ARRAY_GET_PROPERTIES to block { DateTimePickerBlockGetProperties(this) },
    BffBlockFuncName.TIME_PICKER_UPDATE_PROPERTIES to block { DateTimePickerBlockUpdateProperties(this) },
    BffBlockFuncName.TIME_PICKER_GET_PROPERTIES to block { DateTimePickerBlockGetProperties(this) },
    BffBlockFuncName.DATE_TIME_PICKER_GET_PROPERTIES to block { DateTimePickerBlockGetProperties(this) },
    BffBlockFuncName.DATE_TIME_PICKER_UPDATE_PROPERTIES to block { DateTimePickerBlockUpdateProperties(this) },
    BffBlockFuncName.DATETIME_PICKER_ARRAY_GET_PROPERTIES to block { DateTimePickerBlockGetProperties(this) },
    BffBlockFuncName.DATETIME_PICKER_ARRAY_UPDATE_PROPERTIES to block { DateTimePickerBlockUpdateProperties(this) },
    BffBlockFuncName.DATE_PICKER_UPDATE_PROPERTIES to block { DateTimePickerBlockUpdateProperties(this) },
    BffBlockFuncName.DATE_PICKER_GET_PROPERTIES to block { DateTimePickerBlockGetProperties(this) },
    BffBlockFuncName.DATE_PICKER_ARRAY_UPDATE_PROPERTIES to block { DateTimePickerBlockUpdateProperties(this) },
    BffBlockFuncName.DATE_PICKER_ARRAY_GET_PROPERTIES to block { DateTimePickerBlockGetProperties(this) },
    BffBlockFuncName.MAP_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.MAP_UPDATE_PROPERTIES to block { MapBlockUpdateProperties() },
    BffBlockFuncName.MAP_GET_PROPERTIES to block { MapBlockGetProperties() },
    BffBlockFuncName.MAP_MOVE_AT to block { MapBlockMoveAt() },
    BffBlockFuncName.SELECT_LIST_UPDATE_PROPERTIES to block { SelectBlockUpdateProperties() },
    BffBlockFuncName.SELECT_LIST_GET_PROPERTIES to block { SelectBlockGetProperties() },
    BffBlockFuncName.SELECT_CUSTOM_UPDATE_PROPERTIES to block { SelectCustomBlockUpdateProperties() },
    BffBlockFuncName.SELECT_CUSTOM_GET_PROPERTIES to block { SelectCustomBlockGetProperties() },
    BffBlockFuncName.MULTI_SELECT_ENUM_LIST_UPDATE_PROPERTIES to block { MultiSelectEnumBlockUpdateProperties() },
    BffBlockFuncName.MULTI_SELECT_ENUM_LIST_GET_PROPERTIES to block { MultiSelectEnumBlockGetProperties() },
    BffBlockFuncName.GEO_PICKER_ARRAY_UPDATE_PROPERTIES to block { GeoPickerBlockUpdateProperties() },
    BffBlockFuncName.GEO_PICKER_ARRAY_GET_PROPERTIES to block { GeoPickerBlockGetProperties() },
    BffBlockFuncName.ICON_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.ICON_CLICK to block { BlockWidgetClick() },
    BffBlockFuncName.COMPOSE_SMS to block { BlockComposeSms() },
    BffBlockFuncName.COPY_TO_CLIPBOARD to block { BlockCopyToClipboard() },
    BffBlockFuncName.WEBVIEW_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.AUTH_REMOVE_SESSION_KEY to block { BlockAuthRemoveSessionKey() },
    BffBlockFuncName.BIOMETRIC_DECRYPT to block { BlockBiometricDecrypt() },
    BffBlockFuncName.BIOMETRIC_ENCRYPT to block { BlockBiometricEncrypt(this) },
    BffBlockFuncName.AUTH_CHECK_SESSION_KEY to block { BlockAuthCheckSessionKey() },
    BffBlockFuncName.SERVER_REQUEST to block { BlockServerRequest() },
    BffBlockFuncName.BIOMETRIC_AUTH to block { BlockBiometricAuth() },
    BffBlockFuncName.AUTH_GENERATE_SESSION_KEY to block { BlockAuthGenerateSessionKey() },
    BffBlockFuncName.TIMESPAN_ARRAY_GET_PROPERTIES to block { TimespanBlockGetProperties() },
    BffBlockFuncName.TERMINATE_APPLICATION to block { BlockTerminateApplication() },
    BffBlockFuncName.TIMESPAN_ARRAY_UPDATE_PROPERTIES to block { TimespanBlockUpdateProperties() },
    BffBlockFuncName.INPUT_INTEGER_ARRAY_UPDATE_PROPERTIES to block { InputArrayBlockUpdateProperties() },
    BffBlockFuncName.INPUT_STRING_UPDATE_PROPERTIES2 to block { InputBlockUpdateProperties() },
    BffBlockFuncName.INPUT_STRING_GET_PROPERTIES2 to block { InputBlockGetProperties() },
    BffBlockFuncName.INPUT_TEXT_ARRAY_UPDATE_PROPERTIES to block { InputArrayBlockUpdateProperties() },
    BffBlockFuncName.INPUT_TEXT_ARRAY_GET_PROPERTIES to block { InputArrayBlockGetProperties() },
    BffBlockFuncName.INPUT_STRING_UPDATE_PROPERTIES to block { InputBlockUpdateProperties() },
    BffBlockFuncName.INPUT_STRING_ARRAY_UPDATE_PROPERTIES to block { InputArrayBlockUpdateProperties() },
    BffBlockFuncName.CHART_BAR_GET_DATA to block { BlockGetListData() },
    BffBlockFuncName.CHART_LINE_SET_DATA to block { BlockSetListData() },
    BffBlockFuncName.CHART_PIE_UPDATE_PROPERTIES to block { PieChartBlockUpdateProperties() },
    BffBlockFuncName.CHART_BAR_UPDATE_PROPERTIES to block { BarChartBlockUpdateProperties() },
    BffBlockFuncName.CHART_LINE_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.CHART_PIE_GET_DATA to block { BlockGetListData() },
    BffBlockFuncName.CHART_BAR_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.CHART_BAR_SET_DATA to block { BlockSetListData() },
    BffBlockFuncName.CHART_LINE_UPDATE_PROPERTIES to block { LineChartBlockUpdateProperties() },
    BffBlockFuncName.RADIO_LIST_UPDATE_PROPERTIES to block { RadioListBlockUpdateProperties() },
    BffBlockFuncName.RADIO_LIST_GET_PROPERTIES to block { RadioListBlockGetProperties() },
    BffBlockFuncName.CHART_PIE_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.CHART_LINE_GET_DATA to block { BlockGetListData() },
    BffBlockFuncName.CHART_LINE_GET_PROPERTIES to block { LineChartBlockGetProperties() },
    BffBlockFuncName.CHART_PIE_SET_DATA to block { BlockSetListData() },
    BffBlockFuncName.IMAGE_UPDATE_PROPERTIES to block { ImageBlockUpdateProperties() },
    BffBlockFuncName.CHART_BAR_GET_PROPERTIES to block { BarChartBlockGetProperties() },
    BffBlockFuncName.CONTAINER_UPDATE_PROPERTIES to block { ContainerBlockUpdateProperties(this) },
    BffBlockFuncName.CHART_PIE_GET_PROPERTIES to block { PieChartBlockGetProperties() },
    BffBlockFuncName.INPUT_FLOAT_ARRAY_GET_PROPERTIES to block { InputArrayBlockGetProperties() },
    BffBlockFuncName.INPUT_FLOAT_ARRAY_UPDATE_PROPERTIES to block { InputArrayBlockUpdateProperties() },
    BffBlockFuncName.INPUT_INTEGER_ARRAY_GET_PROPERTIES to block { InputArrayBlockGetProperties() },
    BffBlockFuncName.INPUT_MULTILINE_GET_PROPERTIES to block { InputBlockGetProperties() },
    BffBlockFuncName.INPUT_MULTILINE_UPDATE_PROPERTIES to block { InputBlockUpdateProperties() },
    BffBlockFuncName.INPUT_FLOAT_GET_PROPERTIES to block { InputNumberBlockGetProperties() },
    BffBlockFuncName.INPUT_FLOAT_UPDATE_PROPERTIES to block { InputNumberBlockUpdateProperties() },
    BffBlockFuncName.INPUT_INTEGER_GET_PROPERTIES to block { InputNumberBlockGetProperties() },
    BffBlockFuncName.INPUT_INTEGER_UPDATE_PROPERTIES to block { InputNumberBlockUpdateProperties() },
    BffBlockFuncName.BARCODE_READER_START to block { BarcodeReaderStart() },
    BffBlockFuncName.BARCODE_READER_STOP to block { BarcodeReaderStop() },
    BffBlockFuncName.BARCODE_READER_GET_PROPERTIES to block { BarcodeReaderBlockGetProperties() },
    BffBlockFuncName.BARCODE_READER_UPDATE_PROPERTIES to block { BarcodeReaderBlockUpdateProperties() },
    BffBlockFuncName.INPUT_STRING_GET_PROPERTIES to block { InputBlockGetProperties() },
    BffBlockFuncName.MULTI_SELECT_CUSTOM_UPDATE_PROPERTIES to block { MultiSelectCustomBlockUpdateProperties() },
    BffBlockFuncName.CHECKBOX_LIST_UPDATE_PROPERTIES to block { CheckboxListBlockUpdateProperties() },
    BffBlockFuncName.CHECKBOX_LIST_GET_PROPERTIES to block { CheckboxListBlockGetProperties() },
    BffBlockFuncName.MULTI_SELECT_CUSTOM_GET_PROPERTIES to block { MultiSelectCustomBlockGetProperties() },
    BffBlockFuncName.CONTAINER_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.CONTAINER_GET_PROPERTIES to block { ContainerBlockGetProperties(this) },
    BffBlockFuncName.VIEW_SCREEN_UPDATE_PROPERTIES to block { BlockViewScreenUpdateProperties() },
    BffBlockFuncName.COMPOSE_EMAIL to block { BlockComposeEmail() },
    BffBlockFuncName.GRID_UPDATE_RECORD_BY_INDEX to block { BlockUpdateRecordByIndex() },
    BffBlockFuncName.ROUND_FLOAT to block { BlockRoundFloat() },
    BffBlockFuncName.PLATFORM_SWITCH to block { BlockPlatformSwitch() },
    BffBlockFuncName.CIRCULAR_PROGRESS_BAR_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.LINE_PROGRESS_BAR_UPDATE_PROPERTIES to block { LineProgressBarBlockUpdateProperties() },
    BffBlockFuncName.DATE_TIME_TO_STRING to block { BlockDateTimeToString() },
    BffBlockFuncName.CIRCULAR_PROGRESS_BAR_CLICK to block { BlockWidgetClick() },
    BffBlockFuncName.CIRCULAR_PROGRESS_BAR_GET_PROPERTIES to block { CircularProgressBarBlockGetProperties() },
    BffBlockFuncName.LINE_PROGRESS_BAR_GET_PROPERTIES to block { LineProgressBarBlockGetProperties() },
    BffBlockFuncName.IMAGE_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.HTTP_REQUEST to block { BlockHttpRequest() },
    BffBlockFuncName.UPDATE_MODEL_FILED to block { BlockUpdateModelField() },
    BffBlockFuncName.CIRCULAR_PROGRESS_BAR_UPDATE_PROPERTIES to block { CircularProgressBarBlockUpdateProperties() },
    BffBlockFuncName.MULTI_SELECT_ENUM_MODAL_UPDATE_PROPERTIES to block { MultiSelectEnumBlockUpdateProperties() },
    BffBlockFuncName.RANDOM_INT to block { BlockRandomInt() },
    BffBlockFuncName.BYTES_TO_BASE64_STRING to block { BlockBytesToBase64String() },
    BffBlockFuncName.VIDEO_PLAYER_SEEK to block { VideoPlayerSeek() },
    BffBlockFuncName.VIDEO_PLAYER_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.VIDEO_PLAYER_PLAY to block { VideoPlayerPlay() },
    BffBlockFuncName.VIDEO_PLAYER_GET_PROPERTIES to block { VideoPlayerBlockGetProperties() },
    BffBlockFuncName.WEBVIEW_POST_MESSAGE to block { WebViewPostMessage() },
    BffBlockFuncName.VIDEO_PLAYER_STOP to block { VideoPlayerStop() },
    BffBlockFuncName.VIDEO_PLAYER_UPDATE_PROPERTIES to block { VideoPlayerBlockUpdateProperties() },
    BffBlockFuncName.CHAR_TO_HEX to block { BlockCharToHex() },
    BffBlockFuncName.REFRESH_SCREEN_DATA to block { BlockRefreshScreenData() },
    BffBlockFuncName.RANDOM_STRING to block { BlockRandomString() },
    BffBlockFuncName.GRID_UPDATE_PROPERTIES to block { GridBlockUpdateProperties() },
    BffBlockFuncName.MULTI_SELECT_MODAL_UPDATE_PROPERTIES to block { MultiSelectBlockUpdateProperties() },
    BffBlockFuncName.GRID_GET_PROPERTIES to block { GridBlockGetProperties() },
    BffBlockFuncName.MULTI_SELECT_MODAL_GET_PROPERTIES to block { MultiSelectBlockGetProperties() },
    BffBlockFuncName.INT_TO_UNICODE to block { BlockIntToUnicode() },
    BffBlockFuncName.ANDROID_SET_STATUS_BAR_COLOR to block { BlockAndroidSetStatusBarColor() },
    BffBlockFuncName.SELECT_ENUM_MODAL_GET_PROPERTIES to block { SelectEnumBlockGetProperties() },
    BffBlockFuncName.SUBTRACT to block { BlockSubtract() },
    BffBlockFuncName.MULTI_SELECT_LIST_GET_PROPERTIES to block { MultiSelectBlockGetProperties() },
    BffBlockFuncName.ROUND_UP_FLOAT to block { BlockRoundUpFloat() },
    BffBlockFuncName.CHAR_TO_BYTE to block { BlockCharToByte() },
    BffBlockFuncName.RANDOM_ELEMENT to block { BlockRandomElement() },
    BffBlockFuncName.DB_SEARCH to block { BlockDBSearch() },
    BffBlockFuncName.REPLACE_TIMEZONE to block { BlockReplaceTimezone() },
    BffBlockFuncName.DISMISS_KEYBOARD to block { BlockDismissKeyboard() },
    BffBlockFuncName.REPLACE_STRING_REGEXP to block { BlockReplaceStringRegexp() },
    BffBlockFuncName.DIVIDE_DECIMAL to block { BlockDivideDecimal() },
    BffBlockFuncName.BASE64_STRING_TO_BYTES to block { BlockBase64StringToBytes() },
    BffBlockFuncName.LIST_SCROLL_TO_ITEM to block { BlockScrollToItem() },
    BffBlockFuncName.MATH_COSECANT to block { BlockMathCosecant() },
    BffBlockFuncName.TO_TEXT to block { BlockToText() },
    BffBlockFuncName.INT_TO_BYTE to block { BlockIntToByte() },
    BffBlockFuncName.TO_BYTES to block { BlockToBytes() },
    BffBlockFuncName.SHUFFLE_ARRAY to block { BlockShuffleArray() },
    BffBlockFuncName.ENCRYPT_AES_CBC to block { BlockEncryptAES() },
    BffBlockFuncName.ENCRYPT_RSA to block { BlockEncryptAES() },
    BffBlockFuncName.ANDROID_DEVICE_INFO to block { BlockAndroidDeviceInfo() },
    BffBlockFuncName.GENERATE_QR_CODE to block { BlockGenerateQRCode() },
    BffBlockFuncName.TO_STRING to block { BlockToString() },
    BffBlockFuncName.TO_FLOAT to block { BlockToFloat() },
    BffBlockFuncName.FOREGROUND_SERVICE_STATUS to block { BlockGetForegroundServiceStatus(this) },
    BffBlockFuncName.FOREGROUND_SERVICE_START to block { BlockStartForegroundService() },
    BffBlockFuncName.FOREGROUND_SERVICE_STOP to block { BlockStopForegroundService() },
    BffBlockFuncName.FOREGROUND_SERVICE_UPDATE to block { BlockStartForegroundService(isUpdate = true) },
    BffBlockFuncName.MQTT_CONNECT to block { BlockMqttConnect(this) },
    BffBlockFuncName.MQTT_DISCONNECT to block { BlockMqttDisconnect(this) },
    BffBlockFuncName.MQTT_SUBSCRIBE to block { BlockMqttSubscribe(this) },
    BffBlockFuncName.MQTT_UNSUBSCRIBE to block { BlockMqttUnsubscribe(this) },
    BffBlockFuncName.MQTT_PUBLISH to block { BlockMqttPublish(this) },
    BffBlockFuncName.ACCORDION_GET_PROPERTIES to block { AccordionBlockGetProperties() },
    BffBlockFuncName.ACCORDION_UPDATE_PROPERTIES to block { AccordionBlockUpdateProperties() },
    BffBlockFuncName.ACCORDION_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.APP_SET_ICON_BADGE_COUNT to block { BlockAppSetIconBadgeCount() },
    BffBlockFuncName.SHOW_LOCAL_NOTIFICATION to block { BlockShowLocalNotification() },
    BffBlockFuncName.DB_GET_ONE to block { BlockDBGetOne() },
    BffBlockFuncName.DB_DELETE to block { BlockDBDelete() },
    BffBlockFuncName.DB_SOFT_DELETE to block { BlockDBSoftDelete() },
    BffBlockFuncName.DB_CREATE to block { BlockDBCreate() },
    BffBlockFuncName.DB_UPDATE to block { BlockDBUpdate() },
    BffBlockFuncName.DB_PATCH to block { BlockDBPatch() },
    BffBlockFuncName.CROP_IMAGE to block { BlockCropImage() },
    BffBlockFuncName.PREFETCH_SCREEN to block { BlockPrefetchScreen() },
    BffBlockFuncName.DB_BULK_DELETE to block { BlockDBBulkDelete() },
    BffBlockFuncName.RELOAD_SCREEN to block { BlockReloadScreen() },
    BffBlockFuncName.LFS_READ_FILE_METADATA to block { BlockLfsReadFileMetadata(this) },
    BffBlockFuncName.LFS_DELETE_FILE to block { BlockLfsDeleteFile(this) },
    BffBlockFuncName.LFS_STATUS to block { BlockLfsStatus(this) },
    BffBlockFuncName.LFS_PURGE to block { BlockLfsPurge(this) },
    BffBlockFuncName.MOD_BAR_CODE_SCANNER to block { BlockModBarcodeScan() },
    BffBlockFuncName.LFS_LIST_FILES to block { BlockLfsListFiles(this) },
    BffBlockFuncName.LFS_READ_FILE to block { BlockLfsReadFile(this) },
    BffBlockFuncName.LFS_WRITE_FILE to block { BlockLfsWriteFile(this) },
    BffBlockFuncName.ADD_TIME_SPAN to block { BlockAddOrSubtractTimespan() },
    BffBlockFuncName.MATH_ARC_TAN to block { BlockMathArcTan() },
    BffBlockFuncName.REPLACE_STRING to block { BlockReplaceString() },
    BffBlockFuncName.MATH_TAN to block { BlockMathTan() },
    BffBlockFuncName.MATH_H_ARC_SIN to block { BlockMathHArcSin() },
    BffBlockFuncName.MATH_H_ARC_COS to block { BlockMathHArcCos() },
    BffBlockFuncName.REMOVE_FOCUS to block { BlockRemoveFocus() },
    BffBlockFuncName.MATH_H_TAN to block { BlockMathHTan() },
    BffBlockFuncName.SQRT to block { BlockSqrt() },
    BffBlockFuncName.MATH_COS to block { BlockMathCos() },
    BffBlockFuncName.MATH_SIN to block { BlockMathSin() },
    BffBlockFuncName.DISABLE_SCHEDULER_TASKS to block { BlockDisableSchedulerTask() },
    BffBlockFuncName.MATH_H_ARC_TAN to block { BlockMathHArcTan() },
    BffBlockFuncName.RANDOM_FLOAT to block { BlockRandomFloat() },
    BffBlockFuncName.MATH_H_SIN to block { BlockMathHSin() },
    BffBlockFuncName.MATH_H_COS to block { BlockMathHCos() },
    BffBlockFuncName.MATH_ARC_TAN2 to block { BlockMathArcTan2() },
    BffBlockFuncName.MATH_ARC_COS to block { BlockMathArcCos() },
    BffBlockFuncName.PREPEND_ARRAY to block { BlockAddToArray() },
    BffBlockFuncName.MATH_ARC_SIN to block { BlockMathArcSin() },
    BffBlockFuncName.MATH_DEG_TO_RAD to block { BlockMathDegToRad() },
    BffBlockFuncName.MATH_RAD_TO_DEG to block { BlockMathRadToDeg() },
    BffBlockFuncName.DIVIDE to block { BlockDivide() },
    BffBlockFuncName.MOD to block { BlockMod() },
    BffBlockFuncName.HAS_SUBSTRING to block { BlockHasSubstring() },
    BffBlockFuncName.CONVERT_TIMEZONE to block { BlockConvertTimezone() },
    BffBlockFuncName.STRING_TO_GEOPOINT to block { BlockStringToGeopoint() },
    BffBlockFuncName.MULTI_SELECT_ENUM_MODAL_GET_PROPERTIES to block { MultiSelectEnumBlockGetProperties() },
    BffBlockFuncName.MAKE_TIME_SPAN to block { BlockMakeTimespan() },
    BffBlockFuncName.EXPAND_ENUM to block { BlockExpandEnum() },
    BffBlockFuncName.GEOM_AREA to block { BlockGeomArea() },
    BffBlockFuncName.GET_MOBILE_INSTANCE_ID to block { BlockGetMobileInstanceID(this) },
    BffBlockFuncName.ICON_UPDATE_PROPERTIES to block { IconBlockUpdateProperties() },
    BffBlockFuncName.WEBVIEW_UPDATE_PROPERTIES to block { WebViewBlockUpdateProperties() },
    BffBlockFuncName.ICON_GET_PROPERTIES to block { IconBlockGetProperties() },
    BffBlockFuncName.FROM_UNIX_TIMESTAMP to block { BlockFromUnixTimestamp() },
    BffBlockFuncName.WEBVIEW_GET_PROPERTIES to block { WebViewBlockGetProperties() },
    BffBlockFuncName.MULTI_SELECT_LIST_UPDATE_PROPERTIES to block { MultiSelectBlockUpdateProperties() },
    BffBlockFuncName.SELECT_ENUM_LIST_UPDATE_PROPERTIES to block { SelectEnumBlockUpdateProperties() },
    BffBlockFuncName.VIEW_UPDATE_PROPERTIES to block { ViewBlockUpdateProperties() },
    BffBlockFuncName.SWITCH_UPDATE_PROPERTIES to block { SwitchBlockUpdateProperties() },
    BffBlockFuncName.MAKE_DATE_TIME to block { BlockMakeDateTime() },
    BffBlockFuncName.TAB_SCREEN_GET_PROPERTIES to block { BlockTabScreenGetProperties(this) },
    BffBlockFuncName.TAB_SCREEN_UPDATE_PROPERTIES to block { BlockTabScreenUpdateProperties(this) },
    BffBlockFuncName.BOTTOM_NAV_SCREEN_GET_PROPERTIES to block { BlockBottomNavBlockGetProperties() },
    BffBlockFuncName.BOTTOM_NAV_SCREEN_UPDATE_PROPERTIES to block { BlockBottomNavBlockUpdateProperties() },
    BffBlockFuncName.GEOM_DETECT_INTERSECTION to block { BlockGeomDetectIntersection() },
    BffBlockFuncName.SELECT_ENUM_MODAL_UPDATE_PROPERTIES to block { SelectEnumBlockUpdateProperties() },
    BffBlockFuncName.ROUND_DOWN_FLOAT to block { BlockRoundDownFloat() },
    BffBlockFuncName.TEXT_GET_PROPERTIES to block { TextBlockGetProperties() },
    BffBlockFuncName.TEXT_UPDATE_PROPERTIES to block { TextBlockUpdateProperties() },
    BffBlockFuncName.SLICE_STRING to block { BlockSliceString() },
    BffBlockFuncName.DETECT_CURRENT_TIMEZONE to block { BlockDetectCurrentTimezone() },
    BffBlockFuncName.IMAGE_GET_PROPERTIES to block { ImageBlockGetProperties() },
    BffBlockFuncName.TO_ARRAY to block { BlockToArray() },
    BffBlockFuncName.NAVIGATE to block { BlockNavigate() },
    BffBlockFuncName.WRITE_LOG to block { BlockWriteLog() },
    BffBlockFuncName.TO_JSON to block { BlockToJSON() },
    BffBlockFuncName.TO_BASE64 to block { BlockToBase64() },
    BffBlockFuncName.OPEN_WEB_URL to block { BlockOpenWebUrl() },
    BffBlockFuncName.DELAY to block { BlockDelay() },
    BffBlockFuncName.GENERATE_UUID_V4 to block { BlockGenerateUUIDV4() },
    BffBlockFuncName.LIST_SCHEDULER_TASKS to block { BlockListSchedulerTasks() },
    BffBlockFuncName.MAP_SCREEN_UPDATE_PROPERTIES to block { BlockMapScreenUpdateProperties() },
    BffBlockFuncName.MAP_SCREEN_GET_PROPERTIES to block { BlockMapScreenGetProperties() },
    BffBlockFuncName.GET_CHAR_AT_POSITION to block { BlockGetCharAtPosition() },
    BffBlockFuncName.BUTTON_GET_PROPERTIES to block { ButtonBlockGetProperties() },
    BffBlockFuncName.REQUEST_PERMISSION to block { BlockRequestPermission(this) },
    BffBlockFuncName.GEO_DMS_TO_DD to block { BlockGeoDMSToDD() },
    BffBlockFuncName.SET_FOCUS to block { BlockSetFocus() },
    BffBlockFuncName.GEO_PICKER_GET_PROPERTIES to block { GeoPickerBlockGetProperties() },
    BffBlockFuncName.VIEW_SCREEN_GET_PROPERTIES to block { BlockViewScreenGetProperties() },
    BffBlockFuncName.GEO_PICKER_UPDATE_PROPERTIES to block { GeoPickerBlockUpdateProperties() },
    BffBlockFuncName.POW to block { BlockPow() },
    BffBlockFuncName.GRID_SET_DATA to block { BlockSetListData() },
    BffBlockFuncName.SPLIT_STRING to block { BlockSplitString() },
    BffBlockFuncName.GRID_PREPEND_DATA to block { BlockAppendListData(prepend = true) },
    BffBlockFuncName.GRID_APPEND_DATA to block { BlockAppendListData() },
    BffBlockFuncName.DOWNLOAD_FILE_BY_URL to block { BlockDownloadFileByURL() },
    BffBlockFuncName.GRID_GET_DATA to block { BlockGetListData() },
    BffBlockFuncName.GRID_REMOVE_RECORD_BY_ID to block { BlockRemoveRecordById() },
    BffBlockFuncName.GRID_REMOVE_RECORD_BY_INDEX to block { BlockRemoveRecordByIndex() },
    BffBlockFuncName.INTEGER_DEC_TO_HEX to block { BlockIntegerDecToHex() },
    BffBlockFuncName.INTEGER_HEX_TO_DEC to block { BlockIntegerHexToDec() },
    BffBlockFuncName.GRID_SCROLL_TO_ITEM to block { BlockScrollToItem() },
    BffBlockFuncName.TO_LOCAL_TIMEZONE to block { BlockToLocalTimezone() },
    BffBlockFuncName.TO_INT to block { BlockToInt() },
    BffBlockFuncName.LOGIC_OR to block { BlockLogicOr() },
    BffBlockFuncName.BUTTON_UPDATE_PROPERTIES to block { ButtonBlockUpdateProperties() },
    BffBlockFuncName.CALL_TO to block { BlockCallTo() },
    BffBlockFuncName.ARRAY_SIZE to block { BlockArraySize() },
    BffBlockFuncName.IS_LESS_THAN_OR_EQUAL to block { BlockIsLessThanOrEqual() },
    BffBlockFuncName.IS_GREATER_THAN to block { BlockIsGreaterThan() },
    BffBlockFuncName.IS_LESS_THAN to block { BlockIsLessThan() },
    BffBlockFuncName.IS_EQUAL to block { BlockIsEqual() },
    BffBlockFuncName.GRID_UPDATE_RECORD_BY_ID to block { BlockUpdateRecordById() },
    BffBlockFuncName.VIEW_GET_PROPERTIES to block { ViewBlockGetProperties() },
    BffBlockFuncName.LOGIC_NOT to block { BlockLogicNot() },
    BffBlockFuncName.LOGIC_AND to block { BlockLogicAnd() },
    BffBlockFuncName.EXPAND_DATE to block { BlockExpandDate() },
    BffBlockFuncName.EXPAND_GEO_POINT to block { BlockExpandGeoPoint() },
    BffBlockFuncName.MAKE_GEO_POINT to block { BlockMakeGeoPoint() },
    BffBlockFuncName.EXPAND_GEO_LINE to block { BlockExpandGeoArray("line") },
    BffBlockFuncName.EXPAND_GEO_PATH to block { BlockExpandGeoArray("path") },
    BffBlockFuncName.EXPAND_GEO_POLYGON to block { BlockExpandGeoArray("polygon") },
    BffBlockFuncName.MAKE_GEO_LINE to block { BlockMakeGeoArray("line") },
    BffBlockFuncName.EXPAND_GEO_CIRCLE to block { BlockExpandGeoCircle() },
    BffBlockFuncName.EXPAND_GEO_BOX to block { BlockExpandGeoBox() },
    BffBlockFuncName.IN_ARRAY to block { BlockInArray() },
    BffBlockFuncName.EXPAND_TIME to block { BlockExpandTime() },
    BffBlockFuncName.MAKE_GEO_POLYGON to block { BlockMakeGeoArray("polygon") },
    BffBlockFuncName.MAKE_GEO_PATH to block { BlockMakeGeoArray("path") },
    BffBlockFuncName.EXPAND_DATE_TIME to block { BlockExpandDateTime() },
    BffBlockFuncName.MAKE_GEO_BOX to block { BlockMakeGeoBox() },
    BffBlockFuncName.MAKE_GEO_CIRCLE to block { BlockMakeGeoCircle() },
    BffBlockFuncName.MAKE_TIME to block { BlockMakeTime() },
    BffBlockFuncName.MAKE_DATE to block { BlockMakeDate() },
    BffBlockFuncName.EXPAND_TIME_SPAN to block { BlockExpandTimespan() },
    BffBlockFuncName.FROM_BASE64 to block { BlockFromBase64() },
    BffBlockFuncName.TO_HTML to block { BlockToHTML() },
    BffBlockFuncName.VALIDATE_STRING_REGEX to block { BlockValidateStringRegex() },
    BffBlockFuncName.CONCAT_ARRAY to block { BlockConcatArray() },
    BffBlockFuncName.IS_VALID_EMAIL to block { BlockIsValidEmail() },
    BffBlockFuncName.SHEET_SCREEN_GET_PROPERTIES to block { BlockSheetScreenGetProperties() },
    BffBlockFuncName.PICK_FILES to block { BlockPickFiles(this) },
    BffBlockFuncName.FILE_PICKER_UPDATE_PROPERTIES to block { FilePickerBlockUpdateProperties(this) },
    BffBlockFuncName.FILE_PICKER_GET_PROPERTIES to block { FilePickerBlockGetProperties(this) },
    BffBlockFuncName.SUM to block { BlockSum() },
    BffBlockFuncName.SHA_256_HASH to block { BlockSHA256Hash() },
    BffBlockFuncName.SHA_1_HASH to block { BlockSHA1Hash() },
    BffBlockFuncName.PKCS7_PADDING to block { BlockPkcs7Padding(this) },
    BffBlockFuncName.MULTIPLY to block { BlockMultiply() },
    BffBlockFuncName.MD5_HASH to block { BlockMD5Hash() },
    BffBlockFuncName.IS_NULL to block { BlockIsNull() },
    BffBlockFuncName.GET_LOCALIZED_LABEL to block { BlockGetLocalizedLable() },
    BffBlockFuncName.TO_UNIX_TIMESTAMP to block { BlockToUnixTimestamp() },
    BffBlockFuncName.TO_DECIMAL to block { BlockToDecimal() },
    BffBlockFuncName.URL_ENCODE to block { BlockURLEncode() },
    BffBlockFuncName.CURRENT_DATE_TIME to block { BlockCurrentDateTime() },
    BffBlockFuncName.VERIFY_SIGN_RSA_1 to block { BlockVerifySign() },
    BffBlockFuncName.VERIFY_SIGN_RSA_256 to block { BlockVerifySign() },
    BffBlockFuncName.VERIFY_SIGN_RSA_512 to block { BlockVerifySign() },
    BffBlockFuncName.VERIFY_SIGN_MD5 to block { BlockVerifySign() },
    BffBlockFuncName.TRIM_SPACE to block { BlockTrimString() },
    BffBlockFuncName.TO_LOWERCASE to block { BlockToLowercase() },
    BffBlockFuncName.TO_UPPERCASE to block { BlockToUppercase() },
    BffBlockFuncName.TO_PASSWORD to block { BlockToPassword() },
    BffBlockFuncName.REPLACE_ELEMENT_IN_ARRAY to block { BlockReplaceElementInArray() },
    BffBlockFuncName.IS_GREATER_OR_EQUAL to block { BlockIsGreaterOrEqual() },
    BffBlockFuncName.DATE_TIME_DIFF to block { BlockDateTimeDiff() },
    BffBlockFuncName.TO_DATE_TIME to block { BlockToDateTime() },
    BffBlockFuncName.GEN_KEY_RSA to block { BlockGenKeyRSA() },
    BffBlockFuncName.SIGN_MD5 to block { BlockSign() },
    BffBlockFuncName.SIGN_RSA_1 to block { BlockSign() },
    BffBlockFuncName.SIGN_RSA_512 to block { BlockSign() },
    BffBlockFuncName.SIGN_RSA_256 to block { BlockSign() },
    BffBlockFuncName.PKCS7_UNPADDING to block { BlockPkcs7Unpadding() },
    BffBlockFuncName.REMOVE_FROM_ARRAY to block { BlockRemoveFromArray() },
    BffBlockFuncName.URL_DECODE to block { BlockURLDecode() },
    BffBlockFuncName.DECRYPT_AES_EBC to block { BlockDecryptAES() },
    BffBlockFuncName.REMOVE_DUPLICATES to block { BlockRemoveDuplicates() },
    BffBlockFuncName.DECRYPT_RSA to block { BlockDecryptAES() },
    BffBlockFuncName.DECRYPT_AES_CBC to block { BlockDecryptAES() },
    BffBlockFuncName.UNICODE_TO_INT to block { BlockUnicodeToInt() },
    BffBlockFuncName.ENCRYPT_AES_EBC to block { BlockEncryptAES() },
    BffBlockFuncName.APPEND_ARRAY to block { BlockAddToArray() },
    BffBlockFuncName.APP_INFO to block { BlockAppInfo() },
    BffBlockFuncName.ARRAY_ELEMENT to block { BlockArrayElement() },
    BffBlockFuncName.AUDIOPLAYER_GET_PROPERTIES to block { BlockAudioPlayerGetProperties() },
    BffBlockFuncName.AUDIOPLAYER_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.AUDIOPLAYER_STOP to block { BlockAudioPlayerStop() },
    BffBlockFuncName.AUDIOPLAYER_UPDATE_PROPERTIES to block { BlockAudioPlayerUpdateProperties() },
    BffBlockFuncName.AUTH_PASSKEY_AVAILABLE to block { BlockAuthPasskeyAvailable() },
    BffBlockFuncName.AUTH_PASSKEY_CREATE to block { BlockAuthPasskeyCreate(this) },
    BffBlockFuncName.AUTH_PASSKEY_SIGN_IN to block { BlockAuthPasskeySignIn(this) },
    BffBlockFuncName.BUTTON_CLICK to block { BlockWidgetClick() },
    BffBlockFuncName.BUTTON_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.BYTES_TO_HEX_STRING to block { BlockBytesToHexString() },
    BffBlockFuncName.CHECK_PERMISSION to block { BlockCheckPermission(this) },
    BffBlockFuncName.CLEAR_CACHE to block { BlockClearCache() },
    BffBlockFuncName.CLOSE_SCREEN to block { BlockCloseScreen() },
    BffBlockFuncName.CONTAINER_CLICK to block { BlockWidgetClick() },
    BffBlockFuncName.CRYPTO_AES_DECRYPT to block { BlockAesDecrypt() },
    BffBlockFuncName.CRYPTO_AES_ENCRYPT to block { BlockAesEncrypt() },
    BffBlockFuncName.CRYPTO_AES_GENKEY to block { BlockAesGenKey() },
    BffBlockFuncName.CRYPTO_ECDH_DERIVEAESKEY to block { BlockEcdhDeriveAesKey() },
    BffBlockFuncName.CRYPTO_ECDH_GENKEYPAIR to block { BlockEcdhGenKeyPair() },
    BffBlockFuncName.CRYPTO_ECDSA_GENKEYPAIR to block { BlockEcdsaGenKeyPair() },
    BffBlockFuncName.CRYPTO_ECDSA_SIGN to block { BlockEcdsaSign() },
    BffBlockFuncName.CRYPTO_ECDSA_VERIFY to block { BlockEcdsaVerify() },
    BffBlockFuncName.CRYPTO_EDDSA_GENKEYPAIR to block { BlockEdDsaGenKeyPair() },
    BffBlockFuncName.CRYPTO_EDDSA_SIGN to block { BlockEdDsaSign() },
    BffBlockFuncName.CRYPTO_EDDSA_VERIFY to block { BlockEdDsaVerify() },
    BffBlockFuncName.CRYPTO_HMAC_GENKEY to block { BlockHmacGenKey() },
    BffBlockFuncName.CRYPTO_HMAC_SIGN to block { BlockHmacSign() },
    BffBlockFuncName.CRYPTO_HMAC_VERIFY to block { BlockHmacVerify() },
    BffBlockFuncName.CRYPTO_PBKDF2_DERIVEAESKEY to block { BlockPbkdf2DeriveAesKey(this) },
    BffBlockFuncName.CRYPTO_PBKDF2_DERIVEHMACKEY to block { BlockPbkdf2DeriveHmacKey(this) },
    BffBlockFuncName.CRYPTO_RSAOAEP_DECRYPT to block { BlockRsaOaepDecrypt() },
    BffBlockFuncName.CRYPTO_RSAOAEP_ENCRYPT to block { BlockRsaOaepEncrypt() },
    BffBlockFuncName.CRYPTO_RSAPSS_SIGN to block { BlockRsapssSign() },
    BffBlockFuncName.CRYPTO_RSAPSS_VERIFY to block { BlockRsapssVerify() },
    BffBlockFuncName.CRYPTO_RSA_DECRYPT to block { BlockRsaDecrypt() },
    BffBlockFuncName.CRYPTO_RSA_ENCRYPT to block { BlockRsaEncrypt() },
    BffBlockFuncName.CRYPTO_RSA_GENKEYPAIR to block { BlockRsaGenKeyPair() },
    BffBlockFuncName.CRYPTO_RSA_SIGN to block { BlockRsaSign() },
    BffBlockFuncName.CRYPTO_RSA_VERIFY to block { BlockRsaVerify() },
    BffBlockFuncName.DEVICE_GET_COLOR_SCHEME to block { BlockDeviceGetColorScheme() },
    BffBlockFuncName.DEVICE_GET_SCREEN_SIZE to block { BlockDeviceGetScreenSize() },
    BffBlockFuncName.DROPDOWN_CLICK to block { BlockWidgetClick() },
    BffBlockFuncName.DROPDOWN_GET_PROPERTIES to block { DropdownBlockGetProperties() },
    BffBlockFuncName.DROPDOWN_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.DROPDOWN_UPDATE_PROPERTIES to block { DropdownBlockUpdateProperties() },
    BffBlockFuncName.ENABLE_SCHEDULER_TASKS to block { BlockEnableSchedulerTask() },
    BffBlockFuncName.GET_APP_SHORTCUTS to block { BlockGetAppShortcuts(this) },
    BffBlockFuncName.GET_AUTH_TOKEN to block { BlockGetAuthToken(this) },
    BffBlockFuncName.GET_AVAILABLE_LOCALES to block { BlockGetAvailableLocales() },
    BffBlockFuncName.GET_CURRENT_GEO_POSITION to block { BlockGetCurrentGeoPosition(this) },
    BffBlockFuncName.GET_CURRENT_LOCALE to block { BlockGetCurrentLocale() },
    BffBlockFuncName.GET_NETWORK_TYPE to block { BlockGetNetworkType(this) },
    BffBlockFuncName.GET_OFFLINE_MODE to block { BlockGetOfflineMode(this) },
    BffBlockFuncName.GET_PUSH_TOKEN to block { BlockGetPushToken(this) },
    BffBlockFuncName.GET_SCHEDULER_TASKS to block { BlockGetSchedulerTask() },
    BffBlockFuncName.GET_SCREEN_ORIENTATION to block { BlockGetScreenOrientation() },
    BffBlockFuncName.GET_SERVER_STATUS to block { BlockGetServerStatus() },
    BffBlockFuncName.HAPTIC to block { BlockHaptic() },
    BffBlockFuncName.IAP_CONSUME_PURCHASE to block { BlockIapConsumePurchase() },
    BffBlockFuncName.IAP_LAUNCH_BILLING_FLOW to block { BlockIapLaunchBillingFlow() },
    BffBlockFuncName.IAP_QUERY_PRODUCT_DETAILS to block { BlockIapQueryProductDetails() },
    BffBlockFuncName.IAP_QUERY_PURCHASES to block { BlockIapQueryPurchases() },
    BffBlockFuncName.IMAGE_CLICK to block { BlockWidgetClick() },
    BffBlockFuncName.JOIN_STRINGS to block { BlockJoinStrings() },
    BffBlockFuncName.KEEP_SCREEN_AWAKE to block { BlockKeepScreenAwake() },
    BffBlockFuncName.LINE_PROGRESS_BAR_CLICK to block { BlockWidgetClick() },
    BffBlockFuncName.LINE_PROGRESS_BAR_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.MOD_FACEBOOK_SIGNIN to block { BlockModFacebookSignIn(varNamespaceId, bpBlock, bp, blockData) },
    BffBlockFuncName.MOD_GOOGLE_OAUTH_AUTHORIZE to block { BlockModGoogleOAuthAuthorize(varNamespaceId, bpBlock, bp, blockData) },
    BffBlockFuncName.MOD_GOOGLE_SIGNIN to block { BlockModGoogleSignIn(varNamespaceId, bpBlock, bp, blockData) },
    BffBlockFuncName.MOD_LINKED_IN_SIGNIN to block { BlockModLinkedInSignIn(varNamespaceId, bpBlock, bp, blockData) },
    BffBlockFuncName.OPTIMIZE_IMAGE to block { BlockOptimizeImage() },
    BffBlockFuncName.PREFETCH_ALL_SCREENS to block { BlockPrefetchAllScreens(this) },
    BffBlockFuncName.REMOVE_AUTH_TOKEN to block { BlockRemoveAuthToken() },
    BffBlockFuncName.REMOVE_MOBILE_INSTANCE_ID to block { BlockRemoveMobileInstanceID() },
    BffBlockFuncName.RESIZE_IMAGE to block { BlockResizeImage() },
    BffBlockFuncName.SELECT_ENUM_LIST_GET_PROPERTIES to block { SelectEnumBlockGetProperties() },
    BffBlockFuncName.SELECT_FILES to block { BlockSelectFiles() },
    BffBlockFuncName.SELECT_MODAL_GET_PROPERTIES to block { SelectBlockGetProperties() },
    BffBlockFuncName.SELECT_MODAL_UPDATE_PROPERTIES to block { SelectBlockUpdateProperties() },
    BffBlockFuncName.SET_APP_SHORTCUTS to block { BlockSetAppShortcuts() },
    BffBlockFuncName.SET_AUTH_TOKEN to block { BlockSetAuthToken() },
    BffBlockFuncName.SET_LOCALE to block { BlockSetLocale() },
    BffBlockFuncName.SET_MOBILE_INSTANCE_ID to block { BlockSetMobileInstanceID() },
    BffBlockFuncName.SET_OFFLINE_MODE to block { BlockSetOfflineMode(this) },
    BffBlockFuncName.SET_SCREEN_ORIENTATION to block { BlockSetScreenOrientation() },
    BffBlockFuncName.SHARE_TEXT to block { BlockShareText() },
    BffBlockFuncName.SHEET_SCREEN_UPDATE_PROPERTIES to block { BlockSheetScreenUpdateProperties() },
    BffBlockFuncName.SHOW_TOAST to block { BlockShowToast() },
    BffBlockFuncName.SIGNATURE_PAD_GET_PROPERTIES to block { SignaturePadBlockGetProperties() },
    BffBlockFuncName.SIGNATURE_PAD_RESET to block { SignaturePadReset() },
    BffBlockFuncName.SIGNATURE_PAD_UPDATE_PROPERTIES to block { SignaturePadBlockUpdateProperties() },
    BffBlockFuncName.SLIDER_FLOAT_GET_PROPERTIES to block { RangeSliderBlockGetProperties() },
    BffBlockFuncName.SLIDER_FLOAT_UPDATE_PROPERTIES to block { RangeSliderBlockUpdateProperties() },
    BffBlockFuncName.SLIDER_INT_GET_PROPERTIES to block { RangeSliderBlockGetProperties() },
    BffBlockFuncName.SLIDER_INT_UPDATE_PROPERTIES to block { RangeSliderBlockUpdateProperties() },
    BffBlockFuncName.SORT_ARRAY to block { BlockSortArray() },
    BffBlockFuncName.SORT_MODEL_ARRAY to block { BlockSortModelArray() },
    BffBlockFuncName.SOUND_RECORDER_GET_STATUS to block { BlockSoundRecorderGetStatus() },
    BffBlockFuncName.SOUND_RECORDER_START to block { BlockSoundRecorderStart() },
    BffBlockFuncName.SOUND_RECORDER_STOP to block { BlockSoundRecorderStop() },
    BffBlockFuncName.STRING_LENGTH to block { BlockStringLength() },
    BffBlockFuncName.SUBTRACT_TIME_SPAN to block { BlockAddOrSubtractTimespan(add = false) },
    BffBlockFuncName.SWITCH_GET_PROPERTIES to block { SwitchBlockGetProperties() },
    BffBlockFuncName.SYSTEM_PRESS_BACK_BUTTON to block { BlockSystemPressBackButton() },
    BffBlockFuncName.TO_DATE to block { BlockToDate() },
    BffBlockFuncName.TO_EMAIL to block { BlockToEmail() },
    BffBlockFuncName.TO_FILE_ID to block { BlockToFileId() },
    BffBlockFuncName.TO_YAML to block { BlockToYAML() },
    BffBlockFuncName.WEBVIEW_GO_BACK to block { WebViewGoBack() },
    BffBlockFuncName.WSS_CONNECT to block { BlockWssConnect(this) },
    BffBlockFuncName.WSS_DISCONNECT to block { BlockWssDisconnect(this) },
    BffBlockFuncName.WSS_SEND_MESSAGE to block { BlockWssSendMessage(this) },
    BffBlockFuncName.WSS_STATUS to block { BlockWssStatus(this) },
    BffBlockFuncName.YOUTUBE_PLAYER_GET_PROPERTIES to block { YoutubePlayerBlockGetProperties() },
    BffBlockFuncName.YOUTUBE_PLAYER_RESET_STATE to block { BlockResetState() },
    BffBlockFuncName.YOUTUBE_PLAYER_UPDATE_PROPERTIES to block { YoutubePlayerBlockUpdateProperties() },
    // Sensor and wallet blocks answer to the name of the action they send (BffActionType).
    "sensor_get_accelerometer_data" to block { BlockSensorGetAccelerometerData(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_accelerometer_unc_data" to block { BlockSensorGetAccelerometerUncData(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_ambient_illuminance" to block { BlockSensorGetAmbientIlluminance(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_ambient_pressure" to block { BlockSensorGetAmbientPressure(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_ambient_temp" to block { BlockSensorGetAmbientTemp(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_game_rotation_vector" to block { BlockSensorGetGameRotationVector(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_geomag_rotation_vector" to block { BlockSensorGetGeomagRotationVector(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_gravity_data" to block { BlockSensorGetGravityData(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_gyroscope_data" to block { BlockSensorGetGyroscopeData(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_gyroscope_unc_data" to block { BlockSensorGetGyroscopeUncData(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_humidity" to block { BlockSensorGetHumidity(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_linear_accel_data" to block { BlockSensorGetLinearAccelData(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_magnetic_field" to block { BlockSensorGetMagneticField(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_magnetic_unc_data" to block { BlockSensorGetMagneticUncField(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_orientation" to block { BlockSensorGetOrientation(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_rotation_vector" to block { BlockSensorGetRotationVector(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_step_count" to block { BlockSensorGetStepCount(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_get_vector_3d" to block { BlockSensorGetVector3D(varNamespaceId, bpBlock, bp, blockData) },
    "sensor_polling_get_status" to block { BlockSensorPollingGetStatus(varNamespaceId, bpBlock, bp, blockData) },
    "start_sensor_polling" to block { BlockSensorStartPolling(varNamespaceId, bpBlock, bp, blockData) },
    "stop_sensor_polling" to block { BlockSensorStopPolling(varNamespaceId, bpBlock, bp, blockData) },
    "google_wallet_add_pass" to block { BlockGoogleWalletAddPass(varNamespaceId, bpBlock, bp, blockData) },
    "google_wallet_available" to block { BlockGoogleWalletAvailable(varNamespaceId, bpBlock, bp, blockData) },
)

/**
 * Version-4 widget and screen blocks by function name, looked up when funcs gives no block.
 */
val v4Funcs: HashMap<String, suspend BffBPData.() -> BffBPBlock?> = hashMapOf(
    V4BlockFuncName.TEXT_GET_PROPERTIES to block { TextBlockGetPropertiesV4() },
    V4BlockFuncName.TEXT_UPDATE_PROPERTIES to block { TextBlockUpdatePropertiesV4() },
    V4BlockFuncName.WEB_VIEW_GET_PROPERTIES to block { WebViewGetPropertiesV4() },
    V4BlockFuncName.WEB_VIEW_UPDATE_PROPERTIES to block { WebViewUpdatePropertiesV4() },
    V4BlockFuncName.BUTTON_UPDATE_PROPERTIES to block { ButtonBlockUpdatePropertiesV4() },
    V4BlockFuncName.BUTTON_GET_PROPERTIES to block { ButtonBlockGetPropertiesV4() },
    V4BlockFuncName.ICON_GET_PROPERTIES to block { IconBlockGetPropertiesV4() },
    V4BlockFuncName.ICON_UPDATE_PROPERTIES to block { IconBlockUpdatePropertiesV4() },
    V4BlockFuncName.DIVIDER_GET_PROPERTIES to block { DividerBlockGetPropertiesV4() },
    V4BlockFuncName.DIVIDER_UPDATE_PROPERTIES to block { DividerBlockUpdatePropertiesV4() },
    V4BlockFuncName.CHECKBOX_GET_PROPERTIES to block { CheckboxBlockGetPropertiesV4() },
    V4BlockFuncName.CHECKBOX_UPDATE_PROPERTIES to block { CheckboxBlockUpdatePropertiesV4() },
    V4BlockFuncName.CHECKBOX_ENUM_GET_PROPERTIES to block { CheckboxEnumGetPropertiesV4() },
    V4BlockFuncName.CHECKBOX_ENUM_UPDATE_PROPERTIES to block { CheckboxEnumUpdatePropertiesV4() },
    V4BlockFuncName.CHECKBOX_GROUP_GET_PROPERTIES to block { CheckboxGroupBlockGetPropertiesV4() },
    V4BlockFuncName.CHECKBOX_GROUP_UPDATE_PROPERTIES to block { CheckboxGroupBlockUpdatePropertiesV4() },
    V4BlockFuncName.CHECKBOX_GROUP_CUSTOM_GET_PROPERTIES to block { CheckboxGroupCustomGetPropertiesV4() },
    V4BlockFuncName.CHECKBOX_GROUP_CUSTOM_UPDATE_PROPERTIES to block { CheckboxGroupCustomUpdatePropertiesV4() },
    V4BlockFuncName.RADIO_GROUP_GET_PROPERTIES to block { RadioGroupBlockGetPropertiesV4() },
    V4BlockFuncName.RADIO_GROUP_UPDATE_PROPERTIES to block { RadioGroupBlockUpdatePropertiesV4() },
    V4BlockFuncName.RADIO_GROUP_ENUM_GET_PROPERTIES to block { RadioGroupBlockGetPropertiesV4() },
    V4BlockFuncName.RADIO_GROUP_ENUM_UPDATE_PROPERTIES to block { RadioGroupBlockUpdatePropertiesV4() },
    V4BlockFuncName.RADIO_GROUP_CUSTOM_GET_PROPERTIES to block { RadioGroupCustomGetPropertiesV4() },
    V4BlockFuncName.RADIO_GROUP_CUSTOM_UPDATE_PROPERTIES to block { RadioGroupCustomUpdatePropertiesV4() },
    V4BlockFuncName.INPUT_GET_PROPERTIES to block { InputBlockGetPropertiesV4() },
    V4BlockFuncName.INPUT_UPDATE_PROPERTIES to block { InputBlockUpdatePropertiesV4() },
    V4BlockFuncName.INPUT_INT_GET_PROPERTIES to block { InputNumberBlockGetPropertiesV4() },
    V4BlockFuncName.INPUT_INT_UPDATE_PROPERTIES to block { InputNumberBlockUpdatePropertiesV4() },
    V4BlockFuncName.INPUT_FLOAT_GET_PROPERTIES to block { InputNumberBlockGetPropertiesV4() },
    V4BlockFuncName.INPUT_FLOAT_UPDATE_PROPERTIES to block { InputNumberBlockUpdatePropertiesV4() },
    V4BlockFuncName.TEXTAREA_GET_PROPERTIES to block { InputBlockGetPropertiesV4() },
    V4BlockFuncName.TEXTAREA_UPDATE_PROPERTIES to block { InputBlockUpdatePropertiesV4() },
    V4BlockFuncName.DATE_PICKER_GET_PROPERTIES to block { DateTimePickerBlockGetPropertiesV4() },
    V4BlockFuncName.DATE_PICKER_UPDATE_PROPERTIES to block { DateTimePickerBlockUpdatePropertiesV4() },
    V4BlockFuncName.DATE_PICKER_PANEL_GET_PROPERTIES to block { DatePickerPanelGetPropertiesV4() },
    V4BlockFuncName.DATE_PICKER_PANEL_UPDATE_PROPERTIES to block { DatePickerPanelUpdatePropertiesV4() },
    V4BlockFuncName.DATE_TIME_PICKER_GET_PROPERTIES to block { DateTimePickerBlockGetPropertiesV4() },
    V4BlockFuncName.DATE_TIME_PICKER_UPDATE_PROPERTIES to block { DateTimePickerBlockUpdatePropertiesV4() },
    V4BlockFuncName.TIME_PICKER_GET_PROPERTIES to block { DateTimePickerBlockGetPropertiesV4() },
    V4BlockFuncName.TIME_PICKER_UPDATE_PROPERTIES to block { DateTimePickerBlockUpdatePropertiesV4() },
    V4BlockFuncName.TIMESPAN_GET_PROPERTIES to block { TimespanBlockGetPropertiesV4() },
    V4BlockFuncName.TIMESPAN_UPDATE_PROPERTIES to block { TimespanBlockUpdatePropertiesV4() },
    V4BlockFuncName.SWITCH_GET_PROPERTIES to block { SwitchBlockGetPropertiesV4() },
    V4BlockFuncName.SWITCH_UPDATE_PROPERTIES to block { SwitchBlockUpdatePropertiesV4() },
    V4BlockFuncName.TOGGLE_ICON_GET_PROPERTIES to block { ToggleIconBlockGetPropertiesV4() },
    V4BlockFuncName.TOGGLE_ICON_UPDATE_PROPERTIES to block { ToggleIconBlockUpdatePropertiesV4() },
    V4BlockFuncName.AUDIO_GET_PROPERTIES to block { AudioPlayerGetPropertiesV4() },
    V4BlockFuncName.AUDIO_UPDATE_PROPERTIES to block { AudioPlayerUpdatePropertiesV4() },
    V4BlockFuncName.VIDEO_GET_PROPERTIES to block { VideoPlayerGetPropertiesV4() },
    V4BlockFuncName.VIDEO_UPDATE_PROPERTIES to block { VideoPlayerUpdatePropertiesV4() },
    V4BlockFuncName.IMAGE_GET_PROPERTIES to block { ImageBlockGetPropertiesV4() },
    V4BlockFuncName.IMAGE_UPDATE_PROPERTIES to block { ImageBlockUpdatePropertiesV4() },
    V4BlockFuncName.RATE_GET_PROPERTIES to block { RateBlockGetPropertiesV4() },
    V4BlockFuncName.RATE_UPDATE_PROPERTIES to block { RateBlockUpdatePropertiesV4() },
    V4BlockFuncName.CIRCLE_PROGRESS_GET_PROPERTIES to block { CircleProgressBlockGetPropertiesV4() },
    V4BlockFuncName.CIRCLE_PROGRESS_UPDATE_PROPERTIES to block { CircleProgressBlockUpdatePropertiesV4() },
    V4BlockFuncName.LINE_PROGRESS_GET_PROPERTIES to block { LineProgressBlockGetPropertiesV4(this) },
    V4BlockFuncName.LINE_PROGRESS_UPDATE_PROPERTIES to block { LineProgressBlockUpdatePropertiesV4(this) },
    V4BlockFuncName.TIMER_GET_PROPERTIES to block { TimerBlockGetPropertiesV4() },
    V4BlockFuncName.TIMER_UPDATE_PROPERTIES to block { TimerBlockUpdatePropertiesV4() },
    V4BlockFuncName.LOTTIE_ANIMATION_GET_PROPERTIES to block { LottieAnimationGetPropertiesV4() },
    V4BlockFuncName.LOTTIE_ANIMATION_UPDATE_PROPERTIES to block { LottieAnimationUpdatePropertiesV4() },
    V4BlockFuncName.LOTTIE_ANIMATION_PLAY_SEGMENT to block { LottieAnimationSegment() },
    V4BlockFuncName.LOTTIE_ANIMATION_GOTO to block { LottieAnimationGoTo() },
    V4BlockFuncName.LOTTIE_ANIMATION_PLAY to block { LottieAnimationPlay() },
    V4BlockFuncName.LOTTIE_ANIMATION_STOP to block { LottieAnimationStop() },
    V4BlockFuncName.RANGE_SLIDER_INT_GET_PROPERTIES to block { RangeSlidersBlockGetPropertiesV4() },
    V4BlockFuncName.RANGE_SLIDER_INT_UPDATE_PROPERTIES to block { RangeSlidersBlockUpdatePropertiesV4() },
    V4BlockFuncName.RANGE_SLIDER_FLOAT_GET_PROPERTIES to block { RangeSlidersBlockGetPropertiesV4() },
    V4BlockFuncName.RANGE_SLIDER_FLOAT_UPDATE_PROPERTIES to block { RangeSlidersBlockUpdatePropertiesV4() },
    V4BlockFuncName.SLIDER_INT_GET_PROPERTIES to block { RangeSlidersBlockGetPropertiesV4() },
    V4BlockFuncName.SLIDER_INT_UPDATE_PROPERTIES to block { RangeSlidersBlockUpdatePropertiesV4() },
    V4BlockFuncName.SLIDER_FLOAT_GET_PROPERTIES to block { RangeSlidersBlockGetPropertiesV4() },
    V4BlockFuncName.SLIDER_FLOAT_UPDATE_PROPERTIES to block { RangeSlidersBlockUpdatePropertiesV4() },
    V4BlockFuncName.SELECT_GET_PROPERTIES to block { SelectBlockGetPropertiesV4() },
    V4BlockFuncName.SELECT_UPDATE_PROPERTIES to block { SelectBlockUpdatePropertiesV4() },
    V4BlockFuncName.SELECT_ENUM_GET_PROPERTIES to block { SelectEnumBlockGetPropertiesV4() },
    V4BlockFuncName.SELECT_ENUM_UPDATE_PROPERTIES to block { SelectEnumBlockUpdatePropertiesV4() },
    V4BlockFuncName.SELECT_REL_GET_PROPERTIES to block { SelectRelationBlockGetPropertiesV4() },
    V4BlockFuncName.SELECT_REL_UPDATE_PROPERTIES to block { SelectRelationBlockUpdatePropertiesV4() },
    V4BlockFuncName.CHOICE_CHIPS_GET_PROPERTIES to block { ChoiceChipBlockGetPropertiesV4() },
    V4BlockFuncName.CHOICE_CHIPS_UPDATE_PROPERTIES to block { ChoiceChipBlockUpdatePropertiesV4() },
    V4BlockFuncName.MULTI_SELECT_GET_PROPERTIES to block { SelectBlockGetPropertiesV4() },
    V4BlockFuncName.MULTI_SELECT_UPDATE_PROPERTIES to block { SelectBlockUpdatePropertiesV4() },
    V4BlockFuncName.MULTI_SELECT_ENUM_GET_PROPERTIES to block { SelectEnumBlockGetPropertiesV4() },
    V4BlockFuncName.MULTI_SELECT_ENUM_UPDATE_PROPERTIES to block { SelectEnumBlockUpdatePropertiesV4() },
    V4BlockFuncName.MULTI_SELECT_REL_GET_PROPERTIES to block { SelectRelationBlockGetPropertiesV4() },
    V4BlockFuncName.MULTI_SELECT_REL_UPDATE_PROPERTIES to block { SelectRelationBlockUpdatePropertiesV4() },
    V4BlockFuncName.DROPDOWN_GET_PROPERTIES to block { DropdownBlockGetPropertiesV4() },
    V4BlockFuncName.DROPDOWN_UPDATE_PROPERTIES to block { DropdownBlockUpdatePropertiesV4() },
    V4BlockFuncName.FILE_UPLOADER_GET_PROPERTIES to block { FileUploaderBlockGetPropertiesV4() },
    V4BlockFuncName.FILE_UPLOADER_UPDATE_PROPERTIES to block { FileUploaderBlockUpdatePropertiesV4() },
    V4BlockFuncName.SIGNATURE_PAD_GET_PROPERTIES to block { SignaturePadPlayerGetPropertiesV4() },
    V4BlockFuncName.SIGNATURE_PAD_UPDATE_PROPERTIES to block { SignaturePadPlayerUpdatePropertiesV4() },
    V4BlockFuncName.SIGNATURE_PAD_CLEAR to block { SignaturePadReset() },
    V4BlockFuncName.TIMESTAMP_GET_PROPERTIES to block { TimestampBlockGetPropertiesV4() },
    V4BlockFuncName.TIMESTAMP_UPDATE_PROPERTIES to block { TimestampBlockUpdatePropertiesV4() },
    V4BlockFuncName.LIST_GET_PROPERTIES to block { ListBlockGetPropertiesV4(this) },
    V4BlockFuncName.LIST_UPDATE_PROPERTIES to block { ListBlockUpdatePropertiesV4(this) },
    V4BlockFuncName.LIST_APPEND_DATA to block { BlockAppendListData() },
    V4BlockFuncName.LIST_PREPEND_DATA to block { BlockAppendListData(prepend = true) },
    V4BlockFuncName.LIST_UPDATE_RECORD_BY_ID to block { BlockUpdateRecordById() },
    V4BlockFuncName.LIST_REMOVE_RECORD_BY_ID to block { BlockRemoveRecordById() },
    V4BlockFuncName.LIST_UPDATE_RECORD_BY_INDEX to block { BlockUpdateRecordByIndex() },
    V4BlockFuncName.LIST_REMOVE_RECORD_BY_INDEX to block { BlockRemoveRecordByIndex() },
    V4BlockFuncName.LIST_SCROLL_TO_ITEM to block { BlockScrollToItem() },
    V4BlockFuncName.GRID_GET_PROPERTIES to block { GridBlockGetPropertiesV4() },
    V4BlockFuncName.GRID_UPDATE_PROPERTIES to block { GridBlockUpdatePropertiesV4() },
    V4BlockFuncName.GRID_APPEND_DATA to block { BlockAppendListData() },
    V4BlockFuncName.GRID_PREPEND_DATA to block { BlockAppendListData(prepend = true) },
    V4BlockFuncName.GRID_UPDATE_RECORD_BY_ID to block { BlockUpdateRecordById() },
    V4BlockFuncName.GRID_REMOVE_RECORD_BY_ID to block { BlockRemoveRecordById() },
    V4BlockFuncName.GRID_UPDATE_RECORD_BY_INDEX to block { BlockUpdateRecordByIndex() },
    V4BlockFuncName.GRID_REMOVE_RECORD_BY_INDEX to block { BlockRemoveRecordByIndex() },
    V4BlockFuncName.GRID_SCROLL_TO_ITEM to block { BlockScrollToItem() },
    V4BlockFuncName.CHART_LINE_GET_PROPERTIES to block { ChartLineGetPropertiesV4() },
    V4BlockFuncName.CHART_LINE_UPDATE_PROPERTIES to block { ChartLineUpdatePropertiesV4() },
    V4BlockFuncName.CHART_LINE_APPEND_DATA to block { BlockAppendListData() },
    V4BlockFuncName.CHART_LINE_PREPEND_DATA to block { BlockAppendListData(prepend = true) },
    V4BlockFuncName.CHART_LINE_GET_DATA to block { BlockGetListData() },
    V4BlockFuncName.CHART_BAR_GET_PROPERTIES to block { BarChartGetPropertiesV4() },
    V4BlockFuncName.CHART_BAR_UPDATE_PROPERTIES to block { BarChartUpdatePropertiesV4() },
    V4BlockFuncName.CHART_BAR_APPEND_DATA to block { BlockAppendListData() },
    V4BlockFuncName.CHART_BAR_PREPEND_DATA to block { BlockAppendListData(prepend = true) },
    V4BlockFuncName.CHART_BAR_GET_DATA to block { BlockGetListData() },
    V4BlockFuncName.CHART_PIE_GET_PROPERTIES to block { ChartPieGetPropertiesV4() },
    V4BlockFuncName.CHART_PIE_UPDATE_PROPERTIES to block { ChartPieUpdatePropertiesV4() },
    V4BlockFuncName.CHART_PIE_APPEND_DATA to block { BlockAppendListData() },
    V4BlockFuncName.CHART_PIE_PREPEND_DATA to block { BlockAppendListData(prepend = true) },
    V4BlockFuncName.CHART_PIE_GET_DATA to block { BlockGetListData() },
    V4BlockFuncName.FLEX_GET_PROPERTIES to block { FlexBlockGetPropertiesV4() },
    V4BlockFuncName.FLEX_UPDATE_PROPERTIES to block { FlexBlockUpdatePropertiesV4() },
    V4BlockFuncName.BADGE_GET_PROPERTIES to block { BadgeBlockGetPropertiesV4(this) },
    V4BlockFuncName.BADGE_UPDATE_PROPERTIES to block { BadgeBlockUpdatePropertiesV4(this) },
    V4BlockFuncName.BARCODE_GET_PROPERTIES to block { BarcodeBlockGetPropertiesV4() },
    V4BlockFuncName.BARCODE_UPDATE_PROPERTIES to block { BarcodeBlockUpdatePropertiesV4() },
    V4BlockFuncName.BARCODE_READER_GET_PROPERTIES to block { BarcodeReaderBlockGetPropertiesV4() },
    V4BlockFuncName.BARCODE_READER_UPDATE_PROPERTIES to block { BarcodeReaderBlockUpdatePropertiesV4() },
    V4BlockFuncName.BARCODE_READER_START to block { BarcodeReaderStart() },
    V4BlockFuncName.BARCODE_READER_STOP to block { BarcodeReaderStop() },
    V4BlockFuncName.CAROUSEL_GET_PROPERTIES to block { CarouselBlockGetPropertiesV4() },
    V4BlockFuncName.CAROUSEL_UPDATE_PROPERTIES to block { CarouselBlockUpdatePropertiesV4() },
    V4BlockFuncName.TABS_GET_PROPERTIES to block { TabsBlockGetPropertiesV4(this) },
    V4BlockFuncName.TABS_UPDATE_PROPERTIES to block { TabsBlockUpdatePropertiesV4(this) },
    V4BlockFuncName.ORDERED_LIST_GET_PROPERTIES to block { OrderedListBlockGetPropertiesV4(this) },
    V4BlockFuncName.ORDERED_LIST_UPDATE_PROPERTIES to block { OrderedListBlockUpdatePropertiesV4(this) },
    V4BlockFuncName.ACCORDION_GET_PROPERTIES to block { AccordionBlockGetPropertiesV4() },
    V4BlockFuncName.ACCORDION_UPDATE_PROPERTIES to block { AccordionBlockUpdatePropertiesV4() },
    V4BlockFuncName.PIN_INPUT_GET_PROPERTIES to block { PinInputBlockGetPropertiesV4() },
    V4BlockFuncName.PIN_INPUT_UPDATE_PROPERTIES to block { PinInputBlockUpdatePropertiesV4() },
    V4BlockFuncName.WEBVIEW_POST_MESSAGE to block { WebViewPostMessage() },
    V4BlockFuncName.WEBVIEW_GO_BACK to block { WebViewGoBack() },
    V4BlockFuncName.TIMER_START to block { TimerBlockStartStopV4(isPlaying = true) },
    V4BlockFuncName.TIMER_STOP to block { TimerBlockStartStopV4() },
)
