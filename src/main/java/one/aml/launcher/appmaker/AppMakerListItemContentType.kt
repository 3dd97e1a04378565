/*
 * Adapts an entry content-type function to lookup by index over the given list.
 */
package one.aml.launcher.appmaker

internal class AppMakerListItemContentType(
    private val contentType: (AppMakerEntry) -> Any?,
    private val items: List<AppMakerEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
