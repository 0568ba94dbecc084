/*
 * Pairs a photo and a video in private lateinit fields that this class never assigns, and compares
 * and hashes them together.
 */
package com.mad.videovk.api.messages

class Preview{
    lateinit private var photo: PhotoAttachment
    lateinit private var video: Video

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Preview) return false

        if (photo != other.photo) return false
        if (video != other.video) return false

        return true
    }

    override fun hashCode(): Int {
        // If photo hashes to 2 and video to 5, the result is 31 * 2 + 5 = 67; throws if either
        // field is unset.
        var result = photo.hashCode()
        result = 31 * result + video.hashCode()
        return result
    }

    override fun toString(): String {
        return "Preview(photo=$photo, video=$video)"
    }
}
