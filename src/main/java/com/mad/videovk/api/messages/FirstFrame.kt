/*
 * One frame image of a video: its url, width and height.
 */
package com.mad.videovk.api.messages

data class FirstFrame(var url: String,
                      var width: Long,
                      var height: Long)
