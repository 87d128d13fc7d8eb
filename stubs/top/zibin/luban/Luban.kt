/*
 * Stand-in for the Luban image compression library (not served by the package registries here),
 * written from its callers: with(ctx).load(path).ignoreBy(kb).setCompressListener(l).launch().
 * Images above ignoreBy kilobytes are scaled down (longest side at most 1280 px) and written again
 * as JPEG into the cache; smaller ones are handed back as they are. Callbacks run on the main
 * thread.
 */
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors

class Luban private constructor() {

    class Builder(private val context: Context) {
        private val paths = ArrayList<String>()
        private var ignoreBy = 100
        private var listener: OnCompressListener? = null

        fun load(path: String): Builder = apply { paths.add(path) }

        fun ignoreBy(size: Int): Builder = apply { ignoreBy = size }

        fun setCompressListener(listener: OnCompressListener): Builder = apply { this.listener = listener }

        fun launch() {
            val main = Handler(Looper.getMainLooper())
            if (paths.isEmpty()) main.post { listener?.onError(NullPointerException("image file cannot be null")) }
            for (path in paths) {
                EXECUTOR.execute {
                    main.post { listener?.onStart() }
                    try {
                        val file = compress(File(path))
                        main.post { listener?.onSuccess(file) }
                    } catch (e: Throwable) {
                        main.post { listener?.onError(e) }
                    }
                }
            }
        }

        private fun compress(source: File): File {
            if (source.length() <= ignoreBy * 1024L) return source
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(source.path, bounds)
            var sample = 1
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
            // The decoded bitmap is written out as stored, whereas Luban first turns JPEG images
            // upright according to their EXIF orientation.
            val bitmap = BitmapFactory.decodeFile(source.path, BitmapFactory.Options().apply { inSampleSize = sample })
                ?: throw IllegalArgumentException("not an image: $source")
            val dir = File(context.cacheDir, "luban_disk_cache").apply { mkdirs() }
            val target = File(dir, "${System.nanoTime()}.jpg")
            FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, it) }
            bitmap.recycle()
            return target
        }
    }

    companion object {
        private val EXECUTOR = Executors.newSingleThreadExecutor()

        @JvmStatic
        fun with(context: Context): Builder = Builder(context)
    }
}
