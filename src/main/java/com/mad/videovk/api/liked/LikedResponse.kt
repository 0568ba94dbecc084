/*
 * Top-level liked-feed reply that Gson fills with the nested Response payload.
 */
package com.mad.videovk.api.liked

data class LikedResponse(
    var response: Response

)
