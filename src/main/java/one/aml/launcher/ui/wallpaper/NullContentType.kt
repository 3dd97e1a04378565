/*
 * A stateless content-type function whose result is null for every item.
 */
package one.aml.launcher.ui.wallpaper

// Default per-item lambda of items(): yields no value for any item
object NullContentType : (Any?) -> Nothing? {
    /**
     * With a Nothing? return type, null is the only possible result.
     */
    override fun invoke(item: Any?): Nothing? {
        // Used as the content type of the store's category items, so they all share one type.
        return null
    }
}
