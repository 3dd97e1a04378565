/*
 * Maps a list index to the given lambda's result for that item.
 */
package one.aml.launcher.ui.settings

class ClockCityItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
