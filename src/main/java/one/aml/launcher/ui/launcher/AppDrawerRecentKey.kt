/*
 * Gives each recent-row cell its grid key by reading items[index] and passing it to key.
 * LauncherScreen's key prefixes "recent:".
 */
package one.aml.launcher.ui.launcher

@Suppress("KotlinFunctionalInterfaceConvention")
internal class AppDrawerRecentKey(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    /**
     * index must lie within items, or get throws. The item is read at call time, so it follows the
     * list's current contents.
     */
    override fun invoke(index: Int): Any = key.invoke(
        items.get(index)
    )
}
