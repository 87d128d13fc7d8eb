/*
 * Holds standalone Android helpers: bitmap encoding, rotation, watermarking and saving, file
 * copying and reading, a time-based click guard, and keyboard, resource, HTML, date, pinyin and
 * login conveniences. The click guard keeps its state on each view in two tags, the delay and the
 * last click time. The setters write these tags and the getters read them, so clickWithTrigger or
 * withTrigger should store a delay before clickEnable runs, or the 600 ms default applies. Several
 * bitmap helpers recycle the bitmap passed in, so callers must not use it afterwards.
 */
package com.dormevo.scan.speed.ext

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.os.Build
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.core.content.ContextCompat

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.api.CookieClass
import com.dormevo.scan.speed.util.KJSizeUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

import com.github.promeg.pinyinhelper.Pinyin

fun bitmapToByte( bitmap: Bitmap): ByteArray {
    val output = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
    val result = output.toByteArray()
    // The caller's bitmap is recycled here, after its PNG bytes have been copied out, and cannot
    // be drawn again.
    bitmap.recycle()
    return result
}

fun Context.checkLogin(block: (() -> Unit)? = null): Boolean {
    // The block runs only when logged in, and the Boolean tells callers which branch was taken.
    return if (isLogin()) {
        block?.invoke()
        true
    } else {
        false
    }
}

fun <T : View> T.click(block: T.() -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            (v as T).block()
        }
    })
}

// True when at least the trigger delay has passed since the last recorded click
fun <T : View> clickEnable(view: T): Boolean {
    val lastLongTime = getTriggerLastTime(view)
    val currentTime = System.currentTimeMillis()
    val clickEnable = currentTime - lastLongTime >= getTriggerDelay(view)
    // The time is recorded even when the click is rejected, so rapid taps push the window forward.
    // With a 600 ms delay, clicks at 1000, 1400 and 1900 give 400 and then 500 ms gaps, so both
    // later clicks are dropped.
    setTriggerLastTime(view, currentTime)
    return clickEnable
}

fun <T : View> T.clickWithTrigger(time: Long = 600, block: T.() -> Unit) {
    // The delay is stored as a view tag first, because clickEnable reads it back from the view on
    // every click.
    setTriggerDelay(this, time)
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (clickEnable(this@clickWithTrigger)) {
                (v as T).block()
            }
        }
    })
}

fun Context.color(res: Int): Int = ContextCompat.getColor(this, res)

fun copySdcardFile(fromFile: String?, toFile: String?): Int {

    try {
        FileInputStream(fromFile).use { fosfrom ->
            FileOutputStream(toFile).use { fosto ->
                val bt = ByteArray(1024)
                var c: Int = 0
                // The loop stops when read returns 0 or -1. The function returns 0 on success and
                // -1 on any exception.
                while (fosfrom.read(bt).also { c = it } > 0) {
                    fosto.write(bt, 0, c)
                }
            }
        }
        return 0

    } catch (ex: Exception) {
        return -1
    }

}

/**
 * @param mbitmap       图片
 * @param text       需要绘制的文字
 */
fun drawTextToBitmap(context: Context, mbitmap: Bitmap, text: String): Bitmap {

    val bitmap_width = mbitmap.getWidth()
    val bitmap_height = mbitmap.getHeight()

    val bitmap_config = mbitmap.getConfig()

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.setColor(context.resources.getColor(R.color.color_BFBFBF))
    paint.setTextSize(KJSizeUtils.dp2px(14f))

    paint.isAntiAlias = true

    val splitWidth = bitmap_width
    val splitHeight = bitmap_height

    // A mutable copy is needed because Canvas can only draw into a mutable bitmap.
    val bitmap = mbitmap.copy(bitmap_config, true)

    val canvas = Canvas(bitmap)

    canvas.save()

    // The canvas is rotated around its origin, so each row starts at x = -width to cover the
    // corners that the rotation leaves empty.
    canvas.rotate(-30f)

    val textWidth = paint.measureText(text)//单个水印文字的宽度

    // Rows are spaced gapY + 80 pixels apart. With a height of 1000, gapY is 100 and rows fall at
    // 100, 280, 460, 640, 820 and 1000.
    val gapY = splitHeight / 10

    if (splitHeight > splitWidth) {

        var index = 0
        var positionY = gapY
        while (positionY <= splitHeight) {

            // Odd rows shift by one text width, and texts repeat every two widths, so the rows are
            // staggered.
            val fixdWidth = index % 2 * textWidth
            var positionX = -splitWidth + fixdWidth

            while (positionX < splitWidth) {
                canvas.drawText(text, positionX, (positionY + 0).toFloat(), paint)
                positionX += textWidth * 2
            }
            positionY += gapY + 80
            index++
        }
    } else {

        var index = 0
        var positionY = gapY
        while (positionY <= splitWidth) {

            val fixdWidth = index % 2 * textWidth
            var positionX = -splitWidth + fixdWidth

            while (positionX < splitWidth) {
                canvas.drawText(text, positionX, (positionY + 0).toFloat(), paint)
                positionX += textWidth * 2
            }
            positionY += gapY + 80
            index++
        }
    }

    // The source is recycled, and only the watermarked copy stays valid.
    mbitmap.recycle()

    canvas.restore()
    return bitmap
}

/**
 * Returns null, after printing the stack trace, when the file is missing or cannot be read.
 */
fun file2byte(file: File?): ByteArray? {
    var buffer: ByteArray? = null
    try {
        val bos = ByteArrayOutputStream()
        FileInputStream(file).use { fis ->
            val b = ByteArray(1024)
            var n: Int = 0
            while (fis.read(b).also { n = it } != -1) {
                bos.write(b, 0, n)
            }
        }
        bos.close()
        buffer = bos.toByteArray()
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }

    return buffer
}

fun getPinYin(input: String): String {
    val tempStr = StringBuilder()
    for (c in input.toCharArray()) {
        // Because && binds tighter than ||, this reads as (CJK range and isChinese) or '〇'. The
        // character '〇' lies outside that range, so it is matched separately.
        if (c.toInt() in 0x4E00..0x9FA5 && Pinyin.isChinese(c) || '〇' == c) {
            if (c == '〇') {
                tempStr.append("LING")
            } else tempStr.append(Pinyin.toPinyin(c))
        } else {
            tempStr.append(c)
        }
    }
    // Lowercasing turns the "LING" above into "ling" and also lowercases characters that are not
    // Chinese.
    return tempStr.toString().toLowerCase()
}

fun <T : View> getTriggerDelay(view: T): Long {
    // This default matches the default delay of clickWithTrigger and withTrigger.
    return if (view.getTag(R.id.triggerDelay) != null) view.getTag(R.id.triggerDelay) as Long else 600
}

fun <T : View> getTriggerLastTime(view: T): Long {
    return if (view.getTag(R.id.triggerLastTime) != null) view.getTag(R.id.triggerLastTime) as Long else -601
}

fun View.hideSoftInput() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

fun htmlToSpanned(html: String?): CharSequence {
    return when {
        html.isNullOrEmpty() -> ""
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        else -> Html.fromHtml(html)
    }
}

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = true): View {
    // A layoutId of -1 skips inflation and returns this ViewGroup.
    if (layoutId == -1) {
        return this
    }
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

/**
 * Login requires both the stored state and a cookie.
 */
fun isLogin(): Boolean = getLoginState() && CookieClass.hasCookie()

/**
 * 匹配手机号
 */
fun isMobileNO(mobiles: String?): Boolean {
    try {
        // The pattern accepts exactly 11 digits, starting with 1 and then 3 to 9. A null input
        // makes matcher throw, and the catch turns that into false.
        val p = Pattern.compile("^1[3-9]\\d{9}$")
        val m = p.matcher(mobiles)
        return m.matches()
    } catch (e: Exception) {
        return false
    }

}

/**
 * 读取照片exif信息中的旋转角度
 *
 * @param path 照片路径
 * @return角度
 */
fun readPictureDegree(path: String?): Int {
    var degree = 0
    try {
        val exifInterface = ExifInterface(path)
        val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL)
        // Other orientations, flips among them, leave the degree at 0. An IOException also yields
        // 0.
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
            ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
            ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }

    return degree
}

fun TypedValue.resourceId(resId: Int, theme: Resources.Theme): Int {
    // With resolveRefs true, references are followed, so this TypedValue holds the final resource
    // id.
    theme.resolveAttribute(resId, this, true)
    return resourceId
}

fun rotaingImageView(angle: Int, bitmap: Bitmap?): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(angle.toFloat())
    // A null bitmap throws here because of the !! operator.
    val resizedBitmap = Bitmap.createBitmap(bitmap!!, 0, 0, bitmap.width, bitmap.height, matrix, true)
    // createBitmap can return the same object when no change is needed, as with angle 0, so the
    // bitmap is recycled only when a new one was made.
    if (resizedBitmap != bitmap && !bitmap.isRecycled) {
        bitmap.recycle()
    }
    return resizedBitmap
}

/**
 * 旋转图片
 */
fun rotateBitmap(bitmap: Bitmap?, rotate: Int): Bitmap? {
    if (bitmap == null) return null

    val w = bitmap.width
    val h = bitmap.height

    val mtx = Matrix()
    mtx.postRotate(rotate.toFloat())
    // Unlike rotaingImageView, this function leaves the input bitmap alive.
    return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true)
}

fun saveBitmap(bm: Bitmap, f: File?): Boolean {
    try {
        FileOutputStream(f).use { out ->
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out)
            // The bitmap is saved as a JPEG at quality 100. IOExceptions are swallowed, and the
            // function returns false.
            out.flush()
        }
        return true
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
    }

    return false
}

/**
 * 设置当前Activity的亮度
 */
fun Activity.setBrightness(screenBrightness: Float) {
    val lp = window.attributes
    lp.screenBrightness = screenBrightness
    // Assigning the attributes back is what makes the window apply the new brightness.
    window.attributes = lp
}

fun <T : View> setTriggerDelay(view: T, time: Long) {
    view.setTag(R.id.triggerDelay, time)
}

fun <T : View> setTriggerLastTime(view: T, time: Long) {
    view.setTag(R.id.triggerLastTime, time)
}

fun View.showSoftInput() {
    // The view is focused first, because the input method shows only for a focused view.
    this.requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this,
        InputMethodManager.SHOW_IMPLICIT)
}

fun Context.text(id: Int): String = resources.getString(id)

/**
 *@param pattern  yyyy-MM-dd HH:mm
 */
fun toDateTime(time: Long, pattern: String): String {
    val format = SimpleDateFormat(pattern, Locale.getDefault())
    // The time is read as epoch milliseconds and formatted in the default time zone and locale.
    return format.format(time)
}

fun <T : View> T.withTrigger(time: Long = 600): T {
    // Only the delay is stored; no listener is attached, so the caller's own listener must call
    // clickEnable.
    setTriggerDelay(this, time)
    return this
}

fun View.color(res: Int): Int = context.color(res)

fun View.text(id: Int): String = context.text(id)
