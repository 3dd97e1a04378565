package one.aml.launcher.ui.launcher

import one.aml.launcher.catalog.LaunchableApp

/**
 * Item key for an index: applies the key function to the index and the item at that index.
 */
class FullHeightDockItemKey(
    private val key: (Int, LaunchableApp) -> Any,
    private val items: List<LaunchableApp>,
) : Function1<Int, Any> {
    /**
     * Throws IndexOutOfBoundsException when p1 is outside items, before the key function runs.
     */
    override fun invoke(p1: Int): Any = key(p1, items[p1])
}
