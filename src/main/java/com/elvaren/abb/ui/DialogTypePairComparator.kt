package com.elvaren.abb.ui

import kotlin.comparisons.compareValues

class DialogTypePairComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            // Orders pairs by DialogType priority, ascending; the second element is ignored.
            return compareValues<Int>(
                (a as Pair<MainActivity.DialogType, *>).first.priority,
                (b as Pair<MainActivity.DialogType, *>).first.priority
            )
        }
    }
