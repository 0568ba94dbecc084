/*
 * Holds shared string constants as public static fields of one class: log and error messages,
 * preference and flag keys, tags, separators and a few names. No field is final, so any code can
 * reassign one, and every later reader then sees the new value. Nothing here runs on its own or
 * needs calls in any order.
 */
package com.my.target.common.constants;

/**
 * Miscellaneous string constants.
 */
public class MiscStrings {
    public static String leftLabel = "LEFT";
    /**
     * A fully qualified interface name, held as plain text rather than as a class reference.
     */
    public static String castReconnectionServiceName = "com.google.android.gms.cast.framework.IReconnectionService";
    public static String showAgainMessage = "Attempting to show ad again";
    public static String posstitialDismissTypeKey = "poststitial_dismiss_type";
    public static String importantDevicesKey = "gmd_important_devices";
    public static String dimGreyColor = "dimgrey";
    public static String fixEngagementOnResetKey = "measurement.fix_engagement_on_reset_analytics_data";
    /**
     * Starts with a comma and space and ends with an equals sign, so it sits between earlier text
     * and a value in a built string.
     */
    public static String treeNodeSeparator = ", treeNode=";
    public static String mediaCodecUtilTag = "MediaCodecUtil";
    public static String colonSeparator = ":";
    public static String mediationDetectionError = "Unable to detect mediation provider";
    public static String versionPrefix = "v";
    public static String authFailedMessage = "failed 2auth";
    public static String underscoreSeparator = "_";
    /**
     * Opens a square bracket but does not close it, so text appended after it has to supply any
     * closing character.
     */
    public static String infoSeparator = ", info=[";
    public static String dayPeriod = "DAY";
    public static String oneValue = "1";
    public static String stringType = "string";
    public static String powerKey = "power";
    public static String personRemoveAltKey = "gmd_person_remove_alt_1";
    public static String dbObjectKey = "dbObj";
    public static String fallbackTag = "zzbo";
    /**
     * The leading space lets this be appended straight after a name that has no separator of its
     * own.
     */
    public static String superOnAttachError = " did not call through to super.onAttach()";
    public static String sdkErrorCode = "C6603";
    public static String commaSeparator = ",";
    public static String showOnScreenAction = "ACTION_SHOW_ON_SCREEN";
    public static String exoUiPackage = "goog.exo.ui";
    public static String visibleInsetsField = "mVisibleInsets";
    public static String getWrappedThisName = "getWrappedThis";
    public static String pausedState = "paused";
    public static String incentWarningContinueKey = "text_incent_warning_continue_option";
    public static String neverValue = "NEVER";
    public static String itemVariableName = "$item";
    public static String downloadUriOutputStreamName = "DownloadUriOutputStream";
    public static String closeParen = ")";
    /**
     * Like the two messages after it, this ends with a separator and a space, so a value can be
     * appended directly.
     */
    public static String webViewRendererGoneMessage = "WebView renderer gone: ";
    public static String multipleWebViewsMessage = "getAllWebViewsForBanner: found multiple webviews. webviewAddress= ";
    public static String sessionTimestampsLogMessage = "MyTrackerRepository: session timestamps count: ";
    public static String creativeInfoManagerTag = "CreativeInfoManager";
    public static String leaderboardKey = "gmd_leaderboard";
    public static String bitrateKey = "bitrate";
    public static String vkSdkPackage = "com.vk.sdk";
    public static String savingPrecacheMessage = "Saving precache ad...";
    /**
     * Holds the text of a call expression, not the result of calling anything.
     */
    public static String toAsciiHostExpression = "toASCII(host)";
}
