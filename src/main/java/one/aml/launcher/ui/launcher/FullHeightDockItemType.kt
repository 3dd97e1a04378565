package one.aml.launcher.ui.launcher

import one.aml.launcher.catalog.LaunchableApp

class FullHeightDockItemType(
    private val items: List<LaunchableApp>,
) : Function1<Int, Any?> {
    // No content type; the item is still looked up by its index.
    override fun invoke(p1: Int): Any? {
        // An out-of-range index still throws here, though the item is discarded.
        items[p1]
        return null
    }
}
