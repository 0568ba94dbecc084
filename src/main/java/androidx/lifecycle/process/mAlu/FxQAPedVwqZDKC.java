/*
 * Collects string constants as public static String fields and has no methods, so its only work is
 * assigning these values when the class loads. Any code can reassign a field, so the value a
 * reader gets depends on the last assignment. Some values are format templates or SQL text, and
 * callers must respect their placeholders and syntax.
 */
package androidx.lifecycle.process.mAlu;

public class FxQAPedVwqZDKC {
    public static String ASp = "Error querying for table";
    public static String CRAUNrQP = "requestFocus: Saved focused view ";
    public static String CkzxufKsouaFFS = "video.close";
    /**
     * Refers to a real limit of int: negating -2147483648 gives -2147483648 again, because
     * 2147483648 is above the largest int, 2147483647.
     */
    public static String CooyTewmOiW = "Step must be greater than Int.MIN_VALUE to avoid overflow on negation.";
    public static String DLSAuAYOJtE = ",";
    public static String EFzxbIwkeydh = "statsTraceCtx not present from stream";
    /**
     * Takes four %s arguments, in order; for example, row r, column c and values 1 and 2 format as
     * "Duplicate key: (row=r, column=c), values: [1, 2]."
     */
    public static String EQZJaynlxR = "Duplicate key: (row=%s, column=%s), values: [%s, %s].";
    public static String EfiMPYFEu = "operation";
    public static String FlNT = "daily_events_count";
    public static String GEk = "]";
    /**
     * Runs as a query that returns one row whose value is true if at least one row of the queue
     * table has has_realtime equal to 1. It is false otherwise, including when the table is empty.
     */
    public static String JXckYvYRu = "select count(1) > 0 from queue where has_realtime = 1";
    public static String JeewyEW = "Attempting to parse sdk specific uniformity threshold. setting : ";
    public static String KZxcJRoPScn = "V_THEORA";
    public static String LTxxWpnjikBDY = ", value = ";
    public static String OqEHdvPQJsCxEN = "Uploading impression ";
    public static String PGZwcQPdfcLJP = "ImageViewUtils";
    public static String PMXH = "Failed to load postback queue";
    public static String QTBygrcqEZU = "expires_in";
    public static String QsUrTtI = ", appExitInfo=";
    public static String SNsJlgLsXAHABeN = "layout";
    public static String SYe = "Collections.emptyList()";
    public static String SaL = "labels_";
    public static String TGrbtt = "package";
    public static String ULwKiZDNzsp = ", Id=";
    public static String Ubccw = "third_party_ad_placement_id";
    public static String VOPfWvC = "firebase_last_notification";
    public static String WVNNllLDCkXyREF = "DownloadManager";
    public static String XiaG = "refresh_ad_on_app_resume_elapsed_threshold_ms";
    public static String XjwHrJWxfMYG = "http/1.0";
    public static String YGDJjqTn = "image/jpeg";
    public static String ZlFvmePxzpQpW = "string";
    public static String ZoLuoKpyyVoHaYf = "unmatched_pfo";
    public static String ZvBtpSJu = "name";
    public static String biSoweXAsQJww = "Encountered invalid length while parsing WebP chunktype";
    public static String dAdM = "closed";
    public static String dIookBQYZJfkp = "onPostInitComplete can be called only once per call to getRemoteService";
    public static String dvLEqnSdzrhH = "$identify";
    public static String fkqNahkyXgWbVa = "selectExtension";
    public static String hLohues = ". Won't retry the operation.";
    public static String hZmcaR = "PLAY_STORE";
    public static String jNAWSsGr = "InstreamAdEngine: failed play instreamAd banner, can't recognize type ";
    public static String jhyRAlNflj = "NONE";
    /**
     * The trailing escaped quote is a literal double quote, so any text appended after it appears
     * inside an opened quotation.
     */
    public static String mjzWjnBHuu = "expected chunk size and optional extensions but was \"";
    public static String oARkEbX = ".txt";
    public static String pQQldKfMofuxQ = "end";
    public static String qNQojjLchaBdig = "this$1";
    public static String sToRIoAyW = "redirect_type";
    public static String tCyAALcKkmtM = "end cannot be null";
    public static String tDpyAaKe = "rowKey";
    public static String tVLzOkEt = "BillingClient";
    public static String wfHi = "AdReviewManager";
    public static String yLOs = "ResourceUrlFilter";
    public static String yQOLc = "initialize";
    public static String yrPGdjqO = "Bitmap";
}
