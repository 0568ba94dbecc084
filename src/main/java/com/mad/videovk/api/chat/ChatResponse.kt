/*
 * Top-level wrapper whose single response field holds the parsed chat payload.
 */
package com.mad.videovk.api.chat

data class ChatResponse(
    var response: Response
)
