/*
 * Shared helpers for Robolectric tests. It has polling loops that pump the main looper while
 * background threads finish, builders for FileDaoBean rows, a seeded document tree, and a
 * FileProvider reset. Both loops throw IllegalStateException once their time runs out.
 */
package com.dormevo.scan.speed

import androidx.lifecycle.LiveData
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until the LiveData holds a value (Room answers from its own threads). */
fun <T> LiveData<T>.await(timeoutMs: Long = 5000): T {
    val end = System.currentTimeMillis() + timeoutMs
    // A LiveData holding null is treated as not yet set, so waiting for a null answer always times
    // out.
    while (value == null) {
        check(System.currentTimeMillis() < end) { "no value within $timeoutMs ms" }
        ShadowLooper.idleMainLooper()
        // The short sleep gives other threads time to post their results.
        Thread.sleep(5)
    }
    return value!!
}

/** Runs the main looper (and lets background work finish) until [done] holds. */
fun waitUntil(timeoutMs: Long = 20000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}

/** A document (or, with children, a folder) as the app stores it. */
fun fileBean(title: String, creatTime: Long, level: Int = 0,
             images: List<String>? = listOf("${org.robolectric.RuntimeEnvironment.getApplication().filesDir}/$title.png"),
             children: List<com.dormevo.scan.speed.dao.FileDaoBean>? = null) =
    com.dormevo.scan.speed.dao.FileDaoBean().apply {
        this.title = title
        this.creatTime = creatTime
        this.level = level
        // Lists are stored as Gson JSON strings. A null list leaves the field null.
        this.images = images?.let { com.google.gson.Gson().toJson(it) }
        // Any non-null children list makes a folder, even an empty one.
        isFolder = children != null
        fileDaoBeans = children?.let { com.google.gson.Gson().toJson(it) }
    }

/**
 * Saves the documents' tree through CameraViewModel: root documents 发票 (1000) and 合同 (3000), and
 * folder 资料 (2000) holding 护照 (4000) and folder 证件 (5000), which holds 身份证 (6000).
 */
fun saveDocuments(): Map<String, Int> {
    val vm = org.koin.core.context.GlobalContext.get().get<com.dormevo.scan.speed.vm.CameraViewModel>()
    val inner = fileBean("证件", 5000, 1, null, listOf(fileBean("身份证", 6000, 2)))
    val roots = listOf(fileBean("发票", 1000), fileBean("合同", 3000), fileBean("资料", 2000, 0, null, listOf(fileBean("护照", 4000, 1), inner)))
    // Only the three roots are inserted, in list order. The nested beans live inside their
    // parent's fileDaoBeans JSON. The map is keyed by title, for example 资料 to its new id.
    return roots.associate { bean ->
        vm.insertFile(bean, "save_id_insert")
        bean.title to vm.id.await().toInt()
    }
}

/** FileProvider keeps the first test's files folder in a static cache; each test has its own folder. */
fun freshFileProvider() {
    // Reads the private static cache by reflection. Clearing it makes FileProvider rebuild its
    // paths from the current files folder.
    val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
    cache.isAccessible = true
    (cache.get(null) as MutableMap<*, *>).clear()
}
