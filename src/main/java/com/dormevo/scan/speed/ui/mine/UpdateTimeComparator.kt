/*
 * Ranks FileDaoBean items by updateTime with compareValues, so a sort puts the earliest update
 * first; for example 100 comes before 200.
 */
package com.dormevo.scan.speed.ui.mine

import com.dormevo.scan.speed.dao.FileDaoBean
import java.util.Comparator

/**
 * Ascending by updateTime; any element that is not a FileDaoBean throws ClassCastException.
 */
class UpdateTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileDaoBean).updateTime, (o2 as FileDaoBean).updateTime)
    }

}
