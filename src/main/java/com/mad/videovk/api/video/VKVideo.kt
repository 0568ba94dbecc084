/*
 * Models one video with its owner, selected quality and download state, and derives its keys and
 * web link from the owner and video ids. Equality and hashing use only id, owner_id and quality,
 * so one video at two qualities counts as two entries. Status, progress and speed can change
 * without affecting identity.
 */
package com.mad.videovk.api.video

import android.text.TextUtils
import com.mad.videovk.api.Quality
import com.mad.videovk.api.StatusLoader
import java.io.Serializable
import java.util.ArrayList

class VKVideo(
    val id: Int = 0, //видео_id
    val owner_id: Int = 0, //id владельца видео
    var quality: Quality = Quality.MP4_240
): Serializable {

    /**
     * For owner_id 5 and id 7 this yields "5_7".
     */
    private val ownerVideoId get() = "${owner_id}_$id" //id комбинация
    var access_key: String? = null //ключ доступа
    var title: String = "" //Название видео
    var description: String? = "" //Описание видео
    var duration = 0 //длительность
    var photo: String? = null //фото-превью
    var imageUrl: String? = null
    var image: ArrayList<Image>? = null
    var player: String? = null //Прямая ссылка на плеер для проигрывания видео в браузере
    var platform: String? = null
    var files: Files? = null
    var url: String? = null
    /**
     * Appends the access key only when it is non-empty, so owner 5, id 7, key "k" gives "5_7_k",
     * while a null or empty key gives "5_7".
     */
    val fullKey get() = ownerVideoId + if (TextUtils.isEmpty(access_key)) "" else "_$access_key"//Полный ключ
    val videoLink get() = "https://vk.com/video$ownerVideoId" //Ссылка на видео
    var status: StatusLoader = StatusLoader.DEFAULT
    var progress: Float = 0f
    /**
     * The JVM accessor names are renamed so the property does not clash with the explicit getSpeed
     * and setSpeed below; reads never return null.
     */
    @get:JvmName("getSpeedValue") @set:JvmName("setSpeedValue") var speed: String? = ""
        get() = field ?: ""
    var restriction: Restriction? = null
    var type: String? = null

    fun getSpeed() = speed ?: ""
    fun setSpeed(speed: String?) {
        this.speed = speed
    }

    /**
     * Must stay consistent with hashCode: both compare exactly id, owner_id and quality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VKVideo) return false

        if (id != other.id) return false
        if (owner_id != other.owner_id) return false
        // Because quality is a var, changing it alters both equality and the hash code of this
        // object.
        if (this.quality != other.quality) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + owner_id
        result = 31 * result + quality.hashCode()
        return result
    }

    /**
     * Lists only quality, status, progress and id.
     */
    override fun toString(): String {
        return "VKVideo(quality=$quality, status=$status, progress=$progress, id=$id)"
    }
}
