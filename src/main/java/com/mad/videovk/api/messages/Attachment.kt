/*
 * One message attachment: a type string plus nullable doc, video, sticker and photo payloads.
 */
package com.mad.videovk.api.messages

data class Attachment(var type: String,
                      var doc: DocAttachment?,
                      var video: VideoAttachment?,
                      var sticker: StickerAttachment?,
                      var photo: PhotoAttachment?)
