/*
 * A third flat pool of public, non-final static String fields, sorted by name in character order,
 * with no behaviour of its own. Any class can read or reassign a field, and the new value is seen
 * process-wide. Values include key names, MIME types, an intent action name and message fragments.
 */
package okhttp3.internal.proxy.Ccn;

public class BfETOJUEp {

	public static String AJwEZwsOSSVKQjH = " is not currently in the FragmentManager";
	public static String BtW = "androidx.contentpager.content.wakelockid";
	public static String CPAZDbREhMKnA = "holder.itemView";
	/**
	 * The same text as MtiPtc in another pool, but stored in a separate field.
	 */
	public static String DERHYpbZlqZM = "<this>";
	public static String DMapEfBvCEqP = "Development platform is: Flutter";
	public static String EGlsh = "Can't get the number of an unknown enum value.";
	public static String FJSTjmtRIuQlV = "getParamValue";
	public static String FodQq = "Ignoring region with missing tts:extent: ";
	public static String KHXdKxlv = "fields_";
	public static String KUUwjEWOgOGK = "subchannel";
	public static String QcG = "color-range";
	public static String SQYwUpZMhuPx = "trailers";
	/**
	 * Literal text. Reading it invokes no method.
	 */
	public static String UtMrordxbjXV = "toString(this)";
	public static String UvGzC = "creative_id";
	public static String VcfTDDqJCKm = "gmd_replay";
	public static String VkliGWhbLLZsPP = "N/A";
	public static String VsAHQFADplMdQ = "LT";
	public static String WBZbnEHePyg = "db";
	public static String aMkHebrdxSyKst = "Exception occurred while calling Install Referrer API";
	public static String cCoShCqAuh = "Failed to load metadata: Metadata bundle is null";
	/**
	 * Opens a parenthesis it does not close, so the rest of the text and the closing ")" must be
	 * appended by the caller.
	 */
	public static String cJKRlQoCEZ = "ConsentFlowManager.FlowCompletionStatus(cmpPromptShown=";
	public static String cdUKpV = "closed";
	/**
	 * An intent action name held as text. Nothing here registers a receiver.
	 */
	public static String dFcWuUAb = "android.intent.action.BATTERY_CHANGED";
	public static String euNSXrBrLOgDHa = "ad_unit_id";
	public static String fUWGTRtaZox = "mCode";
	public static String gFkjRpXS = "A7010a48";
	public static String hTQXQLAxHCNYa = "Continuation returned null";
	public static String hxFugV = "NativeFinder";
	public static String iPIjca = "audio";
	public static String jSW = "handle dsp recommendations prefetch - buffer is recommendations prefetch, calling handleRecommendationsPrefetch";
	public static String kMOHEKgnWDbAaL = "pid";
	public static String mXqShn = "gmd_flag";
	public static String nQkPrJ = "peerCertificatesFn";
	/**
	 * Ends inside an open quote and brace. Appending a value followed by "'}" completes the form.
	 */
	public static String rgqetoRM = "ImageData{url='";
	public static String rmxvbcjmKw = "audio/mp4a-latm";
	public static String udCqp = "lastParentAdapter";
	public static String wfCtIIPrrU = "name_";
	public static String wlOiEAhRxGJyEw = "SharedPreferencesUtils";
	public static String wqRGfAcfsEdA = "";
	public static String yjBjrHgumhseb = "playlist_id";
	public static String zzq = "ALBUM";
}
