/*
 * Orders pairs by the priority of their dialog type and ignores the second element, so smaller
 * priority values sort first.
 */
package com.elvaren.abb.ui

import kotlin.comparisons.compareValues

class DialogTypePairComparator : Comparator<Pair<MainActivity.DialogType, *>> {
    override fun compare(a: Pair<MainActivity.DialogType, *>, b: Pair<MainActivity.DialogType, *>): Int {
        return compareValues(a.first.priority, b.first.priority)
    }
}
