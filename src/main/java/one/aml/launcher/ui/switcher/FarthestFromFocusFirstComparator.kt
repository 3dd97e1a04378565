/*
 * Sorts integer-valued items so those farthest from a fractional focus come first.
 */
package one.aml.launcher.ui.switcher

import kotlin.math.abs

// Orders indices by descending distance from the focus value
class FarthestFromFocusFirstComparator<T>(
    private val focusValue: Float,
) : Comparator<T> {
    /**
     * Elements must be Numbers, truncated to Int first; with focus 1.5, indices 0 and 3 tie.
     */
    override fun compare(a: T, b: T): Int {
        // Passing b before a reverses the order. With focus 2.0, compare(0, 1) compares 1 with 2,
        // so 0 sorts before 1.
        return compareValues(abs((b as Number).toInt().toFloat() - focusValue), abs((a as Number).toInt().toFloat() - focusValue))
    }
}
