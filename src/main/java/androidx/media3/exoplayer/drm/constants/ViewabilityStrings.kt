/*
 * Keeps network, view and error message texts as @JvmField var properties of one Kotlin object,
 * read and reassigned directly as fields, with no logic beyond holding the values.
 */
package androidx.media3.exoplayer.drm.constants

/**
 * 字符串常量
 */
object ViewabilityStrings {
    @JvmField
    var gzip = "gzip"

    @JvmField
    var contextNull = "Context must not be null."

    @JvmField
    var viewabilityTracker = "ViewabilityTracker"

    @JvmField
    var urlUnparseable = "URL cannot be parsed"

    @JvmField
    var safeDkNetwork = "SafeDKNetwork"

    @JvmField
    var customViewAlreadySet = "Custom view already set."

    @JvmField
    var unexpectedToken = "Unexpected token: "

    @JvmField
    var commaSpace = ", "

    @JvmField
    var viewTransitionController = "ViewTransitionController"

    @JvmField
    var msSuffix = " ms"

    @JvmField
    var connectivity = "connectivity"

    @JvmField
    var smT230 = "SM-T230"

    @JvmField
    var url = "url"

    @JvmField
    var resumeBeforeInvoke = "call to 'resume' before 'invoke' with coroutine"

    @JvmField
    var typeKey = "__type__"

    @JvmField
    var serializationFailed = "MyTrackerRepository error: event serialization failed, type: 10"

    @JvmField
    var isNull = "IS_NULL"

    @JvmField
    var hasMore = "hasMore"

    /**
     * Ends with a newline so whatever is appended starts on the line after the header.
     */
    @JvmField
    var lruGcHeader = "LRU Garbage Collection:\n"

    @JvmField
    var expectedSize = "Expected size "

    @JvmField
    var applicationCastError = "null cannot be cast to non-null type android.app.Application"

    @JvmField
    var bannerCreativeInfos = "AppLovinDiscovery:bannerCreativeInfos"

    @JvmField
    var descending = "DESCENDING"

    @JvmField
    var unsafeAtomicHelperBroken = "UnsafeAtomicHelper is broken!"

    /**
     * The %s is a String.format placeholder, so String.format(pingLengthError, 4) gives "TYPE_PING
     * length != 8: 4".
     */
    @JvmField
    var pingLengthError = "TYPE_PING length != 8: %s"

    @JvmField
    var requestBody = "requestBody"

    @JvmField
    var pc = "Pc"

    @JvmField
    var isSubItemLabel = ", isSubItem="

    @JvmField
    var noStartTag = "No start tag found"

    @JvmField
    var cseq = "CSeq"

    @JvmField
    var fragment = "fragment"

    @JvmField
    var causeServiceDisconnected = "CAUSE_SERVICE_DISCONNECTED"

    @JvmField
    var arrow = "->"

    /**
     * The \$ escape keeps the dollar sign literal, so the value is this$0.
     */
    @JvmField
    var outerThis = "this\$0"

    /**
     * Works as a token for plain text replacement: replacing it with "7" turns "id=%INJECTION_ID%"
     * into "id=7". Passed as a String.format pattern, "%I" is not a valid conversion and throws.
     */
    @JvmField
    var injectionIdPlaceholder = "%INJECTION_ID%"

    @JvmField
    var dialogFragmentContainerError = "DialogFragment can not be attached to a container view"

    /**
     * Unlike descending, this value is lower-case, shortened and ends with a space, so text
     * appended after it stays separated.
     */
    @JvmField
    var ascending = "asc "

    @JvmField
    var interstitialFinder = "InterstitialFinder"

    @JvmField
    var retryCount = "retry_count"
}
