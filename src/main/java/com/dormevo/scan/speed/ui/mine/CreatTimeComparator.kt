/*
 * Gives file entries a creation-time order; compareValues treats a null time as smaller than any
 * other.
 */
package com.dormevo.scan.speed.ui.mine

import com.dormevo.scan.speed.dao.FileDaoBean
import java.util.Comparator

/**
 * Sorts by creatTime ascending, oldest first; any item that is not a FileDaoBean throws
 * ClassCastException.
 */
class CreatTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {

        return compareValues((o1 as FileDaoBean).creatTime, (o2 as FileDaoBean).creatTime)
    }


}
