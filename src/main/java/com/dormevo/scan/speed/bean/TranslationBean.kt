/*
 * Pairs each language code with its display name; languages() builds a new list on every call,
 * with zh at index 0 and auto at index 1.
 */
package com.dormevo.scan.speed.bean

/** A language of the picture translation: its code (lable) and its name (content). */
class TranslationBean(val lable: String, val content: String) {
    companion object {
        /** Entry 1 is "auto", which only the source may be. */
        @JvmStatic
        fun languages(): List<TranslationBean> = listOf(
            TranslationBean("zh", "中文"), TranslationBean("auto", "自动检测"), TranslationBean("en", "英语"),
            TranslationBean("jp", "日语"), TranslationBean("kor", "韩语"), TranslationBean("fra", "法语"),
            TranslationBean("de", "德语"), TranslationBean("ru", "俄语"), TranslationBean("spa", "西班牙语")
        )
    }
}
