/*
 * Adapts an entry key function to lookup by index over the given list.
 */
package one.aml.launcher.appmaker

internal class AppMakerListItemKey(
    private val key: (AppMakerEntry) -> Any,
    private val items: List<AppMakerEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
