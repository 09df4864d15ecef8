/*
 * Orders pending dialogs by ascending priority value; equal priorities compare as equal, so their
 * order comes from the sort or queue using this.
 */
package com.elvaren.abb.ui

import kotlin.comparisons.compareValues

class PendingDialogPriorityComparator : Comparator<MainActivity.PendingDialog> {
    override fun compare(a: MainActivity.PendingDialog, b: MainActivity.PendingDialog): Int {
        // Lower priority sorts first.
        return compareValues(a.priority, b.priority)
    }
}
