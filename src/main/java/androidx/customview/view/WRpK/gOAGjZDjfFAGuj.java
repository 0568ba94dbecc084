/*
 * Stores only string constants, each in a public static String field, and has no methods, so the
 * only code that runs here initializes the fields when the class is first loaded. None of the
 * fields is final, so other code may replace a value, and every reader after that sees the new
 * text. Several values are fragments with leading or trailing spaces or punctuation, meant to be
 * joined with other text.
 */
package androidx.customview.view.WRpK;

public class gOAGjZDjfFAGuj {
    public static String AFlcsMJVzUyP = "Failed to parse elements to add";
    public static String AUZDp = "purchaserInfo";
    public static String AcFrwzGMAnFToy = "suffix";
    public static String AeLdUfMDyhsZdOi = "video/dv_hevc";
    public static String BPvHicxpA = "Couldn't use Java reflection to implement protocol message reflection.";
    public static String CMUtYSWFEDkP = "";
    public static String CaWWtGqynTOZ = ",.";
    public static String EMXlHTgieyktv = "output";
    public static String EQwUXUZAojNrFlz = "Exception decoding url ";
    /**
     * Like darkslategray below, this matches a CSS named color keyword.
     */
    public static String EftsfYbxCFlVnYC = "moccasin";
    public static String FukmLIWR = "PRECISE";
    public static String GJDtzuSCUMUdv = "reduceRight";
    /**
     * A single space, usable as a separator between joined parts.
     */
    public static String GtBwZVGxjdrsNj = " ";
    public static String HyPjJOpephJDEMH = "An internal error occurred.";
    public static String IVUSTepHIzdNhFx = "TG";
    /**
     * Starts with a space so that it can follow a name directly; a name X followed by this text
     * reads "X has not been attached yet."
     */
    public static String IgITRnEp = " has not been attached yet.";
    public static String JQa = "Did not write as much data as expected.";
    public static String KRaauDBowRGvLY = "Policy violation in ";
    public static String KzOlfD = "Dance Hall";
    public static String LJRgwYgsQTRaMy = "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT";
    public static String LYWwRCd = "options";
    public static String MmXOYXrhSNVE = "zzk";
    public static String NKBalllqWnQ = "WebTrackerManager";
    /**
     * Holds fourteen format specifiers, thirteen %s and one %.2f, so String.format needs that many
     * arguments, in order. Each %% prints a literal percent sign; for example, 12.5 in the %.2f
     * slot prints as 12.50%.
     */
    public static String OUMBQqCNLJTWPKw = "<div style='position:absolute;z-index:%s;%s:%.2f%%;%s:%s;%s:%s;text-align:%s;writing-mode:%s;font-size:%s;background-color:%s;transform:translate(%s%%,%s%%)%s;'>";
    public static String QJyBKyEoEFgCnL = "vast_fire_click_trackers_on_html_clicks";
    public static String QNBNvAbDUvnII = "IncentivizedAdController";
    public static String SLWS = "campaign_id";
    public static String SgRLAqPxHb = "drawable";
    public static String ShBUFjTtK = "GoogleApiClient #";
    public static String SiMmKDDKS = "No sdk specified";
    public static String VaqXlOCQEXQUBS = "Ignored ";
    public static String WMz = ", firebaseInstallationId=";
    public static String XSTHuKxzzHA = ":";
    public static String XnGUzlWOvWBnJbi = "v";
    public static String XnzRpAGUrbQARqM = "webp";
    public static String ZVEvqyCpNIrA = "lock.newCondition()";
    public static String aOkEtKbh = "android";
    public static String aZeb = "<this>";
    public static String bbChTfdp = "UNAVAILABLE";
    public static String btVXXrgDjLnGkI = "lock_current_orientation";
    public static String eyEmiRhr = "com.google.android.gms.cast.metadata.ARTIST";
    public static String fPUUldZFoi = "AppLovinFullscreenActivity";
    public static String gJkRVLOuBfuHO = "notify listeners started, request name=";
    public static String gZzzhG = ", stream ";
    public static String hxYtoxPlcVv = "https://beta.ml.tracker.my.com";
    public static String hywvYUkocHzFPZC = "iconBrush";
    public static String jJjqkwwlESmsM = "charset";
    public static String jMWoAILx = "darkslategray";
    public static String koyPfdVTYbmQe = "OMX.Exynos.AVC.Decoder";
    public static String mxksSJjOANFcoDR = "setValue";
    /**
     * Matches the standard HTTP request header name, and HTTP treats header names as
     * case-insensitive.
     */
    public static String nqWKtLzumo = "If-Modified-Since";
    public static String qrdry = " failed!";
    public static String tZygwD = " name=";
    public static String uHL = "Init ";
    public static String vSjRfYPAX = "mCertificatesArray: ";
    /**
     * The two newline pairs put a blank line between the sentences and the closing part when the
     * text is shown as plain text.
     */
    public static String vgJcsWXfZqxj = "In order to use MAX Terms and Privacy Policy Flow, you must add the Google User Messaging Platform SDK as a dependency.\n\nFor more details, see:\nhttps://developers.applovin.com/en/android/overview/terms-and-privacy-policy-flow";
    public static String vmQRhpxrVpep = "Channel";
    public static String wSeeWdDPDeae = "Remote error sending a custom action: action=";
    public static String xhWEcjfm = "android.hardware.type.pc";
}
