/*
 * Holds a flat table of string constants that other code reads by field name: log and error
 * messages, map keys, MIME types, two-letter codes and single punctuation marks. The fields are
 * static and not final, so any assignment changes the value every later reader sees.
 */
package com.google.android.gms.measurement.adtracking;

public class AdTrackingStrings {

    public static String luCode = "LU";
    public static String fontWoffMimeType = "font-woff";
    public static String screenShareName = "gmd_screen_share";
    /**
     * Ends with a space so a value can be appended directly after it. The other message prefixes
     * below that end in a space or a colon work the same way.
     */
    public static String aesCipherModeMessage = "AESSettingsCipherMode ";
    public static String webViewSearchLogMessage = "find WebViews in view group - found CI for adId ";
    public static String closeParen = ")";
    /**
     * Holds the same text as displayNameKey and nameAttribute, but the three are separate fields,
     * so reassigning one leaves the others unchanged.
     */
    public static String nameKey = "name";
    public static String initMarkerMessage = "Initialization marker file was created.";
    public static String openBracket = "[";
    public static String etCode = "ET";
    /**
     * Group 1 captures the quoted value after GROUP-ID=. The reluctant +? stops at the first
     * closing quote, so GROUP-ID="a",X="b" yields a, and GROUP-ID="" does not match.
     */
    public static String groupIdPattern = "GROUP-ID=\"(.+?)\"";
    public static String emsgMimeType = "application/x-emsg";
    public static String admobDiscoveryName = "AdMobDiscovery";
    public static String subpackageErrorMessage = "The passed in package cannot already have a subpackage: ";
    public static String glideLoadErrorMessage = "You can't start or clear loads in RequestListener or Target callbacks. If you're trying to start a fallback request when a load fails, use RequestBuilder#error(RequestBuilder). Otherwise consider posting your into() or clear() calls to the main thread using a Handler instead.";
    public static String newline = "\n";
    public static String frameViewName = "frameView";
    public static String fullyWatchedLog = "Fully Watched from video button...";
    public static String queryTwoSuffix = "?2";
    /**
     * Matches the name of the synthetic field through which an inner class refers to its enclosing
     * instance.
     */
    public static String outerInstanceKey = "this$0";
    public static String savedStateFactoryMessage = "SavedStateViewModelFactory constructed with empty constructor supports only calls to create(modelClass: Class<T>, extras: CreationExtras).";
    /**
     * Has spaces on both sides so it can sit between two concatenated values.
     */
    public static String widthLabel = " , width = ";
    public static String creatorIdKey = "creator_id";
    public static String webViewButtonClientName = "WebViewButtonClient";
    public static String enumType = "ENUM";
    public static String viewSeparator = ", view: ";
    public static String getMethod = "GET";
    public static String displayNameKey = "name";
    public static String itemsForSdkSuffix = " items for SdkPackage ";
    public static String notSupportedSuffix = " not supported";
    public static String uriUtilsName = "UriUtils";
    public static String nameAttribute = "name";
    public static String idsSuffix = " IDs";
    public static String uuidKey = "uuid";
    /**
     * Begins with ms, so it reads correctly only after a millisecond count.
     */
    public static String closeTimeLabel = "ms, closeTimeMillis: ";
    public static String conditionalPropertyError = "Error querying conditional property";
    public static String plusSign = "+";
    public static String lastFireTimestampKey = "last_fire_timestamp";
    public static String advertisingIdInfoMethod = "getAdvertisingIdInfo";
    public static String clickUrlIndexMessage = "extract click url index: ";
}
