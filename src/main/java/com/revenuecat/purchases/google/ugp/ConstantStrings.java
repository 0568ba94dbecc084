/*
 * Gathers string constants in one class as public static fields, so code can read them by class
 * name without creating an instance. The values mix display names, map and metadata keys, log
 * message fragments, header and method names, and a file path. Several are prefixes or suffixes
 * meant to be joined with other text. The fields are not final, so a reassignment is seen by every
 * later reader.
 */
package com.revenuecat.purchases.google.ugp;

public class ConstantStrings {
    public static String heavyMetalName = "Heavy Metal";
    public static String rainbowName = "RAINBOW";
    public static String mediumAquamarineName = "mediumaquamarine";
    public static String suBinaryPath = "/data/local/su";
    public static String loadingBeforePreparedMessage = "Loading finished before preparation is complete.";
    public static String vorbisCodecId = "A_VORBIS";
    public static String btCode = "BT";
    /**
     * Ends in '=' with no trailing space, so appending 5 gives ", return code =5".
     */
    public static String returnCodeSuffix = ", return code =";
    public static String encoderPaddingKey = "encoder-padding";
    public static String adLeftAppSuffix = " ad left application";
    public static String deepLinkGclidKey = "dl_gclid";
    public static String rawEventsTable = "raw_events";
    public static String innerTag = "zzi";
    /**
     * The 1000 ms figure exists only in this text, and the closing word "time" leaves room for an
     * appended value.
     */
    public static String screenExposureSkipMessage = "Screen exposed for less than 1000 ms. Event not sent. time";
    /**
     * Closes prefixes that end in an open parenthesis, such as multiDexLoadPrefix.
     */
    public static String closeParen = ")";
    public static String appIdMissingMessage = "AppId not known when logging event";
    public static String onUiThreadSuffix = ", isOnUiThread = ";
    public static String revivalName = "Revival";
    public static String multiDexLoadPrefix = "MultiDexExtractor.load(";
    public static String urlKey = "url";
    public static String getRecordComponentsName = "getRecordComponents";
    public static String myTargetNoAdMessage = "MyTargetRewardedAdAdapter$AdListener: No ad (";
    /**
     * The leading space means appending this to "x" gives "x = 1".
     */
    public static String equalsOneSuffix = " = 1";
    public static String schemeHeader = ":scheme";
    public static String metadataKey = "metadata";
    public static String valueKey = "VALUE";
    public static String fileSeparatorKey = "file.separator";
    public static String displayImpressionPrefix = "handle DID_DISPLAY - impression with id ";
    public static String containerDirectoryPrefix = "Container:Directory";
    public static String primaryColourKey = "primarycolour";
    public static String mapEntryUnsupportedMessage = "This container does not support retaining Map.Entry objects";
    public static String nativeAdExpiredMessage = "MaxNativeAdListener.onNativeAdExpired(nativeAd=";
    public static String paddingSuffix = ":Padding";
    /**
     * This is a standard charset name that Charset.forName accepts, and it maps each byte to
     * exactly one character.
     */
    public static String latin1CharsetName = "ISO-8859-1";
    public static String getInstanceSignature = "getInstance(context)";
    public static String comma = ",";
    public static String inKeyword = "in";
    public static String onePixelName = "onePixel";
    public static String typeEnumName = "TYPE_ENUM";
    public static String rewardedAdScheduleMessage = "Scheduling report rewarded ad...";
    public static String headMethod = "HEAD";
    public static String imageWidthKey = "ImageWidth";
    public static String interstitialFinderName = "InterstitialFinder";
    public static String targetActivityKey = "targetActivity";
    public static String valueTypeNotSetName = "VALUETYPE_NOT_SET";
    public static String randomTokenKey = "applovin_random_token";
}
