package com.elvaren.abb.ui

import kotlin.comparisons.compareValues

class PendingDialogPriorityComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int {
            // Casts both items to PendingDialog, so other types throw; lower priority sorts first.
            return compareValues((a as MainActivity.PendingDialog).priority, (b as MainActivity.PendingDialog).priority)
        }
    }
