/*
 * Shared string literals held in public static fields so other code can refer to them by name.
 * They fall into keys, names, whole messages, and fragments such as prefixes and separators meant
 * to be joined with other values. None of the fields is final, so an assignment anywhere changes
 * the text every reader sees.
 */
package com.mad.videovk.constants;

public class StringConstants {
    public static String mediaCodecAudioRendererName = "MediaCodecAudioRenderer";
    public static String unexpectedEofMessage = "Unexpected EOF";
    public static String omidSdkVersionKey = "omid_sdk_version";
    public static String sslCipherSuiteName = "SSL_DH_anon_WITH_DES_CBC_SHA";
    public static String cacheResourceKey = "cacheResource";
    public static String developmentPlatformKey = "developmentPlatform";
    public static String verticalDimensionKey = "VERTICAL_DIMENSION";
    public static String iconKey = "icon";
    public static String containerKey = "container";
    public static String customTabsUnavailableMessage = "Custom Tabs service not available";
    public static String pixel5DeviceModel = "Pixel 5";
    public static String copyMemoryName = "copyMemory";
    public static String incentivizedAdControllerName = "IncentivizedAdController";
    /**
     * Spaces on both sides let it sit between two values: "retry" + this + "500" gives "retry with
     * delay of 500".
     */
    public static String withDelayOfSeparator = " with delay of ";
    public static String invalidVopTimeResolutionMessage = "Invalid vop_increment_time_resolution";
    public static String mrecRatioErrorMessage = "MREC ratio height/width cannot be 0";
    public static String storeAppSetIdErrorMessage = "Failed to store the app set ID.";
    public static String countKey = "count";
    /**
     * Leading and trailing spaces keep the joined text apart from the values on either side.
     */
    public static String containersSeparator = " containers: ";
    public static String customerInfoKey = "customerInfo";
    public static String mp4VttMimeType = "application/x-mp4-vtt";
    /**
     * Ends with a space so the value appended after it reads as a separate word.
     */
    public static String decorToolbarErrorPrefix = "Can't make a decor toolbar out of ";
    public static String filterNotNullMessage = "filter must not be null";
    public static String castRemoteDisplayName = "CastRemoteDisplay";
    public static String dmaName = "DMA";
    public static String unsupportedMimeTypePrefix = "Unsupported MIME type: ";
    public static String eventKey = "event";
    public static String notSupportedSuffix = " not supported";
    public static String topicSyncErrorMessage = "Topic sync or token retrieval failed on hard failure exceptions: ";
    public static String contextKey = "context";
    public static String formatThisArgsExpression = "format(this, *args)";
    public static String dirKey = "dir";
    public static String gsmName = "GSM";
    public static String extrasKey = "extras";
    /**
     * Starts with a comma and ends with '=', so it continues a list of name=value pairs: appending
     * it and then 3 adds ", unreadCount=3".
     */
    public static String unreadCountSeparator = ", unreadCount=";
    public static String appOpenShownMessage = "App open shown";
    public static String idleState = "IDLE";
    public static String rightKey = "right";
    public static String ellipsis = "...";
    public static String filtersKey = "filters";
    public static String decodeFrameErrorPrefix = "Failed to decode frame: id=";
    public static String currentTimeKey = "currentTime";
    /**
     * The two leading spaces indent this line under a heading, and the trailing '=' lets a value
     * follow.
     */
    public static String serviceComponentPrefix = "  mServiceComponent=";
    public static String withConnectedClientReceiver = "$this$withConnectedClient";
    /**
     * Date-time pattern in which MM is the month and mm the minute, and HH is a 24-hour hour, so 3
     * pm prints as 15.
     */
    public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    public static String endedAtKey = "endedAt";
    public static String thisReceiverName = "<this>";
}
