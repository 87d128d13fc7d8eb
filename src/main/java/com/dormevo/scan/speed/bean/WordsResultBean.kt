/*
 * Wraps one nullable string so it can travel in a Bundle or an Intent; the parcel holds only that
 * string, and CREATOR reads it back in the same way.
 */
package com.dormevo.scan.speed.bean

import android.os.Parcel
import android.os.Parcelable

/** The text recognised on one page. */
class WordsResultBean(var words: String?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(words)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WordsResultBean> {
            override fun createFromParcel(source: Parcel) = WordsResultBean(source.readString())
            override fun newArray(size: Int) = arrayOfNulls<WordsResultBean>(size)
        }
    }
}
