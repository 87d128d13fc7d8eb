package com.dormevo.scan.speed.ui.camera

import android.os.AsyncTask
import com.dormevo.scan.speed.dao.Photo
import imagecompress.library.core.CompressEngine
import imagecompress.library.core.CompressItem
import imagecompress.library.core.CompressRunnable
import kotlin.jvm.internal.Ref

/**
 * Each path gets its own engine. The shared index counts finished images across all callbacks.
 */
class CompressPhotosAction(
    val photo: Photo,
    val index: Ref.IntRef,
    val outer: ReplaceConfirmListener,
    val content: String
) : Function0<Unit> {
    override fun invoke() {
        //逐张压缩图片
        photo.paths!!.indices.forEach { i ->
            val builder = CompressEngine.CompressBuilder(outer.outer)
            builder.sources.add(CompressItem(builder, photo.paths!![i]))
            builder.quality = 100
            // Passing i lets each result write back to its own slot.
            builder.listener = CompressCallback(this@CompressPhotosAction, i)
            val engine = CompressEngine(builder)
            val context = builder.context
            val sources = engine.sources
            if (sources == null || sources.size == 0 && engine.listener != null) {
                engine.listener.onError(NullPointerException("image file cannot be null"))
            }
            val iterator = engine.sources.iterator()
            while (iterator.hasNext()) {
                val source = iterator.next()
                // SERIAL_EXECUTOR runs tasks one at a time in submit order, so the last path
                // finishes last.
                AsyncTask.SERIAL_EXECUTOR.execute(CompressRunnable(engine, context, source))
                // Each source is removed after it is queued, so the engine's list ends empty.
                iterator.remove()
            }
        }
    }
}
