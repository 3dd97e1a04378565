/*
 * Turns an index into the key lambda's result for that list item.
 */
package one.aml.launcher.ui.settings

class ClockCityItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
