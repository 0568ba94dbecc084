/*
 * Static helpers for parameter maps, app metadata and hashing. a parses a query string into a map.
 * g builds an ordered map from alternating keys and values, and i wraps that map in VKParameters.
 * c hashes each package signature and formats it through j. d pulls the host out of a URL, and h
 * returns an MD5 hex digest. b, c and e turn PackageManager failures into null or false, while f
 * lets exceptions propagate.
 */
package com.vk.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import com.vk.sdk.api.VKParameters;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VKUtil {

    /**
     * Returns null for null input. Results go into a HashMap, so pair order is lost and a repeated
     * key keeps its last value. A pair with an empty value or no '=' gets an empty value.
     */
    public static Map a(String queryString) {
        if (queryString == null) {
            return null;
        }

        String[] pairs = queryString.split("&");
        HashMap params = new HashMap(pairs.length);

        for (String pair : pairs) {
            // Only the text before the first '=' and between the first and second '=' is kept, so
            // "a=b=c" maps a to "b". Values are not URL-decoded.
            String[] ary = pair.split("=");
            params.put(ary[0], ary.length > 1 ? ary[1] : "");
        }

        return params;
    }

    public static String b(Context context) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            // A null ApplicationInfo gives "(unknown)". Any exception, including a package that
            // cannot be found, makes the method return null.
            return (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        } catch (Exception e) {
            return null;
        }
    }

    public static String[] c(Context context, String pkgName) {
        try {
            if (context == null || context.getPackageManager() == null)
                return null;
            // One digest is made per signature, in the array's order, so the result length equals
            // the signature count.
            Signature[] sigs = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures;
            String[] res = new String[sigs.length];
            int count = 0;
            for (Signature sig : sigs) {
                // "SHA" selects SHA-1 in standard Java providers. Its 20-byte digest becomes 40
                // uppercase hex characters through j.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sig.toByteArray());
                res[count++] = j(md.digest());
            }
            return res;
        } catch (Exception e) {
            return null;
        }
    }

    public static String d(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }

        // The host starts just after the first "//", or at index 0 if there is none. For "host/x"
        // the result is "host".
        int doubleslash = url.indexOf("//");
        if (doubleslash == -1) {
            doubleslash = 0;
        } else {
            doubleslash += 2;
        }

        // The host ends at the first '/' after its start, or at the end of the string.
        int end = url.indexOf('/', doubleslash);
        end = end >= 0 ? end : url.length();

        int port = url.indexOf(':', doubleslash);
        end = (port > 0 && port < end) ? port : end;

        return url.substring(doubleslash, end);
    }

    public static boolean e(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            // The flag only shapes the lookup. The result is true whenever the package manager
            // knows the name.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean f(Context context, String intent) {
        PackageManager pm = context.getPackageManager();
        // Only activities that accept the default category count. A single match is enough to
        // return true.
        List<ResolveInfo> list = pm.queryIntentActivities(new Intent(intent), PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static Map g(Object... keyValues) {
        // The loop stops before an unpaired last item, and it skips pairs whose key is not a
        // String or whose key or value is null. For example, g("a", 1, "b", null, "c") gives
        // {a=1}. A repeated key takes the later value but keeps its first position.
        Map params = new LinkedHashMap(keyValues.length / 2);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i] != null && keyValues[i + 1] != null && keyValues[i] instanceof String) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    public static String h(String s) {
        try {
            MessageDigest md5;
            byte[] byteArray;
            md5 = MessageDigest.getInstance("MD5");
            // The string is encoded in the platform's default charset, so non-ASCII input can hash
            // differently on devices with different defaults.
            md5.update(s.getBytes());

            byteArray = md5.digest();

            StringBuilder md5Hex = new StringBuilder();
            String strHex;
            for (byte bt : byteArray) {
                // Masking with 0xFF reads the byte as unsigned, and padding keeps two lowercase
                // digits per byte. For example, 0x0A becomes "0a", and 16 bytes give 32
                // characters.
                strHex = Integer.toHexString(bt & 0xFF);
                while (strHex.length() < 2)
                    strHex = "0" + strHex;
                md5Hex.append(strHex);
            }
            return md5Hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static VKParameters i(Object... keyValues) {
        return new VKParameters(VKUtil.g(keyValues));
    }

    private static String j(byte[] bytes) {
        // Signum 1 makes the bytes a positive number. The width of twice the byte count keeps
        // leading zero bytes, so {0x00, 0x1F} gives "001F".
        BigInteger bi = new BigInteger(1, bytes);
        return String.format("%0" + (bytes.length << 1) + "X", bi);
    }
}
