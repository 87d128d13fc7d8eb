package com.dormevo.scan.speed.ui.camera

import com.dormevo.scan.speed.dao.Photo
import kotlin.jvm.internal.Ref
import top.zibin.luban.Luban

/**
 * Each path is compressed on its own. The shared index counts finished images across all callbacks.
 */
class CompressPhotosAction(
    val photo: Photo,
    val index: Ref.IntRef,
    val listener: ReplaceConfirmListener,
    val content: String
) : Function0<Unit> {
    override fun invoke() {
        //逐张压缩图片
        photo.paths!!.indices.forEach { i ->
            // Passing i lets each result write back to its own slot.
            Luban.with(listener.activity).load(photo.paths!![i]).ignoreBy(100)
                .setCompressListener(CompressCallback(this@CompressPhotosAction, i)).launch()
        }
    }
}
