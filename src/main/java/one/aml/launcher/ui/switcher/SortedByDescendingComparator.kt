package one.aml.launcher.ui.switcher

import kotlin.math.abs

// Orders indices by descending distance from the focus value
class SortedByDescendingComparator<T>(
    private val focusValue: Float,
) : Comparator<T> {
    /**
     * Elements must be Numbers, truncated to Int first; with focus 1.5, indices 0 and 3 tie.
     */
    override fun compare(p1: T, p2: T): Int {
        return compareValues(abs((p2 as Number).toInt().toFloat() - focusValue), abs((p1 as Number).toInt().toFloat() - focusValue))
    }
}
