/*
 * Holds configuration defaults in a mutable string-keyed map, filled once when the object is first
 * used. Values mix Int, Boolean, String and Long, so readers must cast each entry to the type
 * stored here, and any code can overwrite them.
 */
package com.mad.videovk.util

object Constants {
    val config: MutableMap<String, Any> = HashMap()

    init {
        config["vk_id"] = 5292546
        config["ad_open_screen"] = 5
        config["ad_open_video"] = 5
        config["ad_fallback_interstitial"] = false
        config["remove_app_show"] = false
        config["remove_app_link"] = ""
        config["remove_app_text"] =
            "Уважаемые пользователи ВКВидео, к сожалению приложение заблокировали и эта версия\n" +
                    "            больше не доступна.\n\n" +
                    "            Мы очень ценим ваши отзывы и поддержку, и работаем над новым приложением.\n\n" +
                    "            Как только оно появится в Google Play, вы сможете скачать его по кнопке ниже.\n\n" +
                    "            Спасибо за то что были с нами!"
        // This entry is stored as a Long, unlike the Int entries above, so a read that casts it to
        // Int fails.
        config["split_login_credential_v2"] = 0L
    }
}
