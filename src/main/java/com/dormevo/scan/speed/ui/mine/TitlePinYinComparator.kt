/*
 * Orders titles by their pinyin spelling rather than by the raw characters. compareValues ranks a
 * null result before any other value.
 */
package com.dormevo.scan.speed.ui.mine

import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.ext.getPinYin
import java.util.Comparator

/**
 * Orders by getPinYin of each title, not the raw title; elements must be FileDaoBean.
 */
class TitlePinYinComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // The conversion runs on every comparison, so a sort repeats it many times.
        val pinYin = getPinYin((o1 as FileDaoBean).title)
        val pinYin2 = getPinYin((o2 as FileDaoBean).title)
        return compareValues(pinYin, pinYin2)
    }

}
