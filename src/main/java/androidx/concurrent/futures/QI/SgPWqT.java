/*
 * Holds only string constants: each field is a public static String, and there are no methods or
 * other state, so the class does nothing on its own and a value reaches other code only when that
 * code reads the field by name. The fields are not final, so a read sees whatever was last
 * assigned, and an assignment anywhere changes what every later reader gets.
 */
package androidx.concurrent.futures.QI;

public class SgPWqT {
    public static String AGMpJwbit = "transformPivotY";
    /**
     * Ends in a colon and a space so that a number concatenated after it stays separated;
     * appending 3, for example, gives a message ending in "error code: 3".
     */
    public static String AbZ = "Calling back ad load failed with error code: ";
    public static String BMxBTZz = "No context specified";
    public static String DRIBD = "NewLogin2Activity";
    public static String DTVRYQr = "trigger_uris";
    public static String EPcgWnsp = "ERROR_CODE_AUDIO_TRACK_INIT_FAILED";
    public static String FllAEfxpBQVT = "";
    public static String GBFMtcdTsRGiiuY = "AMAZON_WARNING";
    public static String GJI = "Thread ";
    public static String GnHQ = "contentId";
    public static String HMQ = "Failed to call getSessionManagerImpl";
    public static String JFZn = "sgtm configured with upload_url, server_info";
    public static String JPgHcSyPEuYD = "Unsupported value type: ";
    public static String JXfUwLBSF = "DiskCache: Get image - ";
    public static String KINjIC = "%0A";
    public static String NUQ = "";
    public static String OPgnKKbPs = "ga_session_number";
    public static String OWiWZPNoACBEkfL = "There is no currently selected dynamic group route.";
    public static String OeAXQsOqUz = "triggered_timestamp";
    public static String OiSnTGL = "adding to redirect current open fullscreen ad collection. sdk = ";
    public static String PZlYbTkyNedg = "Attempted to lock orientation to unsupported value: ";
    /**
     * Starts with a space and ends with an opening bracket, so it reads as the middle of a range
     * message. The bracket is literal text and is not closed here.
     */
    public static String PnPBuUA = " must be in range [";
    public static String QGyVNdM = "AppLovinBridge";
    public static String QMAEUNoLOCHVX = "";
    public static String SNxOQIMIaj = ", image=";
    public static String SZvsFBahoIKDORM = "<anonymous parameter 0>";
    public static String TLCCWWECvg = "W";
    public static String TyoPLvbEJkQKor = "getUri";
    public static String VOqRKCGJMPiDACV = "DefaultDrmSession";
    public static String VoCwr = "UNDEFINED";
    public static String WLYrZAldzMFSHjv = "tw";
    /**
     * Starts with a comma and a space, which is the shape of one entry in text that lists several
     * name=value pairs.
     */
    public static String WhNPDsJyf = ", mHasUnwantedGapAfter=";
    public static String YGcBuIJ = "systemTimeUs_";
    public static String YXl = "zip file systems are read-only";
    public static String ZCbdDRbXUh = "android.support.v13.view.inputmethod.InputConnectionCompat.COMMIT_CONTENT";
    /**
     * Follows standard TLS cipher suite naming: the key exchange comes first, then the bulk cipher
     * with its mode, then the hash.
     */
    public static String ZDulvcMn = "TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256";
    public static String ZETh = "CALENDAR_CONSTRAINTS_KEY";
    public static String ZUqmyKbpXxPmAzW = "loadExceptionCount";
    /**
     * Has the same text as gnWvteFh but is a separate field, so reassigning one leaves the other
     * unchanged.
     */
    public static String auXNFlJaiMno = "<this>";
    public static String bHMqzRpK = "text/vtt";
    public static String dePdZ = "layout or scroll counter cannot go below zero.Some calls are not matching";
    public static String gQFJaU = "ga_previous_screen";
    public static String gjfvRDiWhNTVXB = "stream_keys";
    public static String gnWvteFh = "<this>";
    public static String kCpNmmrcjk = "May only be called before start";
    public static String kxFSgULERE = "name";
    public static String muRJwEXONijkKH = "gmd_replay_10";
    public static String okaio = "Session start failed. Error code ";
    public static String otEAzkzTFr = "MaxRewardedAd";
    public static String pBTphOuyTOqbvf = "Skipping invalid timing: ";
    public static String rNZijoxMY = "AlternativeBillingListener and UserChoiceBillingListener is null.";
    public static String snUYFGSNx = "title";
    public static String wesKcqD = "_data";
    public static String xqT = "LK";
    public static String yjaqjGJhFydZQ = ":Directory";
}
