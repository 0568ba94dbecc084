/*
 * Handles the install-referrer broadcast by splitting the referrer string into key/value pairs,
 * saving the utm_content value through PreferenceManagerUtils and sending an "Install" analytics
 * event tagged with utm_source. Extras are unparceled first inside a try, so a bundle that fails
 * to load ends the call early.
 */
package com.mad.videovk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mad.videovk.util.AnalyticUtils;
import com.mad.videovk.util.PreferenceManagerUtils;

import java.util.HashMap;

public class ReferralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Forces the extras to be unparceled so malformed data is caught here
                bundle.containsKey(null);
            }
        } catch (Exception e) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String referrer = intent.getStringExtra("referrer");
        // Broadcasts with any other action are ignored, even though the referrer was already read.
        if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            return;
        }
        if (referrer != null && referrer.length() != 0) {
            String[] referrers = referrer.split("&");
            for (String pair : referrers) {
                // A pair like "a=" or "a" is skipped, "a=b=c" stores only a to b, and a repeated
                // key keeps its last value.
                String[] keyValue = pair.split("=");
                if (keyValue.length >= 2) {
                    params.put(keyValue[0], keyValue[1]);
                }
            }
            String referrerSource = params.get("utm_source");
            String referrerContent = params.get("utm_content");
            if (referrerContent != null) {
                PreferenceManagerUtils.saveContent(context, referrerContent);
            }

            // If utm_source is missing, the event is sent with "no Source".
            AnalyticUtils.Companion.trackEvent("Install", referrerSource == null ? "no Source" : referrerSource);


        }
    }
}
