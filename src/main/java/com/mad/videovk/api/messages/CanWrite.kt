/*
 * Whether writing is allowed, with an optional numeric reason code.
 */
package com.mad.videovk.api.messages

data class CanWrite(var allowed: Boolean,
                    var reason: Long?)
