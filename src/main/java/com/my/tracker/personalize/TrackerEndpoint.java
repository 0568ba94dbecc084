/*
 * Stores an endpoint name together with a base URL that is chosen once, at construction, and then
 * kept in final fields.
 */
package com.my.tracker.personalize;

import androidx.customview.view.WRpK.gOAGjZDjfFAGuj;

import java.util.List;

final class TrackerEndpoint {
    final String name;
    final String baseUrl;

    TrackerEndpoint(final String name, final String endpoint, final List<String> trackDomains) {
        final String defaultEndpoint = "https://mlapi.tracker.my.com";

        this.name = name;
        // A null list, a null endpoint or an unlisted endpoint gives the default URL. A listed
        // endpoint gives gOAGjZDjfFAGuj.hxYtoxPlcVv, not the endpoint itself.
        this.baseUrl = (trackDomains != null && endpoint != null && trackDomains.contains(endpoint))
                ? gOAGjZDjfFAGuj.hxYtoxPlcVv
                : defaultEndpoint;
    }
}
