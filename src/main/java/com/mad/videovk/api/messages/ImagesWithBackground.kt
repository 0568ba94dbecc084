/*
 * Has the same shape as FirstFrame: a url with width and height.
 */
package com.mad.videovk.api.messages

data class ImagesWithBackground(var url: String,
                                var width: Long,
                                var height: Long)
