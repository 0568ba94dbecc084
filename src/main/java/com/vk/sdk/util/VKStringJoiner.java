/*
 * Turns a map of parameters into a query-style string. c formats each entry as key=value,
 * URI-encodes the value if asked, and a joins the pieces with ampersands. b is c without encoding.
 */
package com.vk.sdk.util;

import android.net.Uri;
import android.text.TextUtils;

import com.vk.sdk.api.model.VKAttachments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * User friendly join
 */
public class VKStringJoiner {

    /**
     * Join {@link Collection} by delimiter
     *
     * @param arrayList {@link Collection}
     * @param delimiter delimiter
     * @return joined string
     */
    public static String a(Collection arrayList, String delimiter) {
        return TextUtils.join(delimiter, arrayList);
    }

    public static String b(Map parameters) {
        return c(parameters, false);
    }

    /**
     * Pieces follow the map's own entry order, so a LinkedHashMap gives a stable string and a
     * HashMap does not.
     */
    public static String c(Map parameters, boolean needEncode) {
        ArrayList<String> arrayList = new ArrayList<>(parameters.size());
        for (Map.Entry param : (Set<Map.Entry>) parameters.entrySet()) {
            Object value = param.getValue();
            // An attachments value is replaced by the result of its u() before it is turned into
            // text.
            if (value instanceof VKAttachments)
                value = ((VKAttachments) value).u();
            String encode;
            if (needEncode)
                encode = Uri.encode(String.valueOf(value));
            else
                encode = String.valueOf(value);
            // Only the value is encoded, never the key. For example, {"q": "a b"} with encoding
            // gives "q=a%20b", and without encoding gives "q=a b".
            arrayList.add(String.format("%s=%s", param.getKey(), encode));
        }
        return a(arrayList, "&");
    }
}
