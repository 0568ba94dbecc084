/*
 * Collects log messages, error texts, header and permission names and other keys as @JvmField var
 * properties of one Kotlin object, which Java or Kotlin code reads and writes as plain fields.
 * There is no logic: the only behaviour is that any assignment replaces the value for every later
 * reader.
 */
package androidx.lifecycle.viewmodel.constants

/**
 * 字符串常量
 */
object SdkMessageStrings {
    @JvmField
    var pendingCiCheck = "pending ci check - CI event ID set"

    @JvmField
    var inflaterNeedsInput = "INFLATER_NEEDS_INPUT"

    @JvmField
    var info = "info"

    /**
     * This is the percent-encoded carriage return, byte 0x0D, in the form it takes inside
     * URL-encoded text.
     */
    @JvmField
    var encodedCarriageReturn = "%0D"

    @JvmField
    var settingsManager = "SettingsManager"

    @JvmField
    var resumeBeforeInvoke = "call to 'resume' before 'invoke' with coroutine"

    @JvmField
    var emptyString = ""

    @JvmField
    var encodedSpacePattern = "(%20|+)"

    @JvmField
    var errorCodeUnspecified = "ERROR_CODE_UNSPECIFIED"

    @JvmField
    var mpdTimeCsfFormat = "format=mpd-time-csf"

    @JvmField
    var adFinderBase = "AdFinderBase"

    @JvmField
    var max = "max"

    @JvmField
    var cancellableContinuationCastError =
        "null cannot be cast to non-null type kotlinx.coroutines.CancellableContinuation<kotlin.Unit>"

    @JvmField
    var jo = "JO"

    @JvmField
    var messagePrefix = "message_"

    @JvmField
    var mainThreadRequired = "Must be called from the main thread."

    @JvmField
    var backend = "backend"

    @JvmField
    var blanchedAlmond = "blanchedalmond"

    @JvmField
    var ftsContentSyncPrefix = "room_fts_content_sync_"

    @JvmField
    var supportsJsVideoStateDetection = "SUPPORTS_JAVASCRIPT_BASED_VIDEO_STATE_DETECTION"

    @JvmField
    var sc05g = "SC-05G"

    @JvmField
    var activity = "activity"

    /**
     * This is a separate field from emptyString, so assigning to either one leaves the other as it
     * was.
     */
    @JvmField
    var blank = ""

    @JvmField
    var closeParen = ")"

    @JvmField
    var libgav1Loaded = "Loaded Libgav1VideoRenderer."

    @JvmField
    var one = "1"

    @JvmField
    var expectedBoolean = "Expected a boolean but was "

    @JvmField
    var videoCacheStreamError = "Video cache error during stream. ResponseCode="

    @JvmField
    var forty = "40"

    @JvmField
    var adMobDiscovery = "AdMobDiscovery"

    @JvmField
    var editorId = "editor_id"

    @JvmField
    var userAgent = "User-Agent"

    @JvmField
    var doublesConverter = "Doubles.stringConverter()"

    @JvmField
    var detectAdClick = "detect ad click - should handle click "

    @JvmField
    var changeTypeUnspecified = "CHANGE_TYPE_UNSPECIFIED"

    /**
     * This is the HTTP/2 pseudo-header that carries the request's host, and the leading colon is
     * part of the name.
     */
    @JvmField
    var authorityHeader = ":authority"

    @JvmField
    var selectorNull = "selector must not be null"

    @JvmField
    var coarseLocationPermission = "android.permission.ACCESS_COARSE_LOCATION"

    /**
     * Ends with a colon and space so the rejected count follows; for example, -1 gives "byteCount
     * < 0: -1".
     */
    @JvmField
    var negativeByteCount = "byteCount < 0: "

    @JvmField
    var cdataStart = "[CDATA["

    /**
     * The doubled backslash leaves six literal characters, a backslash followed by u003e, rather
     * than the > character.
     */
    @JvmField
    var escapedGreaterThan = "\\u003e"

    @JvmField
    var mi = "mi"

    @JvmField
    var pathLabel = "Path: "

    @JvmField
    var point = "point"

    @JvmField
    var unsupportedId3Version = "Skipped ID3 tag with unsupported majorVersion="

    @JvmField
    var longType = "long"

    @JvmField
    var zero = "0"
}
