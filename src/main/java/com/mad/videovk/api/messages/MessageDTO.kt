/*
 * Flat holder of an id, three strings and a counter, all public.
 */
package com.mad.videovk.api.messages

data class MessageDTO(
    public val id: Long,
    public val title: String,
    public val imageUrl: String,
    public val lastMessage: String,
    public val lastCMI: Long
)
