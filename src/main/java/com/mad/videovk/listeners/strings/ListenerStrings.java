/*
 * Holds shared string constants as public static fields that other code reads by name. The fields
 * are not final, so any code can reassign them and every later reader sees the new value. The
 * group from ownerIdKey to firstInstallKey holds keys; the group after it holds messages, tags,
 * prefixes and short values.
 */
package com.mad.videovk.listeners.strings;

/**
 * Строковые константы
 */

public class ListenerStrings {

    /**
     * Key strings are matched exactly, so changing one breaks lookups made with the old text.
     */
    public static String ownerIdKey = "owner_id";
    public static String volumeKey = "volume";
    public static String explicitUpperBoundKey = "EXPLICIT_UPPER_BOUND";
    public static String loadSuccessCountKey = "loadSuccessCount";
    public static String autoInitModeKey = "com.my.target.autoInitMode";
    public static String adUnitIdKey = "ad_unit_id";
    public static String usersKey = "users";
    public static String urlKey = "url";
    /**
     * Its text differs from the field name, so searching by field name will not find where the
     * stored key appears.
     */
    public static String firstInstallKey = "first_install_v2";

    /**
     * Comma followed by a space, for joining several values into one string.
     */
    public static String separator = ", ";
    public static String webViewNullMessage = "The WebView is null for ";
    /**
     * Regex that matches "[", one character of any kind, then as few characters as possible up to
     * the next "]". "[ab] x [c]" gives "[ab]" and "[c]". "[]" alone does not match, because the
     * character right after "[" is always consumed before the closing bracket is looked for.
     */
    public static String bracketRegex = "\\[[\\s\\S].*?\\]";
    /**
     * These message strings end in a space after a colon, an equals sign or "for", so a value can
     * follow without an extra separator.
     */
    public static String adClickDetectedMessage = "detect ad click - has URL, intentUrl: ";
    public static String icyHeadersTag = "IcyHeaders";
    public static String outOfBoundsIndexMessage = "Out of bounds index: ";
    public static String sideSheetNotAssociatedMessage = "The view is not associated with SideSheetBehavior";
    public static String audioFormatPrefix = "AudioFormat[sampleRate=";
    public static String routesParamPrefix = "routes=";
    public static String mindValue = "ms-ind";
    public static String sValue = "s";
    public static String creativeInfoManagerTag = "CreativeInfoManager";
    public static String queryCallbackExecutorName = "queryCallbackExecutor";
    public static String passwordParamPrefix = "&password=";
    public static String selectorNullMessage = "selector must not be null";
    public static String imageFileMissingMessage = "Image file validation check file does not exist = ";
    public static String coreTcTag = "coretc";
    public static String dmaConsentFixFlag = "measurement.dma_consent.setting_npa_inline_fix";
    public static String appLovinDiscoveryTag = "AppLovinDiscovery";
    public static String exoCuesDecoderTag = "ExoplayerCuesDecoder";
    public static String maxEventsMessage = "mark intent as handled > MAX events";
    public static String nonHeapBufferMessage = "Allocator returned non-heap buffer";
    public static String bdValue = "BD";
    public static String adMobDiscoveryTag = "AdMobDiscovery";
    public static String nzValue = "NZ";
    public static String reValue = "RE";
    public static String firestoreServiceName = "google.firestore.v1.Firestore";
    public static String midExtension = ".mid";
    public static String populatingNetworksMessage = "Populating networks...";
    public static String cipherSuiteNullMessage = "cipherSuite == null";
    public static String noLineThroughValue = "nolinethrough";
    public static String astiSuffix = "_asti";
    /**
     * MIME-type string in type/subtype form.
     */
    public static String unknownVideoMimeType = "video/x-unknown";
}
